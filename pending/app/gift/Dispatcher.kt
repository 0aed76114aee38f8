package app.gift

import android.content.ContentResolver
import android.content.ContentValues
import android.content.res.AssetManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivityV2
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.prisario.appwall.GiftEntity
import com.prisario.videoconvert.activity.AudioMergeActivity
import d2.Callback
import d2.WebMessage
import d2.WebMessageListener
import app.util.AppUtils
import app.util.ContextProvider
import app.util.DebugUtils
import app.util.TimeFormatUtils
import app.update.UpdateInfoCallback
import app.billing.PurchaseHandler
import app.convert.store.DatabaseOpenHelper
import kb.BoundaryReflection
import app.media4.Holder
import app.media4.ObjectBox
import n3.AssetFetcherFactory
import n3.AssetLoader
import n3.Loader
import n3.LoaderFactory
import n3.LoaderRegistry
import n3.UriFetcherFactory
import n3.UriLoader
import mergemodel.AppWallManager
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import r1.Migration
import t0.CommandArguments
import t0.ViewCommand
import t4.ItemsCallback
import u4.ItemManager
import v3.IdentityTranscoder
import v3.Transcoder
import v3.TranscoderEntry
import java.lang.reflect.InvocationHandler
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap

// One class serving several roles; [type] selects the initial target and the loader built by createDelegate.
class Dispatcher(@JvmField var target: Any?, @JvmField val type: Int) :
    WebMessageListenerBoundaryInterface, androidx.appcompat.widget.v0_2, ViewCommand, ActivityResultCallback<Any?>,
    Callback, OnSuccessListener<Any?>, LoaderFactory, AssetFetcherFactory, UriFetcherFactory, ItemsCallback {

    /**
     * The flag is not used; only type is kept.
     */
    constructor(type: Int, flag: Boolean) : this(null, type)

    constructor(database: WorkDatabase) : this(database, 14)

    constructor(type: Int) : this(null, type) {
        // Type 15 holds migrations, 16 the gift database holder, and 19 a plain list; every other
        // type gets a HashMap.
        target = when (type) {
            15 -> LinkedHashMap<Int, TreeMap<Int, Migration>>()
            16 -> Holder(DatabaseOpenHelper(ContextProvider.getInstance().getContext(), "appwallgame.db", null, 2, 2))
            19, -> ArrayList<Any>()
            else -> HashMap<Any, Any>()
        }
    }

    fun addMigrations(vararg migrations: Migration) {
        migrations.forEach { migration ->
            val migrationsHashMap = target as LinkedHashMap<Int, TreeMap<Int, Migration>>
            // There is one TreeMap per start version, keyed by end version. It is created and
            // stored the first time that start version appears.
            val migrationsNew = migrationsHashMap[migration.startVersion] ?: TreeMap<Int, Migration>()
                .also { migrationsHashMap[migration.startVersion] = it }
            // A migration with the same start and end version replaces the earlier one; the
            // warning only records the replacement.
            if (migrationsNew.containsKey(migration.endVersion)) {
                Log.w("ROOM",
                    "Overriding migration " + migrationsNew[migration.endVersion] + " with " + migration)
            }
            migrationsNew[migration.endVersion] = migration
        }
    }

    override fun removeItems(result: ArrayList<Any?>, removed: Boolean) {
        val manager = target as ItemManager
        val listener = manager.listener
        result.size
        if (removed) {
            // Items are removed only when removed is true, under the items list's lock.
            synchronized(manager.items) { (target as ItemManager).items.removeAll(result) }
        }
    }

    @Synchronized
    fun findTranscoder(fromClass: Class<*>, toClass: Class<*>): Transcoder {
        // When no conversion is needed, the registry is skipped and the identity transcoder is
        // returned.
        if (toClass.isAssignableFrom(fromClass)) {
            return IdentityTranscoder.INSTANCE
        }
        val targets = target as ArrayList<TranscoderEntry>
        // Entries are scanned in list order, so the first matching entry wins even if a later one
        // fits more closely.
        for (registryEntry in targets) {
            if (registryEntry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(
                    registryEntry.toClass)
            ) {
                return registryEntry.transcoder
            }
        }
        // This throws rather than returning null when no entry matches.
        throw IllegalArgumentException("No transcoder registered to transcode from $fromClass to $toClass")
    }

    override fun onActivityResult(result: Any?) {
        result as ActivityResult
        val proxyActivity = this.target as ProxyBillingActivityV2
        // The response code comes from the result's data. It is sent to the receiver before the
        // result code is checked, so callers hear about failures too.
        val responseCode = zzc.zzh(result.b, "ProxyBillingActivityV2").responseCode
        proxyActivity.e?.send(responseCode, result.b?.extras)
        if (result.a != -1 || responseCode != 0) {
            zzc.zzn("ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: " + result.a + " and billing's responseCode: " + responseCode)
        }
        // The proxy activity finishes on every outcome, not only on success.
        proxyActivity.finish()
    }

    @Synchronized
    fun findTranscodedTypes(fromClass: Class<*>, toClass: Class<*>): ArrayList<Class<*>> {
        val transcodeClasses = ArrayList<Class<*>>()
        // In the identity case the result is only toClass, even if registry entries would also
        // match.
        if (toClass.isAssignableFrom(fromClass)) {
            transcodeClasses.add(toClass)
            return transcodeClasses
        }
        val targets = target as ArrayList<TranscoderEntry>
        for (registryEntry in targets) {
            // Duplicate target classes are skipped, so each class appears once, in
            // first-registered order.
            if (registryEntry.fromClass.isAssignableFrom(fromClass) &&
                toClass.isAssignableFrom(registryEntry.toClass) && !transcodeClasses.contains(
                    registryEntry.toClass)
            ) {
                transcodeClasses.add(registryEntry.toClass)
            }
        }
        return transcodeClasses
    }

    companion object {

        @JvmStatic
        var instance: Dispatcher? = null
            get() {
                // The first call builds a Dispatcher of type 16, which holds the helper for
                // "appwallgame.db". The second null check inside the lock stops two racing threads
                // from both creating one.
                if (field == null) {
                    synchronized(AppWallManager::class.java) {
                        if (field == null) {
                            field =
                                Dispatcher(16)
                        }
                    }
                }
                return field
            }
    }

    override fun createUriFetcher(
        uri: Uri,
    ): DataFetcher<*> {
        return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 0)
    }

    override fun createAssetFetcher(assetManager: AssetManager, uri: String): DataFetcher<*> {
        return com.bumptech.glide.load.data.k_2(assetManager, uri, 1)
    }

    override fun perform(view: View, arguments: CommandArguments?): Boolean {
        val viewPager2 = view as ViewPager2
        // This moves to the previous page; with current item 3 the target is 2. Nothing moves
        // unless the owner's C flag is set, and the method returns true either way.
        val index = viewPager2.currentItem - 1
        val holder = target as Holder

        val viewPager = holder.owner as ViewPager2?
        if (viewPager!!.C) {
            viewPager.c(index, true)
        }
        return true
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun onPostMessage(
        webView: WebView,
        messageObject: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxyBoundaryInterface: InvocationHandler,
    ) {
        val invocationHandlerAdapter =
            BoundaryReflection.castTo(WebMessageBoundaryInterface::class.java,
                messageObject) as WebMessageBoundaryInterface
        val invokePorts = invocationHandlerAdapter.getPorts()
        val webMessagePortBoundary =
            arrayOfNulls<ObjectBox>(invokePorts.size)
        for (i in invokePorts.indices) {
            val o = invokePorts[i]
            val port = ObjectBox(5, false)
            port.value = BoundaryReflection.castTo(WebMessagePortBoundaryInterface::class.java,
                o) as WebMessagePortBoundaryInterface
            webMessagePortBoundary[i] = port
        }

        val payload: WebMessage? =
            if (WebViewFeatures.PAYLOAD.isSupported()) {
                val invocationHandlerAdapterJdk13 =
                    BoundaryReflection.castTo(WebMessagePayloadBoundaryInterface::class.java,
                        invocationHandlerAdapter.getMessagePayload()) as WebMessagePayloadBoundaryInterface

                // This variable will be non-null if processing succeeds.
                when (invocationHandlerAdapterJdk13.getType()) {
                    // Type 0 is read as a string and type 1 as an array buffer. Any other type
                    // leaves payload null, and the message is dropped without calling the
                    // listener.
                    0 -> {
                        val data = invocationHandlerAdapterJdk13.getAsString()
                        WebMessage(data)
                    }
                    1 -> {
                        val arrayBuffer = invocationHandlerAdapterJdk13.getAsArrayBuffer()
                        WebMessage(arrayBuffer)
                    }
                    else -> null
                }
            } else {
                val data = invocationHandlerAdapter.getData()
                WebMessage(data)
            }
        if (payload != null) {
            val invocationHandlerAdapterJdk13 =
                BoundaryReflection.castTo(JsReplyProxyBoundaryInterface::class.java,
                    replyProxyBoundaryInterface) as JsReplyProxyBoundaryInterface
            val replyProxy =
                invocationHandlerAdapterJdk13.getOrCreatePeer(PeerFactory(invocationHandlerAdapterJdk13, 0)) as ReplyProxy
            (target as WebMessageListener).onPostMessage(webView, payload, sourceOrigin, isMainFrame, replyProxy)
        }

    }

    override fun onSuccess(result: Any?) {
        val appUpdateInfo = result as AppUpdateInfo?
        if (DebugUtils.inCompany) {
        }
        (target as UpdateInfoCallback).checkUpdateInfo(appUpdateInfo)
    }

    override fun createDelegate(registry: LoaderRegistry): Loader {
        return when (type) {
            // Type 11 reads from the AssetManager held in target. Every other type falls back to a
            // URI loader that uses this object as its fetcher factory.
            11 -> AssetLoader(0, target as AssetManager, this)
            else -> UriLoader(this)
        }
    }

    fun updateProgress(progress: Int) {
        val audioMergeActivity = target as AudioMergeActivity
        val player = audioMergeActivity.mergePlayer
        val duration = player.totalDurationMs
        // The position is relative to the whole track; with offset 5000 and progress 1200 it is
        // 6200.
        val position = player.elapsedMs + progress
        val seekBar = audioMergeActivity.seekBar
        // The seek bar is not moved while the user is dragging it, but the time labels still
        // update.
        if (!seekBar.isTracking) {
            seekBar.setProgress(position)
        }
        audioMergeActivity.currentTimeView.text = TimeFormatUtils.formatDuration(position)
        audioMergeActivity.durationView.text = TimeFormatUtils.formatDuration(duration)
    }

    fun onPurchasesUpdated(result: BillingResult, purchases: List<*>?) {
        val billingManager = (target as PurchaseHandler).billingManager
        if (DebugUtils.inCompany) {
        }
        // With no listener set, the update is ignored entirely.
        if (billingManager.listener != null) {
            when (result.responseCode) {
                // A success code with a null or empty list is reported as a failed purchase.
                0 -> if (purchases == null || purchases.isEmpty()) {
                    billingManager.listener.onPurchaseResult(false, null)
                } else {
                    val billingManagerListener = billingManager.listener
                    billingManagerListener.onPurchasesLoaded(purchases)
                    billingManager.pendingProductId = null
                }
                7 -> {
                    billingManager.listener.onPurchaseResult(false, null)
                    billingManager.pendingProductId = null
                }
                1 -> {
                    billingManager.takePendingProductId()
                }
                else -> if (billingManager.pendingProductId == null ||
                    !billingManager.products.find(billingManager.pendingProductId).isValid()) {
                    billingManager.takePendingProductId()
                } else {
                    billingManager.pendingProductId = null
                }
            }
        }
    }

    fun saveGifts(list: ArrayList<GiftEntity>) {
        val helper = target as Holder
        var db: SQLiteDatabase? = null
        try {
            db = helper.getDatabase()
            // All gifts are written in one transaction. If an exception cuts the loop short,
            // setTransactionSuccessful is never reached and the writes are rolled back.
            db!!.beginTransaction()
            val values = ContentValues()
            for (giftEntity in list) {
                // Clearing the values each pass stops fields from one gift leaking into the next.
                values.clear()
                values.put("_index", giftEntity.index)
                values.put("title", giftEntity.title)
                values.put("details", giftEntity.details)
                values.put("icon", giftEntity.icon)
                values.put("poster", giftEntity.poster)
                values.put("url", giftEntity.url)
                values.put("version", giftEntity.version)
                values.put("type", giftEntity.type)
                values.put("target", giftEntity.target)
                values.put("submitted", if (giftEntity.submitted) 1 else 0)
                values.put("clicked", giftEntity.clicked)
                values.put("r_count", giftEntity.rCount)
                values.put("d_count", giftEntity.dCount)
                values.put("l_count", giftEntity.lCount)
                values.put("s_count", giftEntity.sCount)
                values.put("i_count", giftEntity.iCount)
                values.put("b_count", giftEntity.bCount)
                // This is an upsert keyed by package. The package column is added only for the
                // insert, because on update it is the match key.
                if (db.update("gift", values, "package=?",
                        arrayOf(giftEntity.packageName)) <= 0) {
                    values.put("package", giftEntity.packageName)
                    db.insert("gift", null, values)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            // The transaction is ended and the helper released on every path, including failure.
            AppUtils.endTransactionSafely(db)
            helper.releaseDatabase()
        }
    }

    fun countGiftsByVersion(version: String): Int {
        var count = 0
        val helper = target as Holder
        var cursor: Cursor? = null
        try {
            cursor =
                helper.getDatabase().rawQuery("select count(_id) from gift where version = ?", arrayOf(version))
            // The count stays 0 when the query fails or returns no row.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0)
            }
        } catch (_: Exception) {
        } finally {
            AppUtils.closeCursor(cursor)
            helper.releaseDatabase()
        }
        return count
    }
}
