/*
 * Click handler that negates canT and stores the result as the first boolean argument of a new
 * billing state copied from AppState.state.
 */
package app.editor;

import android.view.View;

import app.state.AppState;

public final class ToggleFirstClickListener implements View.OnClickListener {
    public final EditorViewModel viewModel;

    public ToggleFirstClickListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        EditorViewModel vEditViewModel = this.viewModel;
        AppState appState = AppState.INSTANCE;
        // canT must hold a non-null Boolean, because it is unboxed before it is negated.
        Object value = vEditViewModel.canT.getValue();
        // The mask keeps every field of the current state except the toggled one
        appState.setState(AppState.BillingState.copy(AppState.state, 0, 0, !((Boolean) value).booleanValue(), false, false, false, null, null, 251));
    }
}
