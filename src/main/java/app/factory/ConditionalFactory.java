package app.factory;

import d9.v_2;

public final class ConditionalFactory extends d9.i_2.a_2 {
    public final ConditionSource delegate;

    public ConditionalFactory(ConditionSource.Node base, ConditionSource delegate) {
        super(base);
        this.delegate = delegate;
    }

    @Override
    public final v_2 c(Object dataSource) {
        // Checked on every call: returns null once the delegate is ready, and d9.h.r before that.
        return delegate.isReady() ? null : d9.h.r;
    }
}
