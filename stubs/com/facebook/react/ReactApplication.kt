// Stand-in for React Native's com.facebook.react.ReactApplication (the RN runtime is an AAR with native
// libraries that cannot load here). Only the members that this app calls.
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
    val reactHost: ReactHost?
        get() = null
}
