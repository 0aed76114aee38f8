/*
 * Sends command events from inside CommonTaskService back to the client through the service's
 * messenger. onStart sends what 4, onProgress sends what 3 with the percentage in arg1, and next
 * sends what 1 with lastCommand under "task_key". A message is sent only when the static service
 * instance exists, its running flag is false and its messenger is set. A RemoteException is logged
 * and then dropped.
 */
package render;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.prisario.videoconvert.ffmpeg.SingleCmdListener;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.wrap.CommonTaskService;

public final class ServiceCmdListener extends SingleCmdListener {

    @Override
    public final void onStart() {
        CommonTaskService wrapper   = CommonTaskService.instance;
        if(wrapper != null) {
            // When running is true, the start event is dropped rather than queued.
            if(!wrapper.running && wrapper.messenger != null) {
                try {
                    Message progressMsg = Message.obtain();
                    progressMsg.what = 4;
                    wrapper.messenger.send(progressMsg);
                }catch (RemoteException e){
                    LogUtils.e("CommonTaskService", "CommonTaskService\u5411\u5ba2\u6237\u7aef\u53d1\u9001\u4fe1\u606f\u5931\u8d25: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public final void onInnerFinish() {
    }

    @Override
    public final void onProgress(int progress) {
        CommonTaskService wrapper = CommonTaskService.instance;
        if(wrapper != null) {
            if(!wrapper.running &&  wrapper.messenger != null) {
                try {
                    Message progressMsg = Message.obtain();
                    progressMsg.what = 3;
                    // For example, 37% arrives as arg1 = 37.
                    progressMsg.arg1 = progress;
                    wrapper.messenger.send(progressMsg);
                } catch (RemoteException e) {
                    LogUtils.e("CommonTaskService", "CommonTaskService\u5411\u5ba2\u6237\u7aef\u53d1\u9001\u4fe1\u606f\u5931\u8d25: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public final void next() {
        CommonTaskService wrapper   = CommonTaskService.instance;
        if(wrapper != null) {
            // The command key is read before the checks, so the value sent is the one seen on
            // entry.
            String key = CommonTaskService.lastCommand;
            if(!wrapper.running &&  wrapper.messenger != null) {
                try {
                    Message progressMsg = Message.obtain();
                    progressMsg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("task_key", key);
                    progressMsg.setData(bundle);
                    wrapper.messenger.send(progressMsg);
                }catch (RemoteException e){
                    LogUtils.e("CommonTaskService", "CommonTaskService\u5411\u5ba2\u6237\u7aef\u53d1\u9001\u4fe1\u606f\u5931\u8d25: " + e.getMessage());
                }
            }
        }
    }
}
