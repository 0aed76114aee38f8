package app.audio.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.convert.store.DatabaseCallback;

/**
 * Records in mediatbl which sound roles (flags: 8 ringtone, 4 notification, 2 alarm) the audio
 * with MediaStore id audioId now has; true when its row was found.
 */
public final class RingtoneRequest implements DatabaseCallback {
    public int audioId;
    public int flags;

    @Override
    public Object execute2(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("audio_type", flags);
        return db.update("mediatbl", values, "m_id = ?", new String[]{String.valueOf(audioId)}) > 0;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }
}
