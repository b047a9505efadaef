/*
 * Registers a native view named RNSkewView and forwards its skewX and skewY props, as floats, to
 * the SkewView instances it creates.
 */
package com.lorbevia.rktn.bss.skewview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewManager;

public class SkewViewManager extends ReactViewManager {

    /**
     * The context argument is not stored; only the superclass's no-argument constructor runs.
     */
    public SkewViewManager(final ReactApplicationContext reactContext) {
    }

    @ReactProp(name = "skewX")
    public void skewX(final SkewView view, final float skewX) {
        view.setSkewX(skewX);
    }

    @ReactProp(name = "skewY")
    public void skewY(final SkewView view, final float skewY) {
        view.setSkewY(skewY);
    }

    @Override
    public SkewView createViewInstance(final ThemedReactContext reactContext) {
        return new SkewView(reactContext);
    }

    @Override
    public String getName() {
        return "RNSkewView";
    }
}
