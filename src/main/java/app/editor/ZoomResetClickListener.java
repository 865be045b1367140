package app.editor;

import android.view.View;

import app.gesture.GestureTracker;
import app.media.PlaybackEngine;

public final class ZoomResetClickListener implements View.OnClickListener {
    public final VEditViewModel viewModel;

    public ZoomResetClickListener(VEditViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        VEditViewModel vEditViewModel = this.viewModel;
        PlaybackEngine playbackEngine = vEditViewModel.player;
        // Offset and rotation are plain fields. Zoom is set last through its setter, so anything
        // the setter does sees the other two already reset.
        playbackEngine.offset = new GestureTracker.GesturePoint(0.0f, 0.0f);
        playbackEngine.rotation = 0.0f;
        playbackEngine.setZoom(1.0f);
    }
}
