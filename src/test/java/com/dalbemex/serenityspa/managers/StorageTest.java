package com.dalbemex.serenityspa.managers;

import com.dalbemex.serenityspa.AppTesting;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppTesting {

    private static final String KEY = SPM.KEY_TREATMENTS;

    @Test
    public void collectionsKeepAnIdIndexBesideEachObject() throws Exception {
        SPManager.saveAll(context, KEY, new JSONArray("[{\"id\": 7, \"t\": \"a\"}, {\"id\": 8, \"t\": \"b\"}]"), "id");
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), SPManager.getIds(context, KEY));
        assertEquals("{\"id\":7,\"t\":\"a\"}", SPManager.getSingle(context, KEY, "7"));
        assertEquals("{\"id\":7,\"t\":\"a\"}", SPManager.getSharedPreferences(context).getString("keyTreatments_id_7", null));

        SPManager.saveAll(context, KEY, new JSONArray("[{\"id\": 9}]"), "id");
        assertEquals(new HashSet<>(Arrays.asList("9")), SPManager.getIds(context, KEY));
        assertNull(SPManager.getSingle(context, KEY, "7"));

        SPManager.addSingle(context, KEY, "{\"id\": 10}", "10");
        SPManager.addMultiple(context, KEY, new JSONArray("[{\"id\": 11}, {\"id\": 12}]"), "id");
        assertEquals(4, SPManager.getAll(context, KEY).size());
        assertEquals(2, SPManager.getMultiple(context, KEY, Arrays.asList("10", "11")).size());
        assertNull(SPManager.getMultiple(context, KEY, Arrays.asList("10", "13")));

        SPManager.removeMultiple(context, KEY, Arrays.asList(9, 11));
        assertEquals(new HashSet<>(Arrays.asList("10", "12")), SPManager.getIds(context, KEY));
        assertNull(SPManager.getSingle(context, KEY, "9"));

        SPManager.clearAll(context, KEY);
        assertTrue(SPManager.getIds(context, KEY).isEmpty());
        assertNull(SPManager.getSingle(context, KEY, "10"));
        assertThrows(org.json.JSONException.class, () -> SPManager.saveAll(context, KEY, new JSONArray("[{}]"), "id"));
    }

    @Test
    public void setValueStoresEachTypeAndIgnoresOthers() {
        SPManager.setValue(context, "s", "text");
        SPManager.setValue(context, "i", 3);
        SPManager.setValue(context, "b", true);
        SPManager.setValue(context, "l", 4L);
        SPManager.setValue(context, "f", 1.5f);
        SPManager.setValue(context, "set", new HashSet<>(Arrays.asList("x")));
        SPManager.setValue(context, "d", 2.0);

        android.content.SharedPreferences store = SPManager.getSharedPreferences(context);
        assertEquals("text", SPManager.getString(context, "s", null));
        assertEquals(3, store.getInt("i", 0));
        assertTrue(store.getBoolean("b", false));
        assertEquals(4L, store.getLong("l", 0));
        assertEquals(1.5f, store.getFloat("f", 0), 0);
        assertEquals(new HashSet<>(Arrays.asList("x")), store.getStringSet("set", null));
        assertFalse(store.contains("d"));
    }

    @Test
    public void localeManagerAppliesTheStoredLocale() {
        SPM.setCurrentLocale(context, "pt");
        LocaleManager.loadLocale(context);
        assertEquals(new Locale("pt"), context.getResources().getConfiguration().getLocales().get(0));
    }
}
