package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Settings of a message dialog (CommonDialog content type 1): title, message and up to two
 * buttons with their listeners. A button without a listener just closes the dialog.
 */
public final class MediaItemHolder extends DialogParams {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public int titleColor;
    public int messageColor;
    public float titleSize;
    public float messageSize;
    public float buttonSize;
    public float lineSpacing = 1.0f;
    public int buttonTextColor;
    public int pressedColor;
    public int disabledColor;
    public int buttonMode;
    public Drawable positiveDrawable;
    public Drawable negativeDrawable;
    public Typeface titleTypeface;
    public Typeface buttonTypeface;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * A message dialog with the common defaults and text sizes for the context's screen.
     */
    public static MediaItemHolder create(Context context) {
        MediaItemHolder holder = new MediaItemHolder();
        holder.applyDefaults();
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        holder.titleSize = 18 * density;
        holder.messageSize = 15 * density;
        holder.buttonSize = 15 * density;
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        holder.paddingLeft = padding;
        holder.paddingRight = padding;
        holder.paddingTop = padding;
        holder.paddingBottom = padding;
        holder.titleColor = 0xFF000000;
        holder.messageColor = 0x8A000000;
        holder.buttonTextColor = 0xFF000000;
        holder.pressedColor = 0x8A000000;
        holder.disabledColor = 0x42000000;
        return holder;
    }

    /**
     * Button text colours: pressed, disabled, else the normal colour.
     */
    public ColorStateList buttonColors() {
        int[][] states = {{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}};
        return new ColorStateList(states, new int[]{pressedColor, disabledColor, buttonTextColor});
    }
}
