package app.editor;

import android.view.View;

import java.io.File;

/**
 * Per-item click listener for ImageFileAdapter that forwards the position and file captured at
 * bind time to the adapter's onItemClick callback.
 */
public final class FileClickListener implements View.OnClickListener{
	public final int position;
	public final ImageFileAdapter owner;
	public final File file;

	public FileClickListener(ImageFileAdapter owner, int position, File file) {
		this.owner = owner;
		this.position = position;
		this.file = file;
	}

	@Override
	public final void onClick(View v) {
		owner.onItemClick.invoke(position, file);
	}
}
