package app.dialog2;

import app.common.ThemeColorDialog;

// Dialog base that dims the background at a fixed amount
public abstract class DimmedDialogBase extends ThemeColorDialog {
    /**
     * Final, so every subclass dims its background by the same fixed 0.35.
     */
    @Override
    public final float getDimAmount() {
        return 0.35f;
    }
}
