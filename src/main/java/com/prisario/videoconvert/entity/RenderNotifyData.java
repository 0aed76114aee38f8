/*
 * Immutable payload for the render notification: all five fields are final and set only by the
 * constructor, which CREATOR also uses to rebuild the object from a Parcel.
 */
package com.prisario.videoconvert.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the render notification shows: progress, the output and render type, a title and a line of
 * content. RenderService receives it as the intent extra KEY_DATA.
 */
public class RenderNotifyData implements Parcelable {
    public final int progress;
    public final int outType;
    public final int renderType;
    public final String title;
    public final String content;

    public RenderNotifyData(int progress, int outType, int renderType, String title, String content) {
        this.progress = progress;
        this.outType = outType;
        this.renderType = renderType;
        this.title = title;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (progress, outType, renderType, title, content) must match the read
        // order in createFromParcel; adding a field means changing both places.
        dest.writeInt(progress);
        dest.writeInt(outType);
        dest.writeInt(renderType);
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<RenderNotifyData> CREATOR = new Parcelable.Creator<RenderNotifyData>() {
        @Override
        public RenderNotifyData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order. A null
            // title or content comes back as null.
            return new RenderNotifyData(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public RenderNotifyData[] newArray(int size) {
            // Gives Parcel an empty array of the requested size when reading arrays of this type.
            return new RenderNotifyData[size];
        }
    };
}
