package app.media3;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the MediaStore thumbnail rows of one media item (see ThumbnailQuery).
 */
public interface OnDragListener {
    Cursor queryThumbnail(Uri uri);
}
