/*
 * Caps an edit field at 120 characters: input that would go past the cap is cut to fit, and input
 * with no room left is rejected with a toast.
 */
package app.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import media.video.to.mp3.convert.R;

public final class CharLimitFilter implements InputFilter {
    public final Context context;

    public CharLimitFilter(Context context) {
        this.context = context;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int remaining = 120 - (dest.length() - (dend - dstart));
        if (remaining <= 0) {
            Object[] args = new Object[]{120};
            AppUtils.showToast(context, 0, context.getString(R.string.edit_text_limit, args));
            return "";
        } else if (remaining >= end - start) {
            return null;
        } else {
            // Example: 118 characters kept and 5 typed gives remaining 2, so two are kept; a high
            // surrogate at the cut is dropped so a pair is not split.
            int subEnd = start + remaining;
            if (Character.isHighSurrogate(source.charAt(subEnd - 1))) {
                --subEnd;
                if (subEnd == start) {
                    return "";
                }
            }
            return source.subSequence(start, subEnd);
        }
    }
}
