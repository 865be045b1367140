package app.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.renridor.vedit.scene.VEditActivity;

import app.databinding.ActivityBinding;

/**
 * One class serves two targets: b() expects a VEditActivity and c() expects a RemoteConfigManager.
 * The wrong target throws ClassCastException.
 */
public final class ConfigObserver
implements m4.f_2, androidx.lifecycle.t_2 {
    public final Object target;

    public ConfigObserver(Object target) {
        this.target = target;
    }

    @Override
    public final void b(Object value) {
        String msg;
        VEditActivity obj = (VEditActivity) target;
        msg = (String) value;

        int i = VEditActivity.INITIAL_STATE;
        s8.f_2.e("this$0", obj);
        ActivityBinding binding = obj.binding;
        // Without a binding the call ends in an exception and the text is not set.
        if (binding == null)
        {
            s8.f_2.g("binding");
            throw null;
        }
        binding.messageText.setText(msg);
    }

    @Override
    public final void c(Object obj) {
        RemoteConfigManager manager = (RemoteConfigManager) target;
        Boolean on = (Boolean) obj;
        RemoteConfigManager.a(manager, on);
    }
}
