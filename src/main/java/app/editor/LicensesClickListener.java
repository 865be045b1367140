/*
 * Click handler that opens the Google Play services open-source licenses screen,
 * OssLicensesMenuActivity, from the info activity with an explicit Intent.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.renridor.vedit.scene.InfoActivity;

public final class LicensesClickListener implements View.OnClickListener {
    public final InfoActivity activity;

    public LicensesClickListener(InfoActivity infoActivity) {
        this.activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        InfoActivity infoActivity = this.activity;
        infoActivity.startActivity(new Intent(infoActivity, OssLicensesMenuActivity.class));
    }
}
