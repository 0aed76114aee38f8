/*
 * Parcelable language entry holding a name and a code, compared by code alone and rebuilt from
 * parcels through CREATOR.
 */
package com.lb.country;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {

    public String name, code;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Language other = (Language) obj;
        // Names are ignored here: the same code means equal, and two null codes are equal too.
        return code != null ? code.equals(other.code) : other.code == null;
    }

    @Override
    public final int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Name is written before code, so the reader must take them in the same order.
        dest.writeString(name);
        dest.writeString(code);
    }

    public static final Creator<Language> CREATOR = new ParcelableCreator(14);
}
