package app.listener;

import app.state.AppState;
import app.state.StateReceiver;

/** A store listener that takes the state as the export dialog's view model names it. */
public interface StateListener extends StateReceiver<AppState.BillingState> {
    void onStateChanged(Object state);

    @Override
    default void applyState(AppState.BillingState state) {
        onStateChanged(state);
    }
}
