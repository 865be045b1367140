package app.core;

import android.content.Context;

public final class ContextProvider implements Supplier {
    public final AppComponent holder;

    @Override
    public final Object get() {
        Context c = this.holder.context;
        androidx.activity.l_2.k(c);
        return c;
    }

    public final Context getContext() {
        Context c = this.holder.context;
        androidx.activity.l_2.k(c);
        return c;
    }

    public ContextProvider(AppComponent holder) {
        this.holder = holder;
    }
}
