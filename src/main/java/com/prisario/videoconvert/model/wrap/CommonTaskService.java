/*
 * An Android bound service whose binder comes from a Messenger built on i_2 around this service;
 * clients talk to it by messages through that binder. onDestroy drops the stored messenger and
 * queues a DispatchRunnable2 on the IO executor with the shared CommonTaskHandle. The static
 * queue, instance and lastCommand fields are shared across the process.
 */
package com.prisario.videoconvert.model.wrap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import androidx.appcompat.app.i_2;

import com.prisario.videoconvert.libUtil.LogUtils;

import app.player.CompatUtils;

import app.convert.ui.DispatchRunnable2;

import render.ServiceCmdListener;

public class CommonTaskService extends Service {

    public static final ServiceCmdListener queue = new ServiceCmdListener();
    public static CommonTaskService instance = null;
    public static String lastCommand;
    public Messenger messenger = null;
    public boolean running = false;

    /**
     * Created with the service, so every bind returns the binder of this same Messenger.
     */
    public final Messenger clientMessenger = new Messenger(new i_2(this));

    @Override
    public final IBinder onBind(Intent intent) {
        LogUtils.i("CommonTaskService", "CommonTaskService--onBind");
        return clientMessenger.getBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        LogUtils.i("CommonTaskService", "CommonTaskService--onCreate");
    }

    @Override
    public final void onDestroy() {
        LogUtils.i("CommonTaskService", "CommonTaskService--onDestroy");
        // Cleared before the cleanup task is queued.
        messenger = null;
        // getInstance may create the instance and the native handle here if neither exists yet.
        CommonTaskHandle handle = CommonTaskHandle.getInstance();
        // Runs on the IO executor, so it may still be running after onDestroy has returned.
        CompatUtils.getIoExecutor().execute(new DispatchRunnable2(handle, 27));
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("CommonTaskService", "CommonTaskService--onStartCommand");
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

}
