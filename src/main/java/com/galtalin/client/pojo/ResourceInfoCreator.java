/*
 * Parcelable creator that rebuilds a ResourceInfo through its Parcel constructor and allocates
 * ResourceInfo arrays of the requested length.
 */
package com.galtalin.client.pojo;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceInfoCreator implements Parcelable.Creator {

    public final ResourceInfo createFromParcel(Parcel parcel)
    {
        return new ResourceInfo(parcel);
    }

    public final ResourceInfo[] newArray(int size)
    {
        return new ResourceInfo[size];
    }

}
