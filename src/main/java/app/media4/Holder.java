package app.media4;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database among its users: getDatabase opens it for the first user, and
 * releaseDatabase closes it when the last one is done.
 */
public final class Holder {
    public final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int users;

    public Holder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (users++ == 0 || database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void releaseDatabase() {
        if (users > 0 && --users == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
