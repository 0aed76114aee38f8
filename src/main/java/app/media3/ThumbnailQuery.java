/*
 * Looks up MediaStore thumbnail rows for an image or video content Uri. The last path segment of
 * the Uri is taken as the media id and bound into a selection on the matching Thumbnails table,
 * and the result is a cursor over the _data column. A kind of 0 picks images, and any other value
 * picks videos.
 */
package app.media3;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailQuery implements OnDragListener {
    /**
     * 0 queries image thumbnails; every other value queries video thumbnails.
     */
    public final int kind;
    public final ContentResolver resolver;

    /**
     * Both projections ask only for the _data column.
     */
    public static final String[] IMAGE_PROJECTION;
    public static final String[] VIDEO_PROJECTION;

    static {
        String[] imageProjection = new String[1];
        imageProjection[0] = "_data";
        IMAGE_PROJECTION = imageProjection;

        String[] videoProjection = new String[1];
        videoProjection[0] = "_data";
        VIDEO_PROJECTION = videoProjection;
    }

    public ThumbnailQuery(ContentResolver contentResolver, int kind) {
        this.kind = kind;
        this.resolver = contentResolver;
    }

    @Override
    public final Cursor queryThumbnail(Uri uri) {
        switch (kind) {
            case 0: {
                String[] selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment(); // imageId
                Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                String selection = "kind = 1 AND image_id = ?";
                String[] projection = IMAGE_PROJECTION;
                // ContentResolver.query may return null, so the caller must handle a null cursor
                // and close any cursor it receives.
                return this.resolver.query(thumbnailsUri, projection, selection, selectionArgs, null);
            }
            default: {
                String[] selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment(); // videoId
                Uri thumbnailsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                String selection = "kind = 1 AND video_id = ?";
                String[] projection = VIDEO_PROJECTION;
                return this.resolver.query(thumbnailsUri, projection, selection, selectionArgs, null);
            }
        }
    }
}
