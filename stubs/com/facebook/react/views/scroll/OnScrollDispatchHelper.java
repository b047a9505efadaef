// Stand-in for React Native's com.facebook.react.views.scroll.OnScrollDispatchHelper (only its type is
// used here).
package com.facebook.react.views.scroll;

public class OnScrollDispatchHelper {
}
