/*
 * Returns a value picked by kind. Kind 0 gives a new IntValue holding 0, kind 1 an empty set, and
 * any other kind a SetHolder around the set that the delegate, cast to SetFactory, supplies. Each
 * get call builds a new IntValue or SetHolder.
 */
package app.core;

import app.support.misc.IntValue;

import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Set;

public final class SwitchProvider implements Supplier {
    public final int kind;
    public final Object delegate;
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new IntValue(0);
            case 1:
                Set t = Collections.emptySet();
                Preconditions.checkNotNullFromProvides(t);
                return t;
            default:
                Object r = this.delegate;
                r = ((SetFactory) r).get();
                return new SetHolder((Set) r);
        }
    }

    public SwitchProvider(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
