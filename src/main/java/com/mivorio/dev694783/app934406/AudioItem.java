/*
 * Parcelable with no fields: writeToParcel writes nothing, and describeContents reports no special
 * contents (0).
 */
package com.mivorio.dev694783.app934406;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that an audio report carries.
 */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
