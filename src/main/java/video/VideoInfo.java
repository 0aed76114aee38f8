package video;

/**
 * What an ad video player (ads.view.VideoPlayer.getVideoInfo) reports about its video; nothing in
 * the app reads it.
 */
public final class VideoInfo {
}
