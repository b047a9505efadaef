package jp.co.valvilio.mobile.ecare;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

// No-op: Flipper is not initialized in this build.
public class ReactNativeFlipper {
  /**
   * Does nothing with either argument, so calling it has no effect.
   */
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
