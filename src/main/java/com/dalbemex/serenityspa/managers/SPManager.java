/*
 * Gives access to two preference stores: the app's default preferences, and a private file named
 * by PREFS_NAME that all other methods here use. The collection methods keep keyed sets of JSON
 * strings: each object is stored under key + "_id_" + id, and an index string set under key +
 * "_Ids" lists its ids. Every collection write reads the index, queues entry and index changes on
 * one editor and applies once, so both are updated together. Reads go by id (getSingle,
 * getMultiple) or through the index (getAll). The set*Value methods and setValue store single
 * typed values in the same private file.
 */
package com.dalbemex.serenityspa.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPManager {

    private static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Suffixes build the stored keys: for key "treat", the index is "treat_Ids" and the entry for
     * id 5 is "treat_id_5".
     */
    private static final String KEY_IDS = "_Ids";
    private static final String KEY_SINGLE = "_id_";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns an empty set when the index key is absent. The set is the one getStringSet hands
     * back, which Android says must not be modified.
     */
    public static Set<String> getIds(Context context, String key) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return storage.getStringSet(key + KEY_IDS, new HashSet<String>(0));
    }

    //for storing multiple objects
    public static void saveAll(Context context, String key, JSONArray jsonArray, String objectId) throws JSONException {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;

        //cleanup first
        Set<String> savedIds = storage.getStringSet(ids, new HashSet<String>(0));
        for (String id : savedIds) {
            editor.remove(keyId + id);
        }

        //upload new data
        JSONObject savedObject;
        // A fresh set, so the new index holds only this array's ids; when ids repeat, the later
        // element overwrites the entry and the set keeps one copy.
        Set<String> newIds = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            savedObject = jsonArray.getJSONObject(i);
            String id = savedObject.getString(objectId);
            editor.putString(keyId + id, savedObject.toString());
            newIds.add(id);
        }
        editor.putStringSet(ids, newIds);

        editor.apply();

    }

    //for removing all data for passed object (deleting keys and values themselves)
    public static void clearAll(Context context, String key) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> savedIds = storage.getStringSet(ids, new HashSet<String>(0));
        for (String id : savedIds) {
            editor.remove(keyId + id);
        }
        editor.remove(ids);

        editor.apply();
    }

    //for adding single object
    public static void addSingle(Context context, String key, String stringObject, String objectId) throws JSONException {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> savedIds = new HashSet<>(storage.getStringSet(ids, new HashSet<String>()));

        editor.putString(keyId + objectId, stringObject);
        savedIds.add(objectId);
        editor.putStringSet(ids, savedIds);

        editor.apply();
    }

    //for adding array of objects
    public static void addMultiple(Context context, String key, JSONArray jsonArray, String objectId) throws JSONException {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> savedIds = new HashSet<>(storage.getStringSet(ids, new HashSet<String>()));

        JSONObject savedObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            savedObject = jsonArray.getJSONObject(i);
            String id = savedObject.getString(objectId);
            editor.putString(keyId + id, savedObject.toString());
            savedIds.add(id);
        }
        editor.putStringSet(ids, savedIds);

        editor.apply();
    }

    //for removing object (deleting key and value themselves)
    public static void removeSingle(Context context, String key, String keyToRemove) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> is = new HashSet<>(storage.getStringSet(ids, new HashSet<String>()));

        editor.remove(keyId + keyToRemove);
        is.remove(keyToRemove);
        editor.putStringSet(ids, is);

        editor.apply();
    }

    /**
     * Each element's toString() is used as the id, so a collection of Integers works: 5 removes
     * the entry "key_id_5" and "5" from the index.
     */
    public static void removeMultiple(Context context, String key, Collection ids) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        String sIds = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> is = new HashSet<>(storage.getStringSet(sIds, new HashSet<String>()));

        for (Object id : ids) {
            editor.remove(keyId + id.toString());
            is.remove(id.toString());
        }
        editor.putStringSet(sIds, is);

        editor.apply();
    }

    //for retrieving single object
    public static String getSingle(Context context, String key, String objectId) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String keyId = key + KEY_SINGLE;
        return storage.getString(keyId + objectId, null);
    }

    //for retrieving array of objects
    public static Collection<String> getMultiple(Context context, String key, Collection<String> ids) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String keyId = key + KEY_SINGLE;
        String s = null;
        Collection<String> c = new ArrayList<>(ids.size());
        for (String id : ids) {
            s = storage.getString(keyId + id, null);
            if (s == null) {
                return null;
            } else {
                c.add(s);
            }
        }
        return c;
    }

    //for retrieving all objects
    public static Collection<String> getAll(Context context, String key) {
        SharedPreferences storage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String ids = key + KEY_IDS;
        String keyId = key + KEY_SINGLE;
        Set<String> is = new HashSet<>(storage.getStringSet(ids, new HashSet<String>()));

        Collection<String> c = new ArrayList<>(is.size());
        for (String id : is) {
            c.add(storage.getString(keyId + id, null));
        }
        return c;
    }

    public static void setStringValue(Context context, String key, String value){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reads the private PREFS_NAME file, not the default preferences that SPM uses.
     */
    public static String getString(Context context, String key, String default_value){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, default_value);
    }

    public static void setLongValue(Context context, String key, long value){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setFloatValue(Context context, String key, float value){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void setStringSetValues(Context context, String key, Set<String> value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putStringSet(key, value).apply();
    }

    public static void setIntValue(Context context, String key, int value){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value).apply();
    }

    public static void setBooleanValue(Context context,String key, boolean value){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Chooses the typed setter by the runtime class of value. Any other type, and null, matches no
     * branch and nothing is stored. A Set is assumed to hold only Strings.
     */
    public static void setValue(Context context, String key, Object value){
        if(value instanceof String){
            setStringValue(context, key, (String) value);
        } else if(value instanceof Integer){
            setIntValue(context, key, (int) value);
        } else if(value instanceof Boolean){
            setBooleanValue(context, key, (boolean) value);
        } else if(value instanceof Long){
            setLongValue(context, key, (long) value);
        } else if(value instanceof Float){
            setFloatValue(context, key, (float) value);
        } else if(value instanceof Set){
            setStringSetValues(context, key, (Set<String>) value);
        }
    }
}
