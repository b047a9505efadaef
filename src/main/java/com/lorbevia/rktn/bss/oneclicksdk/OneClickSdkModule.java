/*
 * Exposes a OneClickSdk to JavaScript as OneClickSdkModule. initSettings must run first: it builds
 * a OneClickConfig with debug always on and stores a new sdk, replacing any earlier one.
 * launchWebview then opens the SDK's web view on the current activity. Both resolve with the
 * string OK or reject with the thrown exception.
 */
package com.lorbevia.rktn.bss.oneclicksdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorbevia.sd.rktn.bss.oneclicksdk.OneClickSdk;
import com.lorbevia.sd.rktn.bss.oneclicksdk.OneClickConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OneClickSdkModule extends ReactContextBaseJavaModule {
  private OneClickSdk sdk;

  private static final String OK_RESULT = "OK";

  public OneClickSdkModule(ReactApplicationContext reactContext) {
    super(Objects.requireNonNull(reactContext));
  }

  /**
   * Rejects and returns false until initSettings has stored an sdk, so the caller returns without
   * settling the promise a second time.
   */
  private boolean assureSdk(Promise promise) {
    if (sdk == null) {
      promise.reject(new RuntimeException("One Click SDK is not initialized"));
      return false;
    }

    return true;
  }

  /**
   * The JS strings null and undefined give a null Boolean; anything else goes through
   * Boolean.parseBoolean, so TRUE in any case gives true, while yes, 1 or a Java null give false.
   */
  private Boolean parseNullableBoolean(String nullableBooleanValue) {
    List<String> nullableValues = Arrays.asList("null", "undefined");
    Boolean result = nullableValues.contains(nullableBooleanValue) ? null : Boolean.parseBoolean(nullableBooleanValue);

    return result;
  }

  @ReactMethod
  public void initSettings(String apiKey, String clientId, String environment, String sandbox, Promise promise) {
    try {
      OneClickConfig config = new OneClickConfig.Builder()
              .setClientId(clientId)
              .setApiKey(apiKey)
              .setEnvironment(environment)
              .setSandbox(parseNullableBoolean(sandbox))
              .setDebug(true)
              .build();

      sdk = new OneClickSdk(config);

      promise.resolve(OK_RESULT);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void launchWebview(String userId, String popupId, String seatNumber, Promise promise) {
    if (!assureSdk(promise)) return;

    try {
      // requireNonNull throws when no activity is current, and that rejects the promise.
      sdk.startWebView1Click(userId, Objects.requireNonNull(getCurrentActivity()), popupId, seatNumber);
      promise.resolve(OK_RESULT);
    } catch (Exception e) {
      promise.reject(e);
    }
  }


  @Override
  public String getName() {
    return "OneClickSdkModule";
  }
}
