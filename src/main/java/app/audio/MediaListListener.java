package app.audio;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

/**
 * 媒体列表变更监听。
 */
public interface MediaListListener {

    /**
     * 数据发生变化
     */
    void onDataChanged();

    /**
     * 单条新增
     */
    void onItemAdded(MediaItem item);

    /**
     * 单条移除
     */
    void onItemRemoved(MediaItem item);

    /**
     * 批量新增
     */
    void onItemsAdded(ArrayList items);

    /**
     * 按位置插入
     */
    void onItemInserted(int position, MediaItem item);
}
