package androidx.lifecycle;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.Resources;

/** The app's own helpers over AndroidViewModel.getApplication(), under the name its callers use. */
public final class o0_2 {
    private o0_2() {
    }

    public static ContentResolver d(AndroidViewModel viewModel) {
        return e(viewModel).getContentResolver();
    }

    public static Application e(AndroidViewModel viewModel) {
        return viewModel.getApplication();
    }

    public static Resources f(AndroidViewModel viewModel) {
        return e(viewModel).getResources();
    }

    public static String g(AndroidViewModel viewModel, int resId) {
        return e(viewModel).getString(resId);
    }
}
