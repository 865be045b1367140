// Stand-in for a shared measurement-library listener (not served): ArrayAndBoxUtils keeps one.
package core;

public final class SharedListener {
}
