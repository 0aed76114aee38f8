/*
 * Focus listener for one TimeSelectDialog time field. Gaining focus selects all the text so the
 * next typing replaces it. Losing focus asks the dialog to clamp and sync the field, and fieldType
 * tells the dialog which field this is.
 */
package app.dialog2;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public final class TimeFocusListener implements View.OnFocusChangeListener {
    public final AppCompatEditText editText;
    public final int fieldType;

    public final TimeSelectDialog owner;

    public TimeFocusListener(int fieldType, AppCompatEditText editText, TimeSelectDialog owner) {
        this.owner = owner;
        this.editText = editText;
        this.fieldType = fieldType;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TimeSelectDialog owner = this.owner;
        AppCompatEditText editText = this.editText;
        if (hasFocus) {
            editText.selectAll();
            return;
        }
        owner.clampAndSync(editText, this.fieldType);
    }
}
