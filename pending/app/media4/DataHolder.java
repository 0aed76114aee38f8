package app.media4;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.appcompat.widget.c2_2;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.Preference;

import app.dispatch.RequestConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class DataHolder implements c2_2, q3.o {
    public final Object source;
    public Object value;

    public DataHolder(Object endOfLine, Object buffer) {
        this.value = endOfLine;
        this.source = buffer;
    }

    public static DataHolder quoteStrings(String... values) {
        try {
            jb.c_2[] items = new jb.c_2[values.length];
            jb.a_2 buffer = new jb.a_2();
            for (int i = 0; i < values.length; i++) {
                String strValue = values[i];
                String[] escape = c3.b_2.e;
                // 34 is the double quote that opens and closes each value.
                buffer.r(34);
                int length = strValue.length();
                int last = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    char c = strValue.charAt(i2);
                    String replacement = c < 128 ? escape[c] : c == 8232 ? "\\u2028" : c == 8233 ? "\\u2029" : null;
                    if (replacement != null) {
                        if (last < i2) {
                            buffer.t(last, i2, strValue);
                        }
                        buffer.t(0, replacement.length(), replacement);
                        last = i2 + 1;
                    }
                }
                if (last < length) {
                    buffer.t(last, length, strValue);
                }
                buffer.r(34);
                buffer.i();
                items[i] = new jb.c_2(buffer.l(buffer.b));
            }
            // The caller's array is cloned, so changing it later does not alter the held copy. A
            // null element fails at length().
            return new DataHolder(values.clone(), jb.f_2.b(items));
        } catch (IOException e) {
            // An IOException is treated as impossible here and rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    public Long getLongPreference(String key) {
        q1.i_2 statement = q1.i_2.d(1, "SELECT long_value FROM Preference where `key`=?");
        statement.a(1, key);
        WorkDatabase_Impl db = ((WorkDatabase_Impl) this.value);
        db.b();
        Long value = null;
        Cursor cursor = db.m(statement, null);
        try {
            // Returns null both when no row matches and when the stored value is null.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getLong(0);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return value;
    }

    public void insertPreference(Preference key) {
        WorkDatabase_Impl db = ((WorkDatabase_Impl) this.value);
        db.b();
        db.c();
        // o() runs only if insert returns normally, while k() always runs, so a throwing insert
        // never reaches o().
        try {
            ((MixTrack) this.source).insert(key);
            db.o();
        } finally {
            db.k();
        }
    }

    @Override
    public void f() {
        q3.x_2 bufferedStream = (q3.x_2) this.value;
        synchronized (bufferedStream) {
            bufferedStream.c = bufferedStream.a.length;
        }
    }

    @Override
    public void l(Bitmap bitmap, k3.a_2 bitmapPool) {
        IOException iOException = ((c4.f_2) this.source).b;
        if (iOException == null) {
            return;
        }
        // The bitmap is handed back to the pool before the exception leaves, because the caller
        // will not get it.
        if (bitmap != null) {
            bitmapPool.c(bitmap);
        }
        // The callback does not declare IOException, so it is rethrown unchecked.
        throw sneakyThrow(iOException);
    }

    /**
     * Unlike the two-argument constructor, the first argument goes to source and the second to
     * value. The flag is ignored.
     */
    public DataHolder(Object obj, Object obj2, boolean z) {
        this.source = obj;
        this.value = obj2;
    }

    public DataHolder() {
        this.source = new ArrayList();
    }

    public DataHolder(WorkDatabase_Impl workDatabase_Impl) {
        this.value = workDatabase_Impl;
        this.source = new MixTrack(workDatabase_Impl, 1);
    }

    public DataHolder(RequestConfig requestConfig) {
        this.value = new HashMap();
        this.source = requestConfig;
    }

    /**
     * The unchecked cast is erased, so a checked exception is thrown without wrapping. The return
     * type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
