/*
 * Click handler that negates canR and stores the result as the second boolean argument of a new
 * billing state copied from AppState.state.
 */
package app.editor;

import android.view.View;

import app.state.AppState;

public final class ToggleSecondClickListener implements View.OnClickListener {
    public final EditorViewModel viewModel;

    public ToggleSecondClickListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        EditorViewModel vEditViewModel = this.viewModel;
        AppState appState = AppState.INSTANCE;
        // canR must hold a non-null Boolean, because it is unboxed before it is negated.
        Object value = vEditViewModel.canR.getValue();
        // The mask keeps every field of the current state except the toggled one
        appState.setState(AppState.BillingState.copy(AppState.state, 0, 0, false, !((Boolean) value).booleanValue(), false, false, null, null, 247));
    }
}
