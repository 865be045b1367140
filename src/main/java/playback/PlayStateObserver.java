/*
 * Moves the seek bar's progress and the cursor guideline to each observed position.
 */
package playback;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

/** Play position in thousandths of the duration (seekPosition): seek bar and cursor follow it. */
public final class PlayStateObserver implements Observer<Integer> {
    public final VEditActivity activity;

    public PlayStateObserver(VEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer position) {
        activity.binding.seekBar.setProgress(position);
        // Dividing by 1000 gives the guideline fraction, so 250 puts the cursor a quarter of the
        // way across.
        activity.binding.cursorGuide.setGuidelinePercent(position / 1000f);
    }
}
