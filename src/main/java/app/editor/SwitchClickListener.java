/*
 * One click handler class that serves two buttons, chosen by type. Type 0 calls resizeStrip(0, 0)
 * on the editor's view model and then launches a document picker for openable video files through
 * the activity's launcher. Any other type negates canS and stores the result in a new billing
 * state copied from AppState.state.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import app.state.AppState;

import com.renridor.vedit.scene.VEditActivity;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * 0 means data is a VEditActivity. Any other value means data is an EditorViewModel.
     */
    public final int type;
    public final Object data;

    public SwitchClickListener(int i, Object obj) {
        this.type = i;
        this.data = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Pick a video to open
                VEditActivity vEditActivity = (VEditActivity) this.data;
                EditorViewModel vEditViewModel = vEditActivity.viewModel;
                vEditViewModel.resizeStrip(0, 0);
                androidx.activity.result.ActivityResultLauncher<Intent> activityResultLauncher = vEditActivity.launcher;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                // The OPENABLE category limits the picker to documents that can be opened as a
                // stream.
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("video/*");
                activityResultLauncher.launch(intent);
                return;
            default:
                EditorViewModel vEditViewModel2 = (EditorViewModel) this.data;
                AppState appState = AppState.INSTANCE;
                // canS must hold a non-null Boolean, because it is unboxed before it is negated.
                // The negated value goes in as the third boolean argument of copy.
                Object value = vEditViewModel2.canS.getValue();
                appState.setState(AppState.BillingState.copy(AppState.state, 0, 0, false, false, !((Boolean) value).booleanValue(), false, null, null, 239));
                return;
        }
    }
}
