/*
 * Static helpers in one companion object. Two AppWallManager stores are created on first getter
 * call under the class lock, then read with per-key defaults. executeRequest runs HttpTask objects
 * over blocking GET connections and guards each pass with a delayed TimeoutWatchdog message, which
 * the finally block removes. The three RecyclerView scroll helpers share their guards and measure
 * the span between two boundary views.
 */
package app.ads3

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.audio2.DispatchRunnable
import app.dispatch.RequestConfig
import app.util.AppUtils
import appwall.ShowLimitDefaults
import mergemodel.AppWallManager
import requests.HttpTask
import app.task.TaskRunnableHolder
import timeouts.TimeoutWatchdog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.xml.sax.SAXNotRecognizedException
import org.xml.sax.SAXNotSupportedException
import org.xml.sax.XMLReader

/**
 * App-wide ad and app-wall helpers: the two preference stores (app wall, ads) and the values read
 * from them, the app-wall HTTP runner, and small maths and XML helpers. A request queue built on a
 * library's network classes was library code the shrinker merged here and was left out.
 */
class AdvertisementUtils private constructor() {

    companion object {

        private var appwallPreferences: AppWallManager? = null
        private var advPreferences: AppWallManager? = null

        private var activeRequests: Int = 0

        @JvmStatic
        fun getAppwallPreferences(): AppWallManager {
            // The unlocked check skips locking once the store exists. The check under the class
            // lock stops two racing callers from both creating one.
            if (AdvertisementUtils.appwallPreferences == null) {
                synchronized(AdvertisementUtils::class.java) {
                    if (AdvertisementUtils.appwallPreferences == null) {
                        AdvertisementUtils.appwallPreferences = AppWallManager("appwall_gift")
                    }
                }
            }
            return AdvertisementUtils.appwallPreferences!!
        }

        @JvmStatic
        fun getShowLimit(name: String): Int {
            // Reads "show_limit_" plus the name, for example "show_limit_banner". When nothing is
            // stored it falls back to ShowLimitDefaults for that name.
            return AdvertisementUtils.getAppwallPreferences().getInt("show_limit_$name", ShowLimitDefaults.getDefault(name))
        }

        @JvmStatic
        fun getShowCount(name: String): Int {
            // When nothing is stored, only "carousel" defaults to 10000; any other name, such as
            // "banner", gives 0.
            return AdvertisementUtils.getAppwallPreferences().getInt("show_count_$name", if ("carousel" == name) 10000 else 0)
        }

        @JvmStatic
        fun getStartIndex(name: String): Int {
            // When nothing is stored, only "banner" defaults to 2; every other name gives 0.
            return AdvertisementUtils.getAppwallPreferences().getInt("start_index_$name", if ("banner" == name) 2 else 0)
        }

        @JvmStatic
        fun getVersion(): String? {
            val preferences = AdvertisementUtils.getAppwallPreferences().getPreferences()
            // Gives "0" both when the store has no preferences and when no "version" is stored.
            return if (preferences != null) preferences.getString("version", "0") else "0"
        }

        @JvmStatic
        fun getAdvPreferences(): AppWallManager {
            if (AdvertisementUtils.advPreferences == null) {
                synchronized(AdvertisementUtils::class.java) {
                    if (AdvertisementUtils.advPreferences == null) {
                        AdvertisementUtils.advPreferences = AppWallManager("preference_advertisement")
                        AdvertisementUtils.advPreferences!!.registerKeys(null, "preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count")
                    }
                }
            }
            return AdvertisementUtils.advPreferences!!
        }

        @JvmStatic
        fun getInterstitialFlags(type: String): Int {
            // The key has no separator before "flags", so type "exit" reads
            // "interstitial_exitflags". A missing value, 0 or a negative number gives -1.
            // Otherwise the result is 1 or 0, depending on AppUtils.hasFlag(flags, 1).
            val flags = AdvertisementUtils.getAdvPreferences().getInt("interstitial_" + type + "flags", -1)
            if (flags <= 0) {
                return -1
            }
            return if (AppUtils.hasFlag(flags, 1)) 1 else 0
        }

        @JvmStatic
        fun setAdvRate(value: Boolean) {
            AdvertisementUtils.getAdvPreferences().putBoolean("preference_key_adv_rate", value)
        }

        @JvmStatic
        fun inverseLerp(value1: Float, value2: Float, pos: Float): Float {
            // For example, value1 2, value2 6 and pos 5 give 3 / 4 = 0.75. A pos outside the range
            // gives a result below 0 or above 1. Equal value1 and value2 divide by zero in float.
            return (pos - value1) / (value2 - value1)
        }

        /**
         * True when the strings are equal, or when string1 is wrapped in one outer pair of
         * parentheses whose trimmed inside equals string2. For example, "( abc )" matches "abc".
         * "(a)(b)" does not, because its first pair closes before the end.
         */
        fun equalsIgnoringParentheses(string1: String, string2: String?): Boolean {
            var balance = 0
            var index = 0

            if (string1 == string2) {
                return true
            }

            if (string1.isEmpty()) {
                return false
            }

            while (index < string1.length) {
                var ch = string1[index]
                // index moves past ch before the checks, so below index equals string1.length
                // exactly when ch is the last character.
                val first = index++ == 0
                if (first && ch != '(') {
                    return false
                }
                if (ch == '(') {
                    ++balance
                } else if (ch == ')' && (--balance == 0) && index != string1.length) {
                    return false
                }
            }

            if (balance != 0) {
                return false
            }
            //Remove surrounding parentheses and the whitespace inside them
            var substring = string1.substring(1, string1.length - 1)
            substring = substring.trim()

            return substring == string2
        }

        /**
         * Returns 0 when there are no children, no items or a missing view. With extent false it
         * counts the positions between the two views inclusive, so positions 3 and 7 give 5. With
         * extent true it gives pixels from view's decorated start to view2's decorated end, capped
         * at helper.totalSpace.
         */
        fun getLayoutRange(
            state: RecyclerView.State,
            helper: OrientationHelper,
            view: View?,
            view2: View?,
            layoutManager: RecyclerView.LayoutManager,
            extent: Boolean,
        ): Int {
            if (layoutManager.childCount == 0 || state.itemCount == 0) {
                return 0
            }

            if (view == null || view2 == null) {
                return 0
            }

            if (!extent) {
                return Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1
            }
            val end: Int = helper.getDecoratedEnd(view2) - helper.getDecoratedStart(view)
            return Math.min(helper.totalSpace, end)
        }

        /**
         * Uses the same zero guards as getLayoutRange. Without reverseLayout, the items before the
         * views are counted as the smaller position. With reverseLayout they are counted after the
         * larger position, so 20 items with positions 5 and 8 give 20 - 8 - 1 = 11. With offsetTop
         * false that count is returned as it is.
         */
        fun computeScrollOffset(
            state: RecyclerView.State,
            helper: OrientationHelper,
            view: View?,
            view2: View?,
            layoutManager: RecyclerView.LayoutManager,
            offsetTop: Boolean,
            reverseLayout: Boolean,
        ): Int {
            if (layoutManager.childCount == 0 || state.itemCount == 0) {
                return 0
            }
            if (view == null || view2 == null) {
                return 0
            }
            val minPosition: Int = Math.min(layoutManager.getPosition(view), layoutManager.getPosition(view2))
            val maxPosition = Math.max(layoutManager.getPosition(view), layoutManager.getPosition(view2))
            val itemsBefore =
                if (reverseLayout) java.lang.Math.max(0, state.itemCount - maxPosition - 1) else java.lang.Math.max(
                    0,
                    minPosition)
            if (!offsetTop) return itemsBefore
            val laidOutArea: Float = Math.abs(helper.getDecoratedEnd(view2) - helper.getDecoratedStart(view)).toFloat()
            val laidOutRange = Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1
            // For example, itemsBefore 5 and an area of 300 over 3 positions give 500, plus
            // helper.startAfterPadding - helper.getDecoratedStart(view), then rounded.
            return Math.round(itemsBefore * (laidOutArea / laidOutRange) + (helper.startAfterPadding - helper.getDecoratedStart(view)))
        }

        /**
         * With extent false the range is the item count. Otherwise the count is scaled by pixels
         * per laid-out position and truncated, so 10 items with 300 px over 3 positions give 1000.
         */
        fun computeScrollRange(
            state: RecyclerView.State,
            helper: OrientationHelper,
            view: View?,
            view2: View?,
            layoutManager: RecyclerView.LayoutManager,
            extent: Boolean,
        ): Int {
            if (layoutManager.childCount == 0 || state.itemCount == 0) {
                return 0
            }
            if (view == null || view2 == null) {
                return 0
            }
            if (!extent) return state.itemCount
            val laidOutArea: Float = (helper.getDecoratedEnd(view2) - helper.getDecoratedStart(view)).toFloat()
            val laidOutRange = Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1
            return (state.itemCount * (laidOutArea / laidOutRange)).toInt()
        }

        /**
         * Each pass calls prepare, opens a GET to the task's URL with a 15000 ms connect timeout
         * and a 451000 ms read timeout, then calls configure, connect and handleResponse. Any
         * exception in a pass goes to handleError, whose value becomes the result.
         */
        @JvmStatic
        fun executeRequest(task: HttpTask): Any? {
            var result: Any? = null
            // Repeats the request for as long as the task asks for it
            do {
                var connection: HttpURLConnection? = null
                // Stays 0 until a watchdog message is queued, so the finally block removes a
                // message only when this pass sent one.
                var messageId = 0

                try {
                    task.prepare()
                    val url: URL = URL(task.getUrl())
                    connection = url.openConnection() as HttpURLConnection
                    connection.setRequestMethod("GET")
                    connection.setConnectTimeout(15000)
                    connection.setReadTimeout(451000)
                    // Watchdog message that runs if the request has not finished in time
                    val mainContext = TimeoutWatchdog.getInstance()
                    val runnable = DispatchRunnable(connection, 3)
                    // Each pass takes a new id from the watchdog's counter, so removeMessages
                    // cancels only this pass's message. Its 466000 ms delay is longer than the
                    // read timeout.
                    val scheduledId: Int = mainContext.nextId.incrementAndGet()
                    val handler = mainContext.getHandler()
                    handler.sendMessageDelayed(handler.obtainMessage(scheduledId, TaskRunnableHolder(runnable)), 466000L)
                    messageId = scheduledId
                    task.configure(connection)
                    connection!!.connect()
                    result = task.handleResponse(connection)
                } catch (exception: Exception) {
                    result = task.handleError(exception)
                } finally {
                    // Runs on success and failure alike. It drops the watchdog message,
                    // disconnects, and calls release before shouldRepeat is checked.
                    val mainContext = TimeoutWatchdog.getInstance()
                    if (messageId > 0) {
                        mainContext.getHandler().removeMessages(messageId)
                    }
                    AppUtils.disconnectQuietly(connection)
                    task.release()
                }
            } while (task.shouldRepeat())
            return result
        }

        /**
         * Unrecognised and unsupported features are ignored, so the reader keeps its setting for
         * that feature.
         */
        @JvmStatic
        fun setFeatureQuietly(
            reader: XMLReader,
            feature: String,
            value: Boolean,
        ) {
            try {
                reader.setFeature(feature, value)
            } catch (ne: SAXNotRecognizedException) {
                // Ignore.
            } catch (ne: SAXNotSupportedException) {
            }

        }

        /**
         * Streams the file through MD5 in 1024-byte reads and returns 32 lowercase hex characters.
         * A path that is not a regular file, or any exception, gives "" and closes the stream
         * quietly.
         */
        fun computeMd5(file: File): String {
            var digest: ByteArray? = null
            if (file.isFile) {
                var input: InputStream? = null
                try {
                    val buffer = ByteArray(1024)
                    val digester = MessageDigest.getInstance("MD5")
                    input = BufferedInputStream(FileInputStream(file))

                    var len: Int = input!!.read(buffer, 0, 1024)
                    while (len != -1) {
                        digester!!.update(buffer, 0, len)
                        len = input.read(buffer, 0, 1024)
                    }

                    if (!TextUtils.isEmpty(null)) {
                        return null as String? ?: ""
                    }
                    input.close()
                    digest = digester!!.digest()
                } catch (e: Exception) {
                    try {
                        input?.close()
                    } catch (ignored: Exception) {
                    }
                    return ""
                }

            }

            return if (digest != null && digest!!.size > 0) {
                val sb = StringBuilder()
                val hex = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
                for (b in digest!!) {
                    // Writes the high nibble, then the low nibble: byte 0x3C appends '3' then 'c'.
                    // Masking keeps negative bytes inside the 16-entry table.
                    sb.append(hex[b.toInt() and 0xf0 shr 4]).append(hex[b.toInt() and 0xf])
                }
                sb.toString()
            } else {
                ""
            }
        }

        /**
         * Lowers the counter by one but never below zero, so a call at zero changes nothing.
         */
        fun decrementActiveRequests() {
            if (AdvertisementUtils.activeRequests > 0) {
                AdvertisementUtils.activeRequests--
            }
        }
        @JvmField
        var layoutCache: RequestConfig? = null

        @JvmField
        var pendingShowIndex = -1
    }
}
