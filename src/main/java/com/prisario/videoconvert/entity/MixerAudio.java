/*
 * Models one track in an audio mixer: its source file, length, format data, optional decoded
 * samples, and per-track volume, fade, speed, mode and enabled state. Tracks are built from a
 * MediaItem, then cloned with copy() or duplicate(). equals and hashCode use only path, so two
 * tracks on the same file compare equal even with different uuids. The Parcel form leaves out
 * samples, cutState and uuid.
 */
package com.prisario.videoconvert.entity;

import parcelable.OperationCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.UUID;

/**
 * Represents an audio track with volume, fade, speed and enabled state.
 */
public class MixerAudio implements Parcelable {
    public long id;
    public String title;
    public String path;
    public long size;
    public int duration;
    public int originalDuration;
    public int channels;
    public int sampleRate;
    public short[] samples;
    public int cutState;
    public float volume;
    public float fadeIn;
    public float fadeOut;
    public float speed;
    public int mode;
    public boolean enabled;
    public String uuid;

    /**
     * Get effective duration for output calculation, accounting for speed
     * This is the actual duration the audio will occupy in the final output
     */
    public final int getAdjustedDuration() {
        // A zero or negative duration or speed returns duration untouched. Otherwise a duration of
        // 10000 at speed 1.5 gives round(6666.7) = 6667, and a duration of 1 at speed 4 rounds to
        // 0 and is raised to 1.
        if (duration <= 0 || speed <= 0) {
            return duration;
        }
        // If speed > 1, audio plays faster, so output duration is shorter
        return Math.max(1, Math.round(duration / speed));
    }

    public final void setDuration(int duration) {
        // Negative values are clamped to 0.
        this.duration = Math.max(0, duration);
    }

    public MixerAudio() {
    }
    
    public MixerAudio(MediaItem item) {
        this.volume = 1f;
        this.speed = 1f;
        this.mode = 0;
        this.enabled = true;
        // Uses mediaStoreId unless it is 0; the -1 from MediaItem.createDefault is nonzero, so it
        // is kept.
        this.id = item.mediaStoreId != 0 ? item.mediaStoreId : item.mediaId;
        this.title = item.getFileName();
        this.path = item.dataPath;
        this.size = item.size;
        // originalDuration keeps the source length while duration can later be changed.
        this.originalDuration = this.duration = item.duration;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * The clone starts disabled with a fresh uuid and cutState 0, and shares this track's samples
     * array rather than copying it.
     */
    public final MixerAudio duplicate() {
        MixerAudio clone = copy();
        clone.enabled = false;
        clone.uuid = UUID.randomUUID().toString();
        clone.cutState = 0;
        clone.samples = samples;
        return clone;
    }

    /**
     * On its own this leaves samples and uuid null and forces enabled to true.
     */
    public final MixerAudio copy(){
        MixerAudio clone = new MixerAudio();
        clone.enabled = true;
        clone.id = id;
        clone.title = title;
        clone.path = path;
        clone.size = size;
        clone.duration = duration;
        clone.originalDuration = originalDuration;
        clone.channels = channels;
        clone.sampleRate = sampleRate;
        clone.volume = volume;
        clone.fadeIn = fadeIn;
        clone.fadeOut = fadeOut;
        clone.speed = speed;
        clone.mode = mode;
        return clone;
    }

    @Override
    public final boolean equals(Object o) {
        // 如果是同一个内存地址的对象，直接返回 true
        if (this == o) return true;
        // 如果对象为 null 或者类型不匹配，返回 false
        // 关键点：使用 instanceof 同时处理 null 和类型检查
        if (!(o instanceof MixerAudio)) return false;

        // 类型转换后，比较 path 字段
        MixerAudio that = (MixerAudio) o;
        // 使用 Objects.equals() 来安全地比较字符串，它能自动处理 null 值
        return Objects.equals(path, that.path);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(path);
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeInt(originalDuration);
        dest.writeInt(channels);
        dest.writeInt(sampleRate);
        dest.writeFloat(volume);
        dest.writeFloat(fadeIn);
        dest.writeFloat(fadeOut);
        dest.writeFloat(speed);
        dest.writeInt(mode);
        // enabled is written as one byte, 1 or 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
    
    public static final Parcelable.Creator<MixerAudio> CREATOR = new OperationCreator(21);
}
