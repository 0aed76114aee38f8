package giftview;

import android.view.View;

/**
 * Builds the content of a gift dialog (app.appwall.ui.GiftDialog) for the current orientation.
 */
public interface GiftViewProvider {
    View createView(boolean landscape);
}
