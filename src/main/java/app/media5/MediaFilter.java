package app.media5;

import android.app.Application;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.MediaUtils;
import app.media7.FileTypes;
import app.media7.MediaQuery;
import app.util.AppUtils;
import app.util.ItemFilter;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import file.operation.FileTask;
import file.listener.OperationListener;
import prefs.PreferencesProvider;

import java.io.File;
import java.io.IOException;

/**
 * Implementación compartida de varias interfaces de la aplicación.
 * (A SQLite open-helper factory, a Lottie-style progress provider and Glide's GIF encoder were
 * library code the shrinker merged here; no app code used them, and they were left out.)
 */
public final class MediaFilter implements Recycler, PreferencesProvider, ItemFilter, OperationListener {
    /**
     * Tipo de la instancia.
     */
    public final int type;

    /**
     * Constructor que inicializa la clase con un tipo.
     *
     * @param type El tipo de la instancia.
     */
    public MediaFilter(int type) {
        this.type = type;
    }

    @Override
    public void recycleBitmap(Bitmap resource, BitmapPool bitmapPool) {
    }

    @Override
    public void release() {
    }

    @Override
    public void onItemFinished(FileTask fileTask, boolean success) {
        // Only a successful removal updates the media store. On failure, the entry stays in place.
        if (success) {
            MediaQuery query = MediaQuery.getInstance();
            String path = fileTask.getPath();
            try {
                ContentResolver resolver = query.resolver;
                // Category 1 deletes from the audio table, 2 from video, and 4 from images; any
                // other value uses the files table. The selection matches the exact stored path.
                int category = FileTypes.getFileType(path).mediaType;
                // Elimina la entrada del almacén de medios que corresponde al tipo del archivo
                resolver.delete(category != 1 ? category != 2 ? category != 4 ? MediaQuery.filesUri
                                : MediaQuery.imagesUri : MediaQuery.videosUri : MediaQuery.audioUri, "_data=?",
                        new String[]{path});
            } catch (Exception e) {
                // A failed store update is printed but not rethrown, so the removal callback
                // itself never fails.
                e.printStackTrace();
            }
        }
    }

    @Override
    public SharedPreferences getPreferences(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Override
    public boolean accept(Object o) {
        // This returns true for invalid items. Any argument that is not a MediaItem throws
        // ClassCastException.
        return isInvalid((MediaItem) o);
    }

    /**
     * Determina si un archivo multimedia no es válido según su tipo y estado.
     *
     * Este metodo verifica que el archivo multimedia cumpla con criterios como duración,
     * tamaño y tipo.
     *
     * @param item Archivo multimedia a evaluar.
     * @return True si el archivo no es válido, de lo contrario False.
     */
    public boolean isInvalid(MediaItem item) {
        // Items of media type 3 are accepted before any other check runs.
        if (item.mediaType == 3) return false;
        // A missing file makes the item invalid only while its state is 0.
        if (!AppUtils.fileExists(item.dataPath) && item.state == 0)
            return true;
        // A zero or negative duration rejects the item regardless of its state.
        if (item.duration <= 0) return true;
        if (item.size == 0 && item.state == 0)
            return true;
        // Si es archivo oculto
        if (item.isHiddenFile())
            return !MediaUtils.isAudioExtension(AppUtils.getFileExtension(item.dataPath, false));
        // Si es un archivo local
        if (item.isLocalFile())
            return TextUtils.isEmpty(AppUtils.getFileExtension(item.dataPath, false));
        // An item that is neither hidden nor local and passed every check above is valid.
        return false;
    }
}
