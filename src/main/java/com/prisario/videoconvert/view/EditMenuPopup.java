/*
 * Popup list menu with two behaviours fixed by which constructor runs. In mode 0 it is the
 * drop-down of a CustomSpinner: entries become items, the popup sits under the spinner's right
 * edge at the spinner's width, and picking an entry updates the spinner and calls its item-click
 * listener. In mode 1 it offers copy, cut, paste, reset and tips for an AudioTrimActivity held in
 * target; copy and cut pass the waveform clip range to MediaHelper.loadItems, and paste reads
 * MediaHelper's storage. Each override switches on mode and otherwise defers to ListPopupMenu.
 */
package com.prisario.videoconvert.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.audio.util.PrefsCleaner;
import app.audio2.TrimTipsFragment;
import app.common.ListPopupMenu;
import app.menu.ActionItem;
import app.media2.ClipItem;
import app.media2.MediaEditor;
import app.media2.MediaHelper;
import app.media2.NameItem;
import app.util.AppUtils;
import app.waveform.AudioFileParser;

import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class EditMenuPopup extends ListPopupMenu {

    /**
     * A CustomSpinner in mode 0; in mode 1 an AudioTrimActivity, which the mode 1 constructor
     * leaves null, so callers must assign it before edit items do anything.
     */
    public Object target;
    /**
     * 0 for the spinner constructor, 1 for the other; no other value is ever set.
     */
    public final int mode;

    /**
     * Mode 0 reports type 51 to ListPopupMenu; mode 1 keeps the inherited type.
     */
    @Override
    public int getType() {
        switch (this.mode) {
            case 0:
                return 51;
            default:
                return super.getType();
        }
    }

    /**
     * Registers itself as the popup's dismiss listener, so onDismiss runs
     * CustomSpinner.clearActivityDark when the popup closes.
     */
    public EditMenuPopup(CustomSpinner spinner, BaseActivity activity) {
        super(activity, true);
        this.target = spinner;
        this.mode = 0;
        this.popupWindow.setOnDismissListener(this);
    }

    /**
     * Mode 0 aligns the popup's right edge with the anchor's right edge, just below it. Example:
     * anchor at x 100, y 400, 200 by 60, popup 150 wide gives x 100 + 200 - 150 = 150 and y 460.
     */
    @Override
    public int[] computeOffset(View view) {
        switch (this.mode) {
            case 0:
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                location[0] = (view.getWidth() + location[0]) - this.popupWindow.getWidth();
                location[1] = location[1] + view.getHeight();
                return location;
            default:
                return super.computeOffset(view);
        }
    }

    @Override
    public void onDismiss() {
        switch (this.mode) {
            case 0:
                CustomSpinner.clearActivityDark((CustomSpinner) this.target);
                return;
            default:
                return;
        }
    }

    @Override
    public void bindItemText(TextView textView, ActionItem actionItem) {
        switch (this.mode) {
            case 0:
                // Both branches draw white text (-1 is opaque white); only entries other than the
                // current selection get an explicit 16sp size (unit 2 is sp), so the selected one
                // keeps the default size.
                if (actionItem.id == ((CustomSpinner) this.target).selectedIndex) {
                    textView.setTextColor(-1);
                    textView.setText(actionItem.getText(this.activity));
                    return;
                } else {
                    textView.setText(actionItem.getText(this.activity));
                    textView.setTextColor(-1);
                    textView.setTextSize(2, 16.0f);
                    return;
                }
            default:
                super.bindItemText(textView, actionItem);
                return;
        }
    }

    @Override
    public GradientDrawable createBackground() {
        switch (this.mode) {
            // Mode 1 uses a background with 16dp rounded corners in the dialog colour; mode 0
            // inherits.
            case 1:
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(AppUtils.dpToPx(this.activity, 16.0f));
                background.setColor(this.activity.getResources().getColor(R.color.default_dialog_color));
                return background;
            default:
                return super.createBackground();
        }
    }

    @Override
    public final ArrayList getItems() {
        switch (this.mode) {
            case 0:
                // One item per spinner entry, created from the entry's index and labelled with the
                // entry text; bindItemText and onItemSelected treat the item id as a spinner
                // index.
                ArrayList items = new ArrayList();
                int i = 0;
                while (true) {
                    CustomSpinner spinner = (CustomSpinner) this.target;
                    if (i >= spinner.entries.length) {
                        break;
                    }
                    ActionItem item = ActionItem.of(i);
                    item.text = spinner.entries[i];
                    items.add(item);
                    i++;
                }
                return items;
            default:
                // Fixed edit actions, identified by string resource ids that onItemSelected
                // switches on.
                ArrayList items2 = new ArrayList();
                items2.add(ActionItem.of(R.string.audio_editor_copy));
                items2.add(ActionItem.of(R.string.audio_editor_cut));
                items2.add(ActionItem.of(R.string.audio_editor_paste));
                items2.add(ActionItem.of(R.string.audio_editor_reset));
                items2.add(ActionItem.of(R.string.audio_editor_tips));
                return items2;
        }
    }

    @Override
    public int computeContentWidth(List list) {
        switch (this.mode) {
            case 0:
                // Without an anchor, or before the anchor has a width, -1 is returned; otherwise
                // the popup takes the anchor's width.
                if (this.anchorView == null || this.anchorView.getWidth() <= 0) {
                    return -1;
                }
                return this.anchorView.getWidth();
            default:
                return super.computeContentWidth(list);
        }
    }

    @Override
    public final void onItemSelected(ActionItem actionItem) {
        switch (this.mode) {
            case 0:
                dismiss();
                CustomSpinner spinner = (CustomSpinner) this.target;
                // Choosing the entry already selected only closes the popup; a change updates the
                // index and text, then reports the index as both position and id, with a null
                // parent.
                if (spinner.selectedIndex != actionItem.id) {
                    spinner.selectedIndex = actionItem.id;
                    spinner.updateText();
                    AdapterView.OnItemClickListener onItemClickListener = spinner.itemClickListener;
                    if (onItemClickListener != null) {
                        int i = actionItem.id;
                        onItemClickListener.onItemClick(null, spinner, i, i);
                        return;
                    }
                    return;
                }
                return;
            default:
                dismiss();
                // Edit actions run only when target holds the activity; with null the popup simply
                // closes.
                AudioTrimActivity activity = (AudioTrimActivity) this.target;
                if (activity != null) {
                    switch (actionItem.id) {
                        // Cut needs a loaded sound file and at least 1000 units between the clip
                        // positions; e.g. left 2000, right 2800 spans 800 and is refused with a
                        // toast. A valid range goes to loadItems as copy does, then a NameItem
                        // describing the range goes to MediaEditor.
                        case R.string.audio_editor_cut:
                            MediaHelper mediaHelper = MediaHelper.getInstance();
                            AudioFileParser soundFile = activity.waveView.getSoundFile();
                            int cutTrackId = activity.mediaItem.duration;
                            int leftClipPosition = activity.waveView.getLeftClipPosition();
                            int rightClipPosition = activity.waveView.getRightClipPosition();
                            String cutName = activity.originalMedia.title;
                            if (soundFile == null) {
                                AppUtils.showShortToast(activity, R.string.invalid_file);
                                return;
                            } else if (rightClipPosition - leftClipPosition < 1000) {
                                AppUtils.showShortToast(activity, R.string.song_clip_error_tip);
                                return;
                            } else {
                                mediaHelper.loadItems(soundFile, cutTrackId, leftClipPosition, rightClipPosition);
                                NameItem nameItem = new NameItem();
                                nameItem.parser = soundFile;
                                nameItem.duration = cutTrackId;
                                nameItem.start = leftClipPosition;
                                nameItem.end = rightClipPosition;
                                nameItem.name = cutName;
                                MediaEditor.getInstance().startProcessing(activity, nameItem);
                                return;
                            }
                        // Same checks as cut, but a valid range is only handed to loadItems and
                        // confirmed with a toast.
                        case R.string.audio_editor_copy:
                            MediaHelper mediaHelper2 = MediaHelper.getInstance();
                            AudioFileParser soundFile2 = activity.waveView.getSoundFile();
                            int copyTrackId = activity.mediaItem.duration;
                            int leftClipPosition2 = activity.waveView.getLeftClipPosition();
                            int rightClipPosition2 = activity.waveView.getRightClipPosition();
                            if (soundFile2 == null) {
                                AppUtils.showShortToast(activity, R.string.invalid_file);
                                return;
                            } else if (rightClipPosition2 - leftClipPosition2 >= 1000) {
                                mediaHelper2.loadItems(soundFile2, copyTrackId, leftClipPosition2, rightClipPosition2);
                                AppUtils.showShortToast(activity, R.string.clipboard_copy);
                                return;
                            } else {
                                AppUtils.showShortToast(activity, R.string.song_clip_error_tip);
                                return;
                            }
                        // Paste checks the sound file, then needs MediaHelper storage to be
                        // non-empty; no range length is checked here. The right clip position is
                        // passed on as the position.
                        case R.string.audio_editor_paste:
                            MediaHelper mediaHelper3 = MediaHelper.getInstance();
                            AudioFileParser soundFile3 = activity.waveView.getSoundFile();
                            int pasteTrackId = activity.mediaItem.duration;
                            int rightClipPosition3 = activity.waveView.getRightClipPosition();
                            String pasteName = activity.originalMedia.title;
                            if (soundFile3 == null) {
                                AppUtils.showShortToast(activity, R.string.invalid_file);
                                return;
                            }
                            ArrayList storage = (ArrayList) mediaHelper3.storage;
                            if (storage.isEmpty()) {
                                AppUtils.showShortToast(activity, R.string.clipboard_null);
                                return;
                            } else {
                                ClipItem clipItem = new ClipItem();
                                // A new list is built from storage, so later additions to or
                                // removals from the shared storage do not change this request's
                                // items.
                                clipItem.items = new ArrayList<>(storage);
                                clipItem.parser = soundFile3;
                                clipItem.duration = pasteTrackId;
                                clipItem.position = rightClipPosition3;
                                clipItem.title = pasteName;
                                MediaEditor.getInstance().startProcessing(activity, clipItem);
                                return;
                            }
                        case R.string.audio_editor_reset:
                            activity.waveView.resetClipRange(true);
                            activity.playbackController.resetToClipStart();
                            return;
                        // Stores false under first_from_edit_audio, then adds a TrimTipsFragment
                        // over android.R.id.content, tagged with its class's simple name.
                        case R.string.audio_editor_tips:
                            PrefsCleaner.getInstance().putBoolean("first_from_edit_audio", false);
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            // Show the tips page over the editor and keep it on the back stack
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // Arguments are enter, exit, pop-enter and pop-exit animations; the
                            // pop pair plays when the back stack entry is popped.
                            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
                            transaction.add(android.R.id.content, new TrimTipsFragment(), TrimTipsFragment.class.getSimpleName());
                            // Unnamed back stack entry, committed even after state has been saved.
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            return;
                    }
                }
                return;
        }
    }

    /**
     * Mode 1 constructor; target is not assigned here.
     */
    public EditMenuPopup(BaseActivity activity, boolean isLandscape) {
        super(activity, isLandscape);
        this.mode = 1;
    }
}
