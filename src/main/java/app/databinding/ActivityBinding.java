/*
 * Gathers the editor screen's views into final fields so that callers reach each one directly,
 * without a lookup by id. The constructor stores every view unchanged, with root as the layout's
 * top ConstraintLayout. Apart from root, the fields are Guidelines, masks and other FrameLayouts,
 * TextViews, ImageViews, a Switch, a SeekBar, a ProgressBar, a RecyclerView, a nested
 * ConstraintLayout or two, and one TextureView. Other editor code updates these views; for
 * example, DurationObserver writes into the duration text.
 */
package app.databinding;

import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

/** The views of R.layout.activity_vedit, one field per id (camelCase of the id), and its root. */
public final class ActivityBinding {
    /**
     * The top view of the layout, which contains every other view held here.
     */
    public final ConstraintLayout root;
    public final TextView aspect;
    /**
     * A Guideline draws nothing. It is an invisible anchor inside the ConstraintLayout, and other
     * views are constrained to its position, so moving a guide moves the views tied to it.
     */
    public final Guideline bottomGuide;
    public final FrameLayout bottomMask;
    public final TextView c;
    public final TextView current;
    public final FrameLayout cursor;
    public final Guideline cursorGuide;
    public final TextView documentPicker;
    /**
     * DurationObserver sets this text each time the observed duration string changes.
     */
    public final TextView duration;
    public final Guideline endGuide;
    public final FrameLayout endMask;
    public final ConstraintLayout execFrame;
    public final TextView export;
    public final TextView exportCancel;
    public final TextView exportPic;
    public final ProgressBar exportProgress;
    public final TextView exportedTime;
    /**
     * Being a Switch, this view holds an on or off state that code can read or set.
     */
    public final Switch flip;
    /**
     * A TextureView, so its content can come from a SurfaceTexture that GL output renders into.
     */
    public final TextureView glCanvas;
    public final FrameLayout imageSeekFrame;
    public final ImageView info;
    public final Guideline navBottomGuide;
    public final Guideline navEndGuide;
    public final Guideline navStartGuide;
    public final Guideline navTopGuide;
    public final ConstraintLayout picFrame;
    public final TextView picPicture;
    /**
     * A RecyclerView, which shows the rows its adapter supplies and creates views only for the
     * rows on screen.
     */
    public final RecyclerView pictures;
    public final Guideline playEndGuide;
    public final Guideline playStartGuide;
    public final TextView r;
    public final TextView s;
    /**
     * A SeekBar, which reports a progress value between zero and its max as the user drags it.
     */
    public final SeekBar seekBar;
    public final ImageView seekbarImg;
    public final ImageView setBegin;
    public final ImageView setEnd;
    public final Guideline startGuide;
    public final FrameLayout startMask;
    public final TextView t;
    public final Guideline topGuide;
    public final FrameLayout topMask;
    public final ImageView volume;

    /**
     * Takes the views in the same order as the fields. Many parameters share a type, such as the
     * Guidelines and TextViews, so two swapped arguments still compile but bind the wrong view to
     * a field.
     */
    public ActivityBinding(
            ConstraintLayout root,
            TextView aspect,
            Guideline bottomGuide,
            FrameLayout bottomMask,
            TextView c,
            TextView current,
            FrameLayout cursor,
            Guideline cursorGuide,
            TextView documentPicker,
            TextView duration,
            Guideline endGuide,
            FrameLayout endMask,
            ConstraintLayout execFrame,
            TextView export,
            TextView exportCancel,
            TextView exportPic,
            ProgressBar exportProgress,
            TextView exportedTime,
            Switch flip,
            TextureView glCanvas,
            FrameLayout imageSeekFrame,
            ImageView info,
            Guideline navBottomGuide,
            Guideline navEndGuide,
            Guideline navStartGuide,
            Guideline navTopGuide,
            ConstraintLayout picFrame,
            TextView picPicture,
            RecyclerView pictures,
            Guideline playEndGuide,
            Guideline playStartGuide,
            TextView r,
            TextView s,
            SeekBar seekBar,
            ImageView seekbarImg,
            ImageView setBegin,
            ImageView setEnd,
            Guideline startGuide,
            FrameLayout startMask,
            TextView t,
            Guideline topGuide,
            FrameLayout topMask,
            ImageView volume) {
        // Plain assignments only: no argument is checked, so a null view stays null in its field.
        this.root = root;
        this.aspect = aspect;
        this.bottomGuide = bottomGuide;
        this.bottomMask = bottomMask;
        this.c = c;
        this.current = current;
        this.cursor = cursor;
        this.cursorGuide = cursorGuide;
        this.documentPicker = documentPicker;
        this.duration = duration;
        this.endGuide = endGuide;
        this.endMask = endMask;
        this.execFrame = execFrame;
        this.export = export;
        this.exportCancel = exportCancel;
        this.exportPic = exportPic;
        this.exportProgress = exportProgress;
        this.exportedTime = exportedTime;
        this.flip = flip;
        this.glCanvas = glCanvas;
        this.imageSeekFrame = imageSeekFrame;
        this.info = info;
        this.navBottomGuide = navBottomGuide;
        this.navEndGuide = navEndGuide;
        this.navStartGuide = navStartGuide;
        this.navTopGuide = navTopGuide;
        this.picFrame = picFrame;
        this.picPicture = picPicture;
        this.pictures = pictures;
        this.playEndGuide = playEndGuide;
        this.playStartGuide = playStartGuide;
        this.r = r;
        this.s = s;
        this.seekBar = seekBar;
        this.seekbarImg = seekbarImg;
        this.setBegin = setBegin;
        this.setEnd = setEnd;
        this.startGuide = startGuide;
        this.startMask = startMask;
        this.t = t;
        this.topGuide = topGuide;
        this.topMask = topMask;
        this.volume = volume;
    }
}
