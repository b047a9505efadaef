package com.lorbevia.rktn.bss.rat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.valvilio.tech.mobile.analytics.RatTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNRatModule extends ReactContextBaseJavaModule {

    /**
     * Log label
     */
    private static final String LOG_TAG = "RNRakutenAnalyticsTracker";

    public RNRatModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private JSONObject createJSONObject(final ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        for (ReadableMapKeySetIterator i = map.keySetIterator(); i.hasNextKey();) {
            String key = i.nextKey();
            Object value = getValueByKey(key, map);

            // getValueByKey already converts nested maps to JSONObject, so this branch only
            // matters if that conversion ever returns a ReadableMap. An array becomes a
            // JSONArray, as JSONObject would write a plain array as its object name.
            if (value instanceof ReadableMap) {
                value = createJSONObject((ReadableMap) value);
            } else if (value instanceof Object[]) {
                value = new JSONArray(value);
            }

            json.put(key, value);
        }
        return json;
    }

    /**
     * Top-level values stay plain Java objects in a HashMap, while nested maps become JSONObject.
     * Key order is not kept.
     */
    private Map<String, Object> createParamsMap(final ReadableMap map) throws JSONException {
        Map<String, Object> paramsMap = new HashMap<>();
        for (ReadableMapKeySetIterator i = map.keySetIterator(); i.hasNextKey();) {
            String key = i.nextKey();

            paramsMap.put(key, getValueByKey(key, map));
        }

        return paramsMap;
    }

    private Object getValueByKey(final String key, final ReadableMap readableMap) throws JSONException {
        switch (readableMap.getType(key)) {
            case Boolean:
                return readableMap.getBoolean(key);
            case Number:
                // Whole numbers are passed as int, while a fractional value from JavaScript
                // keeps its fractional part.
                double number = readableMap.getDouble(key);
                if (number == (int) number) {
                    return (int) number;
                }
                return number;
            case String:
                return readableMap.getString(key);
            case Map:
                return createJSONObject(readableMap.getMap(key));
            case Null:
                return null;
            // The element type is chosen from the first element only. An empty array, or one of
            // booleans or maps, is passed as a plain object array.
            case Array:
                ArrayList<Object> elements = readableMap.getArray(key).toArrayList();
                if (!elements.isEmpty() && elements.get(0) instanceof String) {
                    return elements.toArray(new String[0]);
                } else if (!elements.isEmpty() && elements.get(0) instanceof Double) {
                    return elements.toArray(new Double[0]);
                }
                return elements.toArray();
            default:
                throw new IllegalArgumentException("Unsupported type " + readableMap.getType(key));
        }
    }

    /**
     * Tracks an analytics event with the given parameters.
     *
     * @param type Event type
     * @param params Parameters associated with the event
     * @param promise Javascript promise
     */
    @ReactMethod
    public void track(final String type, final ReadableMap params, final Promise promise) {
        try {
            Map<String, Object> parameters = createParamsMap(params);

            logEvent(type, parameters);
            // The event is only sent after every parameter converts, so a conversion failure
            // rejects the promise and nothing is tracked.
            RatTracker.event(type, parameters).track();

            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    private void logEvent(final String type, final Map<String, Object> parameters) {
    }

    @Override
    public String getName() {
        // This name is the one JavaScript uses to look up the module, so changing it breaks
        // existing callers.
        return LOG_TAG;
    }
}
