package com.ixnotec.profile.util;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.profile.ProfileManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the open-ended parts of a profile document and keeps the profile's lookup keys.
 */
public class ProfileHelper {

    /**
     * Reads an object whose members are arrays of strings (a single string counts as one value).
     */
    public static void parseAdditionalSet(JsonReader reader, Map<String, Set<String>> properties) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A HashSet collapses duplicate values within one array. The put below makes a
            // repeated name later in the object replace the earlier set.
            Set<String> values = new HashSet<>();
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    values.add(reader.nextString());
                }
                reader.endArray();
            } else {
                // A lone scalar becomes a one-element set. nextString also accepts a number token
                // and returns its text.
                values.add(reader.nextString());
            }
            properties.put(name, values);
        }
        reader.endObject();
    }

    /**
     * Reads an object whose members are plain values.
     */
    public static void parseAdditionalStrings(JsonReader reader, Map<String, String> properties) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // A later member with the same name overwrites the earlier one.
            properties.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();
    }

    /**
     * Appends without clearing the list, so entries already in it stay and duplicates are kept.
     */
    public static void parseStringArray(JsonReader reader, List<String> list) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(reader.nextString());
        }
        reader.endArray();
    }

    /**
     * Adds the unique customer ids set on ProfileManager to the profile's keys as "name:value".
     */
    public static void addUniqueKeyToProfile() {
        ProfileManager manager = ProfileManager.getInstance();
        List<String> keyObject = manager.getProfile().getKeyObject();
        for (Map.Entry<String, String> id : manager.getUniqueIds().entrySet()) {
            // For example, id "crm" with value "42" gives the key "crm:42".
            String key = id.getKey() + ":" + id.getValue();
            // Keys already present are skipped, so calling this again adds only new ids.
            if (!keyObject.contains(key)) {
                keyObject.add(key);
            }
        }
    }
}
