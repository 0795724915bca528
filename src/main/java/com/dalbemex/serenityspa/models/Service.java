package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bookable service of a subcategory. Parcelled and also Serializable, so any field added must be
 * handled in both forms; location lists the resorts where it is offered.
 */
public class Service implements Serializable, Parcelable {

    private int id;
    private String title;
    private String description;
    private int duration;
    private List<Resort> location;

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected Service(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        duration = in.readInt();
        location = new ArrayList<>();
        in.readList(location, Resort.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeList(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * HTML text.
     */
    public String getDescription() {
        return description;
    }

    /**
     * In minutes.
     */
    public int getDuration() {
        return duration;
    }

    public List<Resort> getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return title;
    }
}
