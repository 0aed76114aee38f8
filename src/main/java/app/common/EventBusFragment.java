/*
 * Fragment base that joins two app-wide notification hubs for the lifetime of its view: the event
 * dispatcher and the event bus callback list. It joins both when the view is created and leaves
 * both when the view is destroyed.
 */
package app.common;

import android.os.Bundle;
import android.view.View;

import app.audio.util.EventBus;
import app.audio.util.ResultCallback;
import app.dialog.BaseFragment;
import app.event.EventDispatcher;
import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;

public abstract class EventBusFragment extends BaseFragment<BaseActivity> implements ResultCallback {
    /**
     * Ignores results by default; subclasses override to react.
     */
    @Override
    public void onResult(Object any) {
    }

    @Override
    public void onDestroyView() {
        // Leaves both hubs before the base class tears down the view, so no callback reaches this
        // fragment once its view is gone.
        EventDispatcher.getInstance().unregister(this);
        ArrayList list = EventBus.getInstance().callbacks;
        list.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        EventDispatcher.getInstance().register(this);
        ArrayList list = EventBus.getInstance().callbacks;
        // Guarded so that a view recreated without a matching destroy does not add the fragment
        // twice and receive duplicate callbacks.
        if (!list.contains(this)) {
            list.add(this);
        }

    }
}
