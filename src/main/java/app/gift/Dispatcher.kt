/*
 * Routes three kinds of callback (an update check's success, store purchase updates, merge
 * playback progress) and keeps app-wall gift records in SQLite, with [type] deciding what [target]
 * holds. Each method casts [target] to the object its role needs, so calling a method on an
 * instance of another role throws ClassCastException. The gift methods each take the database from
 * the Holder and release it in a finally block. They swallow exceptions and return what they had
 * so far, or zero. Rows are keyed by package, and the version column groups them into lists.
 */
package app.gift

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.prisario.appwall.GiftEntity
import com.prisario.videoconvert.activity.AudioMergeActivity
import app.util.ActivityTracker
import app.appwall.GiftFilter
import app.util.AppUtils
import app.util.GiftCallback
import app.util.DebugUtils
import app.util.TimeFormatUtils
import app.update.UpdateInfoCallback
import app.billing.ConnectionRetry
import app.convert.store.DatabaseOpenHelper
import app.media4.Holder
import mergemodel.AppWallManager
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

// One class serving several roles; [type] selects the role: 8 the update check's success callback,
// 9 the store's purchase updates (target the ConnectionRetry), 10 the merge screen's progress, 16
// (and 17) the app-wall gift databases. Room's migration container, Glide's transcoder and loader
// registries, a ViewPager2 accessibility command, the billing proxy activity's result and a WebView
// message listener were library code the shrinker merged here; they are the libraries' own and
// were left out.
class Dispatcher(@JvmField var target: Any?, @JvmField val type: Int) :
    OnSuccessListener<Any?>, PurchasesUpdatedListener {

    constructor(type: Int) : this(null, type) {
        // Type 16 holds the database of the game list ("ads"), 17 that of the app list; every other
        // type gets a HashMap.
        target = when (type) {
            16 -> Holder(DatabaseOpenHelper(ActivityTracker.getInstance().getApplication(), "appwallgame.db", null, 2, 2))
            17 -> Holder(DatabaseOpenHelper(ActivityTracker.getInstance().getApplication(), "appwall.db", null, 2, 2))
            else -> HashMap<Any, Any>()
        }
    }

    companion object {

        /**
         * A double-checked lazy singleton of the game-list database, locked on the AppWallManager
         * class; since the property is a var, assigning null makes the next read build a fresh
         * instance.
         */
        @JvmStatic
        var instance: Dispatcher? = null
            get() {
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

        /** The database of the app list (type 17), built on first use like [instance]. */
        @JvmStatic
        val apps: Dispatcher by lazy { Dispatcher(17) }
    }

    /**
     * The success result is cast to AppUpdateInfo and handed on, so [target] must be an
     * UpdateInfoCallback (type 8).
     */
    override fun onSuccess(result: Any?) {
        val appUpdateInfo = result as AppUpdateInfo?
        if (DebugUtils.inCompany) {
        }
        (target as UpdateInfoCallback).checkUpdateInfo(appUpdateInfo)
    }

    /**
     * Adds the slice's progress to the time already elapsed in the merge player. For example,
     * elapsedMs 30000 plus progress 500 puts the seek bar and the clock at 30500 ms.
     */
    fun updateProgress(progress: Int) {
        val audioMergeActivity = target as AudioMergeActivity
        val player = audioMergeActivity.mergePlayer
        val duration = player.totalDurationMs
        val position = player.elapsedMs + progress
        val seekBar = audioMergeActivity.seekBar
        // While the user holds the seek bar, moving it would fight their drag, so only the text
        // labels update.
        if (!seekBar.pressed) {
            seekBar.setProgress(position)
        }
        audioMergeActivity.currentTimeView.text = TimeFormatUtils.formatDuration(position.toLong())
        audioMergeActivity.durationView.text = TimeFormatUtils.formatDuration(duration.toLong())
    }

    /**
     * The response codes are BillingClient's: 0 is OK, 1 is USER_CANCELED and 7 is
     * ITEM_ALREADY_OWNED. Nothing happens when the manager has no listener.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val billingManager = (target as ConnectionRetry).listener
        if (DebugUtils.inCompany) {
        }
        if (billingManager.listener != null) {
            when (result.responseCode) {
                // A success code with a null or empty list is reported as a failed purchase.
                // A failed purchase, or one already owned, asks the store again for what is owned.
                0 -> if (purchases == null || purchases.isEmpty()) {
                    billingManager.listener.syncPurchases(true, null)
                } else {
                    val billingManagerListener = billingManager.listener
                    billingManagerListener.processPurchases(purchases)
                    // Clearing the pending id marks the purchase flow as finished once the
                    // purchases have been passed on.
                    billingManager.pendingProductId = null
                }
                7 -> {
                    billingManager.listener.syncPurchases(true, null)
                    billingManager.pendingProductId = null
                }
                1 -> {
                    // On a user cancel, the pending product id is taken back through the manager
                    // rather than simply cleared.
                    billingManager.takePendingProductId()
                }
                else -> if (billingManager.pendingProductId == null ||
                    !billingManager.store.b(billingManager.pendingProductId).isAvailable()) {
                    // Takes the pending id back when none is pending or the result for it reports
                    // not available; otherwise the id is just dropped.
                    billingManager.takePendingProductId()
                } else {
                    billingManager.pendingProductId = null
                }
            }
        }
    }

    /**
     * Upserts each gift inside one transaction. An exception skips setTransactionSuccessful, so
     * the batch is not marked successful and the error is not rethrown.
     */
    fun saveGifts(list: ArrayList<GiftEntity>) {
        val helper = target as Holder
        var db: SQLiteDatabase? = null
        try {
            db = helper.getDatabase()
            db!!.beginTransaction()
            val values = ContentValues()
            for (giftEntity in list) {
                // One ContentValues is reused for every gift, so it must be cleared first, or the
                // package key added for a previous insert would carry into the next update.
                values.clear()
                values.put("_index", giftEntity.index)
                values.put("title", giftEntity.title)
                values.put("details", giftEntity.details)
                values.put("icon", giftEntity.iconUrl)
                values.put("poster", giftEntity.posterUrl)
                values.put("url", giftEntity.marketUrl)
                values.put("version", giftEntity.source)
                values.put("type", giftEntity.category)
                values.put("target", giftEntity.showTarget)
                values.put("submitted", if (giftEntity.updated) 1 else 0)
                values.put("clicked", giftEntity.clickCount)
                values.put("r_count", giftEntity.rateShowCount)
                values.put("d_count", giftEntity.displayCount)
                values.put("l_count", giftEntity.listShowCount)
                values.put("s_count", giftEntity.sCount)
                values.put("i_count", giftEntity.iCount)
                values.put("b_count", giftEntity.bCount)
                // The update runs first, without the package column. Only when no row matched is
                // the package added and a new row inserted. So a gift already stored keeps its
                // _id, and every other column is overwritten with this entity's values.
                if (db.update("gift", values, "package=?",
                        arrayOf(giftEntity.packageName)) <= 0) {
                    values.put("package", giftEntity.packageName)
                    db.insert("gift", null, values)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            AppUtils.endTransactionSafely(db)
            helper.releaseDatabase()
        }
    }

    /**
     * Returns 0 when no row comes back or the query fails, so a failure cannot be told apart from
     * an empty list.
     */
    fun countGiftsByVersion(version: String): Int {
        var count = 0
        val helper = target as Holder
        var cursor: Cursor? = null
        try {
            cursor =
                helper.getDatabase().rawQuery("select count(_id) from gift where version = ?", arrayOf(version))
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

    /** Writes a changed list like any other: row by row, keyed by package. */
    fun saveGifts(list: ArrayList<GiftEntity>, changed: Boolean) {
        saveGifts(list)
    }

    fun updateGifts(list: ArrayList<GiftEntity>, replace: Boolean) {
        saveGifts(list)
    }

    /** Packages clicked or updated that the new list lacks keep their marks in rows of their own. */
    fun updatePackageRecords(clicked: ArrayList<*>, updated: ArrayList<*>) {
        // Builds one record per package. For example, clicked [a, b] and updated [b, c] give a
        // (clickCount 1), b (clickCount 1, updated) and c (updated only).
        val records = ArrayList<GiftEntity>()
        for (name in clicked) {
            // A name that is not a String throws ClassCastException here, before anything is
            // written.
            records.add(GiftEntity().also { it.packageName = name as String; it.clickCount = 1 })
        }
        for (name in updated) {
            // A linear search merges an updated package into its clicked record, so a package in
            // both lists yields a single row rather than two.
            val record = records.firstOrNull { it.packageName == name }
            if (record != null) {
                record.updated = true
            } else {
                records.add(GiftEntity().also { it.packageName = name as String; it.updated = true })
            }
        }
        saveGifts(records)
    }

    /** The stored gifts of one list version, in list order. */
    fun loadGifts(context: Context, version: String): ArrayList<GiftEntity> {
        val gifts = ArrayList<GiftEntity>()
        val helper = target as Holder
        var cursor: Cursor? = null
        try {
            // Rows are ordered by _index, the position that saveGifts stored for each gift.
            cursor = helper.getDatabase().rawQuery("select * from gift where version = ? order by _index", arrayOf(version))
            while (cursor != null && cursor.moveToNext()) {
                val gift = GiftEntity()
                gift.index = cursor.getInt(cursor.getColumnIndexOrThrow("_index"))
                gift.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"))
                gift.title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                gift.details = cursor.getString(cursor.getColumnIndexOrThrow("details"))
                gift.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon"))
                gift.posterUrl = cursor.getString(cursor.getColumnIndexOrThrow("poster"))
                gift.marketUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"))
                // The column names differ from the fields: version holds source, type holds
                // category, and submitted holds updated as 0 or 1.
                gift.source = cursor.getString(cursor.getColumnIndexOrThrow("version"))
                gift.category = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
                gift.showTarget = cursor.getString(cursor.getColumnIndexOrThrow("target"))
                gift.updated = cursor.getInt(cursor.getColumnIndexOrThrow("submitted")) != 0
                gift.clickCount = cursor.getInt(cursor.getColumnIndexOrThrow("clicked"))
                gift.rateShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("r_count"))
                gift.displayCount = cursor.getInt(cursor.getColumnIndexOrThrow("d_count"))
                gift.listShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("l_count"))
                gift.sCount = cursor.getInt(cursor.getColumnIndexOrThrow("s_count"))
                gift.iCount = cursor.getInt(cursor.getColumnIndexOrThrow("i_count"))
                gift.bCount = cursor.getInt(cursor.getColumnIndexOrThrow("b_count"))
                // Installed state is not stored. It is checked live for each row against the given
                // context.
                gift.installed = GiftFilter.isInstalled(context, gift.packageName)
                gifts.add(gift)
            }
        } catch (_: Exception) {
        } finally {
            AppUtils.closeCursor(cursor)
            helper.releaseDatabase()
        }
        return gifts
    }

    /**
     * Wraps a single gift in a one-element list, so it goes through the same row-by-row update as
     * [report].
     */
    fun dispatch(gift: GiftEntity, callback: GiftCallback) {
        report(Arrays.asList(gift), callback)
    }

    /** Writes what the callback fills in for each gift into its row; the callback's tags pick the row. */
    fun report(gifts: List<*>, callback: GiftCallback) {
        // Runs without a transaction, so each update commits on its own. An exception stops the
        // remaining gifts but keeps the rows already written.
        val helper = target as Holder
        try {
            val db = helper.getDatabase()
            val values = ContentValues()
            for (item in gifts) {
                val gift = item as GiftEntity
                values.clear()
                callback.fillValues(values, gift)
                // The callback's tags become the arguments for the single package=? placeholder. A
                // gift whose tags match no row changes nothing, and no row is inserted.
                db.update("gift", values, "package=?", callback.getTags(gift))
            }
        } catch (_: Exception) {
        } finally {
            helper.releaseDatabase()
        }
    }
}
