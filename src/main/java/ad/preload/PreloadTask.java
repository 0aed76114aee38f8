/*
 * Runnable that calls PreloadManager.reload with the captured groups and clear flag, taking the
 * manager from holder when it runs.
 */
package ad.preload;

import androidx.appcompat.widget.n2_2;

import java.util.ArrayList;

public final class PreloadTask implements Runnable {
    public final n2_2 holder;
    public final ArrayList groups;
    public final boolean clearFirst;

    public PreloadTask(n2_2 manager, ArrayList groups, boolean clear) {
        this.holder = manager;
        this.groups = groups;
        this.clearFirst = clear;
    }

    @Override
    public final void run() {
        ((PreloadManager) holder.c).reload(groups, clearFirst);
    }
}
