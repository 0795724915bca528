/*
 * Parcelable image string and id. The Parcel constructor reads image, then id, matching
 * writeToParcel's order; the two must change together. The protected constructor means instances
 * come from CREATOR when unparceling.
 */
package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPhoto implements Parcelable {
    private String image;
    private int id;

    protected GalleryPhoto(Parcel in) {
        image = in.readString();
        id = in.readInt();
    }

    public static final Creator<GalleryPhoto> CREATOR = new Creator<GalleryPhoto>() {
        @Override
        public GalleryPhoto createFromParcel(Parcel in) {
            return new GalleryPhoto(in);
        }

        @Override
        public GalleryPhoto[] newArray(int size) {
            return new GalleryPhoto[size];
        }
    };

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
