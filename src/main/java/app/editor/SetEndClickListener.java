/*
 * Handles a tap that moves the playback end point and publishes the new end as a fraction of the
 * duration.
 */
package app.editor;

import android.view.View;

import app.media.PlaybackEngine;

public final class SetEndClickListener implements View.OnClickListener {
    public final EditorViewModel viewModel;

    public SetEndClickListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        EditorViewModel vEditViewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<Float> endFraction = vEditViewModel.endFraction;
        PlaybackEngine player = vEditViewModel.player;
        // Toggle the end point between the full duration and the current position
        long endUs = player.endUs != player.getDurationUs() ? player.getDurationUs() : player.positionUs;
        player.endUs = endUs;
        // Example: with a duration of 10,000,000 µs and an end of 4,000,000, a tap sets the end to
        // 10,000,000 and the fraction to 1.0. The next tap, at position 2,500,000, gives 2,500,000
        // and 0.25. A zero duration makes the fraction NaN.
        endFraction.setValue(Float.valueOf((float) endUs / player.getDurationUs()));
    }
}
