/*
 * A Parcelable with no fields: writeToParcel writes nothing and the creator builds a new empty
 * instance for each read, so it can travel in intents and bundles.
 */
package com.Belrivio.Car.Wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    private AudioItem()
    {
    }

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        public final AudioItem createFromParcel(Parcel parcel)
        {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };
}
