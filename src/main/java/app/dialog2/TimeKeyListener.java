/*
 * Types digits into one TimeSelectDialog time field. Each digit is appended to the current value
 * while the result fits the field's length and range; otherwise the field restarts from that
 * digit. Handled digits return true, and every other key returns false so it keeps its default
 * behavior.
 */
package app.dialog2;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public final class TimeKeyListener implements View.OnKeyListener {
    public final AppCompatEditText editText;
    public final int fieldType;

    public final TimeSelectDialog owner;

    public TimeKeyListener(int fieldType, AppCompatEditText editText, TimeSelectDialog owner) {
        this.owner = owner;
        this.editText = editText;
        this.fieldType = fieldType;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        TimeSelectDialog owner = this.owner;
        // Only key-down events are handled here; delete and key-up events go to default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode == KeyEvent.KEYCODE_DEL) {
            return false;
        }
        int digit = -1;
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            digit = keyCode - KeyEvent.KEYCODE_0;
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            digit = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
        }
        if (digit < 0) {
            return false;
        }
        int f = this.fieldType;
        int floor = owner.minFor(f);
        int cap = owner.maxFor(f);
        // Field 4 holds one digit, field 1 holds three, and every other field holds two.
        int maxLen = (f == 4) ? 1 : (f == 1) ? 3 : 2;
        String cur = editText.getText() == null ? "" : editText.getText().toString().trim();
        // Appends the digit to the current value: with "5" in the field, pressing 3 gives 53.
        int combined = TimeSelectDialog.toIntOrZero(cur) * 10 + digit;
        // The appended value is rejected when it is too long, above the cap, or full length yet
        // below the floor. For example, in a two-digit field with a cap of 59, "5" then 9 gives 59
        // and is accepted, but "6" then 3 gives 63, so the field restarts at 3.
        if (String.valueOf(combined).length() > maxLen || combined > cap || (String.valueOf(combined).length() >= maxLen && combined < floor)) {
            // A digit above the cap cannot start a value either, so the key is consumed with no
            // change.
            if (digit > cap) {
                return true;
            }
            // A one-digit field only takes the new digit when it lies between the floor and the
            // cap.
            if (maxLen == 1) {
                if (digit >= floor && digit <= cap) {
                    owner.setTextKeepCursor(editText, TimeSelectDialog.formatTime(f, digit));
                    owner.clampLaterFields(f);
                }
                return true;
            }
            owner.setTextKeepCursor(editText, TimeSelectDialog.formatTime(f, digit));
            owner.clampLaterFields(f);
            return true;
        }
        owner.setTextKeepCursor(editText, TimeSelectDialog.formatTime(f, combined));
        // clampLaterFields is called after every change to a field, with that field's type.
        owner.clampLaterFields(f);
        return true;
    }
}
