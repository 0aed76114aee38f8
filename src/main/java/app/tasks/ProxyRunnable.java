/*
 * Defers one SelectedItems notification into a Runnable, calling it on run: index 0 signals a data
 * change, 1 a conversion start, and any other value a conversion finish.
 */
package app.tasks;

import app.audio.util.SelectedItems;

public final class ProxyRunnable implements Runnable {
    public final int index;
    public final SelectedItems target;

    public ProxyRunnable(SelectedItems target, int i) {
        this.index = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                target.notifyDataChanged();
                break;
            case 1:
                target.notifyConvertStarted();
                break;
            // Any index other than 0 or 1, including negative values, lands here.
            default:
                target.notifyConvertFinished();
                break;
        }
    }
}
