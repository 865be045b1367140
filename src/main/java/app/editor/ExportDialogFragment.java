/*
 * Export dialog that lets the user spend points to export or watch a rewarded ad to earn them. It
 * inflates its layout and binds a RewardViewModel, whose three callbacks drive the button state,
 * the button text and the points text. The model is registered with AppState only while the dialog
 * is resumed. The button runs ExportPermissionListener; with points it invokes onDismiss, which
 * the caller sets to the export task, and then closes the dialog.
 */
package app.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.binding.DialogBinding;
import app.state.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renridor.vedit.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ExportDialogFragment extends DialogFragment {
	public static final int NO_VALUE = 0;
	/**
	 * Set in onCreateDialog, which runs before onResume registers it with AppState.
	 */
	public RewardViewModel viewModel;
	public DialogBinding binding;
	/**
	 * Requests storage permission; ResultObserver receives the answer and, if it is granted and
	 * points are available, runs onDismiss and dismisses.
	 */
	public final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher;
	/**
	 * Task supplied by the caller and run when the user exports; it defaults to a no-op.
	 */
	public Function0<Unit> onDismiss;

	public ExportDialogFragment() {
		// registers the permission request before the fragment is created
		final var launcher = new ActivityResultContracts.RequestPermission();
		final var callback = new ResultObserver(this);

		final var ref = new AtomicReference();

		this.permissionLauncher = registerForActivityResult(launcher, callback);
		this.onDismiss = DialogFragmentNoOp.INSTANCE;
	}

	@Override
	public void onPause() {
		super.onPause();
		((List) AppState.INSTANCE.listeners).remove(viewModel);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppState.INSTANCE.addListener(viewModel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		var dialog = super.onCreateDialog(savedInstanceState);
		var dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_export, null, false);

		// missingId follows each lookup, so the exception below names the first view missing from
		// the layout.
		int missingId = R.id.button;
		var button = (Button) ViewBindings.findChildViewById(dialogView, R.id.button);
		if (button != null) {
			missingId = R.id.current_point_label;
			var currentPointsLabel = (TextView) ViewBindings.findChildViewById(dialogView, R.id.current_point_label);
			if (currentPointsLabel != null) {
				missingId = R.id.message;
				var message = (TextView) ViewBindings.findChildViewById(dialogView, R.id.message);
				if (message != null) {
					missingId = R.id.point;
					var point = (TextView) ViewBindings.findChildViewById(dialogView, R.id.point);
					if (point != null) {
						missingId = R.id.tool_bar;
						var toolbar = (Toolbar) ViewBindings.findChildViewById(dialogView, R.id.tool_bar);
						if (toolbar != null) {
							binding = new DialogBinding((FrameLayout) dialogView, button, point, toolbar);
							viewModel = new ViewModelProvider(this).get(RewardViewModel.class);

							dialog.setContentView(binding.root);

							// The button starts disabled and half transparent until the model
							// reports through onEnabledChanged that export or an ad is available.
							binding.button.setEnabled(false);
							binding.button.setAlpha(0.5F);
							binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

							var model = viewModel;

							final class ButtonEnabledCallback extends Lambda implements Function1 {
								ButtonEnabledCallback() {
									super(1);
								}

								@Override
								public final Object invoke(Object it) {
									boolean enabled = (Boolean) it;
									binding.button.setEnabled(enabled);
									binding.button.setAlpha(enabled ? 1.0F : 0.5F);
									return Unit.INSTANCE;
								}
							}
							// Replacing the no-op defaults routes the model's output to this
							// dialog's views; the alpha follows the enabled flag, 1.0 when enabled
							// and 0.5 when not.
							model.onEnabledChanged = new ButtonEnabledCallback();

							final class ButtonTextCallback extends Lambda implements Function1 {
								ButtonTextCallback() {
									super(1);
								}

								@Override
								public final Object invoke(Object it) {
									binding.button.setText((String) it);
									return Unit.INSTANCE;
								}
							}
							model.onButtonTextChanged = new ButtonTextCallback();

							binding.button.setOnClickListener(new ExportPermissionListener(this));

							model = viewModel;

							final class PointsTextCallback extends Lambda implements Function1 {
								PointsTextCallback() {
									super(1);
								}

								@Override
								public final Object invoke(Object it) {
									binding.point.setText((String) it);
									return Unit.INSTANCE;
								}
							}
							model.onPointsTextChanged = new PointsTextCallback();

							// An interstitial is requested only if none is cached;
							// InterstitialLoadCallback stores it in AppState when it arrives.
							if (AppState.interstitialAd == null) {
								final var ctx = requireContext();
								var id = requireContext().getResources().getString(R.string.admob_interstitial_id);
								var request = new AdRequest(new AdRequest.Builder());
								InterstitialAd.load(ctx, id, request, viewModel.interstitialLoadCallback);
							}

							return dialog;
						}
					}
				}
			}
		}

		var resName = dialogView.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: " + resName);
	}
}
