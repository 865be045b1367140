// Stand-in for a view-event listener interface (not served): the two callbacks ArrayAndBoxUtils implements.
package viewcompat;

import android.view.View;

public interface ViewEventListener {
    void onViewEvent(View view);

    void onEvent();
}
