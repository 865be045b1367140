// Stand-in for a shared measurement-library object (not served): ArrayAndBoxUtils keeps one, made with its kind.
package core;

public final class SharedCallback {
    public final int kind;

    public SharedCallback(int kind) {
        this.kind = kind;
    }
}
