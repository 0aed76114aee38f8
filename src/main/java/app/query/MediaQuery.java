package app.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.videoconvert.entity.AudioFolder;

import java.io.File;
import java.util.ArrayList;

import app.convert.store.DatabaseCallback;

/**
 * The folders of the audio library (media type 1, finished rows) with how many songs each holds,
 * by folder path; built as {@code new MediaQuery(0)} for the folder list.
 */
public final class MediaQuery implements DatabaseCallback {
    public final int kind;

    public MediaQuery(int kind) {
        this.kind = kind;
    }

    @Override
    public Object execute2(SQLiteDatabase db) {
        ArrayList<AudioFolder> folders = new ArrayList<>();
        Cursor cursor = db.rawQuery("select folder, count(*) from mediatbl where media_type = ? and state = 0 group by folder order by folder",
                new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                AudioFolder folder = new AudioFolder();
                folder.path = cursor.getString(0);
                folder.name = folder.path == null ? "" : new File(folder.path).getName();
                folder.count = cursor.getInt(1);
                folders.add(folder);
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }
}
