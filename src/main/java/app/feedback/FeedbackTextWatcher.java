/*
 * Text watcher that enables the feedback submit button only when the input holds at least five
 * non-whitespace characters, recounting the whole text on every change.
 */
package app.feedback;

import android.text.Editable;
import android.text.TextWatcher;

import com.prisario.music.activity.ActivityFeedback;

public final class FeedbackTextWatcher implements TextWatcher {
    public final ActivityFeedback activity;

    public FeedbackTextWatcher(ActivityFeedback activityFeedback) {
        this.activity = activityFeedback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Null text leaves the count at 0, which disables the button; for example "a b c d" counts
        // 4 and stays disabled, while "abcde" counts 5 and enables it.
        int nonWhitespaceCount = 0;
        if (charSequence != null) {
            int index = 0;
            while (index < charSequence.length()) {
                char charAt = charSequence.charAt(index);
                if (!Character.isWhitespace(charAt)) {
                    nonWhitespaceCount++;
                }
                index++;
            }
        }
        // Submitting needs at least five non-whitespace characters
        this.activity.submitButton.setEnabled(nonWhitespaceCount >= 5);
    }
}
