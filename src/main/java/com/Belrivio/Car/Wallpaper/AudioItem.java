package com.Belrivio.Car.Wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with no fields: nothing is written, and reading always yields a fresh empty instance.
 */
public final class AudioItem implements Parcelable
{
    private AudioItem()
    {
    }

    AudioItem(byte ignored)
    {
        this();
    }

    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator()
    {
        public final Object createFromParcel(Parcel parcel)
        {
            return new AudioItem((byte)0);
        }

        public final Object[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };
}
