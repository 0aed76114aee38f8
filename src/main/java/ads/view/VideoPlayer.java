/*
 * Contract for the ad video player. It covers the lifecycle from prepare through start, pause and
 * stop to release. It also exposes seeking, position, buffer and duration queries, video size, and
 * mute and volume control. Output goes to a SurfaceTexture, and a progress listener is attached
 * through setDataSource.
 */
package ads.view;

import android.graphics.SurfaceTexture;

import video.VideoInfo;

public interface VideoPlayer {

    public abstract boolean isPrepared();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void prepare();

    public abstract int getWidth();

    public abstract void seekTo(long position);

    public abstract int getHeight();

    public abstract boolean isPlaying();

    public abstract boolean isMuted();

    /**
     * The source string is passed through with the new mute state.
     */
    public abstract void setMuted(boolean muted, String source);

    public abstract boolean setVolume(float volume);

    public abstract boolean setConfig(com.bykv.vk.openvk.fm.fm.fm.lb.b_2 config);

    public abstract long getPosition();

    public abstract long getBufferedPosition();

    public abstract long getDuration();

    public abstract VideoInfo getVideoInfo();
    
    public abstract void setSurface(SurfaceTexture surface);

    public abstract void setDataSource(VideoProgressListener listener);

    public abstract NativeAdView getAdView();
}
