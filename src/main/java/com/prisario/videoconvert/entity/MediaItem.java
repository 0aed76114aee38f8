/*
 * Describes one playlist entry, audio or video, with its media-store identity, file location,
 * metadata and per-item edit settings such as trim range, volume, fades and speed. mediaType
 * selects the kind: 2 is video, 1 counts as hidden, and 0 is local unless the path lies under
 * MediaUtils.getVideoToAudioDir(). Items travel as Parcelables rebuilt by OperationCreator(19) and
 * are cloned with copy(). Equality rests on file paths only and hashCode is constant, so hashed
 * collections put every item in one bucket.
 */
package com.prisario.videoconvert.entity;

import parcelable.OperationCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.audio.util.MediaUtils;
import app.util.AppUtils;

/**
 * 播放列表歌曲对象
 */
public class MediaItem implements Parcelable {
    public int mediaId;
    //音视频在媒体表中的id
    public int mediaStoreId;
    //名称
    public String title;
    //文件路径
    public String dataPath;
    //文件大小
    public long size;
    //文件播放时长
    public int duration;
    //拼音
    public String spell;
    //文件的扩展名
    public String extension;
    //文件所在的目录
    public String folder;
    //歌手
    public String artist;
    //音频所在的专辑
    public String album;
    //专辑在媒体库的Id
    public long albumId;
    //音视频
    public int mediaType;
    //audio type
    public int audioType;
    //是否被选中
    public boolean selected;
    public int outputType;
    //mime type
    public String mimeType;

    public int width;
    public int height;

    public int state;

    public long date;

    public int viewed;

    public String subtitle;

    public String originalData;

    public int play;

    // ========== Trim Editing Fields ==========
    public int trimMode;
    public int trimStart;
    public int trimEnd;
    public float volume;
    public int fadeIn;
    public int fadeOut;
    
    // ========== Speed Control ==========
    public float speed;
    
    public int audioTrack;

    /**
     * Unlike MediaItem(int), this sets artist and album to empty strings, viewed to 1, and volume
     * and speed to 1f; every other field keeps its Java default.
     */
    public MediaItem() {
        artist = "";
        album = "";
        viewed = 1;
        volume = 1f;
        speed = 1f;
    }

    // Creates an item without the defaults set by the no-argument constructor.
    public MediaItem(int ignored) {
    }

    /**
     * Builds a placeholder on top of the no-argument defaults: mediaStoreId -1, title "Unknown",
     * an empty path and audioType 1.
     */
    public static MediaItem createDefault() {
        MediaItem item = new MediaItem();
        item.mediaStoreId = -1;
        item.title = "Unknown";
        item.dataPath = "";
        item.size = 0;
        item.duration = 0;
        item.spell = "";
        item.folder = "";
        item.artist = "artist";
        item.album = "album";
        item.audioType = 1;
        item.outputType = 0;
        item.state = 0;
        return item;
    }

    /**
     * Copies most fields onto a fresh no-argument item; viewed comes back as 1 from that
     * constructor, while subtitle, originalData and audioTrack are left null or 0.
     */
    public final MediaItem copy() {
        MediaItem item = new MediaItem();
        item.mediaId = mediaId;
        item.mediaStoreId = mediaStoreId;
        item.title = title;
        item.dataPath = dataPath;
        item.size = size;
        item.duration = duration;
        item.spell = spell;
        item.extension = extension;
        item.folder = folder;
        item.artist = artist;
        item.album = album;
        item.albumId = albumId;
        item.mediaType = mediaType;
        item.audioType = audioType;
        item.selected = selected;
        item.outputType = outputType;
        item.width = width;
        item.height = height;
        item.state = state;
        item.date = date;
        item.volume = volume;
        item.speed = speed;
        item.play = play;
        item.trimMode = trimMode;
        item.trimStart = trimStart;
        item.trimEnd = trimEnd;
        item.fadeIn = fadeIn;
        item.fadeOut = fadeOut;
        item.mimeType = mimeType;
        return item;
    }

    /**
     * For title "song" and extension "mp3" this gives "song.mp3"; with a null extension only the
     * title is returned.
     */
    public final String getFileName() {
        if (extension != null) {
            return title + "." + extension;
        }
        return title;
    }

    public final int getDisplayDuration() {
        // A trimEnd of 0 means untrimmed: duration 180000 with trimEnd 0 gives 180000, while
        // trimEnd 60000 gives 60000; trimStart is not subtracted.
        return trimEnd == 0 ? duration : trimEnd;
    }

    public final boolean isHiddenFile() {
        return mediaType == 1 || (dataPath != null && dataPath.startsWith(MediaUtils.getVideoToAudioDir()));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final MediaItem mediaSong = (MediaItem) o;
        // Matches when this item's dataPath equals the other's dataPath or the other's
        // originalData; only the other side's originalData is checked, so a.equals(b) can be true
        // while b.equals(a) is false.
        return AppUtils.equalsSafe(dataPath, mediaSong.dataPath) || AppUtils.equalsSafe(dataPath, mediaSong.originalData);
    }

    @Override
    public final int hashCode() {
        // A constant keeps equal items on equal hashes, since equality may match through
        // originalData, which a hash of dataPath alone could not follow.
        return 0;
    }

    public final boolean isVideo() {
        return mediaType == 2;
    }

    public final boolean isLocalFile() {
        // A null dataPath counts as local when mediaType is 0.
        return mediaType == 0 && (dataPath == null || !dataPath.startsWith(MediaUtils.getVideoToAudioDir()));
    }

    @Override
    public final String toString() {
        return "MediaItem{" + "id=" + mediaId + ", m_id=" + mediaStoreId + ", title='" + title + '\'' + ", data='" + dataPath + '\'' + ", size=" + size + ", duration=" + duration + ", spell='" + spell + '\'' + ", extension='" + extension + '\'' + ", folder='" + folder + '\'' + ", artist='" + artist + '\'' + ", album='" + album + '\'' + ", albumId=" + albumId + ", mediaType=" + mediaType + ", audioType=" + audioType + ", mimeType='" + mimeType + '\'' + ", isSelect=" + selected + ", outputType=" + outputType + ", width=" + width + ", height=" + height + ", state=" + state + ", date=" + date + ", viewed=" + viewed + ", subtitle='" + subtitle + '\'' + ", originalData='" + originalData + '\'' + ", volume=" + volume + ", speed=" + speed + ", play=" + play + ", trimMode=" + trimMode + ", trimStart=" + trimStart + ", trimEnd=" + trimEnd + ", fadeIn=" + fadeIn + ", fadeOut=" + fadeOut  + '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaId);
        dest.writeInt(this.mediaStoreId);
        dest.writeString(this.title);
        dest.writeString(this.dataPath);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
        dest.writeString(this.spell);
        dest.writeString(this.extension);
        dest.writeString(this.folder);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeLong(this.albumId);
        dest.writeInt(this.audioType);
        dest.writeInt(this.outputType);
        dest.writeInt(this.state);
        dest.writeLong(this.date);
        dest.writeFloat(this.volume);
        dest.writeInt(this.play);
        dest.writeString(this.originalData);
        dest.writeInt(this.viewed);
        dest.writeInt(this.trimMode);
        dest.writeInt(this.trimStart);
        dest.writeInt(this.trimEnd);
        dest.writeFloat(this.speed);
        dest.writeInt(this.fadeIn);
        dest.writeInt(this.fadeOut);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeInt(mediaType);
    }


    public static final Parcelable.Creator<MediaItem> CREATOR = new OperationCreator(19);
}
