/*
 * Hook that ActivityTracker.init runs once per newly registered Application.
 */
package app.util;

import android.app.Application;

public interface AppInitCallback {
    void init(Application app);
}
