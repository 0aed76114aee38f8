package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.waitFor;
import static com.prisario.videoconvert.activity.BackgroundRenderTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import com.prisario.videoconvert.model.service.RenderService;
import media.video.to.mp3.convert.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 45, cancel: stopping a background render from its reopened progress screen (a fresh process of its own). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRenderCancelTest {

    @Before
    public void setUp() {
        new BackgroundRenderTest().setUp();
    }

    @Test
    public void cancelFromTheReopenedProgressRemovesThePartialFile() throws Exception {
        renderInBackground();
        Notification[] shown = new Notification[1];
        waitFor("the progress notification", () -> (shown[0] = serve()) != null);
        AudioRenderActivity progress = Robolectric.buildActivity(AudioRenderActivity.class,
                shadowOf(shown[0].contentIntent).getSavedIntent()).setup().get();
        progress.onBackPressed();
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.attr.common_dialog_positive).performClick();
        waitFor("the partial file to go", () -> !out.exists());
        waitFor("the notification to go", () -> serve() == null && !RenderService.serviceEnabled);
    }
}
