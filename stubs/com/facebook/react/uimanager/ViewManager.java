// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: creates a view for JS and takes its props (ReactProp setters) and commands.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Hands each prop that JS sets to the manager's ReactProp setter of that name. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key)) {
                    try {
                        method.invoke(this, view, propValue(props, key, method.getParameterTypes()[1], prop));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    private static Object propValue(ReadableMap props, String key, Class<?> type, ReactProp prop) {
        boolean none = props.isNull(key);
        if (type == boolean.class) return none ? prop.defaultBoolean() : props.getBoolean(key);
        if (type == int.class) return none ? prop.defaultInt() : props.getInt(key);
        // Floats default from defaultDouble here; React Native reads defaultFloat.
        if (type == float.class) return none ? (float) prop.defaultDouble() : (float) props.getDouble(key);
        if (type == double.class) return none ? prop.defaultDouble() : props.getDouble(key);
        if (none) return null;
        if (type == Boolean.class) return props.getBoolean(key);
        if (type == ReadableMap.class) return props.getMap(key);
        if (type == ReadableArray.class) return props.getArray(key);
        // Anything else, boxed numbers included, gets the string here; React Native converts boxed
        // numbers.
        return props.getString(key);
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }
}
