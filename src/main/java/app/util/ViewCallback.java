/*
 * Callback interface with a single method that receives a View.
 */
package app.util;

import android.view.View;

public interface ViewCallback {

    void onViewReady(View view);
}
