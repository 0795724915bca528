/*
 * A Treatment groups SubCategory items, and each SubCategory holds Photo and Service lists, so a
 * whole tree travels in one Parcel. Each level writes its lists with writeTypedList and reads them
 * back with the matching CREATOR, in the same field order. The copy constructors are shallow: they
 * pass on the same list instances, so a copy and its source share lists until a setter swaps one
 * in.
 */
package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Treatment implements Parcelable {

    private int id;
    private int order;
    private String title;
    private String description;
    /**
     * May be null; a null list written by writeTypedList is read back as null.
     */
    private ArrayList<SubCategory> subcategory_set;

    /**
     * Reads in the same order writeToParcel writes: id, order, title, description, subcategories.
     */
    protected Treatment(Parcel in) {
        id = in.readInt();
        order = in.readInt();
        title = in.readString();
        description = in.readString();
        subcategory_set = in.createTypedArrayList(SubCategory.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(subcategory_set);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Treatment> CREATOR = new Creator<Treatment>() {
        @Override
        public Treatment createFromParcel(Parcel in) {
            return new Treatment(in);
        }

        @Override
        public Treatment[] newArray(int size) {
            return new Treatment[size];
        }
    };

    /**
     * Leaves id and order at 0 and the strings and list null.
     */
    public Treatment() {
    }

    public Treatment(int id, int order, String title, String description, ArrayList<SubCategory> subcategory_set) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.description = description;
        this.subcategory_set = subcategory_set;
    }

    /**
     * Shallow copy: the new Treatment holds the same ArrayList, so adding a SubCategory to one
     * shows in the other; setSubcategory_set breaks the link.
     */
    public Treatment(Treatment treatment) {
        this(treatment.getId(), treatment.getOrder(), treatment.getTitle(), treatment.getDescription(), treatment.getSubcategories());
    }

    public void setSubcategory_set(ArrayList<SubCategory> subcategory_set) {
        this.subcategory_set = subcategory_set;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SubCategory> getSubcategories() {
        return subcategory_set;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Static nested class, so it can be created and unparceled without an enclosing Treatment.
     */
    public static class SubCategory implements Parcelable {

        private int id;
        private int order;
        private String title;
        private String description;
        private List<Photo> photos;
        private ArrayList<Service> service_set;

        /**
         * Photos are read before services, matching writeToParcel; swapping them would make each
         * CREATOR parse the other's data.
         */
        protected SubCategory(Parcel in) {
            id = in.readInt();
            order = in.readInt();
            title = in.readString();
            description = in.readString();
            photos = in.createTypedArrayList(Photo.CREATOR);
            service_set = in.createTypedArrayList(Service.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(order);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeTypedList(photos);
            dest.writeTypedList(service_set);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
            @Override
            public SubCategory createFromParcel(Parcel in) {
                return new SubCategory(in);
            }

            @Override
            public SubCategory[] newArray(int size) {
                return new SubCategory[size];
            }
        };

        /**
         * Leaves id and order at 0 and all references null.
         */
        public SubCategory(){}

        public SubCategory(int id, int order, String title, String description, List<Photo> photos, ArrayList<Service> service_set) {
            this.id = id;
            this.order = order;
            this.title = title;
            this.description = description;
            this.photos = photos;
            this.service_set = service_set;
        }

        /**
         * Shares the photos and service lists with the source, as Treatment's copy constructor
         * does.
         */
        public SubCategory(SubCategory subCategory) {
            this(subCategory.getId(), subCategory.getOrder(), subCategory.getTitle(), subCategory.getDescription(), subCategory.getPhotos(), subCategory.getServiceSet());
        }

        public int getId() {
            return id;
        }

        public int getOrder() {
            return order;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public List<Photo> getPhotos() {
            return photos;
        }

        /**
         * Returns the live list; changes to it affect this SubCategory and any shallow copy.
         */
        public ArrayList<Service> getServiceSet() {
            return service_set;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Replaces the list reference, so shallow copies keep the old list.
         */
        public void setService_set(ArrayList<Service> service_set) {
            this.service_set = service_set;
        }
    }
}
