package app.media;

import android.media.MediaExtractor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SampleListHandler extends Lambda<Unit> implements Function1<List<PlaybackEngine.FrameInfo>, Unit> {
    public final PlaybackEngine engine;

    public SampleListHandler(PlaybackEngine playbackEngine) {
        super(1);
        this.engine = playbackEngine;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(List<PlaybackEngine.FrameInfo> frames) {
        Intrinsics.checkNotNullParameter(frames, "it");
        PlaybackEngine playbackEngine = this.engine;
        playbackEngine.videoFrames = frames;
        // keep only the samples carrying the sync flag
        ArrayList<PlaybackEngine.FrameInfo> syncFrames = new ArrayList<>();
        Iterator<PlaybackEngine.FrameInfo> iterator = frames.iterator();
        while (iterator.hasNext()) {
            PlaybackEngine.FrameInfo frameInfo = iterator.next();
            if ((frameInfo.flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                syncFrames.add(frameInfo);
            }
        }
        playbackEngine.syncFrames = syncFrames;
        // An empty list, which is what arrives when no track was found, leaves the engine without
        // a frame list and endUs as it is.
        if (frames.isEmpty()) {
            playbackEngine.videoFrames = null;
            playbackEngine.decodeJob = null;
            return Unit.INSTANCE;
        }
        // The last element has the largest timestamp after sorting. endUs can shrink to fit the
        // media but never grows here.
        playbackEngine.endUs = Math.min(frames.get(frames.size() - 1).timestampUs, playbackEngine.endUs);
        playbackEngine.decodeJob = null;
        return Unit.INSTANCE;
    }
}
