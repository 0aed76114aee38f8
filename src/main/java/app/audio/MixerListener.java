package app.audio;

/**
 * A screen that listens to the mixer (MixerManager.listeners): the mixer and its tasks reach it as
 * AudioMixerActivity.
 */
public interface MixerListener {
}
