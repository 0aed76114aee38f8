/*
 * Notified with the new mute state whenever muting is toggled.
 */
package ads.view;

public interface VolumeListener {

    public abstract void onMuteChanged(boolean muted);
}
