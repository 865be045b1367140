// Stand-in for the Crashlytics report model (not served): a thread with its frames, filled by its Builder.
package model;

import java.util.List;

public final class ThreadEntry {
    public final List<Object> frames;
    public final String name;
    public final int importance;

    private ThreadEntry(Builder builder) {
        this.frames = builder.frames;
        this.name = builder.name;
        this.importance = builder.importance;
    }

    public static final class Builder {
        public List<Object> frames;
        public String name;
        public int importance;

        public ThreadEntry build() {
            return new ThreadEntry(this);
        }
    }
}
