/*
 * Runnable that performs one of five jobs chosen by kind, reading target, payload and extra
 * differently in each. Kind 0 resolves a file path for the content an ImagePicker result intent
 * points to, then posts its Uri to the main thread for the delegate in extra. Kind 1 stores
 * decoded samples on a MixerAudio and redraws its track views. Kind 2 wires a ViewPager2 to a
 * TabLayout. Kind 3 filters media items by title and posts a kind 4 task to the main thread; the
 * default branch then applies the matches only if the adapter's query still equals the query they
 * were filtered for.
 */
package app.media;

import app.dispatch.SwitchRunnable;

import app.support.MultiDelegate;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.activity.RingtoneListActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;

import app.util.AppUtils;
import app.util.MultiRoleHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.audio.AudioSampleLoader;
import app.audio.MixerListener;
import app.audio.MixerManager;

import app.convert.ui.MediaListAdapter;
import app.convert.ui.RingtonePagerAdapter;
import app.convert.ui.TabConfigCallback;

import app.holder.ResultHolder;

import app.audio2.MusicListFragment;

import app.player.CompatUtils;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 to 3 runs the default branch, which
     * applies filtered results.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public BackgroundTask2(Object target, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int i = kind;
        Object target = this.target;
        Object payload = this.payload;
        Object extra = this.extra;
        switch (i) {
            case 0:
                // The status goes in status and the resolved path in value. Each
                // step below counts as success only when status equals "Succeed".
                ResultHolder pathResult = new ResultHolder();
                ImagePicker imagePicker = (ImagePicker) target;
                Intent intent = (Intent) payload;
                // A null intent ends with this error, and nothing is posted.
                if (intent == null) {
                    pathResult.status = "Error : intent is null";
                } else {
                    String type = intent.getType();
                    Uri data = intent.getData();
                    if (data != null) {
                        String fileName = AppUtils.getFileName(data.getPath(), false);
                        try {
                            URLDecoder.decode(fileName, "utf-8");
                        } catch (Exception e) {
                        }
                        ContentResolver contentResolver = imagePicker.activity.getContentResolver();
                        // found records whether pathResult already holds a path; each later lookup
                        // runs only while it is false, so the first success wins.
                        boolean found = false;
                        Cursor cursor = null;
                        try {
                            // A null projection and selection ask the provider for every column of
                            // the Uri's rows; only the first row is read.
                            cursor = contentResolver.query(data, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String string = null;
                                // The display name is kept for the size-based lookup further down.
                                int columnIndex = cursor.getColumnIndex("_display_name");
                                if (columnIndex != -1) {
                                    string = cursor.getString(columnIndex);
                                }
                                // The _data column, when present and non-null, is taken directly
                                // as the path.
                                int columnIndex2 = cursor.getColumnIndex("_data");
                                if (columnIndex2 != -1) {
                                    String string2 = cursor.getString(columnIndex2);
                                    if (string2 != null) {
                                        pathResult.status = "Succeed";
                                        pathResult.value = string2;
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    int columnIndex3 = cursor.getColumnIndex("document_id");
                                    if (columnIndex3 != -1) {
                                        CompatUtils.resolveDocumentPath(contentResolver, cursor.getString(columnIndex3), pathResult);
                                        // resolveContentPath reports through the same holder, so
                                        // found is read back from status.
                                        found = "Succeed".equals((String) pathResult.status);
                                    }
                                }
                                if (!found) {
                                    // The last lookup needs both the display name and the _size
                                    // column, and it also passes the intent's MIME type.
                                    int columnIndex4 = cursor.getColumnIndex("_size");
                                    if (string != null && columnIndex4 != -1) {
                                        String queryMediaPath = CompatUtils.queryMediaPath(contentResolver, type, string, cursor.getLong(columnIndex4));
                                        if (queryMediaPath != null) {
                                            pathResult.status = "Succeed";
                                            pathResult.value = queryMediaPath;
                                            found = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e2) {
                        } finally {
                            // Also reached after any exception in the lookups; that exception
                            // skips the remaining lookups and keeps whatever pathResult already
                            // holds.
                            AppUtils.closeCursor(cursor);
                        }
                        // No usable path from the provider: copy the content into a temp file
                        if (!found) {
                            // The copy is named after the current time in milliseconds, with no
                            // extension, under temp/ in the external files path.
                            String str = null;
                            StringBuilder sb = new StringBuilder();
                            sb.append(AppUtils.getExternalFilesPath());
                            sb.append("temp/");
                            sb.append(System.currentTimeMillis());
                            String outputPath = sb.toString();
                            AppUtils.ensureFile(outputPath, true);
                            File file = new File(outputPath);
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                inputStream = contentResolver.openInputStream(data);
                                fileOutputStream = new FileOutputStream(file);
                                AppUtils.copyStream(inputStream, fileOutputStream);
                                str = outputPath;
                            } catch (Exception e3) {
                                // A failed copy deletes the partly written file and leaves str
                                // null, so pathResult is not marked as a success.
                                AppUtils.deleteRecursively(file);
                            } finally {
                                AppUtils.closeQuietly(inputStream);
                                AppUtils.closeQuietly(fileOutputStream);
                            }
                            if (str != null) {
                                pathResult.status = "Succeed";
                                pathResult.value = str;
                            }
                        }
                    }
                    // With a non-null intent, status is still null here when data was null, which
                    // gives the first message; a Uri on which every lookup and the copy failed
                    // gives the second.
                    if (!"Succeed".equals((String) pathResult.status)) {
                        if (data == null) {
                            pathResult.status = "Error : intent data is null";
                        } else {
                            pathResult.status = "Error : Nothing found";
                        }
                    }
                }
                // Only a success posts anything; on any error the delegate in extra is never
                // called.
                if ("Succeed".equals((String) pathResult.status)) {
                    File file2 = new File((String) pathResult.value);
                    Uri uri = AppUtils.isApiAtLeast(24)
                            ? FileProvider.getUriForFile(imagePicker.activity, imagePicker.authority, file2)
                            : Uri.fromFile(file2);
                    MultiRoleHolder.getInstance().postToMainThread(new SwitchRunnable(4, (MultiDelegate) extra, uri));
                    return;
                }
                return;
            case 1:
                AudioSampleLoader audioSampleLoader = (AudioSampleLoader) target;
                MixerManager mixerManager = audioSampleLoader.owner;
                // A null owner makes this branch a no-op; clearing owner below means a repeated
                // run for the same loader changes nothing.
                if (mixerManager != null) {
                    mixerManager.loaders.remove((MixerAudio) payload);
                    audioSampleLoader.owner = null;
                    MixerAudio mixerAudio = (MixerAudio) payload;
                    mixerAudio.samples = (short[]) extra;
                    Iterator it = mixerManager.listeners.iterator();
                    while (it.hasNext()) {
                        // Every listener is cast to AudioMixerActivity, so any other MixerListener
                        // implementation would throw ClassCastException here.
                        View findTrackView = ((AudioMixerActivity) ((MixerListener) it.next())).trackLayout.findTrackView(mixerAudio);
                        if (findTrackView != null) {
                            findTrackView.invalidate();
                        }
                    }
                    return;
                }
                return;
            case 2:
                RingtoneListActivity ringtoneListActivity = (RingtoneListActivity) target;
                // getClass() throws NullPointerException when target is null, so a missing
                // activity fails before the pager is touched.
                ringtoneListActivity.getClass();
                ViewPager2 viewPager2 = (ViewPager2) payload;
                viewPager2.setOffscreenPageLimit(1);
                viewPager2.setAdapter(new RingtonePagerAdapter(ringtoneListActivity, ringtoneListActivity));
                // The adapter must be set before attach, because TabLayoutMediator.attach throws
                // IllegalStateException when the ViewPager2 has none.
                new TabLayoutMediator((TabLayout) extra, viewPager2, new TabConfigCallback(0)).attach();
                ((TabLayout) extra).setTabIndicatorFullWidth(false);
                return;
            case 3:
                MediaListAdapter mediaListAdapter = (MediaListAdapter) target;
                mediaListAdapter.getClass();
                ArrayList arrayList = new ArrayList();
                for (MediaItem mediaItem : (List<MediaItem>) payload) {
                    // Only the titles are lowercased, with Locale.ROOT; extra is used as given. So
                    // the query "rock" matches "Rock Anthem" but "Rock" matches nothing, and an
                    // empty query matches every item.
                    if (mediaItem.title.toLowerCase(Locale.ROOT).contains((String) extra)) {
                        arrayList.add(mediaItem);
                    }
                }
                // The query goes along as payload so that the default branch can detect a result
                // that a newer search has since replaced.
                MultiRoleHolder.getInstance().postToMainThread(new BackgroundTask2(mediaListAdapter, 4, extra, arrayList));
                return;
            default:
                MediaListAdapter mediaListAdapter2 = (MediaListAdapter) target;
                // Stale results are dropped: if a filter for "ro" finishes after query has become
                // "roc", its list arrives with payload "ro" and is ignored.
                if (((String) payload).equals(mediaListAdapter2.query)) {
                    mediaListAdapter2.items = (ArrayList) extra;
                    // notifyDataSetChanged redraws the list from the new items; host is then cast
                    // to MusicListFragment, and any other host type throws ClassCastException.
                    mediaListAdapter2.notifyDataSetChanged();
                    ((MusicListFragment) mediaListAdapter2.host).updateEmptyState();
                    return;
                }
                return;
        }
    }
}
