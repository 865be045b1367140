/*
 * Serves as both an activity-result callback and a LiveData observer for the activity it was built
 * with. Each method casts that activity to the screen it belongs to, so it must be registered on
 * the matching activity. onActivityResult expects a VEditActivity and passes a picked video URI to
 * its view model. onChanged expects an InfoActivity and shows the integer it receives.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import androidx.appcompat.app.AppCompatActivity;
import app.databinding.InfoBinding;

import com.renridor.vedit.scene.InfoActivity;
import com.renridor.vedit.scene.VEditActivity;

public final class ActivityCallbacks implements Observer, ActivityResultCallback {
    public final AppCompatActivity activity;

    public ActivityCallbacks(AppCompatActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        VEditActivity vEditActivity = (VEditActivity) this.activity;
        ActivityResult result = (ActivityResult) obj;
        // Only a RESULT_OK result loads a video; a result that carries no Intent passes null to
        // loadVideo.
        if (result.getResultCode() == Activity.RESULT_OK) {
            EditorViewModel viewModel = vEditActivity.viewModel;
            Intent data = result.getData();
            viewModel.loadVideo(data != null ? data.getData() : null);
        }
    }

    @Override
    public final void onChanged(Object obj) {
        InfoActivity infoActivity = (InfoActivity) this.activity;
        Integer count = (Integer) obj;
        InfoBinding infoBinding = infoActivity.binding;
        infoBinding.pointValue.setText(String.valueOf(count));
    }
}
