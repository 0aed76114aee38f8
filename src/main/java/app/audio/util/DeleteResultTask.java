/*
 * Completes a deletion job run through WorkHelper, whose result arrives as a count in onEvent. A
 * positive count hands the deleted list to t_2.g, notifies the app EventBus with change type 1,
 * sends a RequestConfig of kind 7 to the activity and shows a success toast. A count of zero or
 * less only shows the failure toast.
 */
package app.audio.util;

import app.dispatch.RequestConfig;
import app.work.WorkHelper;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.List;

import media.video.to.mp3.convert.R;

public final class DeleteResultTask extends WorkHelper {
    public final List files;
    public final BaseActivity activity;

    public DeleteResultTask(List files, BaseActivity baseActivity) {
        this.files = files;
        this.activity = baseActivity;
    }

    @Override
    public final void onEvent(int count) {
        BaseActivity baseActivity = this.activity;
        if (count > 0) {
            androidx.work.t_2.g(this.files);
            EventBus.getInstance().notifyChanged(1);
            baseActivity.onResult(new RequestConfig(7));
            AppUtils.showShortToast(baseActivity, R.string.delete_success);
        } else {
            AppUtils.showShortToast(baseActivity, R.string.delete_failed);
        }
    }
}
