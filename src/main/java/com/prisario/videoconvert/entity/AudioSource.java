/*
 * Holds one audio input for mixing or rendering: a file path, a start offset, a duration limit, a
 * pts value and a gain multiplier. writeToParcel emits path, startPos, duration, pts and gain in
 * that order, and OperationCreator(18) rebuilds the object, so both sides must keep the same
 * order.
 */
package com.prisario.videoconvert.entity;

import parcelable.OperationCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioSource implements Parcelable {
    // audio path
    public String path;
    // start seek position
    public int startPos;
    // limit duration
    public int duration;
    public int pts;
    public float gain;

    public AudioSource(int startPos, int duration, String path, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
        // pts starts equal to duration in this constructor, so a caller that needs a different
        // value must assign it afterwards.
        this.pts = duration;
    }

    public AudioSource() {
    }

    public AudioSource(String path, int startPos, int duration) {
        // Gain defaults to 1f when only path and timing are given.
        this(startPos, duration, path, 1f);
    }

    public AudioSource(String path, float gain) {
        // Starts at offset 0 with duration -1, and that -1 is also copied into pts.
        this(0, -1, path, gain);
    }

    @Override
    public final String toString() {
        return "AudioSource{" +
                "path='" + path + '\'' +
                ", startPos=" + startPos +
                ", duration=" + duration +
                ", pts=" + pts +
                ", gain=" + gain +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.startPos);
        dest.writeInt(this.duration);
        dest.writeInt(this.pts);
        dest.writeFloat(this.gain);
    }


    public static final Parcelable.Creator<AudioSource> CREATOR = new OperationCreator(18);
}
