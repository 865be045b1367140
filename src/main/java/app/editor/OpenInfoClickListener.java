/*
 * Click handler that starts InfoActivity from the editor activity with an explicit Intent. No
 * flags are set, so the editor stays on the back stack.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import com.renridor.vedit.scene.InfoActivity;
import com.renridor.vedit.scene.VEditActivity;

public final class OpenInfoClickListener implements View.OnClickListener {
    public final VEditActivity activity;

    public OpenInfoClickListener(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onClick(View view) {
        VEditActivity vEditActivity = this.activity;
        vEditActivity.startActivity(new Intent(vEditActivity, InfoActivity.class));
    }
}
