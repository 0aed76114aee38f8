/*
 * Rejects an edit to a TimeSelectDialog time field when the text it would produce fails the
 * owner's check for that field.
 */
package app.dialog2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Field input filter - builds the candidate text and rejects the edit if the owner does not accept it.
 */
public final class RangeInputFilter
        implements InputFilter {

    public final TimeSelectDialog owner;
    public final int index;

    public RangeInputFilter(TimeSelectDialog owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TimeSelectDialog owner = this.owner;
        boolean updating = owner.updating;
        String result = null;
        // Deletions (empty source) and programmatic updates are never filtered. Typing "3" at the
        // end of "12" gives start 0, end 1, and dstart and dend 2, so the candidate is "123".
        if (!updating && source != null && start != end) {
            String candidate = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (!owner.isValidInput(index, candidate)) {
                result = "";
            }
        }
        // Null keeps the edit as typed; an empty string drops the inserted text.
        return result;
    }
}
