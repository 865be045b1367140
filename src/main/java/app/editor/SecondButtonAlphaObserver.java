/*
 * Observes a Boolean and stores it in the activity's rotateEnabled flag. It sets the alpha of
 * binding field r to 1.0 when the value is true and to 0.5 when it is false.
 */
package app.editor;

import androidx.lifecycle.Observer;

import app.databinding.ActivityBinding;

import com.renridor.vedit.scene.VEditActivity;

public final class SecondButtonAlphaObserver implements Observer {
    public final VEditActivity activity;

    public SecondButtonAlphaObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        VEditActivity vEditActivity = this.activity;
        Boolean bool = (Boolean) obj;
        vEditActivity.rotateEnabled = bool;
        ActivityBinding activityBinding = vEditActivity.binding;
        activityBinding.r.setAlpha(bool.booleanValue() ? 1.0f : 0.5f);
    }
}
