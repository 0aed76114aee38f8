package app.support

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.audio.util.SelectedItems
import app.convert.store.DatabaseCallback
import app.playback.PlaybackManager
import app.update.UpdateInfoCallback
import app.update.UpdateManager
import app.util.AppUtils
import app.util.ResultCallback
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.prisario.music.activity.ActivityFeedback
import com.prisario.videoconvert.activity.MainActivity
import android.app.Activity
import com.prisario.videoconvert.activity.OutputActivity
import com.prisario.videoconvert.entity.MediaItem
import com.lb.library.AndroidUtil
import media.video.to.mp3.convert.R

/**
 * One callback object in the role its kind gives: 0 the database update of one item's duration,
 * 1 the feedback screen's picked attachment (onResult), 8 the settings screen's update reminder,
 * 9 the preview screens' toolbar menu. (Library code the shrinker merged here, which no app code
 * creates, is left out: the toolbar action bar's menu callback, ContentInfo builder, WebView
 * provider factory, Glide header reader, Lottie network cache, Room query and an ad SDK download.)
 */
class MultiDelegate(var target: Any?, val kind: Int) : ResultCallback, Toolbar.OnMenuItemClickListener, UpdateInfoCallback, DatabaseCallback {
    override fun onResult(result: Any?) {
        val uri = result as Uri
        val feedbackActivity = target as ActivityFeedback
        feedbackActivity.feedbackInfo.pending.add(uri)
        feedbackActivity.attachmentAdapter.setAttachments(feedbackActivity.feedbackInfo.pending)
        feedbackActivity.attachmentRecycler.scrollToPosition(
            AppUtils.sizeOf(feedbackActivity.attachmentAdapter.items) - 1
        )
        // Child 0 is shown for an empty attachment list, child 1 otherwise.
        feedbackActivity.attachmentFlipper.displayedChild =
            if (feedbackActivity.feedbackInfo.pending.isEmpty()) 0 else 1
    }

    override fun checkUpdateInfo(appUpdateInfo: AppUpdateInfo?) {
        // A null info counts as no update. The update type must allow flexible install, or at
        // least not allow immediate install.
        val updateHasNew: Boolean =
            appUpdateInfo != null && (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ||
                    !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) &&
                    appUpdateInfo.installStatus() != 4 && appUpdateInfo.updateAvailability() != 1
        val topActivity = (target as UpdateManager).displayedActivity
        if (null != topActivity) {
            AppUtils.setVisibleOrGone(topActivity.newImageView, !updateHasNew)
        }
    }

    override fun execute2(database: SQLiteDatabase?): Any? {
        val contentValues = ContentValues()
        val whereArgs = arrayOfNulls<String>(1)
        val mediaItem = target as MediaItem
        contentValues.put("duration", mediaItem.duration)
        whereArgs[0] = mediaItem.dataPath
        // Rows whose data column equals the item's path get the new duration. The result is true
        // even when no row matches. A null database throws.
        database!!.updateWithOnConflict(
            "mediatbl",
            contentValues,
            "data = ?",
            whereArgs,
            SQLiteDatabase.CONFLICT_NONE
        )
        return true
    }

    override fun isTransactional(): Boolean {
        return false
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when(kind) {
            else -> {
                // The selection is cleared on every click, including items other than home and
                // output. The click is never reported as consumed.
                SelectedItems.getInstance().clear()
                if (item.getItemId() == R.attr.menu_home) {
                    val activity = target as Activity
                    AndroidUtil.start(activity, MainActivity::class.java)
                    AndroidUtil.end(activity)
                } else if (item.getItemId() == R.attr.menu_output) {
                    val activity = target as Activity
                    // Playback is reset only on the way to the output screen.
                    PlaybackManager.getInstance().reset()
                    AndroidUtil.start(activity, OutputActivity::class.java)
                    AndroidUtil.end(activity)
                }
                false
            }
        }
    }
}
