/*
 * Shows each observed string in the editor's aspect text view, replacing the previous text.
 */
package app.editor;

import app.databinding.ActivityBinding;
import com.renridor.vedit.scene.VEditActivity;

public final class StatusTextObserver implements androidx.lifecycle.Observer {
    public final VEditActivity activity;

    public StatusTextObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        VEditActivity activity = this.activity;
        String text = (String) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Fails with an uninitialized-property error if the observer fires before the activity's
        // binding is set.
        ActivityBinding binding = activity.binding;
        if (binding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.aspect.setText(text);
    }
}
