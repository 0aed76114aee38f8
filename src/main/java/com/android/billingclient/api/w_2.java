package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.prisario.videoconvert.model.service.RenderService;

import app.util.ActivityTracker;
import render.CommonRenderWrapper;
import render.TaskState;

/**
 * App code under a shrunk name: CommonRenderWrapper's connection to CommonTaskService. On connect
 * it keeps the service's Messenger and starts the head of the queue; on disconnect the wrapper goes
 * idle, keeps its queue for the next connect and reports the running task as failed.
 */
public final class w_2 implements ServiceConnection {
    public final CommonRenderWrapper wrapper;

    public w_2(CommonRenderWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        wrapper.serviceMessenger = new Messenger(service);
        wrapper.bound = true;
        CommonRenderWrapper.executeNext(wrapper);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        wrapper.serviceMessenger = null;
        wrapper.bound = false;
        wrapper.state = TaskState.EXECUTE_IDLE;
        if (wrapper.showNotification) {
            RenderService.sendAction(ActivityTracker.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
        }
        if (wrapper.listener != null) {
            wrapper.listener.doError();
        }
    }
}
