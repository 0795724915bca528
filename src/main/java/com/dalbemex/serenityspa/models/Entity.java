/*
 * A content item with id, order, texts, two flags, a list of Photo and one Service, which can
 * travel either through Java serialization or as a Parcelable. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so any field added or moved must change both in
 * step. Nested photos and the service are written and read through their own Parcelable
 * implementations.
 */
package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Entity implements Serializable, Parcelable {

    private int id;
    private int order;
    private String title;
    private String description;
    private String external_url;
    private String entity_type;
    private boolean has_book;
    private boolean is_voucher;

    private List<Photo> photos;
    private Service service;

    /**
     * Short codes for kinds of entity, declared next to the entity_type field.
     */
    public final static String TYPE_HOME = "h";
    public final static String TYPE_BRANDS = "b";
    public final static String TYPE_SPA_OFFERS = "so";
    public final static String TYPE_SPA_EXPERIENCE = "se";

    protected Entity(Parcel in) {
        id = in.readInt();
        order = in.readInt();
        title = in.readString();
        description = in.readString();
        external_url = in.readString();
        entity_type = in.readString();
        // Each boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        has_book = in.readByte() != 0;
        is_voucher = in.readByte() != 0;
        // A null photo list written by writeTypedList comes back null here rather than empty.
        photos = in.createTypedArrayList(Photo.CREATOR);
        // Service's class loader lets Parcel find Service.CREATOR for the nested object.
        service = in.readParcelable(Service.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(external_url);
        dest.writeString(entity_type);
        dest.writeByte((byte) (has_book ? 1 : 0));
        dest.writeByte((byte) (is_voucher ? 1 : 0));
        dest.writeTypedList(photos);
        dest.writeParcelable(service, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are in the parcel.
        return 0;
    }

    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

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

    public String getExternal_url() {
        return external_url;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public boolean isHas_book() {
        return has_book;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public Service getService() {
        return service;
    }

    @Override
    public String toString() {
        // The title is used as the string form, so this may return null.
        return title;
    }

    public boolean is_voucher() {
        return is_voucher;
    }
}
