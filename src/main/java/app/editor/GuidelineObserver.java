package app.editor;

import com.renridor.vedit.scene.VEditActivity;

import app.core.ActivityBinding;

public final class GuidelineObserver implements androidx.lifecycle.t_2 {
    public final VEditActivity activity;

    public GuidelineObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void b(Object obj) {
        VEditActivity activity = this.activity;
        Float offset = (Float) obj;
        s8.f_2.e("this$0", activity);
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            s8.f_2.g("binding");
            throw null;
        }
        // The same offset insets both guidelines, one from the start and one from the end. The
        // float is truncated, e.g. 12.9 becomes 12.
        binding.beginGuideline.setGuidelineBegin((int) offset.floatValue());
        ActivityBinding currentBinding = activity.binding;
        if (currentBinding == null) {
            s8.f_2.g("binding");
            throw null;
        }
        currentBinding.endGuideline.setGuidelineEnd((int) offset.floatValue());
    }
}
