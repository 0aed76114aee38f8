/*
 * A one-method callback that hands over a view once it is attached.
 */
package app.view;

import android.view.View;

public interface ViewCallbacks {
    void onViewAttached(View view);
}
