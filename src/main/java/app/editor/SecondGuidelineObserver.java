/*
 * Moves the play end guideline to each observed Float, a fraction of its parent; it is the end
 * counterpart of GuidelinePercentObserver.
 */
package app.editor;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

public final class SecondGuidelineObserver implements Observer {
	public final VEditActivity activity;

	public SecondGuidelineObserver(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object it) {
		activity.binding.playEndGuide.setGuidelinePercent(((Float) it).floatValue());
	}
}
