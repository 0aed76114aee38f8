/*
 * Callback given the new Configuration when the device configuration changes.
 */
package config;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
