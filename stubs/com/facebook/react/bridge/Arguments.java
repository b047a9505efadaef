// Stand-in for React Native's com.facebook.react.bridge.Arguments, with the JSON conversions that the stand-in's JS main module uses.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    @SuppressWarnings("unchecked")
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = createMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            put(result, e.getKey(), e.getValue());
        }
        return result;
    }

    public static WritableArray makeNativeArray(List<?> list) {
        WritableArray result = createArray();
        for (Object v : list) {
            push(result, v);
        }
        return result;
    }

    public static WritableMap fromJson(JSONObject json) {
        WritableMap result = createMap();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            put(result, key, json.opt(key));
        }
        return result;
    }

    public static WritableMap fromBundle(android.os.Bundle bundle) {
        WritableMap result = createMap();
        for (String key : bundle.keySet()) {
            // A nested Bundle becomes its toString() text; React Native's fromBundle makes it a
            // nested map.
            put(result, key, bundle.get(key));
        }
        return result;
    }

    public static WritableArray fromJson(JSONArray json) {
        WritableArray result = createArray();
        for (int i = 0; i < json.length(); i++) {
            push(result, json.opt(i));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void put(WritableMap map, String key, Object v) {
        // Any other type becomes its toString() text; React Native's Arguments throws
        // IllegalArgumentException for it.
        if (v == null || v == JSONObject.NULL) map.putNull(key);
        else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
        else if (v instanceof Integer) map.putInt(key, (Integer) v);
        else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
        else if (v instanceof JSONObject) map.putMap(key, fromJson((JSONObject) v));
        else if (v instanceof JSONArray) map.putArray(key, fromJson((JSONArray) v));
        else if (v instanceof Map) map.putMap(key, makeNativeMap((Map<String, Object>) v));
        else if (v instanceof List) map.putArray(key, makeNativeArray((List<?>) v));
        else if (v instanceof ReadableMap) map.putMap(key, (ReadableMap) v);
        else if (v instanceof ReadableArray) map.putArray(key, (ReadableArray) v);
        else map.putString(key, v.toString());
    }

    @SuppressWarnings("unchecked")
    private static void push(WritableArray array, Object v) {
        if (v == null || v == JSONObject.NULL) array.pushNull();
        else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
        else if (v instanceof Integer) array.pushInt((Integer) v);
        else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
        else if (v instanceof JSONObject) array.pushMap(fromJson((JSONObject) v));
        else if (v instanceof JSONArray) array.pushArray(fromJson((JSONArray) v));
        else if (v instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) v));
        else if (v instanceof List) array.pushArray(makeNativeArray((List<?>) v));
        else if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
        else if (v instanceof ReadableArray) array.pushArray((ReadableArray) v);
        else array.pushString(v.toString());
    }

    /** JSON text of a value as JS would see it. */
    public static String toJson(Object value) {
        return String.valueOf(JSONObject.wrap(plain(value)));
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object v : (Object[]) value) array.put(JSONObject.wrap(plain(v)));
            return array;
        }
        return value;
    }
}
