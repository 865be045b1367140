/*
 * Advances the editor's aspect ratio one step on each click and pushes the new value to the view
 * model, the playback engine and the UI. The cycle runs 16:9, 4:3, 1:1, 3:4, 9:16, and then
 * returns to 16:9 through the default branch. When a render target exists, the current frame is
 * redrawn at once, so the preview shows the new ratio without waiting for playback.
 */
package app.editor;

import android.view.View;

import app.core.EglWindowSurface;
import app.media.PlaybackEngine;
import app.render.OffscreenRenderer;

public final class AspectRatioClickListener implements View.OnClickListener {
    public final EditorViewModel viewModel;

    public AspectRatioClickListener(EditorViewModel vEditViewModel) {
        this.viewModel = vEditViewModel;
    }

    @Override
    public final void onClick(View view) {
        EditorViewModel.AspectRatio aspectRatio;
        EditorViewModel vEditViewModel = this.viewModel;
        // Cycle to the next aspect ratio
        switch (vEditViewModel.aspectRatio) {
            case ASPECT16_9:
                aspectRatio = EditorViewModel.AspectRatio.ASPECT4_3;
                break;
            case ASPECT4_3:
                aspectRatio = EditorViewModel.AspectRatio.ASPECT1_1;
                break;
            case ASPECT1_1:
                aspectRatio = EditorViewModel.AspectRatio.ASPECT3_4;
                break;
            case ASPECT3_4:
                aspectRatio = EditorViewModel.AspectRatio.ASPECT9_16;
                break;
            // Every value not listed above, such as ASPECT9_16, restarts the cycle at 16:9.
            default:
                aspectRatio = EditorViewModel.AspectRatio.ASPECT16_9;
                break;
        }
        vEditViewModel.aspectRatio = aspectRatio;
        PlaybackEngine playbackEngine = vEditViewModel.player;
        playbackEngine.aspectRatio = aspectRatio;
        OffscreenRenderer renderer = playbackEngine.renderTarget;
        // Redrawing needs a renderer. The EGL surface is made current before drawFrame so the GL
        // calls target it, and swapBuffers afterwards presents the frame. Each surface step is
        // skipped when the surface is null.
        if (renderer != null) {
            playbackEngine.applyTransform(renderer);
            EglWindowSurface eglWindowSurface = playbackEngine.surface;
            if (eglWindowSurface != null) {
                eglWindowSurface.makeCurrent();
            }
            renderer.drawFrame();
            EglWindowSurface eglWindowSurface2 = playbackEngine.surface;
            if (eglWindowSurface2 != null) {
                eglWindowSurface2.swapBuffers();
            }
        }
        vEditViewModel.aspectLabel.setValue(ViewModels.getString(vEditViewModel, vEditViewModel.aspectRatio.getStringId()));
        // Offsets are recomputed from the current texture size so they match the newly chosen
        // ratio.
        vEditViewModel.updateAspectOffsets(vEditViewModel.textureSize.getWidth(), vEditViewModel.textureSize.getHeight());
    }
}
