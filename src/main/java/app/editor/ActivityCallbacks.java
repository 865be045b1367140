package app.editor;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.common.BaseActivity;
import app.databinding.InfoBinding;

import com.renridor.vedit.scene.InfoActivity;
import com.renridor.vedit.scene.VEditActivity;

/**
 * Serves two roles with one activity field. As a result callback the activity must be a
 * VEditActivity, and as an observer an InfoActivity. Any other pairing fails on the cast.
 */
public final class ActivityCallbacks implements Observer, ActivityResultCallback {
    public final BaseActivity activity;

    public ActivityCallbacks(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        VEditActivity vEditActivity = (VEditActivity) this.activity;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        // -1 is RESULT_OK
        if (result.r == -1) {
            VEditViewModel viewModel = vEditActivity.viewModel;
            Intent data = result.s;
            viewModel.loadVideo(data != null ? data.getData() : null);
        }
    }

    @Override
    public final void onChanged(Object obj) {
        InfoActivity infoActivity = (InfoActivity) this.activity;
        Integer count = (Integer) obj;
        InfoBinding infoBinding = infoActivity.binding;
        // A null count would show as the text "null".
        infoBinding.countText.setText(String.valueOf(count));
    }
}
