// Stand-in for React Native's com.facebook.react.ReactInstanceManager. It creates the
// ReactApplicationContext, takes every package of getPackages(), keeps their native modules by getName()
// and their view managers by getName(), hands activity and lifecycle events to the modules' listeners,
// and, where a JS main module file is named (MainModuleRunner), runs its calls against the modules.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ReactInstanceManager {
    private final Application application;
    private final Supplier<List<ReactPackage>> packages;
    private final String jsMainModuleName;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private ReactApplicationContext currentReactContext;

    public ReactInstanceManager(Application application, Supplier<List<ReactPackage>> packages, String jsMainModuleName) {
        this.application = application;
        this.packages = packages;
        this.jsMainModuleName = jsMainModuleName;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentReactContext != null;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    /** Builds the context and its modules once, tells the listeners, then loads the JS main module. */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        // Runs on the calling thread; React Native builds the context on a background thread.
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.setReactInstanceManager(this);
        for (ReactPackage reactPackage : packages.get()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // Throws even when canOverrideExistingModule() is true; React Native lets such a
                // module replace the earlier one.
                if (modules.containsKey(module.getName())) {
                    throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                }
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        currentReactContext = context;
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
            listener.onReactContextInitialized(context);
        }
        MainModuleRunner.start(jsMainModuleName, this);
    }

    public Map<String, NativeModule> getModules() {
        return modules;
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    public Map<String, ViewManager> getViewManagers() {
        return viewManagers;
    }

    public void onHostResume(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        // The activity is ignored; React Native destroys only when it is the current activity.
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null) {
            currentReactContext.onNewIntent(intent);
        }
    }
}
