/*
 * Reads one media-table row in one of two modes fixed at construction. In mode 0 it completes an
 * existing MediaItem by copying in its media store id, with the item's data path as the bind
 * argument; in any other mode it builds a new MediaItem from the row, with a path string as the
 * bind argument. The caller must set source to the type its mode expects before k() or r() runs,
 * or the casts fail.
 */
package app.media.db;

import android.database.Cursor;

import androidx.work.t_2;

import com.prisario.videoconvert.entity.MediaItem;

public final class MediaRowLoader extends t_2 {
    // In mode 0 the source is the MediaItem to complete, otherwise it is the data path to look up
    public Object source;
    public final int mode;

    public MediaRowLoader(int mode) {
        this.mode = mode;
    }

    @Override
    public final String[] k() {
        switch (this.mode) {
            case 0:
                return new String[]{((MediaItem) this.source).dataPath};
            default:
                return new String[]{(String) this.source};
        }
    }

    @Override
    public final MediaItem r(Cursor cursor) {
        switch (this.mode) {
            // Only m_id is read; the same MediaItem is changed and returned, so every holder of
            // that reference sees the new id.
            case 0: {
                int mediaStoreId = cursor.getInt(cursor.getColumnIndex("m_id"));
                MediaItem source = (MediaItem) this.source;
                source.mediaStoreId = mediaStoreId;
                return source;
            }
            // Column indexes are looked up by name per field on each call, which suits a single
            // row.
            default: {
                MediaItem mediaItem = new MediaItem();
                mediaItem.mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
                mediaItem.mediaStoreId = cursor.getInt(cursor.getColumnIndex("m_id"));
                mediaItem.title = cursor.getString(cursor.getColumnIndex("title"));
                mediaItem.dataPath = cursor.getString(cursor.getColumnIndex("data"));
                mediaItem.size = cursor.getLong(cursor.getColumnIndex("size"));
                mediaItem.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                mediaItem.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                mediaItem.spell = cursor.getString(cursor.getColumnIndex("spell"));
                mediaItem.extension = cursor.getString(cursor.getColumnIndex("extension"));
                mediaItem.folder = cursor.getString(cursor.getColumnIndex("folder"));
                mediaItem.outputType = cursor.getInt(cursor.getColumnIndex("output_type"));
                mediaItem.state = cursor.getInt(cursor.getColumnIndex("state"));
                mediaItem.date = cursor.getLong(cursor.getColumnIndex("date"));
                mediaItem.viewed = cursor.getInt(cursor.getColumnIndex("viewed"));
                mediaItem.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                mediaItem.album = cursor.getString(cursor.getColumnIndex("album"));
                // Decided from the fields set so far: when isHiddenFile() is true, artist and
                // audio_type are read, otherwise width and height.
                if (mediaItem.isHiddenFile()) {
                    mediaItem.artist = cursor.getString(cursor.getColumnIndex("artist"));
                    mediaItem.audioType = cursor.getInt(cursor.getColumnIndex("audio_type"));
                } else {
                    mediaItem.width = cursor.getInt(cursor.getColumnIndex("width"));
                    mediaItem.height = cursor.getInt(cursor.getColumnIndex("height"));
                }
                return mediaItem;
            }
        }
    }
}
