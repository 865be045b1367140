/*
 * Sets the volume button icon from each observed Integer, which must be a drawable resource id; a
 * non-Integer value throws ClassCastException.
 */
package app.editor;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

public final class ImageResourceObserver implements Observer {
	public final VEditActivity activity;

	public ImageResourceObserver(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object it) {
		activity.binding.volume.setImageResource(((Integer) it).intValue());
	}
}
