package com.lorbevia.rktn.bss.skewview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.i0;
import com.facebook.react.views.view.ReactViewManager;

public class SkewViewManager extends ReactViewManager {

    public SkewViewManager(final ReactApplicationContext reactContext) {
    }

    /**
     * The property name must match the prop set from JavaScript. The value goes straight to the
     * view without checking.
     */
    @com.facebook.react.uimanager.c1.a_2(name = "skewX")
    public void skewX(final SkewView view, final float skewX) {
        view.setSkewX(skewX);
    }

    @com.facebook.react.uimanager.c1.a_2(name = "skewY")
    public void skewY(final SkewView view, final float skewY) {
        view.setSkewY(skewY);
    }

    @Override
    public SkewView createViewInstance(final i0 reactContext) {
        return new SkewView(reactContext);
    }

    @Override
    public String getName() {
        return "RNSkewView";
    }
}
