/*
 * The editing screen of a video editor: it inflates the layout, connects each control to a
 * listener or LiveData field of an EditorViewModel, and sends touch gestures to the view model's
 * PlaybackEngine. A tap starts or stops playback, a horizontal drag steps through frames, and a
 * two-finger pan moves, rotates and zooms the picture. Two Function0 tasks do the heavier work:
 * one builds a TrackTranscoder that re-renders the edited video into an MP4 on its own thread, and
 * one copies captured picture files into the device gallery. onCreate must run first, because
 * every other method reads the binding and the viewModel it assigns. onResume and onPause register
 * and unregister the view model with AppState and the layout listener as a pair.
 */
package com.renridor.vedit.scene;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelProvider;
import app.editor.ViewModels;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Intent;

import com.renridor.vedit.R;

import controls.LetterboxObserver;

import app.core.EglWindowSurface;

import app.databinding.ActivityBinding;

import app.perf.ConfigObserver;

import app.editor.ActionClickListener;
import app.editor.ActivityCallbacks;
import app.editor.BitmapObserver;
import app.editor.ClearAdapterListener;
import app.editor.EditorViewModel;
import app.editor.EmptyClickListener;
import app.editor.ExportClickListener;
import app.editor.FirstButtonAlphaObserver;
import app.editor.GuidelineObserver;
import app.editor.ImageFileAdapter;
import app.editor.ImageResourceObserver;
import app.editor.OpenDialogClickListener;
import app.editor.OpenInfoClickListener;
import app.editor.ProgressObserver;
import app.editor.ProgressUpdater;
import app.editor.GuidelinePercentObserver;
import app.editor.ResultObserver;
import app.editor.SecondButtonAlphaObserver;
import app.editor.SecondGuidelineObserver;
import app.editor.StatusTextObserver;
import app.editor.SwitchClickListener;
import app.editor.DurationObserver;
import app.editor.VideoSaver;
import app.editor.ViewportLayoutListener;

import export.ExportMessageObserver;

import gesture.GestureActivity;

import app.gl.FrameSize;

import kotlin.Unit;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.AsyncDecoderCallback;
import app.media.AudioFeedCoroutine;
import app.media.PlaybackEngine;
import app.media.RenderCallback;
import app.media.TrackTranscoder;
import app.media.VideoEncoder;
import app.media.VideoSyncCoroutine;

import playback.PlayStateObserver;

import kotlin.jvm.functions.Function0;

import app.render.OffscreenRenderer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import source.SourceObserver;

import app.state.AppState;

import app.tracks.TrackSelector;

import util.Utils;
import app.factory.MediaFormats;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * 영상 편집 화면
 */
public final class VEditActivity extends GestureActivity {

    /**
     * Assigned once in onCreate, after every view lookup has succeeded; all later methods reach
     * views through it, so none of them may run before onCreate.
     */
    public ActivityBinding binding;
    /**
     * Comes from ViewModelProvider, so the same EditorViewModel outlives configuration changes of
     * this activity; each method re-reads the field and throws the Kotlin runtime's
     * uninitialized-property exception if onCreate has not set it.
     */
    public EditorViewModel viewModel;
    /**
     * Registered while the activity is being constructed, which the Activity Result API requires,
     * since registration after the activity starts fails; results go to ActivityCallbacks.
     */
    public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityCallbacks(this));
    /**
     * Added to the root's ViewTreeObserver in onResume and removed in onPause, so it receives
     * global layout passes only while the activity is in the foreground.
     */
    public final ViewportLayoutListener layoutListener = new ViewportLayoutListener(this);
    /**
     * Calling invoke runs ExportVideoTask on the calling thread; the class and its constructor are
     * private, so outside code reaches the export only through this field.
     */
    public final Function0<Unit> exportTask = new ExportVideoTask();
    /**
     * Calling invoke copies every picture in the adapter to the gallery on the calling thread and
     * then shows a dialog.
     */
    public final SaveImagesTask saveImagesTask = new SaveImagesTask();
    // The T, R and S toggles (canT, canR, canS), kept by their observers: whether a two-finger pan
    // moves, rotates and zooms the picture.
    public boolean translateEnabled;
    /**
     * Read only in onGesturePan, where each flag gates one update on its own, so a pan can, for
     * example, zoom the picture without moving it.
     */
    public boolean rotateEnabled;
    public boolean scaleEnabled;

    // ──────── 안드로이드 라이프사이클 오버라이드 ────────

    /** 구성 변경 시 시스템 바 인셋에 맞춰 레이아웃 재조정 */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Throws at once if the platform hands in a null configuration, before super sees it.
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        // The framework applies the new configuration first, so the window metrics and resources
        // read next reflect the new orientation or size.
        super.onConfigurationChanged(configuration);
        // Rotation or resizing changes both the system bar insets and the root size, so the
        // guidelines and viewCenter are recomputed from current values.
        updateSystemBarInsets();
    }

    /** Activity 생성: 레이아웃 inflate, ViewModel 생성 후 각 뷰에 리스너/옵저버 바인딩 */
    @Override
    public final void onCreate(Bundle bundle) {
        // Super runs first so the activity's window exists before the layout is inflated and set.
        super.onCreate(bundle);
        // Inflated with no parent and attach false, so the root is not attached here; it becomes
        // the content view only after every child lookup below succeeds.
        View layoutView = getLayoutInflater().inflate(R.layout.activity_vedit, null, false);
        // id always holds the resource being looked up. When a lookup returns null, the nested ifs
        // fall through to the end of the method, where id names the missing view. For example, if
        // the layout lacks R.id.cursor, id still holds R.id.cursor and the thrown message ends
        // with that resource's name.
        int id = R.id.aspect;
        // Each result is cast to the type ActivityBinding expects, so a view of the wrong type
        // fails here with ClassCastException rather than with the missing-view message.
        TextView aspectView = (TextView) Utils.findChildViewById(layoutView, R.id.aspect);
        if (aspectView != null) {
            id = R.id.bottom_guide;
            Guideline bottomGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.bottom_guide);
            if (bottomGuide != null) {
                id = R.id.bottom_mask;
                FrameLayout bottomMask = (FrameLayout) Utils.findChildViewById(layoutView, R.id.bottom_mask);
                if (bottomMask != null) {
                    id = R.id.bottom_widgets;
                    LinearLayout bottomWidgets = (LinearLayout) Utils.findChildViewById(layoutView, R.id.bottom_widgets);
                    if (bottomWidgets != null) {
                        id = R.id.c;
                        TextView statusText = (TextView) Utils.findChildViewById(layoutView, R.id.c);
                        if (statusText != null) {
                            id = R.id.current;
                            TextView currentTime = (TextView) Utils.findChildViewById(layoutView, R.id.current);
                            if (currentTime != null) {
                                id = R.id.cursor;
                                FrameLayout cursor = (FrameLayout) Utils.findChildViewById(layoutView, R.id.cursor);
                                if (cursor != null) {
                                    id = R.id.cursor_guide;
                                    Guideline cursorGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.cursor_guide);
                                    if (cursorGuide != null) {
                                        id = R.id.document_picker;
                                        TextView documentPicker = (TextView) Utils.findChildViewById(layoutView, R.id.document_picker);
                                        if (documentPicker != null) {
                                            id = R.id.duration;
                                            TextView totalTime = (TextView) Utils.findChildViewById(layoutView, R.id.duration);
                                            if (totalTime != null) {
                                                id = R.id.end_guide;
                                                Guideline endGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.end_guide);
                                                if (endGuide != null) {
                                                    id = R.id.end_mask;
                                                    FrameLayout endMask = (FrameLayout) Utils.findChildViewById(layoutView, R.id.end_mask);
                                                    if (endMask != null) {
                                                        id = R.id.exec_frame;
                                                        ConstraintLayout execFrame = (ConstraintLayout) Utils.findChildViewById(layoutView, R.id.exec_frame);
                                                        if (execFrame != null) {
                                                            id = R.id.export;
                                                            TextView exportBtn = (TextView) Utils.findChildViewById(layoutView, R.id.export);
                                                            if (exportBtn != null) {
                                                                id = R.id.export_cancel;
                                                                TextView exportCancel = (TextView) Utils.findChildViewById(layoutView, R.id.export_cancel);
                                                                if (exportCancel != null) {
                                                                    id = R.id.export_pic;
                                                                    TextView exportPic = (TextView) Utils.findChildViewById(layoutView, R.id.export_pic);
                                                                    if (exportPic != null) {
                                                                        id = R.id.export_progress;
                                                                        ProgressBar exportProgress = (ProgressBar) Utils.findChildViewById(layoutView, R.id.export_progress);
                                                                        if (exportProgress != null) {
                                                                            id = R.id.exported_time;
                                                                            TextView exportedTime = (TextView) Utils.findChildViewById(layoutView, R.id.exported_time);
                                                                            if (exportedTime != null) {
                                                                                id = R.id.flip;
                                                                                Switch flipToggle = (Switch) Utils.findChildViewById(layoutView, R.id.flip);
                                                                                if (flipToggle != null) {
                                                                                    id = R.id.gl_canvas;
                                                                                    // The TextureView whose SurfaceTextureListener is
                                                                                    // set to the view model after the binding is built,
                                                                                    // so the view model learns when the preview surface
                                                                                    // is created and destroyed.
                                                                                    TextureView glCanvas = (TextureView) Utils.findChildViewById(layoutView, R.id.gl_canvas);
                                                                                    if (glCanvas != null) {
                                                                                        id = R.id.image_seek_frame;
                                                                                        FrameLayout imageSeekFrame = (FrameLayout) Utils.findChildViewById(layoutView, R.id.image_seek_frame);
                                                                                        if (imageSeekFrame != null) {
                                                                                            id = R.id.info;
                                                                                            ImageView infoBtn = (ImageView) Utils.findChildViewById(layoutView, R.id.info);
                                                                                            if (infoBtn != null) {
                                                                                                id = R.id.nav_bottom_guide;
                                                                                                Guideline navBottomGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.nav_bottom_guide);
                                                                                                if (navBottomGuide != null) {
                                                                                                    id = R.id.nav_end_guide;
                                                                                                    Guideline navEndGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.nav_end_guide);
                                                                                                    if (navEndGuide != null) {
                                                                                                        id = R.id.nav_start_guide;
                                                                                                        Guideline navStartGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.nav_start_guide);
                                                                                                        if (navStartGuide != null) {
                                                                                                            id = R.id.nav_top_guide;
                                                                                                            Guideline navTopGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.nav_top_guide);
                                                                                                            if (navTopGuide != null) {
                                                                                                                id = R.id.pic_frame;
                                                                                                                ConstraintLayout picFrame = (ConstraintLayout) Utils.findChildViewById(layoutView, R.id.pic_frame);
                                                                                                                if (picFrame != null) {
                                                                                                                    id = R.id.pic_picture;
                                                                                                                    TextView pickImage = (TextView) Utils.findChildViewById(layoutView, R.id.pic_picture);
                                                                                                                    if (pickImage != null) {
                                                                                                                        id = R.id.pictures;
                                                                                                                        // The RecyclerView that gets the ImageFileAdapter
                                                                                                                        // near the end of onCreate; SaveImagesTask later
                                                                                                                        // reads that adapter back from this view.
                                                                                                                        RecyclerView pictures = (RecyclerView) Utils.findChildViewById(layoutView, R.id.pictures);
                                                                                                                        if (pictures != null) {
                                                                                                                            id = R.id.play_end_guide;
                                                                                                                            Guideline playEndGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.play_end_guide);
                                                                                                                            if (playEndGuide != null) {
                                                                                                                                id = R.id.play_start_guide;
                                                                                                                                Guideline playStartGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.play_start_guide);
                                                                                                                                if (playStartGuide != null) {
                                                                                                                                    id = R.id.r;
                                                                                                                                    TextView rLabel = (TextView) Utils.findChildViewById(layoutView, R.id.r);
                                                                                                                                    if (rLabel != null) {
                                                                                                                                        id = R.id.right_widgets;
                                                                                                                                        LinearLayout rightWidgets = (LinearLayout) Utils.findChildViewById(layoutView, R.id.right_widgets);
                                                                                                                                        if (rightWidgets != null) {
                                                                                                                                            id = R.id.s;
                                                                                                                                            TextView sLabel = (TextView) Utils.findChildViewById(layoutView, R.id.s);
                                                                                                                                            if (sLabel != null) {
                                                                                                                                                id = R.id.seek_area;
                                                                                                                                                ConstraintLayout seekArea = (ConstraintLayout) Utils.findChildViewById(layoutView, R.id.seek_area);
                                                                                                                                                if (seekArea != null) {
                                                                                                                                                    id = R.id.seek_bar;
                                                                                                                                                    // SeekBar driven by viewModel.seekBarListener;
                                                                                                                                                    // LayoutReadyTask enables it and sets its progress
                                                                                                                                                    // to 0 when the view model resets.
                                                                                                                                                    SeekBar seekBar = (SeekBar) Utils.findChildViewById(layoutView, R.id.seek_bar);
                                                                                                                                                    if (seekBar != null) {
                                                                                                                                                        id = R.id.seek_bar_frame;
                                                                                                                                                        ConstraintLayout seekBarFrame = (ConstraintLayout) Utils.findChildViewById(layoutView, R.id.seek_bar_frame);
                                                                                                                                                        if (seekBarFrame != null) {
                                                                                                                                                            id = R.id.seekbar_img;
                                                                                                                                                            ImageView seekbarImg = (ImageView) Utils.findChildViewById(layoutView, R.id.seekbar_img);
                                                                                                                                                            if (seekbarImg != null) {
                                                                                                                                                                id = R.id.set_begin;
                                                                                                                                                                ImageView setStart = (ImageView) Utils.findChildViewById(layoutView, R.id.set_begin);
                                                                                                                                                                if (setStart != null) {
                                                                                                                                                                    id = R.id.set_end;
                                                                                                                                                                    ImageView setEnd = (ImageView) Utils.findChildViewById(layoutView, R.id.set_end);
                                                                                                                                                                    if (setEnd != null) {
                                                                                                                                                                        id = R.id.start_guide;
                                                                                                                                                                        Guideline startGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.start_guide);
                                                                                                                                                                        if (startGuide != null) {
                                                                                                                                                                            id = R.id.start_mask;
                                                                                                                                                                            FrameLayout startMask = (FrameLayout) Utils.findChildViewById(layoutView, R.id.start_mask);
                                                                                                                                                                            if (startMask != null) {
                                                                                                                                                                                id = R.id.t;
                                                                                                                                                                                TextView tLabel = (TextView) Utils.findChildViewById(layoutView, R.id.t);
                                                                                                                                                                                if (tLabel != null) {
                                                                                                                                                                                    id = R.id.top_guide;
                                                                                                                                                                                    Guideline topGuide = (Guideline) Utils.findChildViewById(layoutView, R.id.top_guide);
                                                                                                                                                                                    if (topGuide != null) {
                                                                                                                                                                                        id = R.id.top_mask;
                                                                                                                                                                                        FrameLayout topMask = (FrameLayout) Utils.findChildViewById(layoutView, R.id.top_mask);
                                                                                                                                                                                        if (topMask != null) {
                                                                                                                                                                                            id = R.id.volume;
                                                                                                                                                                                            ImageView volumeBtn = (ImageView) Utils.findChildViewById(layoutView, R.id.volume);
                                                                                                                                                                                            if (volumeBtn != null) {
                                                                                                                                                                                                // The inflated root must be a ConstraintLayout; any
                                                                                                                                                                                                // other root type throws ClassCastException here.
                                                                                                                                                                                                ConstraintLayout root = (ConstraintLayout) layoutView;
                                                                                                                                                                                                // Arguments are positional, and many share a type
                                                                                                                                                                                                // (TextView, Guideline, FrameLayout), so swapping
                                                                                                                                                                                                // two of them still compiles but binds the wrong
                                                                                                                                                                                                // view to a field.
                                                                                                                                                                                                this.binding = new ActivityBinding(root, aspectView, bottomGuide, bottomMask, statusText, currentTime, cursor, cursorGuide, documentPicker, totalTime, endGuide, endMask, execFrame, exportBtn, exportCancel, exportPic, exportProgress, exportedTime, flipToggle, glCanvas, imageSeekFrame, infoBtn, navBottomGuide, navEndGuide, navStartGuide, navTopGuide, picFrame, pickImage, pictures, playEndGuide, playStartGuide, rLabel, sLabel, seekBar, seekbarImg, setStart, setEnd, startGuide, startMask, tLabel, topGuide, topMask, volumeBtn);
                                                                                                                                                                                                // The root becomes the content view only after every
                                                                                                                                                                                                // required child was found, so a broken layout never
                                                                                                                                                                                                // reaches the screen.
                                                                                                                                                                                                setContentView(root);
                                                                                                                                                                                                // Set before any listener below is wired, because
                                                                                                                                                                                                // those lines read listener fields from viewModel.
                                                                                                                                                                                                this.viewModel = new ViewModelProvider(this).get(EditorViewModel.class);

                                                                                                                                                                                                // 1) 문서 선택 버튼 클릭
                                                                                                                                                                                                binding.documentPicker.setOnClickListener(new SwitchClickListener(0, this));

                                                                                                                                                                                                // 2) 텍스처 뷰에 SurfaceTextureListener 바인딩
                                                                                                                                                                                                binding.glCanvas.setSurfaceTextureListener(viewModel);

                                                                                                                                                                                                // 3) 소스 상태 옵저버 등록
                                                                                                                                                                                                viewModel.hasVideo.observe(this, new SourceObserver(this));

                                                                                                                                                                                                // 4) c / t / r / s 버튼 클릭 리스너와 상태 옵저버
                                                                                                                                                                                                binding.c.setOnClickListener(viewModel.resetListener);
                                                                                                                                                                                                // Each observe call is tied to this activity's
                                                                                                                                                                                                // lifecycle: LiveData delivers values only while the
                                                                                                                                                                                                // activity is at least started and drops the
                                                                                                                                                                                                // observer on destroy, so onPause does not
                                                                                                                                                                                                // unregister any of them.
                                                                                                                                                                                                viewModel.offsetY.observe(this, new LetterboxObserver(this));

                                                                                                                                                                                                // The click goes to a listener owned by the view
                                                                                                                                                                                                // model; the resulting state comes back to the view
                                                                                                                                                                                                // only through canT and its observer.
                                                                                                                                                                                                binding.t.setOnClickListener(viewModel.toggleTListener);
                                                                                                                                                                                                // FirstButtonAlphaObserver gets the activity, so it
                                                                                                                                                                                                // can update views or this activity's fields from
                                                                                                                                                                                                // canT.
                                                                                                                                                                                                viewModel.canT.observe(this, new FirstButtonAlphaObserver(this));

                                                                                                                                                                                                // Same pattern as the t button: the view model's
                                                                                                                                                                                                // listener handles the click and canR carries the
                                                                                                                                                                                                // result back.
                                                                                                                                                                                                binding.r.setOnClickListener(viewModel.toggleRListener);
                                                                                                                                                                                                // SecondButtonAlphaObserver receives each canR value
                                                                                                                                                                                                // while the activity is started.
                                                                                                                                                                                                viewModel.canR.observe(this, new SecondButtonAlphaObserver(this));

                                                                                                                                                                                                // The s button follows the same pattern; canS
                                                                                                                                                                                                // reports the state back through ResultObserver.
                                                                                                                                                                                                binding.s.setOnClickListener(viewModel.toggleSListener);
                                                                                                                                                                                                // The observer on canS is named ResultObserver,
                                                                                                                                                                                                // unlike the alpha observers on canT and canR.
                                                                                                                                                                                                viewModel.canS.observe(this, new ResultObserver(this));

                                                                                                                                                                                                // 5) SeekBar 바인딩 (재생 위치 조작)
                                                                                                                                                                                                binding.seekBar.setOnSeekBarChangeListener(viewModel.seekBarListener);
                                                                                                                                                                                                // The total duration and the current position arrive
                                                                                                                                                                                                // as separate text LiveData, each with its own
                                                                                                                                                                                                // observer.
                                                                                                                                                                                                viewModel.durationText.observe(this, new DurationObserver(this));
                                                                                                                                                                                                // ConfigObserver receives the position text on every
                                                                                                                                                                                                // change while the activity is started.
                                                                                                                                                                                                viewModel.positionText.observe(this, new ConfigObserver(this));

                                                                                                                                                                                                // 6) 반전 스위치 및 화면비 버튼 바인딩
                                                                                                                                                                                                binding.flip.setOnCheckedChangeListener(viewModel.flipListener);
                                                                                                                                                                                                // The aspect button only triggers the view model;
                                                                                                                                                                                                // the label shown for the chosen ratio arrives
                                                                                                                                                                                                // through aspectLabel.
                                                                                                                                                                                                binding.aspect.setOnClickListener(viewModel.aspectListener);
                                                                                                                                                                                                // StatusTextObserver is bound to aspectLabel, so the
                                                                                                                                                                                                // label refreshes whenever the view model changes
                                                                                                                                                                                                // the ratio.
                                                                                                                                                                                                viewModel.aspectLabel.observe(this, new StatusTextObserver(this));

                                                                                                                                                                                                // 7) onReset 콜백 연결
                                                                                                                                                                                                viewModel.onReset = new LayoutReadyTask();
                                                                                                                                                                                                // seekPosition and offsetX get their own observers;
                                                                                                                                                                                                // both update the screen from view-model state
                                                                                                                                                                                                // rather than from the gesture code.
                                                                                                                                                                                                viewModel.seekPosition.observe(this, new PlayStateObserver(this));
                                                                                                                                                                                                // offsetX is observed here, and offsetY further up
                                                                                                                                                                                                // by LetterboxObserver.
                                                                                                                                                                                                viewModel.offsetX.observe(this, new GuidelineObserver(this));

                                                                                                                                                                                                // 8) 내보내기 / 내보내기 취소 버튼
                                                                                                                                                                                                binding.export.setOnClickListener(new ActionClickListener(0, this));
                                                                                                                                                                                                // Cancelling is handled through ExportClickListener
                                                                                                                                                                                                // with this activity; the export itself starts
                                                                                                                                                                                                // through ActionClickListener.
                                                                                                                                                                                                binding.exportCancel.setOnClickListener(new ExportClickListener(0, this));
                                                                                                                                                                                                // ExportVideoTask resets exportProgress to 0 before
                                                                                                                                                                                                // it builds the transcoder, and a ProgressUpdater
                                                                                                                                                                                                // attached to the transcoder reports later values.
                                                                                                                                                                                                viewModel.exportProgress.observe(this, new ProgressObserver(this));
                                                                                                                                                                                                // status carries text such as the preparation
                                                                                                                                                                                                // message that ExportVideoTask sets when an export
                                                                                                                                                                                                // starts.
                                                                                                                                                                                                viewModel.status.observe(this, new ExportMessageObserver(this));

                                                                                                                                                                                                // 9) 내보내기 진행 화면에 빈 클릭 리스너
                                                                                                                                                                                                binding.execFrame.setOnClickListener(new EmptyClickListener());
                                                                                                                                                                                                // Thumbnail bitmaps from the view model reach the
                                                                                                                                                                                                // screen through BitmapObserver.
                                                                                                                                                                                                viewModel.thumbnails.observe(this, new BitmapObserver(this));

                                                                                                                                                                                                // 10) 시작/끝 지정 및 볼륨 버튼
                                                                                                                                                                                                binding.setBegin.setOnClickListener(viewModel.setBeginListener);
                                                                                                                                                                                                // The start and end points are set by view-model
                                                                                                                                                                                                // listeners, and their fractions come back through
                                                                                                                                                                                                // two separate guideline observers.
                                                                                                                                                                                                viewModel.startFraction.observe(this, new GuidelinePercentObserver(this));

                                                                                                                                                                                                // The end button mirrors the begin button: click to
                                                                                                                                                                                                // the view model, endFraction back to the view.
                                                                                                                                                                                                binding.setEnd.setOnClickListener(viewModel.setEndListener);
                                                                                                                                                                                                // SecondGuidelineObserver handles endFraction;
                                                                                                                                                                                                // GuidelinePercentObserver handles startFraction.
                                                                                                                                                                                                viewModel.endFraction.observe(this, new SecondGuidelineObserver(this));

                                                                                                                                                                                                // The volume click goes to the view model; the icon
                                                                                                                                                                                                // resource to show comes back through volumeIconRes.
                                                                                                                                                                                                binding.volume.setOnClickListener(viewModel.volumeListener);
                                                                                                                                                                                                // ImageResourceObserver gets each new drawable
                                                                                                                                                                                                // resource id while the activity is started.
                                                                                                                                                                                                viewModel.volumeIconRes.observe(this, new ImageResourceObserver(this));
                                                                                                                                                                                                // updateSystemBarInsets also writes viewCenter, so
                                                                                                                                                                                                // whichever of the two runs last sets the center
                                                                                                                                                                                                // that onGesturePan uses to scale pan distances.
                                                                                                                                                                                                viewModel.viewCenter.observe(this, center -> viewCenter = center);

                                                                                                                                                                                                // 11) 정보 / 이미지 내보내기 버튼
                                                                                                                                                                                                binding.info.setOnClickListener(new OpenInfoClickListener(this));
                                                                                                                                                                                                // Info and picture-export each get a listener that
                                                                                                                                                                                                // holds this activity.
                                                                                                                                                                                                binding.exportPic.setOnClickListener(new OpenDialogClickListener(this));
                                                                                                                                                                                                // the pictures list: a tap previews, the capture button adds the current frame
                                                                                                                                                                                                ImageFileAdapter pictureAdapter = new ImageFileAdapter();
                                                                                                                                                                                                // One adapter instance is shared by the preview
                                                                                                                                                                                                // callback, the capture button listener and
                                                                                                                                                                                                // SaveImagesTask, which finds it again through
                                                                                                                                                                                                // binding.pictures; an adapter of any other type
                                                                                                                                                                                                // would make SaveImagesTask do nothing.
                                                                                                                                                                                                pictureAdapter.onItemClick = new app.editor.PreviewDialogCallback(pictureAdapter, this);
                                                                                                                                                                                                // The adapter is attached before the capture button
                                                                                                                                                                                                // is wired, so the first capture already has a list
                                                                                                                                                                                                // to add to.
                                                                                                                                                                                                binding.pictures.setAdapter(pictureAdapter);
                                                                                                                                                                                                // PicExportClickListener gets the same adapter
                                                                                                                                                                                                // instance as the preview callback.
                                                                                                                                                                                                binding.picPicture.setOnClickListener(new app.editor.PicExportClickListener(pictureAdapter, this));

                                                                                                                                                                                                // 12) Intent로 외부 Uri를 받은 경우 URI 등록 후 문서 선택 버튼 숨김
                                                                                                                                                                                                if (Intrinsics.areEqual(getIntent().getAction(), "android.intent.action.VIEW")) {
                                                                                                                                                                                                    // Only ACTION_VIEW launches are handled: the
                                                                                                                                                                                                    // intent's data URI becomes the video to edit, and
                                                                                                                                                                                                    // the document picker is hidden even when the intent
                                                                                                                                                                                                    // carries no data.
                                                                                                                                                                                                    Uri uri = getIntent().getData();
                                                                                                                                                                                                    if (uri != null) {
                                                                                                                                                                                                        EditorViewModel vm = viewModel;
                                                                                                                                                                                                        // viewModel was assigned above, so this check cannot
                                                                                                                                                                                                        // fire on this path.
                                                                                                                                                                                                        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                                                                                                                                                                                        // Stored on the view model, which keeps it across
                                                                                                                                                                                                        // configuration changes; ExportVideoTask later reads
                                                                                                                                                                                                        // this same field.
                                                                                                                                                                                                        vm.videoUri = uri;
                                                                                                                                                                                                    }
                                                                                                                                                                                                    // GONE also removes the picker from layout, so it
                                                                                                                                                                                                    // takes no space.
                                                                                                                                                                                                    binding.documentPicker.setVisibility(View.GONE);
                                                                                                                                                                                                }
                                                                                                                                                                                                // Returns before the missing-view exception below,
                                                                                                                                                                                                // which is reached only when a lookup returned null.
                                                                                                                                                                                                return;
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last attempted id into its full resource name for the message.
        String missingId = "Missing required view with ID: ".concat(layoutView.getResources().getResourceName(id));
        // A NullPointerException aborts onCreate, so the activity never has a binding or a view
        // model.
        throw new NullPointerException(missingId);
    }

    /** Activity가 백그라운드 진입 시: 레이아웃 오브서버 해제, AppState 옵저버 삭제 */
    @Override
    public final void onPause() {
        // Super runs first; the teardown below undoes what onResume set up.
        super.onPause();
        // Removes the listener added in onResume; the add and remove must stay paired, or the
        // listener would be registered again on every resume.
        binding.root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        AppState appState = AppState.INSTANCE;
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        ((List) appState.listeners).remove(vm);
        vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        // Clearing playing is the same step onSingleTapUp uses to pause, so leaving the screen
        // pauses playback.
        vm.player.playing = false;
    }

    /** Activity가 포그라운드 진입 시: 레이아웃 오브서버 등록, AppState 옵저버 등록 */
    @Override
    public final void onResume() {
        // Super runs first, then insets are applied before the layout listener is registered.
        super.onResume();
        // Recomputes guidelines and viewCenter each time the screen returns, since insets may have
        // changed while it was hidden.
        updateSystemBarInsets();
        // Paired with the removal in onPause.
        binding.root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        AppState appState = AppState.INSTANCE;
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        // AppState holds the view model as a listener until onPause removes it.
        appState.addListener(vm);
    }

    // ──────── 제스처 콜백 (GestureActivity 상속) ────────

    /** 단일 탭: 재생/일시정지 토글 처리 */
    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Throws at once on a null event; the event's contents are not used otherwise.
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        PlaybackEngine player = vm.player;
        // A tap while playing only clears the flag; a tap while stopped restarts the decoders and
        // the coroutines below.
        if (player.playing) {
            // 재생 중 -> 일시 정지
            player.playing = false;
        } else {
            // 정지 중 -> 재생 시작
            player.playing = false;
            // At or past endUs a tap does nothing and playing stays false. For example, with endUs
            // 10,000,000 and positionUs 10,000,000 no jobs are launched.
            if (player.positionUs < player.endUs) {
                Job audioJob = null;
                // Audio restarts only when an audio extractor exists and the player is not muted;
                // otherwise just video is launched.
                android.media.MediaExtractor srcEx = player.audioExtractor;
                if (srcEx != null && !player.muted) {
                    AsyncDecoderCallback decoder = player.audioDecoder;
                    MediaCodec codec = decoder.codec;
                    // Flush discards everything queued in the decoder so no audio from before the
                    // seek plays. In asynchronous callback mode MediaCodec delivers no more
                    // buffers after a flush until start is called again, which is why start
                    // follows.
                    if (codec != null) codec.flush();
                    // Resets the decoder's bookkeeping; -1 is the value these two fields hold when
                    // no timestamp and no seek target are pending.
                    decoder.eosQueued = false;
                    decoder.pendingTimestamp = -1L;
                    decoder.seekTarget = -1L;
                    // Each queue is cleared while holding its own monitor, so other code that
                    // locks the same list sees it either before or after the clear, never halfway.
                    synchronized (decoder.inputIndices) {
                        decoder.inputIndices.clear();
                    }
                    synchronized (decoder.outputBuffers) {
                        decoder.outputBuffers.clear();
                    }
                    MediaCodec codec2 = decoder.codec;
                    if (codec2 != null) codec2.start();
                    AudioTrack playTrack = player.audioTrack;
                    // AudioTrack.play throws IllegalStateException on a track that is not
                    // initialized, so flush and play are skipped unless the state is
                    // STATE_INITIALIZED.
                    if (playTrack != null && playTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        playTrack.flush();
                        playTrack.play();
                    }
                    // SEEK_TO_CLOSEST_SYNC may land slightly before or after positionUs, at the
                    // sync sample nearest to it.
                    srcEx.seekTo(player.positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // CoroutineStart.LAZY creates the job without running it; it starts only after
                    // playing is set to true, so the coroutine never sees the flag still false.
                    audioJob = BuildersKt.launch(player.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, new AudioFeedCoroutine(player, srcEx, null));
                }
                MediaExtractor vd = player.videoExtractor;
                Job videoJob = vd == null ? null :
                        BuildersKt.launch(player.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, new VideoSyncCoroutine(player, 1000 * (System.currentTimeMillis() + player.outputLatency), player.positionUs, vd, null));
                // Set before either job starts, for the same reason as the LAZY start.
                player.playing = true;
                // Audio starts before video, and each job starts only if it was created.
                if (audioJob != null) audioJob.start();
                if (videoJob != null) videoJob.start();
            }
        }
        // Returning true marks the tap as consumed.
        return true;
    }

    /** 제스처 종료: dragAxis 초기화, 시크 작업 중단 및 위치 재조정 */
    @Override
    public final void onGestureEnd(GestureActivity.Point point, GestureActivity.Point previous,
                                   GestureActivity.Point initialPoint) {
        // All three points are checked for null, although only the view model and player are used
        // below.
        Intrinsics.checkNotNullParameter(point, "point");
        Intrinsics.checkNotNullParameter(previous, "previous");
        Intrinsics.checkNotNullParameter(initialPoint, "initialPoint");
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        // -1 means no axis has been chosen, so the next scroll must pass the threshold again
        // before it scrubs.
        vm.dragAxis = -1;
        PlaybackEngine player = vm.player;
        // Ends the scrub state set in onGestureScroll.
        player.scrubbing = false;
        // Both the seek job and the playback job are cancelled and set to null, so later code sees
        // no job in progress.
        if (player.seekJob != null) player.seekJob.cancel(null);
        player.seekJob = null;
        Job pbLock = player.playbackJob;
        if (pbLock != null) pbLock.cancel(null);
        player.playbackJob = null;
        // With the jobs cancelled, one seek to the last scrubbed position settles the player
        // there.
        player.seekTo(player.positionUs);
    }

    /** 제스처 스크롤 처리: 드래그 축 결정, 가로 드래그는 프레임 단위 스크러빙 */
    @Override
    public final void onGestureScroll(GestureActivity.Point point, GestureActivity.Point last,
                                      GestureActivity.Point initialPoint) {
        // Only previous and initialPoint are checked here; point is read directly below.
        Intrinsics.checkNotNullParameter(last, "previous");
        Intrinsics.checkNotNullParameter(initialPoint, "initialPoint");
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");

        // Displacement is measured from where the gesture began, not from the previous event, so
        // slow drags still reach the threshold.
        float dx = point.x - initialPoint.x;
        float dy = point.y - initialPoint.y;
        // 16 dp converted to pixels. For example, at density 2.75 the threshold is 44 px.
        float threshold = 16 * ViewModels.getResources(vm).getDisplayMetrics().density;

        // 드래그 축 결정
        if (Math.abs(dx) > threshold) {
            // Horizontal is tested first, so it wins when both axes pass the threshold. The test
            // repeats on every event, so the axis can change mid-gesture. Below the threshold,
            // dragAxis keeps its previous value, which onGestureEnd sets to -1.
            vm.dragAxis = HORIZONTAL_DRAG;
        } else if (Math.abs(dy) > threshold) {
            // Horizontal wins when both axes pass the threshold. A vertical axis is recorded, but
            // this method scrubs only on a horizontal one.
            vm.dragAxis = VERTICAL_DRAG;
        }

        // 가로 드래그 -> 프레임 스크러빙
        if (vm.dragAxis == HORIZONTAL_DRAG) {
            // Each pixel of movement since the previous event adds 0.125 frame. roundToInt rounds
            // ties upward, so 4 px (0.5) gives +1 frame, while -4 px (-0.5) rounds to 0 and -5 px
            // (-0.625) gives -1.
            vm.scrubFrames += (point.x - last.x) * 0.125;
            // Whole frames to step; below one frame the fraction keeps accumulating over later
            // events.
            int frameDelta = kotlin.math.MathKt.roundToInt(vm.scrubFrames);
            if (Math.abs(frameDelta) >= 1) {
                PlaybackEngine player = vm.player;
                // Marks the player as scrubbing until onGestureEnd clears it.
                player.scrubbing = true;
                long positionUs = player.positionUs;
                long frameCount = frameDelta;
                // 프레임 레이트: 포맷 값, 없으면 샘플 수와 길이로 계산, 그것도 없으면 15
                MediaFormat videoFormat = player.videoFormat;
                int fps = -1;
                // "frame-rate" is MediaFormat's frame rate key; a missing key or a value of 0 or
                // less falls through to the fallback below.
                if (videoFormat != null && videoFormat.containsKey("frame-rate")) {
                    fps = videoFormat.getInteger("frame-rate");
                }
                if (fps <= 0) {
                    List<PlaybackEngine.FrameInfo> samples = player.videoFrames;
                    // The fallback divides the sample count by the duration in seconds and rounds
                    // up. For example, 300 samples over 10,000,000 µs give ceil(30.0) = 30; with
                    // no sample list the rate is 15.
                    fps = samples != null ? (int) Math.ceil(samples.size() / (player.getDurationUs() * 1e-06)) : 15;
                }
                // The step per frame uses integer division: at 30 fps it is 1,000,000 / 30 =
                // 33,333 µs, so frameDelta -2 moves back 66,666 µs. positionUs is written before
                // seekTo, and this method applies no start or end limit.
                player.seekTo(player.positionUs = 1000000L / fps * frameCount + positionUs);
                // Cleared after each step, so the fraction left after rounding is dropped and not
                // carried into the next event.
                vm.scrubFrames = 0.0;
            }
        }
    }

    /** 제스처 패닝: offset 평행 이동, rotation 회전, zoom 변경 */
    @Override
    public final void onGesturePan(GestureActivity.Point translate, float rotation, float scale) {
        // Unlike the scroll handlers, this runs every event regardless of dragAxis; only the three
        // flags decide what changes.
        Intrinsics.checkNotNullParameter(translate, "translate");
        // viewCenter is half the root size, so maxDim is half the larger dimension. Moving maxDim
        // pixels shifts the offset by 2. For example, with center (540, 1170) a 117 px move adds
        // 0.2.
        GestureActivity.Point center = viewCenter;
        float maxDim = Math.max(center.x, center.y);
        EditorViewModel vm = viewModel;
        if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        PlaybackEngine player = vm.player;
        float ox = player.offset.x + 2.0f * translate.x / maxDim;
        // Y is subtracted because screen y grows downward while the offset's y grows upward.
        float oy = player.offset.y - 2.0f * translate.y / maxDim;
        // A new Point replaces the old one instead of changing it, so a Point an export already
        // copied keeps its values.
        if (translateEnabled) player.offset = new GestureActivity.Point(ox, oy);
        // The gesture's rotation is subtracted, so the picture turns opposite to the sign the
        // gesture reports.
        if (rotateEnabled) player.rotation -= rotation;
        // scale is a factor relative to the last event, so zoom compounds: 1.0 times 1.1 twice is
        // 1.21. setZoom receives the product.
        if (scaleEnabled) player.setZoom(player.zoom * scale);
    }

    // ──────── 내부 유틸 ────────

    /**
     * 시스템 인셋(네비바/스테이터스바)에 맞춰 가이드라인 위치를 재조정하고 화면 중심점을 갱신.
     */
    public final void updateSystemBarInsets() {
        // API 30 and up read insets from WindowMetrics; older versions fall back to system UI
        // flags and the status bar dimension.
        if (Build.VERSION.SDK_INT >= 30) {
            // Drawing edge to edge leaves the content under the system bars, so the nav guidelines
            // below must pull controls back inside the insets.
            getWindow().setDecorFitsSystemWindows(false);

            // Navigation and status bar insets are read separately from the current window
            // metrics.
            Insets navInset = getWindowManager().getCurrentWindowMetrics().
                    getWindowInsets().getInsets(WindowInsets.Type.navigationBars());

            Insets statusInset = getWindowManager().getCurrentWindowMetrics().
                    getWindowInsets().getInsets(WindowInsets.Type.statusBars());

            // Each nav guideline is offset from its edge by the navigation bar inset on that side.
            binding.navBottomGuide.setGuidelineEnd(navInset.bottom);
            binding.navStartGuide.setGuidelineBegin(navInset.left);
            binding.navEndGuide.setGuidelineEnd(navInset.right);
            // The top guide uses whichever is taller, the navigation bar or the status bar inset
            // at the top.
            binding.navTopGuide.setGuidelineBegin(Math.max(navInset.top, statusInset.top));
        } else {
            // Below API 30 the SYSTEM_UI_HIDE flags are set on the decor view, and only the top
            // guide is moved; the other nav guides keep their layout values.
            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
            Guideline g = binding.navTopGuide;
            EditorViewModel vm = viewModel;
            if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            // Looks up the platform's "status_bar_height" dimen by name. getIdentifier returns 0
            // when the name is absent, and getDimensionPixelSize(0) then throws
            // Resources.NotFoundException.
            int statusBarId = ViewModels.getResources(vm)
                    .getIdentifier("status_bar_height", "dimen", "android");
            g.setGuidelineBegin(ViewModels.getResources(vm)
                    .getDimensionPixelSize(statusBarId));
        }

        // Root size in pixels; before the first layout pass both are 0, giving a center of (0, 0)
        // until a later call or the viewCenter LiveData replaces it.
        double cx = binding.root.getWidth() * 0.5;
        double cy = binding.root.getHeight() * 0.5;
        // Shared with onGesturePan, and also replaced by the viewCenter observer registered in
        // onCreate.
        viewCenter = new GestureActivity.Point((float) cx, (float) cy);
    }

    /**
     * These are the values stored in dragAxis. -1, set in onGestureEnd, means no axis has
     * been chosen yet.
     */
    public static final int HORIZONTAL_DRAG = 0;
    /**
     * onGestureScroll acts only on HORIZONTAL_DRAG; VERTICAL_DRAG is recorded but no branch in
     * this class scrubs or seeks on it.
     */
    public static final int VERTICAL_DRAG = 1;
    /**
     * Passed to setSystemUiVisibility only on API levels below 30.
     */
    public static final int SYSTEM_UI_HIDE = 5378;

    // 미디어/파일 처리에서 발생한 검사 예외를 감싸지 않고 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked and unenforced, so a checked exception such
        // as IOException leaves the method unchanged without being declared. The RuntimeException
        // return type lets callers write throw sneakyThrow(x); the method never returns normally.
        throw (T) thrown;
    }

    /**
     * EditorViewModel.onReset에 전달되는 콜백: SeekBar, 커서 가이드라인, 화면비 오프셋 초기화
     */
    private final class LayoutReadyTask extends Lambda implements Function0 {

        /**
         * Runs whenever the view model calls onReset; it touches views, so it must run on the main
         * thread.
         */
        @Override
        public final Object invoke() {
            // 1) SeekBar 초기화
            binding.seekBar.setEnabled(true);
            // The bar is enabled and returned to the start, matching the cursor guideline set to 0
            // just below.
            binding.seekBar.setProgress(0);

            // 2) 커서 가이드라인 위치 초기화
            binding.cursorGuide.setGuidelinePercent(0.0f);

            // 3) 미디어 오프셋 재계산 (텍스처 뷰 크기 기반)
            EditorViewModel vm = viewModel;
            // Same uninitialized-property check as elsewhere; the task exists only after onCreate
            // set viewModel.
            if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            // Offsets are recomputed from the TextureView's current pixel size; before that view
            // is laid out both values are 0.
            vm.updateAspectOffsets(
                    binding.glCanvas.getWidth(),
                    binding.glCanvas.getHeight()
            );
            // Function0 must return a value, so Unit is returned.
            return Unit.INSTANCE;
        }

        /**
         * Arity 0 tells Kotlin's Lambda base class this function takes no arguments.
         */
        public LayoutReadyTask() {
            super(0);
        }
    }

    /**
     * 선택된 영상을 편집 설정대로 트랜스코딩하여 내보내는 작업
     */
    private final class ExportVideoTask extends Lambda implements Function0 {
        /**
         * Copies the player's edit settings into a new TrackTranscoder and configures the muxer,
         * the H.264 encoder, an EGL surface and an OffscreenRenderer on the calling thread.
         * Transcoding then runs on a new thread; on any configuration failure everything is
         * released and an error is shown. The LiveData setValue calls below must run on the main
         * thread, so invoke must too.
         */
        @Override
        public final Object invoke() {
            // Any Throwable, checked or not, leaves invoke unchanged through sneakyThrow.
            try {
                // 트랜스코더 구성 후 내보내기가 시작되었는지 여부
                boolean configured = false;
                // 1) 선택된 비디오 Uri가 없으면 처리 중단
                EditorViewModel vm = viewModel;
                if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                // Used in only one of two ways: passed to VideoSaver when the export starts, or
                // asked to show an error when configuration fails.
                ExportAlertHandler alertHandler = new ExportAlertHandler(VEditActivity.this);
                Uri videoUri = vm.videoUri;
                // With no video chosen nothing is built, configured stays false, and invoke
                // returns without showing anything.
                if (videoUri != null) {
                    // 2) 내보내기 진행 시작: 진행 상태 메시지·진행률 설정
                    vm.status.setValue(ViewModels.getString(vm, R.string.preparation));
                    // LiveData.setValue throws if called off the main thread, which fixes the
                    // thread this task must run on.
                    vm.exportProgress.setValue(0);

                    // 3) 기존 트랜스코더 해제 및 새 객체 생성
                    TrackTranscoder exporter = vm.exporter;
                    // A previous export's transcoder is released before a new one replaces it in
                    // vm.exporter.
                    if (exporter != null) exporter.release();
                    TrackTranscoder trackTranscoder = new TrackTranscoder();
                    // ProgressUpdater gets both the transcoder and the view model, connecting the
                    // transcoder's timestamps to exportProgress.
                    trackTranscoder.timestampListener = new ProgressUpdater(trackTranscoder, vm);

                    // 4) 플레이어의 편집 설정(오프셋, 회전, 줌, 좌우반전, 구간, 화면비)을 트랜스코더에 복사
                    AppState appState = AppState.INSTANCE;
                    // The global volume switch decides muting: a false volume sets muteAudio,
                    // which skips the audio track below.
                    trackTranscoder.muteAudio = !AppState.state.volume;
                    PlaybackEngine playerRef = vm.player;
                    GestureActivity.Point offset = playerRef.offset;
                    // Throws if the player's offset is null, before the transcoder is changed.
                    Intrinsics.checkNotNullParameter(offset, "<set-?>");
                    // The same Point object is shared; onGesturePan replaces the player's offset
                    // with a new Point rather than changing it, so later pans on this screen leave
                    // the export's offset alone.
                    trackTranscoder.offset = offset;
                    trackTranscoder.rotation = playerRef.rotation;
                    trackTranscoder.zoom = playerRef.zoom;
                    trackTranscoder.mirrored = playerRef.mirrored;
                    // The trim range in microseconds is copied as is; the transcoder applies it.
                    trackTranscoder.startUs = playerRef.startUs;
                    trackTranscoder.endUs = playerRef.endUs;
                    EditorViewModel.AspectRatio aspectRatio = playerRef.aspectRatio;
                    Intrinsics.checkNotNullParameter(aspectRatio, "<set-?>");
                    // The transcoder's ratio comes from the player, while the output size below
                    // comes from vm.aspectRatio.
                    trackTranscoder.aspectRatio = aspectRatio;

                    Context context = ViewModels.getApplication(vm);
                    // 5) 내보낼 해상도 결정
                    Size resolution = vm.aspectRatio.getSize();
                    Intrinsics.checkNotNullParameter(resolution, "size");

                    // 6) 내보내기 대상 파일(내부 저장소의 output.mp4) 준비
                    File file = new File(context.getFilesDir(), "output.mp4");
                    if (file.exists()) file.delete(); // 기존 파일 있으면 삭제
                    // MediaMuxer creates the file at once and throws IOException if it cannot;
                    // that passes out through sneakyThrow.
                    trackTranscoder.muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    // 7) 트랙 분석용 MediaExtractor 초기화
                    MediaExtractor extractor = new MediaExtractor();
                    // The URI is opened through the application context with no extra headers.
                    extractor.setDataSource(context, videoUri, null);

                    // Every failure inside this block leaves it with configured still false, which
                    // sends control to the release-and-error branch below.
                    setup:
                    {
                        // 8) 오디오를 포함할 때: 오디오 트랙 포맷을 muxer에 추가 (실패하면 구성 중단)
                        if (!trackTranscoder.muteAudio &&
                                TrackSelector.findAudioTrack(extractor) >= 0) {
                            try {
                                MediaMuxer muxer = trackTranscoder.muxer;
                                if (muxer != null) {
                                    int audioIdx = TrackSelector.findAudioTrack(extractor);
                                    MediaFormat audioFmt = extractor.getTrackFormat(audioIdx);
                                    Intrinsics.checkNotNullExpressionValue(
                                            audioFmt, "getTrackFormat(audioTrackIndex)"
                                    );
                                    // The source's audio format is added to the muxer unchanged,
                                    // and the returned muxer track index is stored for the
                                    // transcoder.
                                    trackTranscoder.audioTrackIndex = muxer.addTrack(audioFmt);
                                }
                            } catch (Exception e) {
                                // The exception is recorded with Crashlytics rather than thrown,
                                // and break setup turns it into the unsupported-audio error shown
                                // below.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                break setup;
                            }
                        }
                        // 9) 비디오 트랙 선택 및 포맷 추출
                        extractor.selectTrack(
                                TrackSelector.findVideoTrack(extractor)
                        );
                        MediaFormat videoFmt = extractor.getTrackFormat(
                                TrackSelector.findVideoTrack(extractor)
                        );
                        // Format and extractor are stored before the encoder is set up; the
                        // failure branch reassigns the extractor because the audio path can break
                        // out before this point.
                        trackTranscoder.videoFormat = videoFmt;
                        trackTranscoder.extractor = extractor;

                        // 10) MediaCodec(encoder)와 OffscreenRenderer 설정 (GLES 렌더링)
                        if (videoFmt != null) {
                            // 11) 내보낼 해상도로 encoder 설정
                            VideoEncoder encoder = trackTranscoder.encoder;
                            int width = resolution.getWidth();
                            int height = resolution.getHeight();
                            MediaCodec mediaCodec = encoder.codec;
                            // reset returns the codec to the uninitialized state, where
                            // setCallback and configure are allowed. In asynchronous mode the
                            // callback must be set before configure.
                            mediaCodec.reset();
                            encoder.outputBuffers.clear();
                            mediaCodec.setCallback(encoder, encoder.handler);
                            // H.264 at the output resolution chosen above.
                            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
                            // The bitrate key takes bits per second; this value is fixed whatever
                            // the resolution.
                            format.setInteger("bitrate", 12582912);
                            format.setInteger("frame-rate", 60);
                            // COLOR_FormatSurface means frames arrive through an input Surface
                            // rather than byte buffers, which createInputSurface below requires.
                            format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                            // From API 25 the i-frame interval may be a float, so keyframes are
                            // requested every 0.5 s; older versions get an integer 1 s.
                            if (Build.VERSION.SDK_INT >= 25) {
                                format.setFloat("i-frame-interval", 0.5f);
                            } else {
                                format.setInteger("i-frame-interval", 1);
                            }
                            // Configured as an encoder with no output surface and no crypto.
                            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            // 12) 인코더 입력 surface 생성
                            encoder.surface = encoder.codec.createInputSurface();

                            // Cleared so the transcoder sees no output format until the encoder
                            // reports one.
                            encoder.outputFormat = null;
                            encoder.codec.start();

                            // The steps below run only when the encoder produced an input surface;
                            // otherwise configured stays false.
                            Surface inputSurface = trackTranscoder.encoder.surface;
                            if (inputSurface != null) {
                                // 13) 인코더 입력 surface로 EGL 윈도우 surface를 만들고 current로 설정
                                trackTranscoder.eglSurface = new EglWindowSurface(inputSurface);
                                trackTranscoder.eglSurface.makeCurrent();
                                OffscreenRenderer renderer = new OffscreenRenderer(new RenderCallback(trackTranscoder));
                                int frameW = MediaFormats.videoWidth(videoFmt);
                                int frameH = MediaFormats.videoHeight(videoFmt);
                                // Buffers the decoder delivers to the renderer's SurfaceTexture
                                // default to the source frame size.
                                renderer.surfaceTexture.setDefaultBufferSize(frameW, frameH);
                                // The renderer draws at the output resolution, the same size the
                                // encoder was configured with.
                                renderer.setSize(resolution.getWidth(), resolution.getHeight());
                                // Camera at z = 1 looking at the origin with y up, so the x and y
                                // of the offset map straight onto screen axes.
                                Matrix.setLookAtM(renderer.viewMatrix, 0,
                                        0, 0, 1, 0, 0, 0, 0, 1, 0);

                                // 14) 뷰 행렬: 오프셋 이동, 줌, 회전
                                float[] view = renderer.viewMatrix;
                                GestureActivity.Point offs = trackTranscoder.offset;
                                // translateM, scaleM and rotateM each multiply on the right, so a
                                // vertex is rotated first, then zoomed, then moved. With rotation
                                // 90, zoom 2 and offset (0.5, 0), point (1, 0) becomes (0, 1),
                                // then (0, 2), then (0.5, 2).
                                android.opengl.Matrix.translateM(view, 0, offs.x, offs.y, 0);
                                float zoom = trackTranscoder.zoom;
                                android.opengl.Matrix.scaleM(renderer.viewMatrix, 0, zoom, zoom, 1);
                                // rotateM takes degrees about the z axis, so the player's rotation
                                // is in degrees.
                                android.opengl.Matrix.rotateM(renderer.viewMatrix, 0,
                                        trackTranscoder.rotation, 0, 0, 1);

                                // 15) 투영 행렬: 출력 크기 비율과 화면비에 맞춘 스케일
                                FrameSize fs = renderer.size;
                                // The longer output side spans -1..1 and the shorter one is scaled
                                // down. For example, 1920x1080 gives heightRatio 0.5625 and y
                                // limits of plus or minus 0.5625.
                                if (fs.width > fs.height) {
                                    float heightRatio = fs.height / (float) fs.width;
                                    android.opengl.Matrix.orthoM(renderer.projectionMatrix, 0, -1, 1, -heightRatio, heightRatio, 0, 1);
                                } else {
                                    float widthRatio = fs.width / (float) fs.height;
                                    android.opengl.Matrix.orthoM(renderer.projectionMatrix, 0, -widthRatio, widthRatio, -1, 1, 0, 1);
                                }
                                // One of w2 and h2 equals the output's longer side and the other
                                // is derived from the chosen ratio r, depending on whether the
                                // source is landscape.
                                float maxDim = Math.max(renderer.size.width, renderer.size.height);
                                float w2 = trackTranscoder.getVideoWidth() >= trackTranscoder.getVideoHeight() ? maxDim :
                                        (maxDim * trackTranscoder.aspectRatio.getRatio());
                                float h2 = trackTranscoder.getVideoWidth() >= trackTranscoder.getVideoHeight() ? (maxDim / trackTranscoder.aspectRatio.getRatio()) :
                                        maxDim;
                                FrameSize fs2 = renderer.size;
                                // For example, with a 1080x1920 output, a landscape source and r =
                                // 2: w2 = 1920 and h2 = 960, so scale = max(0.5, 1.78) = 1.78, and
                                // the projection is shrunk by 1/1.78, about 0.5625.
                                float scale = Math.max(h2 / fs2.height, w2 / fs2.width);
                                if (scale > 1) {
                                    float[] pm = renderer.projectionMatrix;
                                    float inv = 1f / scale;
                                    android.opengl.Matrix.scaleM(pm, 0, inv, inv, 1);
                                } else {
                                    android.opengl.Matrix.scaleM(renderer.projectionMatrix, 0, scale, scale, 1);
                                }
                                // 16) 모델 행렬: 영상 비율 및 좌우반전
                                Matrix.setIdentityM(renderer.modelMatrix, 0);
                                // The unit quad is squashed along the video's shorter side. For
                                // example, 1920x1080 scales y by 0.5625; 1080x1920 scales x by
                                // 0.5625.
                                if (trackTranscoder.getVideoWidth() > trackTranscoder.getVideoHeight()) {
                                    float ratio = trackTranscoder.getVideoHeight() / (float) trackTranscoder.getVideoWidth();
                                    android.opengl.Matrix.scaleM(renderer.modelMatrix, 0, 1, ratio, 1);
                                } else {
                                    float ratio = trackTranscoder.getVideoWidth() / (float) trackTranscoder.getVideoHeight();
                                    android.opengl.Matrix.scaleM(renderer.modelMatrix, 0, ratio, 1, 1);
                                }
                                if (trackTranscoder.mirrored) {
                                    // The mirror is applied in model space, before the view
                                    // rotation, so it always flips along the video's own
                                    // horizontal axis.
                                    android.opengl.Matrix.scaleM(renderer.modelMatrix, 0, -1, 1, 1);
                                }

                                // 17) 비디오 포맷과 렌더러 surface 전달
                                trackTranscoder.decoder.configure(videoFmt, renderer.surface);
                                trackTranscoder.renderer = renderer;
                                // The only place configured becomes true; every earlier exit
                                // leaves the export unstarted.
                                configured = true;
                            }
                        }
                    }
                    if (configured) {
                        // 18) 트랜스코더 준비 완료: ViewModel에 참조 저장 및 완료 콜백 설정
                        vm.exporter = trackTranscoder;
                        // VideoSaver gets the view model and the alert handler, so completion can
                        // report back through both.
                        trackTranscoder.completionListener = new VideoSaver(vm, alertHandler);
                        // 19) 별도 스레드에서 트랜스코딩 시작
                        Thread exportThread = new Thread(trackTranscoder, "exp-thread");
                        exportThread.start();
                        trackTranscoder.thread = exportThread;
                    } else {
                        // Nothing runs, so the muxer, the extractor and the codecs are released here.
                        trackTranscoder.extractor = extractor;
                        // The muxer is released directly, then the transcoder releases the rest.
                        trackTranscoder.muxer.release();
                        trackTranscoder.release();
                        // 20) 구성 실패 시 예외 알림
                        alertHandler.showError(ViewModels.getString(vm, R.string.unsupported_audio_format));
                    }
                }
                // 21) 내보내기가 시작되면 진행 화면 표시
                if (configured)
                    binding.execFrame.setVisibility(View.VISIBLE);
                // The progress screen is shown only for a started export; execFrame's empty click
                // listener then takes taps meant for the controls beneath.
                return Unit.INSTANCE;
            } catch (Throwable thrown) {
                // Any failure, including the MediaMuxer IOException, leaves invoke through
                // sneakyThrow.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Arity 0, as Function0 requires.
         */
        public ExportVideoTask() {
            super(0);
        }
    }

    /**
     * 어댑터의 이미지 파일들을 갤러리(MediaStore)에 저장하는 작업
     */
    public final class SaveImagesTask extends Lambda implements Function0 {

        /**
         * Copies each file in the adapter into MediaStore, deletes the source after each copy,
         * clears AppState's frames and resets frameIndex after the last one, then shows a dialog.
         * The dialog needs a Looper thread, normally the main one.
         */
        @Override
        public final Object invoke() {
            try {
                // 1) RecyclerView(“pictures”)에 연결된 어댑터가 ImageFileAdapter인지 확인
                RecyclerView.Adapter adapter = binding.pictures.getAdapter();
                ImageFileAdapter imgAdapter = null;
                if (adapter instanceof ImageFileAdapter)
                    imgAdapter = (ImageFileAdapter) adapter;
                if (imgAdapter != null) {
                    // 2) 어댑터가 갖고 있는 파일 목록 가져오기
                    EditorViewModel vm = viewModel;
                    if (vm == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    // The adapter's own list is iterated, not a copy.
                    ArrayList fileList = imgAdapter.files;
                    Intrinsics.checkNotNullParameter(fileList, "files");
                    // The app name is the album folder: a relative path on API 29 and up, a folder
                    // in the external media directory below that.
                    String albumName = ViewModels.getString(vm, R.string.app_name);
                    // One timestamp for the whole batch, so the display names are T.0, T.1, T.2 in
                    // list order, with no file extension.
                    long timestamp = System.currentTimeMillis();
                    Iterator iterator = fileList.iterator();
                    int idx = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // 모든 파일 저장 완료
                            AppState.INSTANCE.clearFrames();
                            vm.frameIndex = 0;
                            break;
                        }
                        Object obj = iterator.next();
                        int thisIdx = idx + 1;
                        // idx goes negative only after the int wraps past Integer.MAX_VALUE files,
                        // which then throws ArithmeticException.
                        if (idx < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        File srcFile = (File) obj;

                        // 3) "타임스탬프.인덱스" 형식의 갤러리 표시 이름 생성
                        String displayName = timestamp + "." + idx;

                        // The keys are MediaStore column names; date_modified is in seconds, hence
                        // the division by 1000.
                        ContentValues values = new ContentValues();
                        values.put("_display_name", displayName);
                        values.put("mime_type", "image/png");
                        values.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));

                        int sdk = Build.VERSION.SDK_INT;
                        // From API 29, is_pending 1 keeps the new item hidden from other apps
                        // until it is cleared after the copy.
                        if (sdk >= 29) {
                            values.put("is_pending", Integer.valueOf(1));
                            values.put("relative_path", Environment.DIRECTORY_PICTURES + "/" + albumName);
                        } else {
                            // Below API 29 the file path is set directly in _data inside the first
                            // external media directory.
                            File[] mediaDirs = ViewModels.getApplication(vm).getExternalMediaDirs();
                            Intrinsics.checkNotNullExpressionValue(
                                    mediaDirs, "context.externalMediaDirs"
                            );
                            File mediaDir = mediaDirs.length == 0 ? null : mediaDirs[0];
                            // With no external media directory the loop ends: this file and all
                            // later ones stay unsaved, and the success dialog below is still
                            // shown.
                            if (mediaDir == null) {
                                FirebaseCrashlytics.getInstance().log("< Q not external dir");
                                break;
                            }
                            File albumDir = new File(mediaDir, albumName);
                            // The album folder is created on first use; mkdir's result is not
                            // checked.
                            if (!albumDir.exists()) albumDir.mkdir();
                            File newFile = new File(albumDir, displayName);
                            values.put("_data", newFile.getAbsolutePath());
                        }

                        Uri collection;
                        if (sdk >= 29) {
                            // "external_primary" names the primary external volume; older versions
                            // use the generic external images URI.
                            collection = MediaStore.Images.Media.getContentUri("external_primary");
                        } else {
                            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                        // insert returns null on failure, which leads to the log and break at the
                        // end of the loop, leaving the remaining files in place.
                        Uri insertedUri = ViewModels.getContentResolver(vm).insert(collection, values);
                        if (insertedUri != null) {
                            // Opened for writing; the descriptor is wrapped in an
                            // AutoCloseOutputStream, which closes it when the stream is closed.
                            ParcelFileDescriptor pfd = ViewModels.getContentResolver(vm)
                                    .openFileDescriptor(insertedUri, "w", null);
                            FileInputStream in = null;
                            try {
                                ParcelFileDescriptor.AutoCloseOutputStream out =
                                        new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
                                in = new FileInputStream(srcFile);
                                // Copies in 1 KB chunks; read returns -1 at end of file, which
                                // ends the loop.
                                byte[] buf = new byte[1024];
                                int len = in.read(buf);
                                while (len > 0) {
                                    out.write(buf, 0, len);
                                    len = in.read(buf);
                                }
                                // Both streams are closed on success; on failure closeFinally
                                // closes them, adds any close error as suppressed, and rethrows
                                // the original.
                                in.close();
                                out.close();
                            } catch (Throwable failure) {
                                kotlin.io.CloseableKt.closeFinally(in, failure);
                                kotlin.io.CloseableKt.closeFinally(pfd, failure);
                                throw failure;
                            }
                            // Closes the descriptor on the success path; the output stream's close
                            // already closed it.
                            kotlin.io.CloseableKt.closeFinally(pfd, null);

                            // 4) 복사 후 pending 해제 및 원본 파일 삭제
                            values.clear();
                            if (Build.VERSION.SDK_INT >= 29) {
                                values.put("is_pending", 0);
                                ViewModels.getContentResolver(vm)
                                        .update(insertedUri, values, null, null);
                            }
                            // The source file is deleted only after its copy succeeded; delete's
                            // result is ignored.
                            srcFile.delete();
                            // idx advances only after a successful copy, so the numbering matches
                            // the saved files.
                            idx = thisIdx;
                            continue;
                        }
                        // Reached only when insert returned null; the loop stops and the dialog
                        // still follows.
                        FirebaseCrashlytics.getInstance().log("failed insert contentResolver");
                        break;
                    }

                    // 5) 저장 완료 알림 다이얼로그 표시
                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(VEditActivity.this);
                    // The dialog uses the export and succeed strings whether every file was saved
                    // or the loop ended early.
                    builder.setTitle(R.string.export);
                    builder.setMessage(R.string.succeed);
                    int labelId = R.string.close;
                    ClearAdapterListener listener =
                            new ClearAdapterListener(imgAdapter, VEditActivity.this);
                    // ClearAdapterListener gets the same adapter and this activity, so closing the
                    // dialog can act on the list just saved.
                    builder.setPositiveButton(labelId, listener);
                    builder.create().show();
                }
                // Returned whether or not an adapter was found.
                return Unit.INSTANCE;
            } catch (Throwable thrown) {
                // I/O errors from the copy leave invoke unchanged through sneakyThrow.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Arity 0, as Function0 requires.
         */
        public SaveImagesTask() {
            super(0);
        }
    }

}
