// Stand-in for the Crashlytics report model (not served): a binary image, filled by its Builder.
package model;

public final class BinaryImageEntry {
    public final String name;
    public final long size;
    public final String uuid;
    public final long baseAddress;

    private BinaryImageEntry(Builder builder) {
        this.name = builder.name;
        this.size = builder.size;
        this.uuid = builder.uuid;
        this.baseAddress = builder.baseAddress;
    }

    public static final class Builder {
        public String name;
        public long size;
        public String uuid;
        public long baseAddress;

        public BinaryImageEntry build() {
            return new BinaryImageEntry(this);
        }
    }
}
