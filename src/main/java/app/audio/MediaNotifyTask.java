/*
 * Fans one item change out to every MediaListListener in the manager's d list, on whatever thread
 * runs the task.
 */
package app.audio;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

/** 通知监听器有新增/删除项。 */
public final class MediaNotifyTask implements Runnable {
    public final MediaItem item;
    public final int kind;
    public final com.bumptech.glide.manager.s_2 manager;

    public MediaNotifyTask(com.bumptech.glide.manager.s_2 manager, MediaItem media, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.item = media;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                for (MediaListListener l : (ArrayList<MediaListListener>) manager.d) {
                    l.onItemAdded(item);
                }
                break;
            // Every kind except 0 reports a removal; ManagerTask posts kind 1 with a null item, so
            // onItemRemoved may receive null.
            default:
                for (MediaListListener l : (ArrayList<MediaListListener>) manager.d) {
                    l.onItemRemoved(item);
                }
                break;
        }
    }
}
