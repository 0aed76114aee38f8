/*
 * A Robolectric test that creates convert.db through ConvertDatabaseHelper, inserts five rows into
 * mediatbl and runs MediaQuery(0).execute2 on the open database. It then checks the folder list
 * that call returns.
 */
package app.query;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.convert.store.ConvertDatabaseHelper;

import com.prisario.videoconvert.entity.AudioFolder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The audio library's folder list groups the finished audio rows of convert.db by folder: one entry
 * per folder with its song count, in folder order; videos and rows still converting are not songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FolderGroupingTest {

    /**
     * The title and folder both come from the path. For example, "/sdcard/Music/Rock/one.mp3"
     * gives the title "one.mp3" and the folder "/sdcard/Music/Rock". insertOrThrow makes a failed
     * insert fail the test.
     */
    private static void row(SQLiteDatabase db, String path, int mediaType, int state) {
        ContentValues values = new ContentValues();
        values.put("title", path.substring(path.lastIndexOf('/') + 1));
        values.put("data", path);
        values.put("size", 1000L);
        values.put("duration", 3000);
        values.put("media_type", mediaType);
        values.put("spell", "x");
        values.put("folder", path.substring(0, path.lastIndexOf('/')));
        values.put("state", state);
        values.put("date", 1L);
        db.insertOrThrow("mediatbl", null, values);
    }

    @Test
    public void finishedSongsAreCountedPerFolder() {
        SQLiteDatabase db = new ConvertDatabaseHelper(RuntimeEnvironment.getApplication(), "convert.db", null, 3, 0)
                .getWritableDatabase();
        List<AudioFolder> folders;
        // The database is closed in finally even if an insert throws, and the asserts then read
        // only the returned list.
        try {
            row(db, "/sdcard/Music/Rock/one.mp3", 1, 0);
            row(db, "/sdcard/Music/Jazz/two.mp3", 1, 0);
            row(db, "/sdcard/Music/Rock/three.mp3", 1, 0);
            // State 1 marks a row still converting, so Jazz keeps one song.
            row(db, "/sdcard/Music/Jazz/four.mp3", 1, 1);
            // media_type 0 marks a video, so the Movies folder must not appear and only two
            // folders remain.
            row(db, "/sdcard/Movies/clip.mp4", 0, 0);
            folders = (List<AudioFolder>) new MediaQuery(0).execute2(db);
        } finally {
            db.close();
        }

        assertEquals(2, folders.size());
        // Jazz is expected before Rock, the order of their folder paths.
        assertEquals("/sdcard/Music/Jazz", folders.get(0).path);
        assertEquals("Jazz", folders.get(0).name);
        assertEquals(1, folders.get(0).count);
        assertEquals("/sdcard/Music/Rock", folders.get(1).path);
        assertEquals(2, folders.get(1).count);
    }
}
