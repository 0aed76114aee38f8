package app.work

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.g_2
import android.text.TextUtils
import androidx.work.c_2
import app.appwall.AppWallUtils
import app.compat.ContextResources
import app.concurrent.WorkerThreadFactory
import app.playback.task.PlayerTask
import app.res.ResourceDrawables
import app.res.TypedValueCache
import android.provider.MediaStore
import app.util.EnumOrdinals
import app.view.ThemedContext
import app.webfeature.ApiFeature
import app.webfeature.Feature
import app.webfeature.FeatureRegistry
import com.google.android.gms.internal.ads.k_2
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
 * Created once under the class lock. With an unbounded LinkedBlockingQueue the pool never grows
 * past its single core thread; extra tasks wait in the queue.
 */
abstract class WorkHelper {
    abstract fun onEvent(value: Int)

    companion object {
        @JvmField
        var sharedHelper: PlayerTask? = null
        @JvmField
        var threadPool: ThreadPoolExecutor? = null
        @Volatile
        @JvmField
        var vectorSupportEnabled = true

        @JvmField
        var executor: ThreadPoolExecutor? = null

        @JvmStatic
        fun getExecutor():ExecutorService {
            if (executor == null) {
                synchronized(WorkHelper::class.java) {
                    if (executor == null) {
                        executor = ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(), WorkerThreadFactory(1))
                    }
                }
            }
            return executor!!
        }

        @JvmStatic
        fun decodeUriSet(bytes: ByteArray): LinkedHashSet<c_2> {
            val result = LinkedHashSet<c_2>()
            if (bytes.isEmpty()) return result
            val bais = ByteArrayInputStream(bytes)
            try {
                ObjectInputStream(bais).use { ois ->
                    val size = ois.readInt()
                    for (i in 0 until size) {
                        val uri = Uri.parse(ois.readUTF())
                        val required = ois.readBoolean()
                        result.add(c_2(uri, required))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // A null cause means a close failure is thrown rather than handed on.
                closeQuietly(bais, null)
            }
            return result
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeEx: Throwable) {
                        g_2.d(cause, closeEx)
                    }
                }
            }
        }

        @JvmStatic
        fun loadDrawable(
            context: Context,
            resourceContext: Context,
            resId: Int,
            themeOverride: Resources.Theme?
        ): Drawable? {
            try {
                // After a NoClassDefFoundError this flag stays false, so every later call skips
                // straight to the plain resource lookup.
                if (vectorSupportEnabled) {
                    return getDrawableWithTheme(resourceContext, resId, themeOverride)
                }
            } catch (e: NoClassDefFoundError) {
                vectorSupportEnabled = false
            } catch (e: IllegalStateException) {
                // Inside the app's own package the error is rethrown. For another package's
                // resources the drawable is loaded again without the theme override.
                val sameAppContext = context.packageName == resourceContext.packageName
                if (sameAppContext) {
                    throw e
                }
                return ContextResources.getDrawable(resourceContext, resId)
            } catch (ignored: Resources.NotFoundException) {
            }
            // Reached when the themed path is disabled or the resource was not found there.
            // Without an override, the resource context's own theme is used.
            val theme = themeOverride ?: resourceContext.getTheme()
            val resources = resourceContext.getResources()
            // read for its class initialisation
            TypedValueCache.threadValue
            return ResourceDrawables.getDrawable(resources, resId, theme)
        }

        @JvmStatic
        fun toBackoffPolicy(i: Int): Int {
            if (i == 0) return 1
            if (i == 1) return 2
            throw IllegalArgumentException("Could not convert $i to BackoffPolicy")
        }

        @JvmStatic
        fun toNetworkType(i: Int): Int {
            if (i == 0) return 1
            if (i == 1) return 2
            if (i == 2) return 3
            if (i == 3) return 4
            if (i == 4) return 5
            if (i == 5) {
                // Ordinal 5 is accepted only on API 30 and above. On older releases it falls
                // through and throws.
                if (Build.VERSION.SDK_INT >= 30) return 6
            }
            throw IllegalArgumentException("Could not convert $i to NetworkType")
        }

        @JvmStatic
        fun toOutOfQuotaPolicy(i: Int): Int {
            if (i == 0) return 1
            if (i == 1) return 2
            throw IllegalArgumentException("Could not convert $i to OutOfQuotaPolicy")
        }

        @JvmStatic
        fun toWorkState(i:Int): Int {
            if (i == 0) return 1
            if (i == 1) return 2
            if (i == 2) return 3
            if (i == 3) return 4
            if (i == 4) return 5
            if (i == 5) return 6
            throw IllegalArgumentException("Could not convert $i to State")
        }

        @JvmStatic
        fun isFeatureSupported(feature: String): Boolean {
            // read for its class initialisation
            FeatureRegistry.defaultFeature
            // Features are matched by name, and an unknown name throws. A match counts as
            // supported if either the framework or the runtime supports it.
            val gated: Collection<Feature> = Collections.unmodifiableSet(ApiFeature.values)
            val result = HashSet<Feature>()
            gated.forEach { g ->
                if ((g as ApiFeature).name == feature) result.add(g)
            }
            if (result.isEmpty()) {
                throw RuntimeException("Unknown feature $feature")
            }
            return result.any { (it as ApiFeature).isSupportedByFramework() || it.isSupportedByRuntime() }
        }

        @JvmStatic
        fun getDrawableWithTheme(
            context: Context,
            resId: Int,
            theme: Resources.Theme?
        ): Drawable? {
            var ctx = context
            // Wraps the context so the drawable resolves against the given theme and that theme's
            // resource configuration.
            if (theme != null) {
                val tw = ThemedContext(context)
                tw.overrideTheme = theme
                val resources = theme.getResources()
                tw.applyConfiguration(resources.getConfiguration())
                ctx = tw
            }
            return g_2.l(ctx, resId)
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

        @JvmStatic
        fun toCompletionState(state: Int): Int {
            k_2.p(state, "state")
            // The ordinal maps to itself, 0 to 5. Anything outside that range throws.
            return when (EnumOrdinals.ordinal(state)) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
