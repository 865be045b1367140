// Stand-in for the Crashlytics report model (not served): a file with its name and contents.
package model;

public final class FileEntry {
    public final String filename;
    public final byte[] contents;

    public FileEntry(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
    }
}
