// Stand-in for React Native's com.facebook.react.views.view.ReactViewManager: the manager of <View>.
package com.facebook.react.views.view;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewManager extends ViewGroupManager<ReactViewGroup> {
    @Override
    public String getName() {
        return "RCTView";
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new ReactViewGroup(context);
    }
}
