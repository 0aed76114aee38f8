/*
 * Updates the bound progress views of a DialogProgress from a current count and a maximum,
 * finishing the dialog when the work ends. The view fields are set from outside and must be filled
 * in before updateProgress has a maximum to show.
 */
package file.dialog.progress;

import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;

import java.text.NumberFormat;

public final class ProgressDialogView {
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    public View actionView;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView countText;
    public TextView titleText;
    public View iconView;
    public View rootView;

    public ProgressDialogView() {
        // With no fraction digits a ratio of 0.456 shows as "46%".
        this.percentFormat.setMaximumFractionDigits(0);
    }

    public final void updateProgress(DialogProgress dialog, int current, int max) {
        // The pair -1, -1 finishes the dialog without touching any view.
        if (current == -1 && max == -1) {
            dialog.finish();
        } else if (max != 0 && this.progressBar != null) {
            // The dialog is finished on reaching the maximum, but the views below are still
            // updated with the final values.
            if (current >= max) {
                dialog.finish();
            }

            this.progressBar.setProgress(current);
            this.progressBar.setMax(max);
            // Shows the count as, for example, "3/10".
            this.countText.setText(String.format("%1$d/%2$d", current, max));
            if (this.percentFormat != null) {
                String formatted = this.percentFormat.format((double) current / (double) max);
                SpannableString span = new SpannableString(formatted);
                // StyleSpan(1) is Typeface.BOLD and 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the
                // whole percentage text is bold.
                span.setSpan(new StyleSpan(1), 0, span.length(), 33);
                this.percentText.setText(span);
            } else {
                this.percentText.setText("");
            }
        }
    }
}
