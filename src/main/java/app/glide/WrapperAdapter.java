/*
 * Holds one untyped target and serves several unrelated callbacks, and most of them cast that
 * target to the type they need. Glide's transcoder expects a BitmapPool, the cache-key updater a
 * four-byte ByteBuffer, and the database callback a list of MediaItem. The state listener expects
 * a MediaItemViewHolder, the rewarded-ad listener a RewardedAdManager, and the permission-dialog
 * builder a MediaItemHolder. The constructor used decides which methods can run, and any other
 * method fails its cast. Transcoding also uses this class as its output type, with target holding
 * the Bitmap that BitmapResource recycles and measures.
 */
package app.glide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.prisario.videoconvert.entity.MediaItem;

import ads.RewardedAdManager;

import ui.dialog.BaseDialog;
import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import app.playback.StateListener;

import app.convert.store.DatabaseCallback;


import app.videoselect.MediaItemViewHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class WrapperAdapter implements Option.CacheKeyUpdater<Object>, OnUserEarnedRewardListener, StateListener, DatabaseCallback, ResourceTranscoder<Bitmap, WrapperAdapter> {
    /**
     * Shared by all roles; its runtime type must match the method being called.
     */
    public Object target;

    public WrapperAdapter(Object target) {
        this.target = target;
    }

    /**
     * Unset title and cancel text get defaults here, while the message and positive text wait for
     * createPermissionDialog, because they depend on showGoToSettings.
     */
    public WrapperAdapter(Context context, MediaItemHolder holder) {
        this.target = holder;
        if (holder.title == null) {
            holder.title = context.getString(R.string.permission_title);
        }
        if (holder.negativeText == null) {
            holder.negativeText = context.getString(android.R.string.cancel);
        }
        // These flags are forced to false even when the caller set them to true.
        holder.cancelable = false;
        holder.canceledOnTouchOutside = false;
    }

    /**
     * 14 makes the four-byte buffer used by update, 18 an empty list, and 16 leaves target null.
     */
    public WrapperAdapter(int type) {
        switch (type) {
            case 14:
                this.target = ByteBuffer.allocate(4);
                return;
            case 16:
                this.target = null;
                return;
            case 18:
                this.target = new ArrayList();
                return;
            default:
                // Any type code other than 14, 16 or 18 gets an empty LinkedList.
                this.target = new LinkedList();
                return;
        }
    }

    /**
     * Leaves target null, so every method that casts or dereferences it needs target set first.
     */
    public WrapperAdapter() {}

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        ((RewardedAdManager) this.target).getClass();
    }

    @Override
    public Object execute2(SQLiteDatabase database) {
        // One delete runs per list item, matching rows whose data column equals the item's
        // dataPath; an empty list deletes nothing and still returns TRUE.
        for (int i = 0; i < ((List) this.target).size(); i++) {
            database.delete("mediatbl", "data = ? ", new String[]{String.valueOf(((MediaItem) ((List) this.target).get(i)).dataPath)});
        }
        return Boolean.TRUE;
    }

    @Override
    public void onStateChanged() {
        ((MediaItemViewHolder) this.target).checkBox.setSelected(true);
    }

    @Override
    public boolean isTransactional() {
        return true;
    }

    /**
     * Glide transcoder of a bitmap into this wrapper (registered by CustomGlideModule). The
     * bitmap's colour palette that the shrinker inlined here from the palette library was computed
     * and never read; it was left out.
     */
    @Override
    public Resource<WrapperAdapter> transcode(Resource<Bitmap> resource, Options options) {
        // An already recycled bitmap is rejected before it can be wrapped and returned to a pool.
        Bitmap bitmap = resource.get();
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        WrapperAdapter wrapper = new WrapperAdapter(bitmap);
        // The output resource recycles into the pool held by this transcoder instance.
        BitmapPool pool = (BitmapPool) this.target;
        return new BitmapResource(wrapper, pool);
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        Integer num = (Integer) value;
        // A null value leaves the digest untouched, so even the key bytes are not hashed.
        if (num != null) {
            messageDigest.update(keyBytes);
            ByteBuffer byteBuffer = (ByteBuffer) this.target;
            // The one buffer is reused by every call, so the lock keeps concurrent updates from
            // mixing their bytes.
            synchronized (byteBuffer) {
                ((Buffer) (ByteBuffer) this.target).position(0);
                // The big-endian bytes follow the key, e.g. 300 adds 00 00 01 2C.
                messageDigest.update(((ByteBuffer) this.target).putInt(num.intValue()).array());
            }
        }
    }

    public BaseDialog createPermissionDialog(Activity activity, boolean showGoToSettings, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener negativeListener) {
        MediaItemHolder holder = (MediaItemHolder) this.target;
        holder.positiveListener = onClickListener;
        holder.negativeListener = negativeListener;
        // Fields the caller already set are kept; showGoToSettings only picks the defaults for
        // unset ones.
        if (holder.message == null) {
            holder.message = activity.getString(showGoToSettings ? R.string.permission_storage_ask_again : R.string.permission_storage_ask);
        }
        if (holder.positiveText == null) {
            holder.positiveText = activity.getString(showGoToSettings ? R.string.permission_open : android.R.string.ok);
        }

        // Reuse a dialog that is already shown for the same key
        BaseDialog baseDialog = (BaseDialog) BaseDialog.dialogs.get(holder.getCacheKey(activity));
        // If a dialog is already cached under this key, it is returned as is, without the
        // listeners just assigned.
        return baseDialog == null ? new CommonDialog(activity, holder, 1) : baseDialog;
    }

}
