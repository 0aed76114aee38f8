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
import app.load.Resource;
import bytes.BufferFiles;
import codec.Decoder;
import file.operation.FileTask;
import gif.FrameLoader;
import gif.GifDrawable;
import image.decode.Options;
import image.decode.StrategyEncoder;
import file.listener.OperationListener;
import pool.BitmapPool;
import prefs.PreferencesProvider;
import progress.ProgressProvider;
import provider.DefaultSource;
import source.Source;
import source.SourceFactory;
import source.SourceRequest;

import java.io.File;
import java.io.IOException;

/**
 * Implementación compartida de varias interfaces de la aplicación.
 */
public final class MediaFilter implements Recycler, PreferencesProvider, ItemFilter,
        SourceFactory, ProgressProvider, StrategyEncoder, OperationListener {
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
    public boolean isOversized(float value) {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public boolean isLowMemory(float uiContext) {
        return false;
    }

    @Override
    public Decoder createDecoder() {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public Source createSource(SourceRequest request) {
        return new DefaultSource(request.context, request.name, request.callback, request.noBackup, request.allowDataLoss);
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public float getScale() {
        return 1f;
    }

    @Override
    public boolean accept(Object o) {
        // This returns true for invalid items. Any argument that is not a MediaItem throws
        // ClassCastException.
        return isInvalid((MediaItem) o);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getEncodeStrategy(Options options) {
        // Every options value gets the same strategy.
        return 1;
    }

    @Override
    public boolean writeGif(Object data, File file, Options options) {
        // The data must be a Resource holding a GifDrawable whose loader is a FrameLoader, or the
        // casts throw.
        GifDrawable drawable = (GifDrawable) ((Resource) data).get();
        try {
            // The raw source bytes are written unchanged. The read-only view has its own position,
            // so the decoder's buffer is not moved.
            BufferFiles.write(((FrameLoader) drawable.state.loader).decoder.rawData.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN))
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
        }
        return false;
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
