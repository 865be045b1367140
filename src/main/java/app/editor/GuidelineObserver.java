/*
 * Applies each observed offset to the editor layout's two guidelines. It sets the start guide's
 * begin margin and the end guide's end margin to the same pixel count, so the space between them
 * is inset equally from both sides.
 */
package app.editor;

import com.renridor.vedit.scene.VEditActivity;

import app.databinding.ActivityBinding;

public final class GuidelineObserver implements androidx.lifecycle.Observer {
    public final VEditActivity activity;

    public GuidelineObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        VEditActivity activity = this.activity;
        Float offset = (Float) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The Float is truncated toward zero, so an offset of 12.9 becomes 12 pixels. A null value
        // would throw when unboxed.
        binding.startGuide.setGuidelineBegin((int) offset.floatValue());
        ActivityBinding currentBinding = activity.binding;
        if (currentBinding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        currentBinding.endGuide.setGuidelineEnd((int) offset.floatValue());
    }
}
