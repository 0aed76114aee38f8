package app.records;

import androidx.work.t_2;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mime.MimeUtils;

/**
 * The row of one render's output in convert.db's mediatbl, for one output type (the tab of the
 * outputs screen it shows under). record() is called off the main thread with what happened to
 * the render: 0 started (row in state 1, converting), 1 finished (state 0, with the file's size),
 * 2 failed (state 2), 3 cancelled (row removed, the output is gone).
 */
public final class ConvertRecordStore {
    public final int outType;

    public ConvertRecordStore(int outType) {
        this.outType = outType;
    }

    public static ConvertRecordStore forOutType(int outType) {
        return new ConvertRecordStore(outType);
    }

    public void record(VtaEntity entity, int code) {
        if (entity == null || entity.outputUrl == null) {
            return;
        }
        MediaItem item = toMediaItem(entity);
        List<MediaItem> items = new ArrayList<>(1);
        items.add(item);
        switch (code) {
            case 0:
                item.state = 1;
                t_2.addItems(items);
                return;
            case 1:
                item.state = 0;
                t_2.addItems(items);
                return;
            case 2:
                t_2.saveState(2, item);
                return;
            default:
                t_2.g(items);
        }
    }

    public MediaItem toMediaItem(VtaEntity entity) {
        File file = new File(entity.outputUrl);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mimeType = MimeUtils.getMimeType(entity.outputUrl);
        MediaItem item = MediaItem.createDefault();
        item.dataPath = entity.outputUrl;
        item.title = dot > 0 ? name.substring(0, dot) : name;
        item.extension = dot > 0 ? name.substring(dot + 1) : "";
        item.folder = file.getParent() != null ? file.getParent() : "";
        item.size = file.length();
        item.duration = Math.max(0, entity.endTime - entity.startTime);
        item.mimeType = mimeType;
        // 1 audio, 0 video (see MediaItem.isHiddenFile / isLocalFile)
        item.mediaType = mimeType != null && mimeType.startsWith("audio") ? 1 : 0;
        item.outputType = outType;
        item.date = System.currentTimeMillis();
        item.viewed = 0;
        return item;
    }
}
