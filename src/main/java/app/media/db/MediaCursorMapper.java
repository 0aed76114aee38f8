/*
 * Maps every row of a media-table cursor, from its current position to the end, into MediaItem
 * objects. OutputTypeQuery, RecentMediaQuery and TitleFolderQuery extend it, supplying the query
 * text through n() and its bind arguments through k() while sharing this row mapping.
 */
package app.media.db;

import android.database.Cursor;
import android.support.v4.media.session.g_2;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaCursorMapper extends g_2 {
    /**
     * Appends to the caller's list and returns that same list, so items already in it stay in
     * front of the new ones.
     */
    @Override
    public final List r(Cursor cursor, ArrayList arrayList) {
        // Column positions are looked up once by name before the loop; a column absent from the
        // cursor gives -1, and reading at that index fails.
        int columnIndex = cursor.getColumnIndex("_id");
        int columnIndex2 = cursor.getColumnIndex("m_id");
        int columnIndex3 = cursor.getColumnIndex("title");
        int columnIndex4 = cursor.getColumnIndex("data");
        int columnIndex5 = cursor.getColumnIndex("size");
        int columnIndex6 = cursor.getColumnIndex("duration");
        int columnIndex7 = cursor.getColumnIndex("media_type");
        int columnIndex8 = cursor.getColumnIndex("spell");
        int columnIndex9 = cursor.getColumnIndex("extension");
        int columnIndex10 = cursor.getColumnIndex("folder");
        int columnIndex11 = cursor.getColumnIndex("output_type");
        int columnIndex12 = cursor.getColumnIndex("state");
        int columnIndex13 = cursor.getColumnIndex("date");
        int columnIndex14 = cursor.getColumnIndex("viewed");
        int columnIndex15 = cursor.getColumnIndex("album_id");
        int columnIndex16 = cursor.getColumnIndex("album");
        int columnIndex17 = cursor.getColumnIndex("mimeType");
        int columnIndex18 = cursor.getColumnIndex("artist");
        int columnIndex19 = cursor.getColumnIndex("audio_type");
        int columnIndex20 = cursor.getColumnIndex("width");
        int columnIndex21 = cursor.getColumnIndex("height");
        // The do-while reads the current row before moving, so the cursor must already sit on its
        // first row; an empty cursor cannot be passed in.
        do {
            MediaItem mediaItem = new MediaItem();
            mediaItem.mediaId = cursor.getInt(columnIndex);
            mediaItem.mediaStoreId = cursor.getInt(columnIndex2);
            mediaItem.title = cursor.getString(columnIndex3);
            mediaItem.dataPath = cursor.getString(columnIndex4);
            mediaItem.size = cursor.getLong(columnIndex5);
            mediaItem.duration = cursor.getInt(columnIndex6);
            // The media type is kept in a local because it picks which extra columns are read
            // below.
            int i = cursor.getInt(columnIndex7);
            mediaItem.mediaType = i;
            mediaItem.spell = cursor.getString(columnIndex8);
            mediaItem.extension = cursor.getString(columnIndex9);
            mediaItem.folder = cursor.getString(columnIndex10);
            mediaItem.outputType = cursor.getInt(columnIndex11);
            mediaItem.state = cursor.getInt(columnIndex12);
            mediaItem.date = cursor.getLong(columnIndex13);
            mediaItem.viewed = cursor.getInt(columnIndex14);
            mediaItem.albumId = cursor.getLong(columnIndex15);
            mediaItem.album = cursor.getString(columnIndex16);
            mediaItem.mimeType = cursor.getString(columnIndex17);
            // Types 1 and 3 fill artist and audio_type, any other type fills width and height, and
            // the pair not read keeps MediaItem's defaults; for example a row with media_type 0
            // gets width and height.
            if (i == 1 || i == 3) {
                mediaItem.artist = cursor.getString(columnIndex18);
                mediaItem.audioType = cursor.getInt(columnIndex19);
            } else {
                mediaItem.width = cursor.getInt(columnIndex20);
                mediaItem.height = cursor.getInt(columnIndex21);
            }
            arrayList.add(mediaItem);
        } while (cursor.moveToNext());
        return arrayList;
    }
}
