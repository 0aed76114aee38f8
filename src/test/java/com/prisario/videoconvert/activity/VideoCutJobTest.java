/*
 * Cuts one 4 s video three ways and checks the success screens and the written files: keeping a
 * range, removing the middle third and splitting in two. A shadow media scanner inserts each
 * scanned path into the MediaStore so the app gets a uri back. openCut walks the type 2 picker to
 * the cut screen, and save confirms the size dialog. Each test therefore only sets its tab or
 * range in between.
 */
package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.audio2.ParentVideoCutFragment;
import app.audio2.VideoCutFragment;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

import java.io.File;

import media.video.to.mp3.convert.R;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Job 2: cut and split a video from the picker's type 2, through the size dialog to the success screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCutJobTest.Scanner.class)
public class VideoCutJobTest {

    /** The device's media scanner: a scanned file gets a MediaStore row and its uri comes back. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Replaces the platform scan: each path becomes a video row holding its _data and size.
         * The callback, when given, receives the uri the insert returned, once for each path.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                ContentValues v = new ContentValues();
                v.put("_data", path);
                v.put("_size", new File(path).length());
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        installStore();
        bindServices(CommonTaskService.class);
        // Every test works on this one 4 s clip, and the range, removal and split numbers below
        // all derive from it.
        registerVideo(video("clip.mp4", 4));
    }

    /** The cut screen as the picker for type 2 opens it on the first video. */
    private static VideoCutActivity openCut() {
        SelectVideoActivity select = openSelect(2);
        clickRow(select.recyclerView, 0);
        VideoCutActivity cut = awaitNext(VideoCutActivity.class);
        idle(500);
        return cut;
    }

    /** Save, then the size dialog in stable (precise) mode at the source size. */
    private static void save(VideoCutActivity cut) {
        cut.findViewById(R.attr.tv_add).performClick();
        idle(100);
        // The size dialog is found by its fragment tag, so this tag has to match the one the cut
        // screen shows it under.
        DialogFragment dialog = (DialogFragment) cut.getSupportFragmentManager().findFragmentByTag("videocut");
        dialog.getView().findViewById(R.attr.stable_container).performClick();
        dialog.getView().findViewById(R.attr.dialog_button_ok).performClick();
    }

    @Test
    public void keepsTheChosenRangeAndRefusesLessThanASecond() throws Exception {
        VideoCutActivity cut = openCut();
        ParentVideoCutFragment parent = (ParentVideoCutFragment) cut.getSupportFragmentManager().findFragmentByTag(ParentVideoCutFragment.class.getName());
        VideoCutFragment range = (VideoCutFragment) parent.currentFragment();
        // Ten presses on each handle narrow the range from both ends; the values asserted next pin
        // down where the handles land.
        for (int i = 0; i < 10; i++) {
            range.minView.findViewById(R.attr.increase_img).performClick();
            range.maxView.findViewById(R.attr.decrement_img).performClick();
        }
        Assert.assertEquals(1000, range.item.trimStart);
        Assert.assertEquals(3000, range.item.getDisplayDuration());
        // One more step would leave 1.9 s after the start: the end goes to start + 1 s, with a toast.
        range.maxView.findViewById(R.attr.decrement_img).performClick();
        // The toast is matched against this literal text, and the range ends up at 2000 ms rather
        // than at the refused value.
        Assert.assertEquals("\u4e0d\u80fd\u5c11\u4e8e1\u79d2", ShadowToast.getTextOfLatestToast());
        Assert.assertEquals(2000, range.item.getDisplayDuration());

        save(cut);
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        File out = new File(done.filePath);
        // The output name is Cut_ followed by the source file name.
        Assert.assertEquals("Cut_clip.mp4", out.getName());
        Assert.assertEquals(1.0, duration(out), 0.15);
        Assert.assertEquals(out.getPath(), ((TextView) done.findViewById(R.attr.video_path)).getText().toString());
    }

    @Test
    public void removesTheMiddleThird() throws Exception {
        VideoCutActivity cut = openCut();
        ParentVideoCutFragment parent = (ParentVideoCutFragment) cut.getSupportFragmentManager().findFragmentByTag(ParentVideoCutFragment.class.getName());
        parent.tabLayout.getTabAt(1).select();
        idle(300);
        save(cut);
        VideoExportSuccessActivity done = awaitNext(VideoExportSuccessActivity.class);
        // Removing the middle third of 4000 ms keeps two thirds: 4000 * 2 / 3 = 2666.67, held as
        // 2666, and the file lasts about 2.67 s.
        Assert.assertEquals(2666, done.duration);
        Assert.assertEquals(2.67, duration(new File(done.filePath)), 0.15);
    }

    @Test
    public void splitsInTwoHalves() throws Exception {
        VideoCutActivity cut = openCut();
        ParentVideoCutFragment parent = (ParentVideoCutFragment) cut.getSupportFragmentManager().findFragmentByTag(ParentVideoCutFragment.class.getName());
        parent.tabLayout.getTabAt(2).select();
        idle(300);
        save(cut);
        VideoMultiExportSuccessActivity done = awaitNext(VideoMultiExportSuccessActivity.class);
        // Both halves reach the multi-export screen, in its list and in its adapter alike.
        Assert.assertEquals(2, done.cutList.size());
        Assert.assertEquals(2, done.recyclerView.getAdapter().getItemCount());
        for (Object part : done.cutList) {
            File out = new File(((MediaItem) part).dataPath);
            // Each half of the 4 s clip is named Split_left_ or Split_right_ plus the source name,
            // and each lasts 2 s.
            Assert.assertTrue(out.getName(), out.getName().matches("Split_(left|right)_clip.mp4"));
            Assert.assertEquals(2.0, duration(out), 0.15);
        }
    }
}
