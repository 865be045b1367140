/*
 * Info screen that shows the app version, OS version and device name from InfoViewModel, opens
 * links through click listeners, and drives an earn-point button tied to a rewarded ad. onCreate
 * checks that each required view exists, builds the binding, fills in the texts and wires up the
 * listeners. The earn button starts disabled until the view model passes true to onStatusChanged.
 * The view model sits in AppState's listeners only between onResume and onPause.
 */
package com.renridor.vedit.scene;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.renridor.vedit.R;


import app.databinding.InfoBinding;

import app.editor.InfoViewModel;
import app.editor.LicensesClickListener;
import app.editor.PlayStoreClickListener;
import app.editor.ActivityCallbacks;
import app.editor.RewardAdClickListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.Unit;

import com.google.android.gms.ads.rewarded.RewardedAd;

import app.state.AppState;

import androidx.viewbinding.ViewBindings;

public final class InfoActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in onCreate once all views are found. Each later read checks it for null and throws
     * UninitializedPropertyAccessException naming the field.
     */
    public InfoBinding binding;

    /**
     * Obtained from ViewModelProvider, so the same instance is returned across configuration
     * changes of this activity. It is registered with AppState while the activity is resumed.
     */
    public InfoViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_info, null, false);

        TextView androidValue;
        TextView deviceValue;
        Button earnPoint;
        ConstraintLayout licenceFrame;
        ConstraintLayout playStoreFrame;
        TextView pointValue;
        TextView versionValue;

        // id always holds the view being looked up, so a missing one can be reported.
        int id = R.id.android_frame;
        // Because && short-circuits, the lookups stop at the first null and the ones after it
        // never run. Views that are only tested for presence are not kept; the captured ones go
        // into InfoBinding.
        if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.android_title) != null
                && (androidValue = (TextView) ViewBindings.findChildViewById(rootView,
                        id = R.id.android_value)) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.current_point_label) != null
                && (ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.device_frame) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.device_info) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.device_title) != null
                && (deviceValue = (TextView) ViewBindings.findChildViewById(rootView,
                        id = R.id.device_value)) != null
                && (earnPoint = (Button) ViewBindings.findChildViewById(rootView,
                        id = R.id.earn_point)) != null
                && (licenceFrame = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                        id = R.id.licence_frame)) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.others) != null
                && (playStoreFrame = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                        id = R.id.play_store_frame)) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.point_description) != null
                && (ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.point_frame) != null
                && (TextView) ViewBindings.findChildViewById(rootView, id = R.id.point_title) != null
                && (pointValue = (TextView) ViewBindings.findChildViewById(rootView,
                        id = R.id.point_value)) != null
                && (ScrollView) ViewBindings.findChildViewById(rootView, id = R.id.scroll_view) != null
                && (ConstraintLayout) ViewBindings.findChildViewById(rootView, id = R.id.version_frame) != null
                && (versionValue = (TextView) ViewBindings.findChildViewById(rootView,
                        id = R.id.version_value)) != null) {

            ConstraintLayout root = (ConstraintLayout) rootView;
            binding = new InfoBinding(
                    root, androidValue,
                    deviceValue, earnPoint, licenceFrame, playStoreFrame, pointValue,
                    versionValue);

            setContentView(root);

            // ViewModelProvider returns the InfoViewModel already created for this activity if
            // there is one, so its state carries over.
            viewModel = (InfoViewModel) new ViewModelProvider(this).get(InfoViewModel.class);

            ActionBar actionBar = this.getSupportActionBar();
            // The theme may provide no action bar, so the up button and title are set only when
            // one exists.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                String title = this.getString(R.string.info);
                actionBar.setTitle(title);
            }

            // Initialize the info screen.
            InfoBinding infoBinding = this.binding;
            if (infoBinding == null) {
                // Intrinsics always throws here, and the throw null after it is never reached; it
                // only ends the branch. The same pattern repeats for every later read of binding
                // and viewModel.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView subInfoView = infoBinding.versionValue;
            InfoViewModel viewData = this.viewModel;
            if (viewData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The version, Android and device texts are set once here from appVersion, osVersion
            // and deviceName, and nothing in this class refreshes them later.
            subInfoView.setText(viewData.appVersion);

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            subInfoView = infoBinding.androidValue;
            viewData = this.viewModel;
            if (viewData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            subInfoView.setText(viewData.osVersion);

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            subInfoView = infoBinding.deviceValue;
            viewData = this.viewModel;
            if (viewData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            subInfoView.setText(viewData.deviceName);

            viewData = this.viewModel;
            if (viewData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewData.count.observe(this, new ActivityCallbacks(this));

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Clicks anywhere on the play-store and licence frames go to PlayStoreClickListener
            // and LicensesClickListener, each given this activity.
            infoBinding.playStoreFrame.setOnClickListener(new PlayStoreClickListener(this));

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            infoBinding.licenceFrame.setOnClickListener(new LicensesClickListener(this));

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The button starts disabled and half transparent. Only OnStatusChanged makes it
            // usable, so it stays off if that callback is never invoked with true.
            infoBinding.earnPointButton.setEnabled(false);

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            infoBinding.earnPointButton.setAlpha(0.5F);

            infoBinding = this.binding;
            if (infoBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The listener is attached while the button is disabled, and Android delivers no
            // clicks to a disabled view, so it takes effect only after the button is enabled.
            infoBinding.earnPointButton.setOnClickListener(new RewardAdClickListener(this));

            // Change appearance of the earn point button.
            viewData = this.viewModel;
            if (viewData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }

            // Called by the view model with a Boolean. True enables the button at full opacity;
            // false disables it at 0.5, matching the starting state.
            final class OnStatusChanged extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object value) {
                    boolean isReady = (Boolean) value;
                    InfoBinding currentBinding = InfoActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    currentBinding.earnPointButton.setEnabled(isReady);
                    currentBinding = InfoActivity.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    currentBinding.earnPointButton.setAlpha(isReady ? 1.0F : 0.5F);
                    return Unit.INSTANCE;
                }

                public OnStatusChanged() {
                    super(1);
                }
            }
            // Assigned after the binding exists, because the callback reads binding on each call.
            viewData.onStatusChanged = new OnStatusChanged();

            // Load a rewarded ad when none is held yet.
            if (AppState.rewardedAd == null) {
                // The AdRequest is built with defaults from an empty builder, and the ad unit id
                // comes from the admob_reward_id string resource. The load result is delivered to
                // viewModel.adCallback.
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(requestBuilder);
                String adUnitId = getString(R.string.admob_reward_id);
                viewData = this.viewModel;
                if (viewData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                RewardedAd.load(this, adUnitId, adRequest, viewData.adCallback);
            }
            // Returning here skips the exception below, which is reached only when a required view
            // was not found.
            return;
        }
        // getResourceName gives the full resource name for the id of the first missing view.
        String missingId = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(missingId);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // super is still called after going back, and its result is returned for every item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        AppState registry = AppState.INSTANCE;
        InfoViewModel viewData = this.viewModel;
        if (viewData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        ((List) registry.listeners).remove(viewData);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // super.onResume runs before registering, the reverse of onPause, where the view model is
        // removed before super.onPause runs.
        super.onResume();
        AppState registry = AppState.INSTANCE;
        InfoViewModel viewData = this.viewModel;
        if (viewData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        registry.addListener(viewData);
    }
}
