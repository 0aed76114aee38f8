package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.country.Language;

/**
 * Parcelable.Creator of the parcelable types, chosen by kind: 14 reads a Language (name, then code).
 */
public final class ParcelableCreator implements Parcelable.Creator {

    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        Language language = new Language();
        language.name = in.readString();
        language.code = in.readString();
        return language;
    }

    @Override
    public Object[] newArray(int size) {
        return new Language[size];
    }
}
