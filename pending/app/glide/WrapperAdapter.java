package app.glide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.prisario.videoconvert.entity.MediaItem;

import ads.RewardedAdManager;

import ui.dialog.BaseDialog;
import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import image.decode.k_2;

import app.load.y_2;

import app.playback.StateListener;

import app.convert.store.DatabaseCallback;

import app.util.DebugUtils;

import app.videoselect.MediaItemViewHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import media.video.to.mp3.convert.R;

/**
 * Each method casts target to the type it expects, so an instance works only in the role its
 * constructor set up; any other call throws ClassCastException.
 */
public final class WrapperAdapter implements v3.a_2, OnUserEarnedRewardListener, StateListener, DatabaseCallback, h3.f_2 {
    public Object target;

    public WrapperAdapter(Object target) {
        this.target = target;
    }

    /**
     * Title and cancel text given by the caller are kept. The dialog can never be dismissed by
     * back or by an outside touch.
     */
    public WrapperAdapter(Context context, MediaItemHolder holder) {
        this.target = holder;
        if (holder.title == null) {
            holder.title = context.getString(R.string.permission_title);
        }
        if (holder.negativeText == null) {
            holder.negativeText = context.getString(android.R.string.cancel);
        }
        holder.cancelable = false;
        holder.canceledOnTouchOutside = false;
    }

    /**
     * 14 makes the four-byte buffer used by b, 18 the list searched by findEntry, and 16 leaves
     * target null.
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
                this.target = new LinkedList();
                return;
        }
    }

    public WrapperAdapter() {}

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        boolean inCompany = DebugUtils.inCompany;
        ((RewardedAdManager) this.target).getClass();
    }

    @Override
    public Object execute2(SQLiteDatabase database) {
        // One delete per item, matched on the data column. An empty list deletes nothing and still
        // reports TRUE.
        for (int i = 0; i < ((List) this.target).size(); i++) {
            database.delete("mediatbl", "data = ? ", new String[]{String.valueOf(((MediaItem) ((List) this.target).get(i)).dataPath)});
        }
        return Boolean.TRUE;
    }

    @Override
    public void onStateChanged() {
        ((MediaItemViewHolder) this.target).checkBox.setSelected(true);
    }

    /**
     * The first match in list order wins, and an entry for a supertype also matches its
     * subclasses. Returns null when none match.
     */
    public synchronized k_2 findEntry(Class cls) {
        x3.d_2 entry;
        int size = ((ArrayList) this.target).size();
        for (int i = 0; i < size; i++) {
            entry = (x3.d_2) ((ArrayList) this.target).get(i);
            if (entry.a.isAssignableFrom(cls)) {
                return entry.b;
            }
        }
        return null;
    }

    @Override
    public boolean isTransactional() {
        return true;
    }

    @Override
    public y_2 k(y_2 resource, h3.h options) {
        h1.c_2[] filterArray;
        Bitmap bitmap = (Bitmap) resource.get();
        ArrayList targets = new ArrayList();
        ArrayList filters = new ArrayList();
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        filters.add(h1.e_2.a);
        targets.add(h1.f_2.d);
        targets.add(h1.f_2.e);
        targets.add(h1.f_2.f);
        targets.add(h1.f_2.g);
        targets.add(h1.f_2.h);
        targets.add(h1.f_2.i);
        int width = bitmap.getWidth();
        int area = bitmap.getHeight() * width;
        // Downscale so that the sampled image has at most 12544 pixels
        double scale = -1.0d;
        if (area > 12544) {
            // Example: a 200x200 bitmap has 40000 pixels, so scale is sqrt(12544 / 40000) = 0.56,
            // giving about 112x112. The ceil can push each side up by one.
            scale = Math.sqrt((double) 12544 / area);
        }
        Bitmap scaledBitmap = scale <= 0.0d ? bitmap : Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale), (int) Math.ceil(bitmap.getHeight() * scale), false);
        int scaledWidth = scaledBitmap.getWidth();
        int scaledHeight = scaledBitmap.getHeight();
        int[] pixels = new int[scaledWidth * scaledHeight];
        scaledBitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
        if (filters.isEmpty()) {
            filterArray = null;
        } else {
            filterArray = (h1.c_2[]) filters.toArray(new h1.c_2[filters.size()]);
        }
        h1.b_2 quantizer = new h1.b_2(pixels, filterArray);
        // Only the scaled copy is recycled, after its pixels are read. The caller's bitmap is kept
        // for the result.
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        ArrayList swatches = quantizer.c;
        SparseBooleanArray usedColors = new SparseBooleanArray();
        s.k_2 selectedSwatches = new s.f_2();
        int size = swatches.size();
        h1.d_2 dominantSwatch = null;
        // Ties keep the first swatch. dominantSwatch stays null only when the list is empty.
        int maxPopulation = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            h1.d_2 swatch = (h1.d_2) swatches.get(i);
            int population = swatch.e;
            if (population > maxPopulation) {
                dominantSwatch = swatch;
                maxPopulation = population;
            }
        }
        int targetCount = targets.size();
        for (int i = 0; i < targetCount; i++) {
            h1.f_2 swatchTarget = (h1.f_2) targets.get(i);
            float[] weights = swatchTarget.c;
            // Normalize the positive weights so that they add up to one
            float weightSum = 0.0f;
            for (float weight : weights) {
                if (weight > 0.0f) {
                    weightSum += weight;
                }
            }
            if (weightSum != 0.0f) {
                int length = weights.length;
                for (int j = 0; j < length; j++) {
                    float weight = weights[j];
                    if (weight > 0.0f) {
                        weights[j] = weight / weightSum;
                    }
                }
            }
            int swatchCount = swatches.size();
            h1.d_2 bestSwatch = null;
            float bestScore = 0.0f;
            for (int j = 0; j < swatchCount; j++) {
                h1.d_2 swatch = (h1.d_2) swatches.get(j);
                float[] hsl = swatch.b();
                float saturation = hsl[1];
                float[] saturationRange = swatchTarget.a;
                // Index 0 and 2 of each range are the bounds, and index 1 is the ideal value
                // scored below.
                if (saturation >= saturationRange[0] && saturation <= saturationRange[2]) {
                    float lightness = hsl[2];
                    float[] lightnessRange = swatchTarget.b;
                    // A colour already chosen for an earlier target is skipped, so targets earlier
                    // in the list get first pick.
                    if (lightness >= lightnessRange[0] && lightness <= lightnessRange[2] && !usedColors.get(swatch.d)) {
                        float[] swatchHsl = swatch.b();
                        int dominantPopulation;
                        if (dominantSwatch != null) {
                            dominantPopulation = dominantSwatch.e;
                        } else {
                            dominantPopulation = 1;
                        }
                        float[] targetWeights = swatchTarget.c;
                        float saturationWeight = targetWeights[0];
                        float saturationScore = saturationWeight > 0.0f ? (1.0f - Math.abs(swatchHsl[1] - saturationRange[1])) * saturationWeight : 0.0f;
                        float lightnessWeight = targetWeights[1];
                        float lightnessScore = lightnessWeight > 0.0f ? (1.0f - Math.abs(swatchHsl[2] - lightnessRange[1])) * lightnessWeight : 0.0f;
                        float populationWeight = targetWeights[2];
                        // Example: a saturation weight of 0.5 with the swatch 0.2 off the ideal
                        // adds 0.4. A population weight of 0.2 at half the dominant population
                        // adds 0.1.
                        float score = saturationScore + lightnessScore + (populationWeight > 0.0f ? populationWeight * ((float) swatch.e / dominantPopulation) : 0.0f);
                        // The first swatch in range is taken even with score 0, and ties keep the
                        // earlier swatch.
                        if (bestSwatch == null || score > bestScore) {
                            bestScore = score;
                            bestSwatch = swatch;
                        }
                    }
                }
            }
            if (bestSwatch != null) {
                usedColors.append(bestSwatch.d, true);
            }
            // A target with no swatch in range maps to null.
            selectedSwatches.put(swatchTarget, bestSwatch);
        }
        usedColors.clear();

        // Releasing the result hands the original bitmap to the pool held in target.
        WrapperAdapter wrapper = new WrapperAdapter(bitmap);
        k3.a_2 pool = (k3.a_2) this.target;
        return new BitmapResource(wrapper, pool);
    }

    /**
     * Hashes the key, then the int as four big-endian bytes, so 1 adds 00 00 00 01. A null value
     * adds nothing, not even the key.
     */
    @Override
    public void b(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        Integer num = (Integer) value;
        if (num != null) {
            messageDigest.update(keyBytes);
            ByteBuffer byteBuffer = (ByteBuffer) this.target;
            synchronized (byteBuffer) {
                ((Buffer) (ByteBuffer) this.target).position(0);
                messageDigest.update(((ByteBuffer) this.target).putInt(num.intValue()).array());
            }
        }
    }

    /**
     * Listeners are always replaced, but message and positive text only when unset.
     * showGoToSettings switches both to the settings variant.
     */
    public BaseDialog createPermissionDialog(Activity activity, boolean showGoToSettings, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener negativeListener) {
        MediaItemHolder holder = (MediaItemHolder) this.target;
        holder.positiveListener = onClickListener;
        holder.negativeListener = negativeListener;
        if (holder.message == null) {
            holder.message = activity.getString(showGoToSettings ? R.string.permission_storage_ask_again : R.string.permission_storage_ask);
        }
        if (holder.positiveText == null) {
            holder.positiveText = activity.getString(showGoToSettings ? R.string.permission_open : android.R.string.ok);
        }

        int defaultType = CommonDialog.DEFAULT_TYPE;
        // Reuse a dialog that is already shown for the same key
        BaseDialog baseDialog = (BaseDialog) BaseDialog.dialogs.get(holder.getCacheKey(activity));
        return baseDialog == null ? new CommonDialog(activity, holder, 1) : baseDialog;
    }

}
