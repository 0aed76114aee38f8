/*
 * Callback contract through which render start, progress and completion for an entity reach
 * observers.
 */
package app.render;

import com.prisario.videoconvert.entity.VtaEntity;

public interface RenderListener {
    void onRenderFinished(VtaEntity entity);
    void onRenderStart(VtaEntity entity);
    void onRenderProgress(int progress, VtaEntity entity);
}
