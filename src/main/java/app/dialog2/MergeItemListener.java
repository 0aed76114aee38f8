package app.dialog2;

/**
 * The host a MergeItemMoreDialog reports back to (the merge screen): after a delete the dialog
 * hands it the refreshed audio list.
 */
public interface MergeItemListener {
}
