/*
 * On each global layout pass, reads the seek-frame image view's width and height in pixels and
 * passes them to the view model's resizeStrip, so the strip follows the view's laid-out size. It
 * fails with an uninitialized-property error if the view model or binding is not yet set.
 */
package app.editor;

import android.view.ViewTreeObserver;

import com.renridor.vedit.scene.VEditActivity;

import app.databinding.ActivityBinding;

public final class ViewportLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VEditActivity activity;

    public ViewportLayoutListener(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onGlobalLayout() {
        VEditActivity activity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        EditorViewModel viewModel = activity.viewModel;
        if (viewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The listener fires on every layout pass, so resizeStrip can receive the same size
        // repeatedly, or 0 by 0 if the view has not been measured yet.
        int width = binding.imageSeekFrame.getWidth();
        ActivityBinding currentBinding = activity.binding;
        if (currentBinding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        viewModel.resizeStrip(width, currentBinding.imageSeekFrame.getHeight());
    }
}
