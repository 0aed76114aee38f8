package insets;

import android.view.WindowInsets;

/**
 * Told the window insets each time a translucent-bar layout receives them.
 */
public interface WindowInsetsListener {
    void onApplyWindowInsets(WindowInsets insets);
}
