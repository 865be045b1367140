// Stand-in for a shared measurement-library object (not served): ArrayAndBoxUtils keeps one, made with its kind.
package core;

public final class SharedTask {
    public final int kind;

    public SharedTask(int kind) {
        this.kind = kind;
    }
}
