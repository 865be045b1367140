/*
 * Holds the info screen's root and seven bound views in final fields, which are set once and never
 * reassigned.
 */
package app.databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The bound views of R.layout.activity_info and its root (InfoActivity builds it after the id checks). */
public final class InfoBinding {
    public final ConstraintLayout root;
    public final TextView androidValue;
    public final TextView deviceValue;
    public final Button earnPointButton;
    public final ConstraintLayout licenceFrame;
    public final ConstraintLayout playStoreFrame;
    public final TextView pointValue;
    public final TextView versionValue;

    /**
     * Arguments are matched by position only, and the earnPoint parameter fills earnPointButton.
     * Several arguments share the TextView or ConstraintLayout type, so swapping two of them
     * compiles without error.
     */
    public InfoBinding(ConstraintLayout root, TextView androidValue, TextView deviceValue, Button earnPoint,
            ConstraintLayout licenceFrame, ConstraintLayout playStoreFrame, TextView pointValue, TextView versionValue) {
        this.root = root;
        this.androidValue = androidValue;
        this.deviceValue = deviceValue;
        this.earnPointButton = earnPoint;
        this.licenceFrame = licenceFrame;
        this.playStoreFrame = playStoreFrame;
        this.pointValue = pointValue;
        this.versionValue = versionValue;
    }
}
