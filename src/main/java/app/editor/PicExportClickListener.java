/*
 * Exports the current video frame as a PNG when clicked. With a video loaded and the view model's
 * picture counter below a remotely configured limit, it renders the frame at the video's own size
 * into an offscreen target and pushes it through a new SurfaceTexture. The frame listener then
 * hands the result to a PngSaver, which writes the file and reports it to the callback. At or over
 * the limit, the callback receives null instead.
 */
package app.editor;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import com.renridor.vedit.scene.VEditActivity;

import java.io.File;

import app.core.EglWindowSurface;
import app.gl.FrameSize;
import app.texture.TextureSetup;
import app.media.BitmapUpdateAction;
import app.media.PlaybackEngine;
import app.render.FboRenderer;
import app.render.FrameCopyListener;
import app.render.OffscreenRenderer;

public final class PicExportClickListener implements View.OnClickListener {
    public final ImageFileAdapter adapter;
    public final VEditActivity activity;

    public PicExportClickListener(ImageFileAdapter imageFileAdapter, VEditActivity vEditActivity) {
        this.activity = vEditActivity;
        this.adapter = imageFileAdapter;
    }

    @Override
    public final void onClick(View view) {
        VEditActivity activity = this.activity;
        ImageFileAdapter adapter = this.adapter;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "$adapter");
        EditorViewModel viewModel = activity.viewModel;
        if (viewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        FileAddedCallback exportCallback = new FileAddedCallback(adapter, activity);
        // Without a loaded video the click does nothing, and the callback is not called.
        if (viewModel.videoUri != null) {
            long limit = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("export_pic_limit");
            // frameIndex counts exported pictures, so with a limit of 5 the clicks after pic.0
            // through pic.4 give null. If the key has no value, Remote Config returns 0, so every
            // click takes the null branch.
            if (viewModel.frameIndex >= limit) {
                exportCallback.invoke(null);
            } else {
                // Post-increment names the file from the current count before advancing it, so the
                // first export is pic.0.png and the next pic.1.png. The count has already risen by
                // the time rendering starts.
                File file = new File(ViewModels.getApplication(viewModel).getFilesDir(), "pic." + viewModel.frameIndex++ + ".png");
                PlaybackEngine engine = viewModel.player;
                Size size = new Size(engine.getVideoWidth(), engine.getVideoHeight());
                PngSaver pngSaver = new PngSaver(file, exportCallback);
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(size, "size");
                FboRenderer widthSource = engine.renderTarget;
                kotlin.jvm.internal.Intrinsics.checkNotNull(widthSource);
                // The render target's width and height from before the resize are captured here
                // and handed to the update action together with the PNG writer.
                int previousWidth = widthSource.size.width;
                FboRenderer heightSource = engine.renderTarget;
                kotlin.jvm.internal.Intrinsics.checkNotNull(heightSource);
                int previousHeight = heightSource.size.height;
                OffscreenRenderer resizeTarget = engine.renderTarget;
                kotlin.jvm.internal.Intrinsics.checkNotNull(resizeTarget);
                // The target is resized to the video's own dimensions and the engine's transform
                // is applied to it for that size, so the exported frame is at video resolution
                // rather than preview size.
                resizeTarget.updateSize(size.getWidth(), size.getHeight());
                OffscreenRenderer applyTarget = engine.renderTarget;
                kotlin.jvm.internal.Intrinsics.checkNotNull(applyTarget);
                engine.applyTransform(applyTarget);
                OffscreenRenderer offscreen = engine.renderTarget;
                kotlin.jvm.internal.Intrinsics.checkNotNull(offscreen);
                BitmapUpdateAction updateAction = new BitmapUpdateAction(pngSaver, engine, previousWidth, previousHeight);
                // A fresh external-OES texture backs a SurfaceTexture whose buffer matches the
                // offscreen size. The Surface around it becomes an EGL window surface, and
                // FrameCopyListener is given every object created here.
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
                FrameSize frameSize = offscreen.size;
                surfaceTexture.setDefaultBufferSize(frameSize.width, frameSize.height);
                Surface surface = new Surface(surfaceTexture);
                EglWindowSurface eglSurface = new EglWindowSurface(surface);
                surfaceTexture.setOnFrameAvailableListener(new FrameCopyListener(offscreen, surface, updateAction, eglSurface, surfaceTexture, textures));
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
                TextureSetup.configure(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                // With the EGL surface current, drawing and then swapping buffers queues one frame
                // onto the SurfaceTexture, which fires the frame-available listener; without the
                // swap the listener would not run.
                eglSurface.makeCurrent();
                offscreen.drawFrame();
                eglSurface.swapBuffers();
            }
        }
    }
}
