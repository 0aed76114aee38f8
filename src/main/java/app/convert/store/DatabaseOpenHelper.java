package app.convert.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one of the app's databases; kind 2 is the app-wall gift database ("appwallgame.db"), one
 * row per recommended app keyed by package, with the counters the gift screens keep.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public final int kind;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists gift (_id integer primary key autoincrement, package text unique,"
                + " _index integer, title text, details text, icon text, poster text, url text, version text,"
                + " type integer, target text, submitted integer, clicked integer, r_count integer,"
                + " d_count integer, l_count integer, s_count integer, i_count integer, b_count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists gift");
        onCreate(db);
    }
}
