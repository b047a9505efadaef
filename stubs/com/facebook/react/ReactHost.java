// Stand-in for React Native's com.facebook.react.ReactHost (new-architecture host); here it hands on to
// the bridge-based ReactInstanceManager of the stand-in.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();
}
