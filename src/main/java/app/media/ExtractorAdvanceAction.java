/*
 * Steps the given extractor to its next sample; VideoSyncCoroutine hands it to the video decoder's
 * feedAndRelease during normal playback.
 */
package app.media;

import android.media.MediaExtractor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtractorAdvanceAction extends Lambda implements Function0 {
    public final MediaExtractor extractor;

    @Override
    public final Object invoke() {
        this.extractor.advance();
        return Unit.INSTANCE;
    }

    public ExtractorAdvanceAction(MediaExtractor mediaExtractor) {
        super(0);
        this.extractor = mediaExtractor;
    }
}
