// Stand-in for a flag supplier interface (not served): ArrayAndBoxUtils.get() supplies a flag value.
package flags;

public interface FlagSupplier {
    Object get();
}
