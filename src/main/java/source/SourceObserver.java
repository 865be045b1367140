/*
 * Enables or disables the seek bar to match each observed value; a false value blocks seeking
 * through the bar.
 */
package source;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

/** Whether a video is loaded (hasVideo): the seek bar works only then. */
public final class SourceObserver implements Observer<Boolean> {
    public final VEditActivity activity;

    public SourceObserver(VEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean hasVideo) {
        activity.binding.seekBar.setEnabled(hasVideo);
    }
}
