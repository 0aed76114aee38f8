package app.work

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import app.appwall.AppWallUtils
import app.playback.task.PlayerTask
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.io.ObjectInputStream
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Base of the file-operation callbacks (onEvent), with the storage helpers they share. (The
 * WorkManager type converters, AppCompat drawable loading and WebView feature checks the shrinker
 * merged into this class are left out: the app calls none of them.)
 */
abstract class WorkHelper {
    abstract fun onEvent(value: Int)

    companion object {
        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun selectStorageRoot(context: Context, path: String): String? {
            var internal: String? = null
            var external: String? = null
            val storages = MediaStore.getExternalVolumeNames(context) as Set<String>
            // If several roots qualify, the last one seen wins for each slot. Either result may
            // stay null.
            for (root in storages) {
                if (root.contains("primary")) {
                    internal = root
                } else {
                    external = root
                }
            }
            val currentStorage = AppWallUtils.findNonExternalPath(context)
            var inExternal = false
            // An empty current storage path always selects the internal root.
            if (!TextUtils.isEmpty(currentStorage)) {
                inExternal = path.startsWith(currentStorage)
            }
            return if (inExternal) external else internal
        }
    }
}
