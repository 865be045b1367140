/*
 * Static shortcuts that reach the Application behind an AndroidViewModel. Every getter goes
 * through getApplication, so the content resolver, resources and strings all come from the
 * application context. getString throws Resources.NotFoundException when the id is unknown.
 */
package app.editor;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.Resources;

import androidx.lifecycle.AndroidViewModel;

/** The app's own helpers over AndroidViewModel.getApplication(). */
public final class ViewModels {
    private ViewModels() {
    }

    public static ContentResolver getContentResolver(AndroidViewModel viewModel) {
        return getApplication(viewModel).getContentResolver();
    }

    public static Application getApplication(AndroidViewModel viewModel) {
        return viewModel.getApplication();
    }

    public static Resources getResources(AndroidViewModel viewModel) {
        return getApplication(viewModel).getResources();
    }

    public static String getString(AndroidViewModel viewModel, int resId) {
        return getApplication(viewModel).getString(resId);
    }
}
