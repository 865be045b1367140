/*
 * Adapts one target object to two callbacks: as a lifecycle Observer it writes each String value
 * into the activity binding's current view, and as a Play services success listener it forwards
 * the Boolean result to the remote config manager.
 */
package app.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.renridor.vedit.scene.VEditActivity;

import app.databinding.ActivityBinding;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves two targets: onChanged expects a VEditActivity and onSuccess expects a
 * RemoteConfigManager.
 * The wrong target throws ClassCastException.
 */
public final class ConfigObserver
implements OnSuccessListener, Observer {
    public final Object target;

    public ConfigObserver(Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        String msg;
        VEditActivity obj = (VEditActivity) target;
        msg = (String) value;

        // A null target passes the cast but fails here.
        Intrinsics.checkNotNullParameter(obj, "this$0");
        ActivityBinding binding = obj.binding;
        if (binding == null)
        {
            // This call always throws, so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.current.setText(msg);
    }

    @Override
    public final void onSuccess(Object obj) {
        RemoteConfigManager manager = (RemoteConfigManager) target;
        Boolean on = (Boolean) obj;
        RemoteConfigManager.setActivated(manager, on);
    }
}
