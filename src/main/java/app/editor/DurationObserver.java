/*
 * Copies each value emitted by the observed LiveData into the activity's duration view. onChanged
 * reads the binding anew on every call, so the binding must be set before the first value arrives.
 * Any value that is not a String throws ClassCastException.
 */
package app.editor;

import androidx.lifecycle.Observer;

import app.databinding.ActivityBinding;

import com.renridor.vedit.scene.VEditActivity;

public final class DurationObserver implements Observer {
    public final VEditActivity activity;

    public DurationObserver(VEditActivity vEditActivity) {
        this.activity = vEditActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        VEditActivity vEditActivity = this.activity;
        String str = (String) obj;
        ActivityBinding activityBinding = vEditActivity.binding;
        // The observed string is shown unchanged as the duration.
        activityBinding.duration.setText(str);
    }
}
