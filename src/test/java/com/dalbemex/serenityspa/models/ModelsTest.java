package com.dalbemex.serenityspa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbemex.serenityspa.AppTesting;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModelsTest extends AppTesting {

    private static <T extends Parcelable> T parcelled(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T serialized(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    private static void assertSameService(Service expected, Service actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getTitle(), actual.getTitle());
        assertEquals(expected.getDescription(), actual.getDescription());
        assertEquals(expected.getDuration(), actual.getDuration());
        assertEquals(expected.getLocation().size(), actual.getLocation().size());
        for (int i = 0; i < expected.getLocation().size(); i++) {
            assertEquals(expected.getLocation().get(i).getId(), actual.getLocation().get(i).getId());
            assertEquals(expected.getLocation().get(i).getTitle(), actual.getLocation().get(i).getTitle());
        }
    }

    @Test
    public void treatmentParcelKeepsSubcategoriesPhotosServicesAndLocations() throws Exception {
        Treatment treatment = treatments().get(2);
        Treatment copy = parcelled(treatment, Treatment.CREATOR);

        assertEquals("massages", copy.getTitle());
        assertEquals(3, copy.getId());
        assertEquals(2, copy.getSubcategories().size());
        Treatment.SubCategory sub = copy.getSubcategories().get(0);
        assertEquals("Relaxing massages", sub.getTitle());
        assertEquals("massage.png", sub.getPhotos().get(0).getName());
        for (int i = 0; i < 2; i++) {
            assertSameService(treatment.getSubcategories().get(0).getServiceSet().get(i), sub.getServiceSet().get(i));
        }
    }

    @Test
    public void serviceSerializedAndEntityParcelledAndSerializedKeepTheirFields() throws Exception {
        Service service = treatments().get(0).getSubcategories().get(0).getServiceSet().get(0);
        assertSameService(service, serialized(service));

        Entity entity = entities(Entity.TYPE_SPA_OFFERS).get(1);
        for (Entity copy : new Entity[]{parcelled(entity, Entity.CREATOR), serialized(entity)}) {
            assertEquals(9, copy.getId());
            assertEquals("Winter Offer", copy.getTitle());
            assertEquals(Entity.TYPE_SPA_OFFERS, copy.getEntity_type());
            assertTrue(copy.isHas_book() && copy.is_voucher());
            assertEquals("offer.png", copy.getPhotos().get(0).getName());
        }
    }
}
