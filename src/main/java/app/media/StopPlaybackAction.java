/*
 * Clears the engine's playing flag, which ends the loops in VideoSyncCoroutine and
 * AudioFeedCoroutine; VideoSyncCoroutine passes it to feedAndRelease.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StopPlaybackAction extends Lambda implements Function0 {
    public final PlaybackEngine engine;

    @Override
    public final Object invoke() {
        this.engine.playing = false;
        return Unit.INSTANCE;
    }

    public StopPlaybackAction(PlaybackEngine playbackEngine) {
        super(0);
        this.engine = playbackEngine;
    }
}
