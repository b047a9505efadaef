// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: only its JS emitter interface is used; ReactContext.getJSModule
// prints what is emitted.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
