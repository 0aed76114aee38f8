/*
 * Popup menu for choosing the sort order of two lists. listType 0 uses the "key_main_sort"
 * preferences, and any other value uses the "key_main_video_sort" ones. getItems checks the stored
 * choice. onItemSelected dismisses the popup and writes the new order through saveMainSort or
 * saveMainVideoSort, which then post change event 1 or 0. Type 0 also positions the popup itself
 * and draws a rounded background; other types use the superclass for both.
 */
package ui.sort;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.util.EventBus;
import app.audio.util.PrefsCleaner;
import app.common.AnchoredPopup;
import app.menu.ActionItem;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class SortMenu extends AnchoredPopup {

    /**
     * 0 selects the first list along with its position and background overrides; every other value
     * selects the video list.
     */
    public final int listType;

    public SortMenu(BaseActivity baseActivity, boolean checkable, int listType) {
        // ListPopupMenu builds its rows only in show, after this is set.
        super(baseActivity, checkable);
        this.listType = listType;
    }

    /**
     * Sort codes written here are 0 tracks, 1 albums, 2 artists, 3 duration, 4 type, 5 add time
     * and 6 name; 7 (size) is used only by the video list. Passing -1 keeps the stored code and
     * changes only the reverse flag.
     */
    public static void saveMainSort(int sort, boolean isDesc) {
        if (sort != -1) {
            PrefsCleaner.getInstance().putInt(sort, "key_main_sort");
        }
        PrefsCleaner.getInstance().putBoolean("key_main_sort_reverse", isDesc);
        EventBus.getInstance().notifyChanged(1);
    }

    /**
     * Video counterpart of saveMainSort; it writes the video keys and posts event 0.
     */
    public static void saveMainVideoSort(int sort, boolean isDesc) {
        if (sort != -1) {
            PrefsCleaner.getInstance().putInt(sort, "key_main_video_sort");
        }
        PrefsCleaner.getInstance().putBoolean("key_main_video_sort_reverse", isDesc);
        EventBus.getInstance().notifyChanged(0);
    }

    @Override
    public final ArrayList getItems() {
        switch (this.listType) {
            case 0:
                // With nothing stored, the code is 5 (add time) and reverse is true. Name A–Z and
                // Z–A share code 6 and are told apart by the reverse flag, so stored 6 with
                // reverse true checks only Z–A. Other codes ignore the flag, and the Reverse row
                // is a plain item with no check state.
                int p = PrefsCleaner.getInstance().getInt("key_main_sort", 5);
                boolean reverse = PrefsCleaner.getInstance().getBoolean("key_main_sort_reverse", true);
                ArrayList arrayList = new ArrayList();
                arrayList.add(ActionItem.checkable(R.string.main_sort_a_z, p == 6 && !reverse));
                arrayList.add(ActionItem.checkable(R.string.main_sort_z_a, p == 6 && reverse));
                arrayList.add(ActionItem.checkable(R.string.main_sort_tracks, p == 0));
                arrayList.add(ActionItem.checkable(R.string.main_sort_albums, p == 1));
                arrayList.add(ActionItem.checkable(R.string.main_sort_artists, p == 2));
                arrayList.add(ActionItem.checkable(R.string.main_sort_duration, p == 3));
                arrayList.add(ActionItem.checkable(R.string.main_sort_type, p == 4));
                arrayList.add(ActionItem.checkable(R.string.main_sort_add_time, p == 5));
                arrayList.add(ActionItem.plain(R.string.main_sort_reverse));
                return arrayList;
            default:
                int p2 = PrefsCleaner.getInstance().getInt("key_main_video_sort", 5);
                boolean reverse2 = PrefsCleaner.getInstance().getBoolean("key_main_video_sort_reverse", true);
                ArrayList arrayList2 = new ArrayList();
                // The video menu offers only add time, name, size and duration, with add time
                // listed first.
                arrayList2.add(ActionItem.checkable(R.string.main_sort_add_time, p2 == 5));
                arrayList2.add(ActionItem.checkable(R.string.main_sort_a_z, p2 == 6 && !reverse2));
                arrayList2.add(ActionItem.checkable(R.string.main_sort_z_a, p2 == 6 && reverse2));
                arrayList2.add(ActionItem.checkable(R.string.main_sort_size, p2 == 7));
                arrayList2.add(ActionItem.checkable(R.string.main_sort_duration, p2 == 3));
                arrayList2.add(ActionItem.plain(R.string.main_sort_reverse));
                return arrayList2;
        }
    }

    @Override
    public final void onItemSelected(ActionItem actionItem) {
        switch (this.listType) {
            case 0:
                // The popup is dismissed before the choice is saved, for every item. Unknown ids
                // then change nothing.
                dismiss();
                switch (actionItem.id) {
                    case R.string.main_sort_a_z:
                        saveMainSort(6, false);
                        return;
                    case R.string.main_sort_add_time:
                        // Choosing add time always stores reverse true, and every other explicit
                        // order stores false. The two name rows both store code 6 and let the flag
                        // pick the direction.
                        saveMainSort(5, true);
                        return;
                    case R.string.main_sort_albums:
                        saveMainSort(1, false);
                        return;
                    case R.string.main_sort_artists:
                        saveMainSort(2, false);
                        return;
                    case R.string.main_sort_duration:
                        saveMainSort(3, false);
                        return;
                    case R.string.main_sort_reverse:
                        // Reverse flips the stored flag, read with the same default of true that
                        // getItems uses. On a fresh install the first tap stores false, and the
                        // sort code stays as it was.
                        saveMainSort(-1, !PrefsCleaner.getInstance().getBoolean("key_main_sort_reverse", true));
                        return;
                    case R.string.main_sort_tracks:
                        saveMainSort(0, false);
                        return;
                    case R.string.main_sort_type:
                        saveMainSort(4, false);
                        return;
                    case R.string.main_sort_z_a:
                        saveMainSort(6, true);
                        return;
                    default:
                        return;
                }
            default:
                dismiss();
                switch (actionItem.id) {
                    case R.string.main_sort_a_z:
                        saveMainVideoSort(6, false);
                        return;
                    case R.string.main_sort_add_time:
                        saveMainVideoSort(5, true);
                        return;
                    case R.string.main_sort_duration:
                        saveMainVideoSort(3, false);
                        return;
                    case R.string.main_sort_reverse:
                        saveMainVideoSort(-1, !PrefsCleaner.getInstance().getBoolean("key_main_video_sort_reverse", true));
                        return;
                    case R.string.main_sort_size:
                        saveMainVideoSort(7, false);
                        return;
                    case R.string.main_sort_z_a:
                        saveMainVideoSort(6, true);
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public int[] computeOffset(View view) {
        switch (this.listType) {
            case 0:
                int[] iArr = new int[2];
                view.getLocationOnScreen(iArr);
                int layoutDirection = view.getLayoutDirection();
                PopupWindow popupWindow = this.popupWindow;
                BaseActivity baseActivity = this.activity;
                // Uses the anchor's on-screen position. Layout direction 1 is right-to-left: the
                // popup starts 8dp right of the anchor's left edge. It is then pulled back so its
                // right edge stays 8dp inside the screen width.
                if (layoutDirection == 1) {
                    iArr[0] = iArr[0] + AppUtils.dpToPx(baseActivity, 8.0f);
                    if (popupWindow.getWidth() + iArr[0] > view.getResources().getDisplayMetrics().widthPixels) {
                        iArr[0] = (view.getResources().getDisplayMetrics().widthPixels - popupWindow.getWidth()) - AppUtils.dpToPx(baseActivity, 8.0f);
                    }
                } else {
                    // For left-to-right, the popup is right-aligned with the anchor minus 8dp, but
                    // never closer than 8dp to the left edge. For example, with anchor x 900,
                    // anchor width 100, popup width 400 and 8dp = 24px: 900 + 100 - 400 - 24 =
                    // 576.
                    iArr[0] = (iArr[0] + view.getWidth()) - popupWindow.getWidth();
                    iArr[0] = iArr[0] - AppUtils.dpToPx(baseActivity, 8.0f);
                    if (iArr[0] < AppUtils.dpToPx(baseActivity, 8.0f)) {
                        iArr[0] = AppUtils.dpToPx(baseActivity, 8.0f);
                    }
                }
                // The y offset is the anchor's bottom edge, so the popup opens just below it.
                iArr[1] = iArr[1] + view.getHeight();
                return iArr;
            default:
                return super.computeOffset(view);
        }
    }

    @Override
    public GradientDrawable createBackground() {
        switch (this.listType) {
            case 0:
                // Rounded 16dp corners filled with default_dialog_color, used for the first list's
                // popup.
                GradientDrawable drawable = new GradientDrawable();
                AppCompatActivity activity = this.activity;
                drawable.setCornerRadius(AppUtils.dpToPx(activity, 16.0f));
                drawable.setColor(activity.getResources().getColor(R.color.default_dialog_color));
                return drawable;
            default:
                return super.createBackground();
        }
    }
}
