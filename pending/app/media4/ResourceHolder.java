package app.media4;

import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase_Impl;

import app.load.y_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import s0.c2_2;
import s0.u_2;
import s0.v0_2;

/**
 * One class serves several roles chosen by kind. buffer and target hold different types for each
 * kind, so a method only works on an instance built by the matching constructor.
 */
public final class ResourceHolder implements u_2, h3.k_2 {
    public final int kind;
    public Object buffer;
    public Object target;

    public ResourceHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Moves the key's group to the front, just after the head, so removeLastItem, which walks from
     * the back, reaches it last. A miss still creates and keeps an empty group.
     */
    public Object pollFirstItem(k3.h key) {
        k3.c_2 entry = (k3.c_2) ((HashMap) this.target).get(key);
        if (entry == null) {
            entry = new k3.c_2(key);
            ((HashMap) this.target).put(key, entry);
        } else {
            // a() is called on the key only when an existing group is reused, not when a new group
            // keeps this key.
            key.a();
        }

        // Remove entry from tracking list
        k3.c_2 prev = entry.d;
        prev.c = entry.c;
        entry.c.d = prev;

        // Insert after head
        k3.c_2 head = (k3.c_2) this.buffer;
        entry.d = head;
        entry.c = head.c;
        entry.d.c = entry;
        entry.c.d = entry;

        Object result = null;
        // Pops from the end of the group, so items come out in reverse order of addItem. Returns
        // null when the group has none.
        if (entry.b != null && !entry.b.isEmpty()) {
            result = entry.b.remove(entry.b.size() - 1);
        }
        return result;
    }

    public ArrayList getDependentWorkIds(String id) {
        ArrayList result;
        Cursor cursor;
        q1.i_2 statement = q1.i_2.d(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (id == null) {
            statement.k(1);
        } else {
            statement.a(1, id);
        }

        WorkDatabase_Impl db = ((WorkDatabase_Impl) this.buffer);
        db.b();
        cursor = db.m(statement, null);

        // The cursor and statement are released in finally even if reading a row throws. A null
        // column is kept as a null entry.
        try {
            result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return result;
    }

    /**
     * A new group goes at the back, before the head. An existing group keeps its place; only its
     * item list grows.
     */
    public void addItem(k3.h key, Object item) {
        k3.c_2 entry = (k3.c_2) ((HashMap) this.target).get(key);
        if (entry == null) {
            entry = new k3.c_2(key);

            // Insert before head, at the tail of the list
            k3.c_2 tail = (k3.c_2) this.buffer;
            tail.d.c = entry;
            entry.d = tail.d;
            entry.c = tail;
            tail.d = entry;

            ((HashMap) this.target).put(key, entry);
        } else {
            key.a();
        }

        if (entry.b == null) {
            entry.b = new ArrayList();
        }
        entry.b.add(item);
    }

    public Object removeLastItem() {
        k3.c_2 start = (k3.c_2) this.buffer;
        // Start from head.prev (last valid item)
        k3.c_2 current = start.d;
        // Walks backwards from the head until it comes back to it. Empty groups met on the way are
        // unlinked, dropped from the map and have a() called on their key.
        while (!current.equals(start)) {
            Object value = null;
            if (current.b != null && !current.b.isEmpty()) {
                // Pop last item
                value = current.b.remove(current.b.size() - 1);
            }
            if (value != null) {
                return value;
            }
            k3.c_2 prev = current.d; // previous in list

            // Remove current from list
            prev.c = current.c;
            current.c.d = prev;

            // Remove mapping
            HashMap map = (HashMap) this.target;
            map.remove(current.a);
            current.a.a();

            current = prev; // Move to previous
        }
        return null;
    }

    @Override
    public int j(h3.h options) {
        return 2;
    }

    @Override
    public boolean o(Object obj, File outputFile, h3.h options) {
        y_2 resource = (y_2) obj;
        // resource.get() must be a BitmapDrawable, or the cast throws.
        q3.c_2 result = new q3.c_2(((BitmapDrawable) resource.get()).getBitmap(), (k3.a_2) this.buffer);
        return ((q3.b_2) this.target).o(result, outputFile, options);
    }

    @Override
    public c2_2 onApplyWindowInsets(View view, c2_2 windowInsetsCompat) {
        c2_2 windowInsetsCompatH = v0_2.h(view, windowInsetsCompat);
        // When m() is true the insets are returned as they are and no child is visited.
        if (windowInsetsCompatH.a.m()) {
            return windowInsetsCompatH;
        }
        // The same Rect is reused on every call rather than allocated each time.
        Rect rootWindowInsets = (Rect) this.buffer;
        rootWindowInsets.left = windowInsetsCompatH.b();
        rootWindowInsets.top = windowInsetsCompatH.d();
        rootWindowInsets.right = windowInsetsCompatH.c();
        rootWindowInsets.bottom = windowInsetsCompatH.a();

        int count = ((ViewPager) this.target).getChildCount();
        // Every child receives the same parent insets, and each side keeps the smallest value any
        // child reports. With a parent left of 24 and children reporting 24 and 0, left becomes 0.
        for (int i = 0; i < count; i++) {
            c2_2 windowInsetsCompatB = v0_2.b(((ViewPager) this.target).getChildAt(i), windowInsetsCompatH);
            rootWindowInsets.left = Math.min(windowInsetsCompatB.b(), rootWindowInsets.left);
            rootWindowInsets.top = Math.min(windowInsetsCompatB.d(), rootWindowInsets.top);
            rootWindowInsets.right = Math.min(windowInsetsCompatB.c(), rootWindowInsets.right);
            rootWindowInsets.bottom = Math.min(windowInsetsCompatB.a(), rootWindowInsets.bottom);
        }
        return windowInsetsCompatH.f(rootWindowInsets.left, rootWindowInsets.top, rootWindowInsets.right, rootWindowInsets.bottom);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4: {
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean appended = false;
                k3.c_2 entry = ((k3.c_2) this.buffer).c;
                // Prints each group as {key:count} from front to back. The trailing ", " is cut
                // only when something was printed, e.g. "GroupedLinkedMap( {a:2}, {b:0} )".
                while (!entry.equals((k3.c_2) this.buffer)) {
                    appended = true;
                    sb.append('{');
                    sb.append(entry.a);
                    sb.append(':');
                    sb.append(entry.b != null ? entry.b.size() : 0);
                    sb.append("}, ");
                    entry = entry.c;
                }
                if (appended) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            }
            case 7: {
                u.f_2 row = (u.f_2) this.buffer;
                String text = "[ ";
                if (row != null) {
                    // Reads exactly nine entries of h.
                    for (int i = 0; i < 9; i++) {
                        text = u.e_2.a(text).append(((u.f_2) this.buffer).h[i]).append(" ").toString();
                    }
                }
                return u.e_2.b(text, "] ").append((u.f_2) this.buffer).toString();
            }
            default:
                return super.toString();
        }
    }

    public ResourceHolder(WorkDatabase_Impl workDatabase_Impl) {
        this.kind = 0;
        this.buffer = workDatabase_Impl;
        this.target = new MixTrack(workDatabase_Impl, 0);
    }

    public ResourceHolder(u.d_2 owner) {
        this.kind = 7;
        this.target = owner;
    }

    public ResourceHolder() {
        this.kind = 4;
        // The head is a sentinel with a null key. Every list walk stops when it reaches it again.
        this.buffer = new k3.c_2(null);
        this.target = new HashMap();
    }

    public ResourceHolder(k3.a_2 bitmapPool, q3.b_2 encoder) {
        this.kind = 6;
        this.buffer = bitmapPool;
        this.target = encoder;
    }

    public ResourceHolder(com.android.billingclient.api.g_2 params, ArrayList list) {
        this.kind = 2;
        this.buffer = list;
        this.target = params;
    }

    public ResourceHolder(ViewPager viewPager) {
        this.kind = 1;
        this.target = viewPager;
        this.buffer = new Rect();
    }
}
