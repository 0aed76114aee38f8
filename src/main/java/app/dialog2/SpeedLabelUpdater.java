/*
 * Runnable that refreshes one MergePlayModeDialog seek bar's tint through the static
 * updateSeekBarTint: which 0 targets muteSeekBar, and any other value targets overlapSeekBar.
 */
package app.dialog2;

public final class SpeedLabelUpdater implements Runnable {
    public final int which;
    public final MergePlayModeDialog dialog;

    public SpeedLabelUpdater(MergePlayModeDialog mergePlayModeDialog, int which) {
        this.which = which;
        this.dialog = mergePlayModeDialog;
    }

    @Override
    public final void run() {
        switch (this.which) {
            case 0:
                MergePlayModeDialog.updateSeekBarTint(this.dialog.muteSeekBar);
                return;
            default:
                MergePlayModeDialog.updateSeekBarTint(this.dialog.overlapSeekBar);
                return;
        }
    }
}
