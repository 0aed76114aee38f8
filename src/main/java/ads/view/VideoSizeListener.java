/*
 * Receives the video's new width and height whenever they change.
 */
package ads.view;

public interface VideoSizeListener {

    void onSizeChanged(int width, int height);
}
