/*
 * Pairs a File with a selection flag and an optional MediaItem; equality and hash use the file
 * alone, so items for the same path are equal whatever their flag or media.
 */
package app.model;

import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;

public final class FileItem {

    public File file;
    public boolean selected = false;
    public MediaItem mediaItem;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<?> cls = obj.getClass();
        // Requires the exact same class; a null file equals only another null file.
        if (FileItem.class != cls) {
            return false;
        }
        FileItem fileItem = (FileItem) obj;
        File file2 = this.file;
        if (file2 != null) {
            return file2.equals(fileItem.file);
        }
        return fileItem.file == null;
    }

    @Override
    public final int hashCode() {
        File file2 = this.file;
        return file2 != null ? file2.hashCode() : 0;
    }

    /**
     * Needs file to be set, since it reads the absolute path.
     */
    @Override
    public final String toString() {
        return "FileItem [file=" + this.file.getAbsolutePath() + "]";
    }
}
