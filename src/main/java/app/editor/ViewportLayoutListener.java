package app.editor;

import android.view.ViewTreeObserver;

import com.renridor.vedit.scene.VEditActivity;

import app.core.ActivityBinding;

public final class ViewportLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VEditActivity activity;

    public ViewportLayoutListener(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onGlobalLayout() {
        VEditActivity activity = this.activity;
        s8.f_2.e("this$0", activity);
        VEditViewModel viewModel = activity.viewModel;
        if (viewModel == null) {
            s8.f_2.g("viewModel");
            throw null;
        }
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            s8.f_2.g("binding");
            throw null;
        }
        int width = binding.preview.getWidth();
        // Binding is read a second time for the height and must still be non-null. Width and
        // height both come from the same preview view.
        ActivityBinding currentBinding = activity.binding;
        if (currentBinding == null) {
            s8.f_2.g("binding");
            throw null;
        }
        viewModel.setPreviewSize(width, currentBinding.preview.getHeight());
    }
}
