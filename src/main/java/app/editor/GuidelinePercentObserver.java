/*
 * Moves the play start guideline to each observed Float, a fraction of its parent; for example,
 * 0.2 places it 20 percent along.
 */
package app.editor;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

public final class GuidelinePercentObserver implements Observer {
	public final VEditActivity activity;

	public GuidelinePercentObserver(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object it) {
		activity.binding.playStartGuide.setGuidelinePercent(((Float) it).floatValue());
	}
}
