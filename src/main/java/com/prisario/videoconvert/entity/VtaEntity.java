/*
 * Holds the settings of one audio conversion job: input and output locations, output format,
 * sample rate, channel label, bitrate and VBR flag, effect values, a start and end time, and mute,
 * normalization and selection flags. createDefault gives a ready preset, copyOf clones another
 * job, and hasEffects tells whether any effect differs from neutral. Equality covers the
 * conversion settings and both URLs, while hashCode hashes only the URLs, a subset of what equals
 * compares. OperationCreator(23) rebuilds instances from the layout written by writeToParcel.
 */
package com.prisario.videoconvert.entity;

import parcelable.OperationCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class VtaEntity implements Parcelable {
    public static final Parcelable.Creator<VtaEntity> CREATOR = new OperationCreator(23);
    public String inputUrl;
    public String outputUrl;
    public int frequency;
    public String channel;
    public String outputFormat;
    public float bitrate;
    public float speed;
    public float volume;
    public float fadeIn;
    public float fadeOut;
    public int startTime;
    public int endTime;
    /** 0 = unmuted, otherwise muted. */
    public int muteFlag;
    public boolean normalized;
    public int sampleOffset;
    public int sampleCount;
    public boolean vbr;
    public String title;
    public boolean selected;
    /** Stream copy: source format, first bitrate and no effects (set by the editors, read by the convert). */
    public boolean fast;

    /**
     * Volume stays 0f here; only createDefault and copyOf set it, to 1f or to the source's value.
     */
    public VtaEntity() {
        speed = 1f;
        normalized = true;
        muteFlag = 0;
    }

    // Creates an entity without the defaults set by the no-argument constructor.
    public VtaEntity(int ignored) {
    }

    /**
     * Copies every field except selected and fast. Mute goes through isUnmuted and setUnmuted, so
     * any nonzero muteFlag, such as 2, arrives as 1.
     */
    public static VtaEntity copyOf(VtaEntity other) {
        VtaEntity copy = new VtaEntity();
        copy.frequency = other.frequency;
        copy.channel = other.channel;
        copy.bitrate = other.bitrate;
        copy.vbr = other.vbr;
        copy.outputFormat = other.outputFormat;
        copy.speed = other.speed;
        copy.volume = other.volume;
        copy.fadeIn = other.fadeIn;
        copy.fadeOut = other.fadeOut;
        copy.setUnmuted(other.isUnmuted());
        copy.outputUrl = other.outputUrl;
        copy.inputUrl = other.inputUrl;
        copy.normalized = other.normalized;
        copy.startTime = other.startTime;
        copy.endTime = other.endTime;
        copy.sampleOffset = other.sampleOffset;
        copy.sampleCount = other.sampleCount;
        copy.title = other.title;
        return copy;
    }

    /**
     * Preset: 44100 Hz, "Stereo", mp3 at bitrate 165, neutral speed and volume, and no fades.
     */
    public static VtaEntity createDefault() {
        VtaEntity e = new VtaEntity();
        e.frequency = 44100;
        e.channel = "Stereo";
        e.speed = 1f;
        e.volume = 1f;
        e.fadeIn = 0f;
        e.fadeOut = 0f;
        e.outputFormat = "mp3";
        e.bitrate = 165f;
        e.normalized = true;
        return e;
    }

    public final boolean hasEffects() {
        // For volume 1 and speed 1.25 this returns true; negative fade values count as no fade.
        return Float.compare(volume, 1f) != 0 || Float.compare(speed, 1f) != 0 || fadeIn > 0f || fadeOut > 0f;
    }

    public final boolean isUnmuted() {
        return muteFlag == 0;
    }

    public final void setUnmuted(boolean unmuted) {
        // Maps true to 0 and false to 1.
        this.muteFlag = unmuted ? 0 : 1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        VtaEntity other = (VtaEntity) obj;
        // muteFlag, normalized, sampleOffset, sampleCount, title and selected play no part in
        // equality.
        return frequency == other.frequency &&
                bitrate == other.bitrate &&
                vbr == other.vbr &&
                Float.compare(other.speed, speed) == 0 &&
                Float.compare(other.volume, volume) == 0 &&
                Float.compare(other.fadeIn, fadeIn) == 0 &&
                Float.compare(other.fadeOut, fadeOut) == 0 &&
                startTime == other.startTime &&
                endTime == other.endTime &&
                TextUtils.equals(channel, other.channel) &&
                TextUtils.equals(outputFormat, other.outputFormat) &&
                TextUtils.equals(inputUrl, other.inputUrl) &&
                TextUtils.equals(outputUrl, other.outputUrl);
    }

    @Override
    public final int hashCode() {
        // Hashing only the two URLs, which equals also compares, keeps equal entities on equal
        // hashes.
        return Objects.hash(inputUrl, outputUrl);
    }

    @Override
    public final String toString() {
        // Omits muteFlag, normalized, sampleOffset, sampleCount, title, selected and fast.
        return "VtaEntity{" +
                "frequency=" + frequency +
                ", channel='" + channel + '\'' +
                ", outputFormate='" + outputFormat + '\'' +
                ", bitrate=" + bitrate +
                ", vbr=" + vbr +
                ", speed=" + speed +
                ", volume=" + volume +
                ", fadeIn=" + fadeIn +
                ", fadeOut=" + fadeOut +  
                ", inputUrl='" + inputUrl + '\'' +
                ", outputUrl='" + outputUrl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +  
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The creator must read fields in this order. normalized is written inverted, true as 0,
        // while vbr is written as 1 for true, so each needs its own decoding; selected and fast
        // are not written.
        dest.writeInt(frequency);
        dest.writeString(channel);
        dest.writeString(outputFormat);
        dest.writeFloat(bitrate);
        dest.writeFloat(speed);
        dest.writeFloat(volume);
        dest.writeFloat(fadeIn);
        dest.writeFloat(fadeOut);
        dest.writeString(inputUrl);
        dest.writeString(outputUrl);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(muteFlag);
        dest.writeInt(normalized ? 0 : 1);
        dest.writeInt(sampleOffset);
        dest.writeInt(sampleCount);
        dest.writeString(title);
        dest.writeInt(vbr ? 1 : 0);
    }
}
