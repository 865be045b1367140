/*
 * Scans every sample of a file's video track and hands one list of frame records to a callback. It
 * opens a MediaExtractor on the URI and selects the video track. It records a FrameInfo for the
 * first sample and for each sample reached by advance(), then sorts the records by timestamp. If
 * the earliest timestamp is negative, it shifts all of them to start at zero before invoking the
 * callback. With no video track the callback gets an empty list, and a cancelled run returns
 * without calling back at all.
 */
package app.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.net.Uri;

import java.util.Arrays;
import kotlin.collections.EmptyList;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import app.tracks.TrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

@DebugMetadata(c = "com.example.vedit.MediaPlayer$sampleFrames$1", f = "MediaPlayer.kt", l = {}, m = "invokeSuspend")
public final class SampleFramesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1<List<PlaybackEngine.FrameInfo>, Unit> callback;
    public final Context context;
    public final Uri uri;
    // Set by create to the CoroutineScope of this run. invokeSuspend reads it to look up the Job
    // for cancellation checks.
    public Object scope;

    public SampleFramesCoroutine(Function1<? super List<PlaybackEngine.FrameInfo>, Unit> callback, Context context, Uri uri, Continuation<? super SampleFramesCoroutine> completion) {
        super(2, (Continuation) completion);
        this.callback = (Function1<List<PlaybackEngine.FrameInfo>, Unit>) (Function1) callback;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        SampleFramesCoroutine sampleFramesCoroutine = new SampleFramesCoroutine(this.callback, this.context, this.uri, (Continuation) completion);
        sampleFramesCoroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) sampleFramesCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SampleFramesCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed resume result is rethrown here before any extractor work starts.
            kotlin.ResultKt.throwOnFailure(result);
            CoroutineScope scope = (CoroutineScope) this.scope;
            Context context = this.context;
            Uri uri = this.uri;
            final Function1<List<PlaybackEngine.FrameInfo>, Unit> callback = this.callback;
            mediaExtractor.setDataSource(context, uri, null);
            // -1 means no video track. The callback then receives an empty list and no frames are
            // read.
            int trackIndex = TrackSelector.findVideoTrack(mediaExtractor);
            if (trackIndex == -1) {
                callback.invoke((List) EmptyList.INSTANCE);
                return Unit.INSTANCE;
            }
            mediaExtractor.selectTrack(trackIndex);
            // The sample the extractor sits on after selectTrack is recorded as frame 0 before the
            // first advance, so the loop only adds later samples.
            PlaybackEngine.FrameInfo[] firstFrame = {new PlaybackEngine.FrameInfo(0, mediaExtractor)};
            ArrayList<PlaybackEngine.FrameInfo> frames = new ArrayList<PlaybackEngine.FrameInfo>(Arrays.asList(firstFrame));
            int frameIndex = 0;
            while (mediaExtractor.advance()) {
                // Cancellation is checked once per sample. Without a Job in the context the check
                // passes and scanning continues.
                Job job = scope.getCoroutineContext().get(Job.Key);
                // stop sampling once the coroutine is no longer active
                if (job != null ? !job.isActive() : false) {
                    return Unit.INSTANCE;
                }
                // Indices follow extractor order, so after the timestamp sort below they need not
                // be ascending.
                frameIndex++;
                frames.add(new PlaybackEngine.FrameInfo(frameIndex, mediaExtractor));
            }
            if (frames.size() > 1) {
                FrameTimeComparator<PlaybackEngine.FrameInfo> frameTimeComparator = new FrameTimeComparator<>();
                if (frames.size() > 1) {
                    Collections.sort(frames, frameTimeComparator);
                }
            }
            if (frames.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            if (frames.get(0).timestampUs < 0L) {
                // shift all timestamps so that the earliest frame starts at zero
                ArrayList<PlaybackEngine.FrameInfo> shiftedFrames = new ArrayList<>(frames.size());
                for (PlaybackEngine.FrameInfo frameInfo : frames) {
                    long timestampUs = frameInfo.timestampUs;
                    if (frames.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    // Example: with the earliest at -33,000 and a frame at 0, that frame becomes
                    // 33,000 and the earliest becomes 0.
                    long shiftedTimestampUs = timestampUs - frames.get(0).timestampUs;
                    int index = frameInfo.frameIndex;
                    int flags = frameInfo.flags;
                    // Index and flags are carried over unchanged; only the timestamp moves.
                    shiftedFrames.add(new PlaybackEngine.FrameInfo(index, shiftedTimestampUs, flags));
                }
                callback.invoke(shiftedFrames);
            } else {
                callback.invoke(frames);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Failures, including one from setDataSource, leave the method unchanged once the
            // finally block has run.
            throw sneakyThrow(thrown);
        } finally {
            // The extractor is let go on every path: a list, no track, cancellation or a failure.
            mediaExtractor.release();
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable pass without a throws clause. The method never
        // returns, so callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
