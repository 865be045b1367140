/*
 * Dialog button handler that empties the picture list, refreshes the list and hides the pictures
 * strip. It then shows an interstitial ad, but only when AppState allows one and an ad is already
 * loaded.
 */
package app.editor;

import android.content.DialogInterface;
import android.view.View;

import app.databinding.ActivityBinding;
import app.state.AppState;

import com.renridor.vedit.scene.VEditActivity;

public final class ClearAdapterListener implements DialogInterface.OnClickListener {
    public final ImageFileAdapter adapter;
    public final VEditActivity activity;

    public ClearAdapterListener(ImageFileAdapter imageFileAdapter, VEditActivity vEditActivity) {
        this.adapter = imageFileAdapter;
        this.activity = vEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageFileAdapter adapter2 = this.adapter;
        VEditActivity activity2 = this.activity;
        adapter2.files.clear();
        // notifyDataSetChanged is used because every item goes at once. The count is then 0, so
        // the visibility check below always picks GONE.
        adapter2.notifyDataSetChanged();
        ActivityBinding activityBinding = activity2.binding;
        activityBinding.pictures.setVisibility(adapter2.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        if (AppState.canShowInterstitial()) {
            com.google.android.gms.ads.interstitial.InterstitialAd ad = AppState.interstitialAd;
            if (ad != null) {
                ad.show(activity2);
            }
        }
    }
}
