/*
 * Turns an export position in microseconds into a percentage of the transcoder's start-to-end
 * range. It posts that percentage with a formatted time as the status text, and posts the bare
 * percentage as export progress.
 */
package app.editor;

import app.factory.MediaFormats;
import app.media.TrackTranscoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressUpdater extends Lambda implements Function1 {
    public final TrackTranscoder range;
    public final EditorViewModel viewModel;

    public ProgressUpdater(TrackTranscoder trackTranscoder, EditorViewModel vEditViewModel) {
        super(1);
        this.range = trackTranscoder;
        this.viewModel = vEditViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        long longValue = ((Number) obj).longValue();
        TrackTranscoder trackTranscoder = this.range;
        // For example, a range from 0 to 4,000,000 us and a position of 1,000,000 gives
        // 100,000,000 / 4,000,000 = 25.
        int percent = kotlin.math.MathKt.roundToInt(((double) (longValue * 100)) / (trackTranscoder.endUs - trackTranscoder.startUs));
        // postValue is used, so this can run off the main thread.
        this.viewModel.status.postValue(percent + " % (" + MediaFormats.formatTime(longValue) + ')');
        this.viewModel.exportProgress.postValue(Integer.valueOf(percent));
        return Unit.INSTANCE;
    }
}
