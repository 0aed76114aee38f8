/*
 * Collects strings and hands each one to a callback on the main thread, in the order they were
 * added.
 */
package app.util;

import androidx.recyclerview.widget.y_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.player.CompatUtils;

public final class DeferredStringList {
    public final ArrayList items;

    public DeferredStringList(int type) {
        switch (type) {
            case 1:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }

    public void addItem(String item) {
        this.items.add(item);
    }

    public void dispatchItems(ResultCallback resultCallback) {
        // Off the main thread the list is not walked here; instead a task holding this list and
        // the callback is posted to the main-thread handler.
        if (!CompatUtils.isMainThread()) {
            MultiRoleHolder.getInstance().postToMainThread(new y_2(15, this, resultCallback));
            return;
        }
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            resultCallback.onResult(it.next());
        }
    }
}
