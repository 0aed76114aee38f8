package com.prisario.videoconvert.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One folder of the audio library: its name, its path and how many songs it holds. It travels in
 * a fragment's arguments (AudioListFragment's "folder").
 */
public class AudioFolder implements Parcelable {
    public String name;
    public String path;
    public int count;

    public static final Parcelable.Creator<AudioFolder> CREATOR = new Parcelable.Creator<AudioFolder>() {
        @Override
        public AudioFolder createFromParcel(Parcel in) {
            AudioFolder folder = new AudioFolder();
            folder.name = in.readString();
            folder.path = in.readString();
            folder.count = in.readInt();
            return folder;
        }

        @Override
        public AudioFolder[] newArray(int size) {
            return new AudioFolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(count);
    }
}
