/*
 * Process-wide store of selected media items, plus two listener lists. Adding or removing an item
 * reports the new count to every selection listener. Each notify method calls listeners directly
 * on the main thread; from any other thread it posts a runnable to the main thread instead. The
 * lists are plain ArrayLists with no locking of their own.
 */
package app.audio.util;

import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;

import app.gift.GiftListener;
import listener.AppWallDataListener;
import app.listener.ConvertStateListener;
import app.player.CompatUtils;
import app.tasks.ProxyRunnable;
import app.util.AppUtils;
import app.util.MultiRoleHolder;
import app.convert.ui.DispatchRunnable;

public final class SelectedItems {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile SelectedItems instance;
    public ArrayList items;
    public ArrayList progressListeners;
    public ArrayList selectionListeners;

    public static SelectedItems getInstance() {
        if (instance == null) {
            synchronized (SelectedItems.class) {
                if (instance == null) {
                    // All three lists are set before the instance is published, so no caller sees
                    // a null list.
                    ArrayList items = new ArrayList();
                    SelectedItems instance2 = new SelectedItems();
                    instance2.items = items;
                    instance2.progressListeners = new ArrayList();
                    instance2.selectionListeners = new ArrayList();
                    instance = instance2;
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are allowed, so adding the same item twice counts it twice.
     */
    public void addItem(MediaItem item) {
        ArrayList arrayList = this.items;
        arrayList.add(item);
        Iterator keyIterator = selectionListeners.iterator();
        while (keyIterator.hasNext()) {
            ((SelectionListener) keyIterator.next()).onCountChanged(AppUtils.sizeOf(arrayList));
        }
    }

    /**
     * Sums every item's size in a long, so sizes 3000 and 5000 give 8000. An empty list gives 0.
     */
    public long getTotalSize() {
        long size = 0L;
        ArrayList arrayList = this.items;
        if (AppUtils.isCollectionEmpty(arrayList)) {
            return 0L;
        } else {
            for (MediaItem next : (ArrayList<MediaItem>) arrayList) {
                size += next.size;
            }
            return size;
        }
    }

    /**
     * Membership uses the items' equals method through ArrayList.contains.
     */
    public boolean containsItem(MediaItem item) {
        boolean flag = false;

        ArrayList arrayList = this.items;
        if (AppUtils.isCollectionEmpty(arrayList)) {
            return false;
        }
        if (arrayList.contains(item)) {
            flag = true;
        }
        return flag;
    }

    /**
     * On the main thread, calls onDataChanged on each non-null entry of the items list. Elsewhere,
     * posts a ProxyRunnable with code 0 to the main thread.
     */
    public void notifyDataChanged() {
        if (CompatUtils.isMainThread()) {
            Iterator keyIterator = items.iterator();
            while (keyIterator.hasNext()) {
                AppWallDataListener next = (AppWallDataListener) keyIterator.next();
                if (next == null) {
                    continue;
                }
                next.onDataChanged();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(
                    new ProxyRunnable(this, 0));
        }
    }


    /**
     * Same pattern for gift changes over the selection listener list. Off the main thread it posts
     * a DispatchRunnable carrying code 23 and the entity.
     */
    public void notifyGiftChanged(GiftEntity giftEntity) {
        if (CompatUtils.isMainThread()) {
            Iterator keyIterator = selectionListeners.iterator();
            while (keyIterator.hasNext()) {
                GiftListener next = (GiftListener) keyIterator.next();
                if (next == null) {
                    continue;
                }
                next.onGiftChanged();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(
                    new DispatchRunnable(23, this, giftEntity));
        }
    }

    /**
     * Tells progress listeners that conversion began; off the main thread it posts ProxyRunnable
     * code 1.
     */
    public void notifyConvertStarted() {
        if (CompatUtils.isMainThread()) {
            Iterator keyIterator = progressListeners.iterator();
            while (keyIterator.hasNext()) {
                ConvertStateListener next = (ConvertStateListener) keyIterator.next();
                if (next == null) {
                    continue;
                }
                next.onConvertStarted();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(
                    new ProxyRunnable(this, 1));
        }
    }

    /**
     * Tells progress listeners that conversion ended; off the main thread it posts ProxyRunnable
     * code 2.
     */
    public void notifyConvertFinished() {
        if (CompatUtils.isMainThread()) {
            Iterator keyIterator = progressListeners.iterator();
            while (keyIterator.hasNext()) {
                ConvertStateListener next = (ConvertStateListener) keyIterator.next();
                if (next == null) {
                    continue;
                }
                next.onConvertFinished();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(
                    new ProxyRunnable(this, 2));
        }
    }


    /**
     * Removes the first equal item. Listeners are notified even when nothing matched, and then
     * receive the unchanged count.
     */
    public void removeItem(MediaItem remove) {
        ArrayList arrayList = this.items;
        arrayList.remove(remove);
        Iterator it = this.selectionListeners.iterator();
        while (it.hasNext()) {
            ((SelectionListener) it.next()).onCountChanged(AppUtils.sizeOf(arrayList));
        }
    }

    /**
     * Empties the items and the progress listeners but keeps the selection listeners, and sends
     * them no count change.
     */
    public void clear() {
        this.items.clear();
        this.progressListeners.clear();
    }
}
