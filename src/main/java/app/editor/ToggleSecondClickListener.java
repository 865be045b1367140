package app.editor;

import android.view.View;

import androidx.lifecycle.LiveData;

import app.store.AppState;

public final class ToggleSecondClickListener implements View.OnClickListener {
    public final VEditViewModel viewModel;

    public ToggleSecondClickListener(VEditViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        VEditViewModel vEditViewModel = this.viewModel;
        AppState appState = AppState.INSTANCE;
        Object value = vEditViewModel.canRedo.e;
        // An unset LiveData value counts as null
        if (value == LiveData.k_3) {
            value = null;
        }
        // The mask keeps every field of the current state except the toggled one
        appState.dispatch(AppState.BillingState.copy(AppState.state, 0, 0, false, !((Boolean) value).booleanValue(), false, false, null, null, 247));
    }
}
