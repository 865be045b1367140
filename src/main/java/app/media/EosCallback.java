/*
 * A callback that runs when a decoder's output reaches the end of the stream.
 */
package app.media;

/** Told when a decoder's output reaches the end of the stream. */
public interface EosCallback {
    void onEndOfStream();
}
