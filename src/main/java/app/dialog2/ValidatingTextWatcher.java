/*
 * Checks each change to one TimeSelectDialog field after it happens. Valid text is kept and the
 * later fields are clamped; otherwise the previous text is put back.
 */
package app.dialog2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Per-field validating text watcher.
 */
public final class ValidatingTextWatcher implements TextWatcher {

    /**
     * Snapshot taken before every change; empty when the text was null.
     */
    public String previousText;
    public final TimeSelectDialog owner;
    public final int index;
    public final AppCompatEditText editText;

    public ValidatingTextWatcher(int index, AppCompatEditText editText, TimeSelectDialog owner) {
        this.owner = owner;
        this.index = index;
        this.editText = editText;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s == null ? "" : s.toString();
    }
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        TimeSelectDialog owner = this.owner;
        if (owner.updating || s == null) return;
        String text = s.toString();
        // An empty field is left alone, so the user can clear it and type again.
        if (text.isEmpty()) return;
        int index = this.index;
        // A valid value lets the owner clamp the fields after this index.
        if (owner.isValidInput(index, text)) {
            owner.clampLaterFields(index);
        } else {
            // Restore the previous text without re-triggering validation.
            owner.updating = true;
            editText.setText(previousText);
            // Moves the cursor to the end of the restored text.
            editText.setSelection(editText.getText().length());
            owner.updating = false;
        }
    }
}
