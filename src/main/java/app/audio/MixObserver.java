/*
 * Marker interface that adds nothing to PlaybackListener; DualPlayer casts its listeners to it.
 */
package app.audio;

import app.common.PlaybackListener;

public interface MixObserver extends PlaybackListener {

}
