package app.editor;

import app.core.ActivityBinding;
import com.renridor.vedit.scene.VEditActivity;

/**
 * Shows each emitted status string in the activity's status text view.
 */
public final class StatusTextObserver implements androidx.lifecycle.t_2 {
    public final VEditActivity activity;

    public StatusTextObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void b(Object obj) {
        VEditActivity activity = this.activity;
        // Emitted values must be Strings or the cast throws, and the binding must already exist
        // when a value arrives, otherwise the check below throws.
        String text = (String) obj;
        s8.f_2.e("this$0", activity);
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            s8.f_2.g("binding");
            throw null;
        }
        binding.statusText.setText(text);
    }
}
