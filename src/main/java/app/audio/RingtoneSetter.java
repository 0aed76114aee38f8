/*
 * Tracks which ringtone is current for a contact and assigns a new one. refreshKnownUris collects
 * the current ringtone's forms into knownPaths: its file path, its content URI and that URI's
 * resolved path. When no file path is set, it adds the system default ringtone instead.
 * isCurrentRingtone matches a MediaItem against those paths, the MediaStore id and URI equality,
 * and prioritize moves the first match to the top of a list. setRingtone writes custom_ringtone
 * for contactId and reports the outcome through listActivity.
 */
package app.audio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.prisario.videoconvert.activity.RingtoneListActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class RingtoneSetter {
    public long contactId;
    public String displayName;
    public String title;
    public String filePath;
    public String ringtoneUriString;
    public Uri ringtoneUri;
    public Uri defaultRingtoneUri;
    /**
     * Holds the default ringtone's resolved path, or its URI string if none resolves; a non-empty
     * value means the default is already loaded.
     */
    public volatile String defaultRingtoneTitle;
    public RingtoneListActivity listActivity;
    public final HashSet knownPaths = new HashSet<>();
    /**
     * -1 means no numeric id could be parsed from ringtoneUriString.
     */
    public long ringtoneId = -1L;
    public RingtoneListActivity activity;

    public RingtoneSetter(RingtoneListActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty inputs never match. Equal strings match, and two content URIs match when they are
     * equal or share a positive trailing id: ".../external/audio/media/42" and
     * ".../internal/audio/media/42" both parse to 42. Parse failures count as no match.
     */
    public static boolean isSameRingtone(String pathA, String pathB) {
        if (TextUtils.isEmpty(pathA) || TextUtils.isEmpty(pathB)) return false;

        if (TextUtils.equals(pathA, pathB)) return true;

        if (pathA.startsWith("content://") && pathB.startsWith("content://")) {
            try {
                Uri uriA = Uri.parse(pathA);
                Uri uriB = Uri.parse(pathB);
                if (uriA.equals(uriB)) return true;

                long idA = ContentUris.parseId(uriA);
                long idB = ContentUris.parseId(uriB);
                if (idA > 0 && idA == idB) return true;
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * Returns a copy of list (empty for null) with the first current-ringtone item moved to index
     * 0, e.g. [a, b, c] with c current gives [c, a, b]; the others keep their order.
     */
    public final ArrayList prioritize(List list) {
        loadDefaultRingtone();
        ArrayList result = new ArrayList();
        if (list != null) {
            result.addAll(list);
        }

        Iterator iterator = result.iterator();

        MediaItem current;
        while (true) {
            if (iterator.hasNext()) {
                current = (MediaItem) iterator.next();
                if (!isCurrentRingtone(current)) {
                    continue;
                }
                break;
            }

            current = null;
            break;
        }

        // move the current ringtone to the top
        if (current != null) {
            result.remove(current);
            result.add(0, current);
        }

        return result;
    }

    public final void loadDefaultRingtone() {
        // Queried only while the cached value is empty, so a default already loaded is not read
        // again.
        if (TextUtils.isEmpty(defaultRingtoneTitle) && activity != null) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
            String path = FilePathResolver.getPathFromUri(uri, activity);
            if (TextUtils.isEmpty(path) && uri != null) {
                path = uri.toString();
            }
            defaultRingtoneUri = uri;
            defaultRingtoneTitle = path;
        }
    }

    public final boolean isCurrentRingtone(MediaItem media) {
        if (media == null) return false;
        String dataPath = media.dataPath;
        if (TextUtils.isEmpty(dataPath)) return false;

        if (knownPaths.contains(dataPath)) return true;

        // For mediaType 3, a positive MediaStore id equal to the parsed ringtone id is a match
        // even when the paths differ.
        if (media.mediaType == 3) {
            if (ringtoneId > 0 && media.mediaStoreId > 0 && ringtoneId == media.mediaStoreId) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(ringtoneUriString) && dataPath.startsWith("content://") &&
                isSameRingtone(dataPath, ringtoneUriString)) {
            return true;
        }

        // The system default counts as current only when no file path has been chosen.
        if (TextUtils.isEmpty(filePath) && defaultRingtoneUri != null &&
                dataPath.startsWith("content://") && isSameRingtone(dataPath, defaultRingtoneUri.toString())) {
            return true;
        }

        return false;
    }

    /**
     * knownPaths and ringtoneId are rebuilt from scratch, so forms of a previous ringtone are
     * dropped.
     */
    public final void refreshKnownUris() {
        knownPaths.clear();
        ringtoneId = -1L;
        loadDefaultRingtone();

        if (!TextUtils.isEmpty(filePath)) {
            knownPaths.add(filePath);
        }
        if (!TextUtils.isEmpty(ringtoneUriString)) {
            knownPaths.add(ringtoneUriString);
            if (ringtoneUriString.startsWith("content://")) {
                try {
                    ringtoneId = ContentUris.parseId(Uri.parse(ringtoneUriString));
                } catch (Exception ignored) {
                }
                if (activity != null) {
                    String resolved = FilePathResolver.getPathFromUri(Uri.parse(ringtoneUriString), activity);
                    if (!TextUtils.isEmpty(resolved)) {
                        knownPaths.add(resolved);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(defaultRingtoneTitle)) {
                knownPaths.add(defaultRingtoneTitle);
            }
            if (defaultRingtoneUri != null) {
                knownPaths.add(defaultRingtoneUri.toString());
            }
        }
    }

    /**
     * Does nothing when the item already counts as current. Otherwise it records the item, writes
     * it to the contact and sets result 1009 either way, with extras only on success.
     */
    public final void setRingtone(MediaItem mediaItem) {
        if (isCurrentRingtone(mediaItem)) {
            return;
        }
        this.title = mediaItem.title;

        this.filePath = mediaItem.dataPath;
        // A non-content path is turned into a MediaStore audio URI from the item's id, e.g. id 42
        // gives AUDIO_URI/42; a content path is used as is.
        if (TextUtils.isEmpty(this.filePath) || !this.filePath.startsWith("content://")) {
            this.ringtoneUri = Uri.withAppendedPath(FilePathResolver.AUDIO_URI, "" + mediaItem.mediaStoreId);
            this.ringtoneUriString = this.ringtoneUri.toString();
        } else {
            this.ringtoneUri = Uri.parse(this.filePath);
            this.ringtoneUriString = this.filePath;
        }
        // knownPaths is refreshed before the write, so later isCurrentRingtone checks already
        // match the new choice.
        refreshKnownUris();
        Context context = this.activity;
        long contactId = this.contactId;
        Uri uri = this.ringtoneUri;
        // assign the ringtone to the contact
        ContentValues values = new ContentValues();
        values.put("custom_ringtone", uri != null ? uri.toString() : null);
        Uri contactUri = Uri.withAppendedPath(FilePathResolver.CONTACTS_URI, String.valueOf(contactId));
        // Success means at least one contact row whose _id equals contactId was updated.
        if (context.getContentResolver().update(contactUri, values, "_id=?", new String[]{String.valueOf(contactId)}) > 0) {
            RingtoneListActivity listActivity = this.listActivity;
            if (listActivity != null) {
                long id = this.contactId;
                String name = this.displayName;
                String ringtone = this.ringtoneUri.toString();
                TextView headerView = listActivity.contactHeaderInfo;
                if (headerView != null) {
                    headerView.setText(listActivity.getString(R.string.ringtone_contact_header_format, name, listActivity.ringtoneContactHelper.title));
                }
                AppUtils.showToast(listActivity, 1, listActivity.getString(R.string.success_contact_ringtone, name));
                Intent intent = new Intent();
                intent.putExtra("contacts_id", id);
                intent.putExtra("ringtone_uri", ringtone);
                listActivity.setResult(1009, intent);
            }
        } else if (this.listActivity != null) {
            AppUtils.showLongToast(this.listActivity, R.string.error_contact_ringtone);
            this.listActivity.setResult(1009);
        }
    }
}
