/*
 * Click handler that opens the app's store page. It formats the play_store_detail string with this
 * package name, parses the result as a URI and starts an ACTION_VIEW Intent for it. Whichever app
 * handles that URI shows the page.
 */
package app.editor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renridor.vedit.R;
import com.renridor.vedit.scene.InfoActivity;

public final class PlayStoreClickListener implements View.OnClickListener {
    public final InfoActivity activity;

    public PlayStoreClickListener(InfoActivity infoActivity) {
        this.activity = infoActivity;
    }

    @Override
    public final void onClick(View view) {
        InfoActivity infoActivity = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(infoActivity.getString(R.string.play_store_detail, infoActivity.getPackageName())));
        infoActivity.startActivity(intent);
    }
}
