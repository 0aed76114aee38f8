/*
 * Parcelable pair of flags plus an index: writeToParcel flattens them and CREATOR rebuilds
 * instances.
 */
package com.prisario.file.entity;

import parcelable.OperationCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class OperationParam implements Parcelable {

    public static final Creator<OperationParam> CREATOR = new OperationCreator(24);

    public boolean enabled;
    public boolean selected;
    public int index;

    // Leaves every field at its default value.
    public OperationParam(int i) {}

    /**
     * Unlike the int constructor, which leaves index at 0, this one sets index to -1.
     */
    public OperationParam() {
        index = -1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, then the int follows, so a reader must take the values back
        // in this same order.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(index);
    }
}
