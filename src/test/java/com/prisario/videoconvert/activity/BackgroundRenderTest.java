package com.prisario.videoconvert.activity;

import static com.prisario.videoconvert.activity.AudioJobs.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import com.prisario.videoconvert.model.service.RenderService;
import java.io.File;
import media.video.to.mp3.convert.R;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 45: a render sent to the background goes on under RenderService's notification. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRenderTest {
    static Application app;
    static File out;
    static ServiceController<RenderService> service;

    @Before
    public void setUp() {
        installStore();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        out = new File(MediaUtils.getConvertDir(1), "Audio Converter_long.wav");
        service = null;
    }

    /** Converts a long song to WAV from the audio picker and puts the render in the background. */
    static AudioRenderActivity renderInBackground() throws Exception {
        EventBus.getInstance().clear();
        register(tone("long.mp3", 600));
        scan();
        Intent intent = new Intent(app, AudioSelectActivity.class).putExtra("type", 5);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup().get();
        waitFor("the library list", () -> select.libraryFragment.adapter.getItemCount() > 0);
        clickRow(select.libraryFragment.recyclerView, 0);
        waitFor("the selection", () -> EventBus.getInstance().selectedItems.size() == 1);
        select.findViewById(R.attr.next).performClick();
        AudioConvertActivity convert = awaitNext(AudioConvertActivity.class);
        waitFor("the list to be ready", () -> !((java.util.concurrent.atomic.AtomicBoolean) convert.paramPopup.b).get());
        convert.onItemClick(null, convert.findViewById(R.attr.format_select_sp), 1, 1);
        convert.findViewById(R.attr.convert_view).performClick();
        AudioRenderActivity render = awaitNext(AudioRenderActivity.class);
        render.findViewById(R.attr.doInBackground).performClick();
        Assert.assertTrue(render.isFinishing());
        Assert.assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return render;
    }

    /** Runs the service for each start the app asks for; the last notification it shows, or null once it stopped. */
    static Notification serve() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            Assert.assertEquals(RenderService.class.getName(), start.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(RenderService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
        }
        return service == null || !RenderService.running ? null : shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void finishesThroughTheNotificationAndItsTapReopensTheProgress() throws Exception {
        renderInBackground();
        Notification[] shown = new Notification[1];
        waitFor("the progress notification", () -> (shown[0] = serve()) != null && RenderService.serviceEnabled
                && shown[0].extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
        Assert.assertEquals(AudioRenderActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(AudioRenderActivity.class, tap).setup();
        waitFor("the render to finish", () -> serve() == null && !RenderService.running);
        Assert.assertTrue(out + " missing", out.exists());
        Assert.assertEquals(600.0, duration(out), 0.5);
    }
}
