/*
 * Builds and handles a popup action menu for one media item, choosing which entries appear by the
 * menu type given at construction. When an entry is picked, the handler opens a dialog, launches
 * an activity or calls a media helper. The caller sets mediaItem before the menu is used: getItems
 * reads it to decide which entries appear, and onItemSelected reads it again to act. Entries are
 * keyed by string resource ids, so every entry added in one type branch of getItems needs a
 * matching case in the same type branch of onItemSelected, or picking it only closes the popup.
 */
package app.dialog2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.common.AnchoredPopup;
import app.common.AppBootstrap;
import app.convert.store.MediaItemSink;
import app.media.db.MediaRowLoader;
import app.menu.ActionItem;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.ObjectCache;
import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.VideoCompressActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoCutActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class ActionMenuBuilder extends AnchoredPopup {
    /**
     * Selects both the entry list and the handler. 0, 1 and 2 each have their own branch, and
     * every other value uses the default branch in both methods.
     */
    public final int type;
    /**
     * The item the menu acts on, assigned by the caller after construction. Type 0 and the default
     * branch dereference it with no null check, so it must be set before getItems or
     * onItemSelected runs. The type 2 getItems branch is the only place that checks it for null.
     */
    public MediaItem mediaItem;

    /**
     * Passes the activity and flag to AnchoredPopup unchanged and keeps i as the menu type read by
     * both switch statements.
     */
    public ActionMenuBuilder(BaseActivity baseActivity, boolean z, int i) {
        super(baseActivity, z);
        this.type = i;
    }

    @Override
    public final ArrayList getItems() {
        // A new list is built on every call, so the entries follow the current mediaItem, and the
        // order of the add calls is the list order.
        switch (this.type) {
            case 0:
                ArrayList arrayList = new ArrayList();
                // Edit is added only when the extension is non-empty and differs, ignoring case,
                // from the first entry of AC3_EXTENSIONS. A path for which getFileExtension
                // returns empty text gets no Edit entry, while every entry after this test is
                // always added.
                String fileExtension = AppUtils.getFileExtension(this.mediaItem.dataPath, false);
                String[] strArr = AppBootstrap.AC3_EXTENSIONS;
                if (!TextUtils.isEmpty(fileExtension) && !fileExtension.equalsIgnoreCase(strArr[0])) {
                    arrayList.add(ActionItem.of(R.string.edit));
                }
                arrayList.add(ActionItem.of(R.string.set_default_ringtone));
                arrayList.add(ActionItem.of(R.string.set_default_notifaction));
                arrayList.add(ActionItem.of(R.string.set_default_alarm));
                arrayList.add(ActionItem.of(R.string.assign_to_contact));
                arrayList.add(ActionItem.of(R.string.open_with));
                arrayList.add(ActionItem.of(R.string.delete));
                arrayList.add(ActionItem.of(R.string.senior));
                arrayList.add(ActionItem.of(R.string.rename));
                arrayList.add(ActionItem.of(R.string.details));
                arrayList.add(ActionItem.of(R.string.share));
                return arrayList;
            case 1:
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(ActionItem.of(R.string.vt_play));
                arrayList2.add(ActionItem.of(R.string.rename));
                arrayList2.add(ActionItem.of(R.string.open_with));
                arrayList2.add(ActionItem.of(R.string.share));
                return arrayList2;
            case 2:
                ArrayList arrayList3 = new ArrayList();
                arrayList3.add(ActionItem.of(R.string.rename));
                arrayList3.add(ActionItem.of(R.string.open_with));
                MediaItem mediaItem2 = this.mediaItem;
                // The trim entry needs three things: a non-null item, isHiddenFile returning true,
                // and the same extension test as type 0. If any check fails, only trim is left out
                // and the rest of the list is unchanged.
                if (mediaItem2 != null && mediaItem2.isHiddenFile()) {
                    String fileExtension2 = AppUtils.getFileExtension(mediaItem2.dataPath, false);
                    String[] strArr2 = AppBootstrap.AC3_EXTENSIONS;
                    if (!TextUtils.isEmpty(fileExtension2) && !fileExtension2.equalsIgnoreCase(strArr2[0])) {
                        arrayList3.add(ActionItem.of(R.string.vt_trim));
                    }
                }
                arrayList3.add(ActionItem.of(R.string.set_ringtone));
                arrayList3.add(ActionItem.of(R.string.set_alarm));
                arrayList3.add(ActionItem.of(R.string.set_notifaction));
                arrayList3.add(ActionItem.of(R.string.vta_set_contacts));
                arrayList3.add(ActionItem.of(R.string.share));
                return arrayList3;
            default:
                ArrayList arrayList4 = new ArrayList();
                // Edit and the four conversion entries are added only when isVideo returns false.
                // Open, delete, rename, details and share are added for every item.
                if (!this.mediaItem.isVideo()) {
                    arrayList4.add(ActionItem.of(R.string.edit));
                }
                if (!this.mediaItem.isVideo()) {
                    arrayList4.add(ActionItem.of(R.string.vta_convert_audio));
                    arrayList4.add(ActionItem.of(R.string.vta_formate_convert));
                    arrayList4.add(ActionItem.of(R.string.block_video_compress));
                    arrayList4.add(ActionItem.of(R.string.video_to_gif));
                }
                arrayList4.add(ActionItem.of(R.string.open_with));
                arrayList4.add(ActionItem.of(R.string.delete));
                arrayList4.add(ActionItem.of(R.string.rename));
                arrayList4.add(ActionItem.of(R.string.details));
                arrayList4.add(ActionItem.of(R.string.share));
                return arrayList4;
        }
    }

    @Override
    public final void onItemSelected(ActionItem actionItem) {
        switch (this.type) {
            case 0:
                // Every type branch dismisses before reading the id, so an id with no matching
                // case still ends with the popup closed.
                dismiss();
                int i = actionItem.id;
                MediaItem mediaItem2 = this.mediaItem;
                FragmentActivity fragmentActivity = this.activity;
                switch (i) {
                    case R.string.assign_to_contact:
                        ContactsActivity.start(fragmentActivity, mediaItem2);
                        return;
                    case R.string.delete:
                        // Delete wraps the single item in a one-element list under the "audioList"
                        // key. The default branch builds exactly the same argument for
                        // DeleteConfirmDialog.
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(mediaItem2);
                        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("audioList", arrayList);
                        deleteConfirmDialog.setArguments(bundle);
                        deleteConfirmDialog.show(fragmentActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.details:
                        DetailsDialog.newInstance(mediaItem2).show(fragmentActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.edit:
                        // Pauses the shared PlaybackManager player only if it is currently
                        // playing. It then marks the item selected on the EventBus before the trim
                        // screen is started.
                        if (PlaybackManager.getInstance().player.isPlaying()) {
                            PlaybackManager.getInstance().pause();
                        }
                        EventBus.getInstance().setSelected(mediaItem2, true);
                        AudioTrimActivity.start(fragmentActivity, mediaItem2);
                        return;
                    case R.string.open_with:
                        MediaUtils.openWithChooser(fragmentActivity, mediaItem2);
                        return;
                    case R.string.rename:
                        RenameDialog2.newInstance(mediaItem2).show(fragmentActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.senior:
                        // The senior entry opens RingtoneDialog with the item as the "audio"
                        // parcelable. The three set_default entries below call setRingtone
                        // directly instead.
                        RingtoneDialog ringtoneDialog = new RingtoneDialog();
                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelable("audio", mediaItem2);
                        ringtoneDialog.setArguments(bundle2);
                        ringtoneDialog.show(fragmentActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.set_default_alarm:
                        // Alarm, notification and ringtone entries pass the codes 2, 4 and 8 to
                        // setRingtone, together with the item's mediaStoreId. The type 2 branch
                        // uses the same mapping, so keep the two in step.
                        MediaUtils.setRingtone(mediaItem2.mediaStoreId, 2, fragmentActivity, true);
                        return;
                    case R.string.set_default_notifaction:
                        MediaUtils.setRingtone(mediaItem2.mediaStoreId, 4, fragmentActivity, true);
                        return;
                    case R.string.set_default_ringtone:
                        MediaUtils.setRingtone(mediaItem2.mediaStoreId, 8, fragmentActivity, true);
                        return;
                    case R.string.share:
                        MediaUtils.shareMedia(fragmentActivity, mediaItem2);
                        return;
                    default:
                        return;
                }
            case 1:
                dismiss();
                int i2 = actionItem.id;
                MediaItem mediaItem3 = this.mediaItem;
                FragmentActivity fragmentActivity2 = this.activity;
                // Type 1 compares ids with an if/else chain. Any id other than the four it offers
                // falls through to a bare return after the popup is closed.
                if (i2 == R.string.vt_play) {
                    VideoPlayPreviewActivity.start(fragmentActivity2, mediaItem3);
                    return;
                } else if (i2 == R.string.rename) {
                    RenameDialog2.newInstance(mediaItem3).show(fragmentActivity2.getSupportFragmentManager(), (String) null);
                    return;
                } else if (i2 == R.string.open_with) {
                    MediaUtils.openWithChooser(fragmentActivity2, mediaItem3);
                    return;
                } else if (i2 == R.string.share) {
                    MediaUtils.shareMedia(fragmentActivity2, mediaItem3);
                    return;
                } else {
                    return;
                }
            case 2:
                dismiss();
                int i3 = actionItem.id;
                FragmentActivity fragmentActivity3 = this.activity;
                // This branch reads this.mediaItem at each use rather than through a local copy,
                // because the set_ringtone path may replace the field.
                if (i3 == R.string.rename) {
                    RenameDialog2.newInstance(this.mediaItem).show(fragmentActivity3.getSupportFragmentManager(), (String) null);
                } else if (i3 == R.string.open_with) {
                    MediaUtils.openWithChooser(fragmentActivity3, this.mediaItem);
                } else if (i3 == R.string.vt_trim) {
                    AudioTrimActivity.start(fragmentActivity3, this.mediaItem);
                } else if (i3 == R.string.set_ringtone) {
                    // Before the ringtone is set, the item is reloaded through a MediaRowLoader
                    // run in a MediaItemSink transaction. A non-null result replaces the item and
                    // a null one keeps the old item. Either way the item is written back to
                    // mediaItem before its mediaStoreId is read.
                    MediaItem mediaItem4 = this.mediaItem;
                    MediaItemSink sink = MediaItemSink.getInstance();
                    MediaRowLoader mediaRowLoader = new MediaRowLoader(0);
                    mediaRowLoader.source = mediaItem4;
                    Object obj = sink.runInTransaction(mediaRowLoader).data;
                    if (obj != null) {
                        mediaItem4 = (MediaItem) obj;
                    }
                    this.mediaItem = mediaItem4;
                    MediaUtils.setRingtone(mediaItem4.mediaStoreId, 8, fragmentActivity3, true);
                } else if (i3 == R.string.set_alarm) {
                    // Unlike set_ringtone, the alarm and notification entries use the current
                    // mediaItem as it is, without a reload.
                    MediaUtils.setRingtone(this.mediaItem.mediaStoreId, 2, fragmentActivity3, true);
                } else if (i3 == R.string.set_notifaction) {
                    MediaUtils.setRingtone(this.mediaItem.mediaStoreId, 4, fragmentActivity3, true);
                } else if (i3 == R.string.vta_set_contacts) {
                    ContactsActivity.start(fragmentActivity3, this.mediaItem);
                } else if (i3 == R.string.share) {
                    MediaUtils.shareMedia(fragmentActivity3, this.mediaItem);
                }
                return;
            default:
                dismiss();
                int i4 = actionItem.id;
                BaseActivity baseActivity = this.activity;
                MediaItem mediaItem5 = this.mediaItem;
                switch (i4) {
                    case R.string.block_video_compress: {
                        // Compress, edit and GIF each start their activity with an explicit Intent
                        // that carries the item as the "data" extra.
                        Intent compressIntent = new Intent(baseActivity, VideoCompressActivity.class);
                        compressIntent.putExtra("data", mediaItem5);
                        baseActivity.startActivity(compressIntent);
                        return;
                    }
                    case R.string.delete:
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.add(mediaItem5);
                        DeleteConfirmDialog deleteConfirmDialog2 = new DeleteConfirmDialog();
                        Bundle bundle3 = new Bundle();
                        bundle3.putParcelableArrayList("audioList", arrayList2);
                        deleteConfirmDialog2.setArguments(bundle3);
                        deleteConfirmDialog2.show(baseActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.details:
                        DetailsDialog.newInstance(mediaItem5).show(baseActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.edit: {
                        Intent cutIntent = new Intent(baseActivity, VideoCutActivity.class);
                        cutIntent.putExtra("data", mediaItem5);
                        baseActivity.startActivity(cutIntent);
                        return;
                    }
                    case R.string.open_with:
                        MediaUtils.openWithChooser(baseActivity, mediaItem5);
                        return;
                    case R.string.rename:
                        RenameDialog2.newInstance(mediaItem5).show(baseActivity.getSupportFragmentManager(), (String) null);
                        return;
                    case R.string.share:
                        // Non-video items go to MediaUtils.shareMedia. Video items are shared only
                        // when a file exists at dataPath; a missing file returns without any
                        // message.
                        if (mediaItem5.isVideo()) {
                            if (AppUtils.fileExists(mediaItem5.dataPath)) {
                                try {
                                    Intent intent = new Intent("android.intent.action.SEND");
                                    Uri uri = null;
                                    // Picks the URI by API level. API 33 and above ask
                                    // MediaUtils.findImageUri, and 24 to 32 use FileProvider with
                                    // the authority from file_provider_name. Below 24, or when the
                                    // chosen lookup returns null, it falls back to Uri.fromFile.
                                    // For example, on API 30 the FileProvider path runs first.
                                    if (AppUtils.isSdkAtLeast(33)) {
                                        uri = MediaUtils.findImageUri(baseActivity, mediaItem5.dataPath);
                                    } else if (AppUtils.isSdkAtLeast(24)) {
                                        uri = FileProvider.getUriForFile(baseActivity, baseActivity.getString(R.string.file_provider_name), new File(mediaItem5.dataPath));
                                    }
                                    if (uri == null) {
                                        uri = Uri.fromFile(new File(mediaItem5.dataPath));
                                    }
                                    // The URI goes in as the stream extra, and the send intent is
                                    // wrapped in a chooser titled with the share string.
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                    intent.setType("image/*");
                                    baseActivity.startActivity(Intent.createChooser(intent, baseActivity.getString(R.string.share)));
                                    return;
                                } catch (Exception e) {
                                    AppUtils.showShortToast(baseActivity, R.string.share_failed);
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            MediaUtils.shareMedia(baseActivity, mediaItem5);
                            return;
                        }
                    case R.string.video_to_gif: {
                        Intent gifIntent = new Intent(baseActivity, VideoConvertGifActivity.class);
                        gifIntent.putExtra("data", mediaItem5);
                        baseActivity.startActivity(gifIntent);
                        return;
                    }
                    case R.string.vta_convert_audio:
                        // Audio conversion hands the item straight to
                        // VideoToAudioSingleEditorActivity.startEditor rather than building an
                        // Intent here.
                        VideoToAudioSingleEditorActivity.startEditor(baseActivity, mediaItem5);
                        return;
                    case R.string.vta_formate_convert:
                        // The item is passed as a one-element list stored in ObjectCache under
                        // "sourceList" rather than as an Intent extra. The cache write comes
                        // before launch, so the list is already stored when the activity is
                        // started.
                        ObjectCache.put(AppUtils.singletonList(mediaItem5), "sourceList");
                        VideoConvertActivity.launch(baseActivity, true);
                        return;
                    default:
                        return;
                }
        }
    }
}
