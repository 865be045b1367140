/*
 * Observes a Boolean and stores it in the activity's translateEnabled flag. It sets the alpha of
 * binding field t to 1.0 when the value is true and to 0.5 when it is false.
 */
package app.editor;

import androidx.lifecycle.Observer;

import app.databinding.ActivityBinding;

import com.renridor.vedit.scene.VEditActivity;

public final class FirstButtonAlphaObserver implements Observer {
    public final VEditActivity activity;

    public FirstButtonAlphaObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        VEditActivity vEditActivity = this.activity;
        Boolean bool = (Boolean) obj;
        vEditActivity.translateEnabled = bool;
        ActivityBinding activityBinding = vEditActivity.binding;
        activityBinding.t.setAlpha(bool.booleanValue() ? 1.0f : 0.5f);
    }
}
