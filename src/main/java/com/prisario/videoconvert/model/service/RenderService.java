/*
 * Runs a foreground service that shows render progress as a single notification and shuts itself
 * down when a render completes. Callers use the static sendAction, which does nothing unless
 * serviceEnabled is set. Otherwise it starts the service with an action and optional
 * RenderNotifyData. onStartCommand turns update actions into showNotification calls and turns the
 * complete action into leaving the foreground and stopping. The static running and serviceEnabled
 * flags are shared by the service and its callers: onCreate sets running, showNotification
 * requires both, and completion, timeout or destruction clears both. A tap opens the screen for
 * the render type while RenderProgress.rendering is set, and OutputActivity otherwise.
 */
package com.prisario.videoconvert.model.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.appcompat.app.t_2;

import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.convert.activity.VideoSpeedActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.activity.VideoCompressActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.activity.VideoCutActivity;
import com.prisario.videoconvert.base.MyApplication;
import com.prisario.videoconvert.entity.RenderNotifyData;
import com.lb.library.service.LifecycleService;

import app.util.ActivityTracker;
import app.util.AppUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.compat.CompatHelper;

import app.render.RenderProgress;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

import app.media4.ResourceHolder;

public class RenderService extends LifecycleService {
    /**
     * Set true in onCreate and false on completion, timeout and destruction; showNotification
     * posts nothing while it is false.
     */
    public static boolean running;
    /**
     * Gates both sendAction and showNotification; this class never sets it true, so callers must
     * set it before sending actions, and each teardown path clears it.
     */
    public static boolean serviceEnabled;

    /**
     * Created lazily by the first showNotification and then reused; its buffer holds the
     * application context and its target the NotificationManager.
     */
    public ResourceHolder notifier;

    /**
     * Starts the service, or delivers a new command to it, with the given action, and attaches
     * data under KEY_DATA when it is non-null. From API 26 this goes through
     * startForegroundService, which obliges the service to call startForeground soon; onCreate and
     * showNotification do that. Any exception is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public static void sendAction(Application application, String action, RenderNotifyData data) {
        if (!serviceEnabled || application == null) {
            return;
        }
        try {
            Intent intent = new Intent(application, RenderService.class);
            intent.setAction(action);
            if (data != null) {
                intent.putExtra("KEY_DATA", data);
            }
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                CompatHelper.startForegroundService(application, intent);
            } else {
                application.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void init(Application application) {
        new MyApplication().onInit(application);
    }

    /**
     * Builds the progress notification and posts it through startForeground, so each call both
     * keeps the service in the foreground and replaces the previous notification. Nothing happens
     * unless running and serviceEnabled are both true.
     */
    public final void showNotification(RenderProgress notifyData) {
        if (running && serviceEnabled) {
            if (notifier == null) {
                Context applicationContext = getApplicationContext();
                ResourceHolder holder = new ResourceHolder(3);
                holder.buffer = applicationContext;
                holder.target = (NotificationManager) applicationContext.getSystemService("notification");
                notifier = holder;
            }
            ResourceHolder holder = notifier;
            Context context = (Context) holder.buffer;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "background_render_channel_id");
            // Notification channels exist only from API 26, so the channel lookup and registration
            // run only there; older versions clear the builder's defaults instead.
            if (AppUtils.isSdkAtLeast(26)) {
                NotificationManager manager = (NotificationManager) holder.target;
                // Create the channel only once
                if (CompatHelper.getChannel(manager) == null) {
                    NotificationChannel channel = CompatHelper.newChannel();
                    CompatHelper.configureChannel(channel);
                    t_2.n(channel);
                    CompatHelper.registerChannel(manager, channel);
                }
                builder.setChannelId("background_render_channel_id");
            } else {
                builder.setDefaults(0);
            }
            Intent intent = new Intent();
            // The opened activity receives outType as an extra, whichever class is chosen below.
            intent.putExtra("outType", notifyData.outType);
            intent.addFlags(0x20000000);

            // While a render is in progress, renderType picks the target. 100 and 103 both open
            // VideoConvertAudioExProgressActivity, 108 to 110 share AudioRenderActivity, and a
            // value outside 100 to 111 leaves the intent with no class set.
            if (!RenderProgress.rendering) {
                intent.setClass(context, OutputActivity.class);
            } else {
                int type = notifyData.renderType;
                if (type == 100) {
                    intent.setClass(context, VideoConvertAudioExProgressActivity.class);
                } else if (type == 101) {
                    intent.setClass(context, VideoCutActivity.class);
                } else if (type == 102) {
                    intent.setClass(context, VideoConvertActivity.class);
                } else if (type == 103) {
                    intent.setClass(context, VideoConvertAudioExProgressActivity.class);
                } else if (type == 104) {
                    intent.setClass(context, VideoCompressActivity.class);
                } else if (type == 105) {
                    intent.setClass(context, CyriDorActivity.class);
                } else if (type == 106) {
                    intent.setClass(context, VideoConvertGifActivity.class);
                } else if (type == 107) {
                    intent.setClass(context, VideoSpeedActivity.class);
                } else if (type == 108 || type == 109 || type == 110) {
                    intent.setClass(context, AudioRenderActivity.class);
                } else if (type == 111) {
                    intent.setClass(context, AudioSpeedRenderActivity.class);
                }
            }
            // The request code is elapsedRealtime truncated to int, so successive notifications
            // get distinct PendingIntents instead of reusing an earlier one's extras. From API 31
            // an explicit mutability flag is required, hence FLAG_IMMUTABLE there.
            builder.setContentIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, (int) SystemClock.elapsedRealtime(), intent, 0));
            builder.setContentTitle(notifyData.title);
            builder.setContentText(notifyData.content);
            // Determinate bar on a 0 to 100 scale; progress 40 fills 40 percent.
            builder.setProgress(100, notifyData.progress, false);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_notify);
            builder.setOngoing(false);
            builder.setTicker(notifyData.title);
            builder.setPriority(2);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(false);
            builder.setOnlyAlertOnce(false);
            builder.setCategory("service");
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // A null content adds no inbox line, so the style is attached empty.
            if (notifyData.content != null) {
                style.addLine(notifyData.content);
            }
            builder.setStyle(style);
            builder.setVisibility(1);
            Notification notification = builder.build();
            // The fixed id 1300 makes each call replace the same notification instead of stacking
            // new ones.
            startForeground(1300, notification);
        }
    }

    /**
     * A service started through startForegroundService must enter the foreground promptly. So from
     * API 26 a placeholder is posted at once, with progress 0, an empty title and content "0";
     * real values come with later update actions.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        running = true;
        ActivityTracker.getInstance().init(getApplication(), null);
        if (serviceEnabled && AppUtils.isSdkAtLeast(26)) {
            showNotification(new RenderProgress(0, 0, 0, "", "0"));
        }
    }

    /**
     * Clearing both flags makes later sendAction calls no-ops until serviceEnabled is set again.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        running = false;
        serviceEnabled = false;
    }

    /**
     * The intent is null when the system restarts this sticky service, so a null or unknown action
     * does nothing. The update action expects a KEY_DATA extra, which sendAction attaches when
     * given data.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            RenderNotifyData data = intent.getParcelableExtra("KEY_DATA");
            // A progress update means a render is running: a tap reopens its progress screen.
            RenderProgress.rendering = true;
            showNotification(new RenderProgress(data.progress, data.outType, data.renderType, data.title, data.content));
        } else if ("ACTION_COMPlETE_NOTIFICATION".equals(action)) {
            // ServiceCompat takes the remove flag from API 24; older versions use the boolean
            // overload, which likewise removes the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
            running = false;
            serviceEnabled = false;
            RenderProgress.rendering = false;
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Called when the system's foreground-service time limit runs out. It tears down like the
     * complete action, except that RenderProgress.rendering is left unchanged.
     */
    @Override
    public final void onTimeout(int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        running = false;
        serviceEnabled = false;
        stopSelf();
    }
}
