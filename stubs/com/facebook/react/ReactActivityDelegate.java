// Stand-in for React Native's com.facebook.react.ReactActivityDelegate: what a ReactActivity gives its
// root component; here its launch options, which MainModuleRunner prints as it loads the main module.
package com.facebook.react;

import android.os.Bundle;

public class ReactActivityDelegate {
    /**
     * Both arguments are dropped; React Native's delegate keeps them to start the component.
     */
    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    }

    protected Bundle getLaunchOptions() {
        return null;
    }
}
