/*
 * Rebuilds a SwitchView.SavedState from a parcel. After the SavedState constructor reads from the
 * parcel, one more int is read, and checked is true only when it equals 1.
 */
package com.prisario.videoconvert.view;

import android.os.Parcel;
import android.os.Parcelable;

public final class SwitchSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        SwitchView.SavedState savedState = new SwitchView.SavedState(parcel);
        savedState.checked = 1 == parcel.readInt();
        return savedState;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SwitchView.SavedState[size];
    }
}
