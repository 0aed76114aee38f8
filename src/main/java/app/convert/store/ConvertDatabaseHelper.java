/*
 * Creates and migrates one of two SQLite schemas, selected by schemaVariant: variant 0 builds a
 * media table with two indexes, and any other value builds a gift table. The Android framework
 * calls onCreate for a new database file and onUpgrade when the stored version is below the
 * version passed to the constructor. Every upgrade step is guarded by an oldVersion check, so a
 * database several versions behind runs each pending step once, in ascending order.
 */
package app.convert.store;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConvertDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 0 selects the media schema, 1 selects the gift schema with its five-step upgrade path, and
     * any other value selects the gift schema with a single-step path.
     */
    public final int schemaVariant;

    public ConvertDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version, int schemaVariant) {
        super(context, name, cursorFactory, version);
        this.schemaVariant = schemaVariant;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Every statement uses IF NOT EXISTS, so running onCreate against tables that already
        // exist does nothing. Case 1 and the default create the same gift table; they differ only
        // in onUpgrade.
        switch (this.schemaVariant) {
            case 0:
                // Because data is unique, inserting a second row with the same data value fails.
                database.execSQL("create table if not exists mediatbl (_id integer primary key AUTOINCREMENT, m_id integer ,title text not null ,data text unique not null ,size long not null,duration integer not null ,media_type integer default 0,spell text not null ,extension text,folder text not null ,artist text ,album text ,album_id long,audio_type integer default 1,output_type integer default 0,state integer default 0,date long not null,viewed integer default 1,width integer,height integer,mimeType text)");
                database.execSQL("CREATE INDEX IF NOT EXISTS idx_mediatbl_type_date ON mediatbl(media_type, date DESC)");
                database.execSQL("CREATE INDEX IF NOT EXISTS idx_mediatbl_type_folder ON mediatbl(media_type, folder)");
                return;
            case 1:
                database.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )");
                return;
            default:
                database.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (this.schemaVariant) {
            case 0:
                if (oldVersion < 2) {
                    // If any statement throws, endTransaction runs without
                    // setTransactionSuccessful, so SQLite rolls back and the original mediatbl is
                    // kept.
                    database.beginTransaction();
                    try {
                        database.execSQL("CREATE TABLE mediatbl_temp (_id integer primary key AUTOINCREMENT, m_id integer ,title text not null ,data text unique not null ,size long not null,duration integer not null ,media_type integer default 0,spell text not null ,extension text,folder text not null ,artist text ,album text ,album_id long,audio_type integer default 1,output_type integer default 0,state integer default 0,date long not null,viewed integer default 1,width integer,height integer,mimeType text)");
                        // This keeps only the lowest _id for each data value. For example, if rows
                        // 3 and 7 share a path, row 7 is deleted. The delete must come before the
                        // copy, because mediatbl_temp declares data unique and the insert would
                        // fail on duplicates.
                        database.execSQL("DELETE FROM mediatbl WHERE _id NOT IN (SELECT MIN(_id) FROM mediatbl GROUP BY data)");
                        database.execSQL("INSERT INTO mediatbl_temp (_id, m_id, title,data,size,duration,media_type,spell,extension,folder,artist,album,album_id,audio_type,output_type,state,date,viewed,width,height,mimeType) SELECT _id, m_id, title,data,size,duration,media_type,spell,extension,folder,artist,album,album_id,audio_type,output_type,state,date,viewed,width,height,mimeType FROM mediatbl");
                        // Dropping mediatbl also drops its indexes, which is why the step below
                        // recreates them.
                        database.execSQL("DROP TABLE mediatbl");
                        database.execSQL("ALTER TABLE mediatbl_temp RENAME TO mediatbl");
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
                // A database at version 1 runs both the rebuild and this step, in that order, so
                // the indexes are built on the renamed table.
                if (oldVersion < 3) {
                    database.execSQL("CREATE INDEX IF NOT EXISTS idx_mediatbl_type_date ON mediatbl(media_type, date DESC)");
                    database.execSQL("CREATE INDEX IF NOT EXISTS idx_mediatbl_type_folder ON mediatbl(media_type, folder)");
                    return;
                }
                return;
            case 1:
                if (oldVersion < 2) {
                    // An SQLException from this ALTER, such as when the column already exists, is
                    // swallowed, and the later steps still run.
                    try {
                        database.execSQL("ALTER TABLE gift ADD type text");
                    } catch (SQLException ignored) {
                    }
                }
                // In SQLite, ADD with a DEFAULT fills every existing row with 0.
                if (oldVersion < 4) {
                    database.execSQL("DROP TABLE IF EXISTS gift_strings");
                    database.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
                }
                if (oldVersion < 5) {
                    database.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
                }
                // A database at version 4 runs only the b_count and target steps. A database at
                // version 1 runs all four blocks.
                if (oldVersion < 6) {
                    database.execSQL("ALTER TABLE gift ADD target TEXT");
                    return;
                }
                return;
            default:
                // A gift table at version 1 gains all four columns in one step.
                if (oldVersion < 2) {
                    database.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE gift ADD target TEXT");
                    return;
                }
                return;
        }
    }
}
