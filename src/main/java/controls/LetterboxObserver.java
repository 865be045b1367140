/*
 * Applies each observed pixel margin to both the top guideline's start and the bottom guideline's
 * end, so the two masks always stay equal.
 */
package controls;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

/** Letterbox margin in pixels (offsetY): moves the top and bottom mask guidelines. */
public final class LetterboxObserver implements Observer<Float> {
    public final VEditActivity activity;

    public LetterboxObserver(VEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Float offset) {
        // The cast truncates, so 12.7 becomes a 12 pixel margin.
        activity.binding.topGuide.setGuidelineBegin((int) offset.floatValue());
        activity.binding.bottomGuide.setGuidelineEnd((int) offset.floatValue());
    }
}
