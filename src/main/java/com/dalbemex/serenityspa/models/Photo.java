/*
 * Carries a photo's file name between screens. The Parcel constructor reads the one string that
 * writeToParcel writes, and CREATOR rebuilds single photos and arrays from a parcel.
 */
package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A photo of an entity or subcategory, named by its file name on the media host.
 */
public class Photo implements Serializable, Parcelable {

    private String name;

    /**
     * Reads name at the position writeToParcel wrote it, so a field added later must be written
     * and read in the same order.
     */
    protected Photo(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getName() {
        return name;
    }
}
