// Stand-in for React Native's com.facebook.react.ReactNativeHost: owns the one ReactInstanceManager,
// built from getPackages() and getJSMainModuleName().
package com.facebook.react;

import android.app.Application;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            // getPackages() is read when the context is built; React Native reads it here.
            reactInstanceManager = new ReactInstanceManager(application, this::getPackages, getJSMainModuleName());
        }
        return reactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return reactInstanceManager != null;
    }

    public Application getApplication() {
        return application;
    }

    protected String getJSMainModuleName() {
        return "index";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
