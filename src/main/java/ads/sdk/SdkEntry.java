package ads.sdk;

import android.content.Context;

import ads.events.AdEventListener;

import com.bykv.vk.openvk.fm.fm.fm.lb.b_2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad SDK video entry (by its cache key) and the listeners waiting on it.
 */
public final class SdkEntry {
    public final Context context;
    public final b_2 config;
    public final CopyOnWriteArrayList<AdEventListener> listeners = new CopyOnWriteArrayList<>();

    public SdkEntry(Context context, b_2 config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void addListener(AdEventListener listener) {
        listeners.add(listener);
    }
}
