// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: the JS-side interfaces that getJSModule returns.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
