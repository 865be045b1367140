/*
 * Shows each new bitmap from observed data as the seekbar thumbnail image.
 */
package app.editor;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.renridor.vedit.scene.VEditActivity;

public final class BitmapObserver implements Observer {
	public final VEditActivity activity;
	public BitmapObserver(VEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object it) {
		// Null emissions are skipped, so the previous image stays visible.
		if (it != null) {
			activity.binding.seekbarImg.setImageBitmap((Bitmap) it);
		}
	}
}
