/*
 * Click handler that returns the playback engine's view to its defaults: offset at the origin,
 * rotation 0 and zoom 1. Offset and rotation are plain field writes, while zoom is set through
 * setZoom.
 */
package app.editor;

import android.view.View;

import gesture.GestureActivity;
import app.media.PlaybackEngine;

public final class ZoomResetClickListener implements View.OnClickListener {
    public final EditorViewModel viewModel;

    public ZoomResetClickListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        EditorViewModel vEditViewModel = this.viewModel;
        PlaybackEngine playbackEngine = vEditViewModel.player;
        playbackEngine.offset = new GestureActivity.Point(0.0f, 0.0f);
        playbackEngine.rotation = 0.0f;
        playbackEngine.setZoom(1.0f);
    }
}
