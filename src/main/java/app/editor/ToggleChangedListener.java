/*
 * Switch listener that sets the playback engine's mirrored flag to the checked state. When a
 * render target exists, it redraws the current frame so the preview flips at once.
 */
package app.editor;

import android.widget.CompoundButton;

import app.core.EglWindowSurface;
import app.media.PlaybackEngine;
import app.render.OffscreenRenderer;

public final class ToggleChangedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditorViewModel viewModel;

    public ToggleChangedListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        EditorViewModel vEditViewModel = this.viewModel;
        PlaybackEngine playbackEngine = vEditViewModel.player;
        playbackEngine.mirrored = checked;
        OffscreenRenderer renderer = playbackEngine.renderTarget;
        if (renderer != null) {
            // Redraw the current frame with the new transform
            playbackEngine.applyTransform(renderer);
            EglWindowSurface eglWindowSurface = playbackEngine.surface;
            // makeCurrent binds the EGL surface so drawFrame renders into it, and swapBuffers then
            // presents the result. Both steps are skipped when there is no surface.
            if (eglWindowSurface != null) {
                eglWindowSurface.makeCurrent();
            }
            renderer.drawFrame();
            EglWindowSurface eglWindowSurface2 = playbackEngine.surface;
            if (eglWindowSurface2 != null) {
                eglWindowSurface2.swapBuffers();
            }
        }
    }
}
