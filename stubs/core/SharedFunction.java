// Stand-in for a shared measurement-library object (not served): ArrayAndBoxUtils keeps one, made with its kind.
package core;

public final class SharedFunction {
    public final int kind;

    public SharedFunction(int kind) {
        this.kind = kind;
    }
}
