/*
 * Bridges the login SDK to React Native. init must run first: it configures LoginManager and
 * AccountSwitcher with a shared request queue. It also registers the activity listener that
 * settles login promises and a receiver that emits EventRKTNLogout to JS on logout broadcasts.
 * Token, logout and account-switch calls run on AsyncTask's executor and settle their promises
 * there. suppressLogoutListener is shared by these calls and the receiver, so logouts JS asked for
 * itself, or that happen during an account switch, are not echoed back as events.
 */
package com.lorbevia.rktn.bss.mobilesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import jp.co.valvilio.api.rae.engine.model.TokenResult;
import jp.co.valvilio.sdtd.user.AuthException;
import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.LoginService;
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;

public class RNRakutenUserSdkModule extends ReactContextBaseJavaModule {
  /**
   * Error codes JS receives when login is cancelled or cannot start.
   */
  private static final String E_LOGIN_CANCELLED = "E_LOGIN_CANCELLED";
  private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
  private static final String E_FAILED_TO_SHOW_LOGIN = "E_FAILED_TO_SHOW_LOGIN";

  private static final String AUTH_PROVIDER_RAE = "auth-provider-rae";
  /**
   * Request code the activity listener checks, so only results from the login activity settle the
   * pending promise.
   */
  private static final int LOGIN_REQUEST = 30001;

  /**
   * Pending login promise, set by login before the login screen starts and cleared once it is
   * settled.
   */
  private Promise mLoginPromise;
  private final ReactApplicationContext reactContext;
  /**
   * Written on background threads and the JS thread and read in the receiver on the main thread;
   * volatile makes each write visible to the other threads.
   */
  private volatile boolean suppressLogoutListener = false;
  private final ActivityEventListener mLoginActivityListener = new BaseActivityEventListener() {
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode,
        Intent data) {
      if (requestCode == LOGIN_REQUEST && mLoginPromise != null) {

        if (resultCode == Activity.RESULT_CANCELED) {
          mLoginPromise.reject(E_LOGIN_CANCELLED, "Login was cancelled by user");
        } else if (resultCode == Activity.RESULT_OK) {
          mLoginPromise.resolve(null);
        }

        // Clearing it means a later result with the same request code cannot settle the promise a
        // second time.
        mLoginPromise = null;
      }
    }
  };

  public RNRakutenUserSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNRakutenUserSdk";
  }

  @ReactMethod
  public void accountChangeFinish(Promise promise) {
    // The switch work runs off the bridge thread, and a VolleyError from it rejects the promise.
    AsyncTask.execute(() -> {
      try {
        AccountSwitcher.INSTANCE.finish();

        promise.resolve(null);
      } catch (VolleyError error) {
        promise.reject(error);
      }
    });
  }

  @ReactMethod
  public void accountChangeRollback(Promise promise) {
    AsyncTask.execute(() -> {
      try {
        // Rollback and start may log the user out internally, so the logout event to JS is muted
        // while they run, and stays muted until the next login if the user ended up logged out.
        suppressLogoutListener = true;
        AccountSwitcher.INSTANCE.rollback();

        promise.resolve(null);
      } catch (VolleyError | AuthException error) {
        promise.reject(error);
      } finally {
        if (LoginManager.getInstance().isLoggedIn()) {
          suppressLogoutListener = false;
        }
      }
    });
  }

  @ReactMethod
  public void accountChangeStart(Promise promise) {
    AsyncTask.execute(() -> {
      try {
        suppressLogoutListener = true;
        String token = AccountSwitcher.INSTANCE.start();

        promise.resolve(token);
      } catch (VolleyError | AuthException error) {
        promise.reject(error);
      } finally {
        if (LoginManager.getInstance().isLoggedIn()) {
          suppressLogoutListener = false;
        }
      }
    });
  }

  @ReactMethod
  public void getRakutenId(Promise promise) {
        // Calls getToken first with a wrapper promise, so the user id is only read after a token
        // request succeeds; on rejection the code and message from React Native's error map are
        // passed on to the caller.
        PromiseImpl promiseOnUi = new PromiseImpl(
                args -> {
                    LoginService userManager = LoginManager.getInstance().getLoginService();
                    promise.resolve(userManager.getUserId());
                },
                args -> {
                    ReadableMap error = (ReadableMap) args[0];
                    promise.reject(error.getString("code"), error.getString("message"));
                });
        this.getToken(promiseOnUi);
    }

  @ReactMethod
  public void getToken(Promise promise) {
    AsyncTask.execute(() -> {
      LoginService userManager = LoginManager.getInstance().getLoginService();

      try {
        // The token request blocks, which is why this runs on a background thread; the result
        // resolves as a map of accessToken, refreshToken and expirationDate, the last taken from
        // getValidUntil as a double.
        AuthResponse<TokenResult> token = userManager.authRequest(AUTH_PROVIDER_RAE);
        WritableMap tokenMap = Arguments.createMap();
        tokenMap.putString("accessToken", token.getToken());
        tokenMap.putString("refreshToken", token.getData().getRefreshToken());
        tokenMap.putDouble("expirationDate", token.getValidUntil());
        promise.resolve(tokenMap);
      } catch (VolleyError | AuthException error) {
        promise.reject(error);
      } catch (RuntimeException error) {
        try {
          if (userManager.isLoggedIn()) {
            userManager.logout();
          }
        } catch (Exception e) {
          Log.e("Logout is failed", String.valueOf(e));
        } finally {
          promise.reject(error);
        }
      }
    });
  }

  @ReactMethod
  public void init(String appId, String appSecret, String rakutenScope, boolean staging) {
    // Later calls return here once a LoginManager instance exists, so only the call that creates
    // it registers the listener and receiver.
    if (LoginManager.getInstance() != null) {
      return;
    }

    // The staging flag picks the domain and is also passed to LoginManager.
    String appUrl =
        staging ? "https://stg.app.provider.example" : "https://app.provider.example";

    AuthProviderRAE config = AuthProviderRAE.createJapanIdProvider()
        .domain(appUrl)
        .client(appId, appSecret)
        .scopes(rakutenScope)
        .serviceId("SERVICE_ID_PLACEHOLDER")
        .build();

    // A single uncached queue is started here and shared by LoginManager and AccountSwitcher.
    RequestQueue requestQueue =
        new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    requestQueue.start();

    LoginManager
        .initialize(reactContext.getApplicationContext())
        .addAuthProvider(AUTH_PROVIDER_RAE, config)
        .requestQueue(requestQueue)
        .staging(staging)
        .apply();

    AccountSwitcher.configure(config, LoginManager.getInstance(), requestQueue);

    // handle login activity result
    reactContext.addActivityEventListener(mLoginActivityListener);

    // handle usr logged out result
    IntentFilter intentFilter = new IntentFilter("jp.co.valvilio.sdtd.user.APP_LOGOUT");
    // The data scheme and authority restrict the filter to broadcasts whose data names this app's
    // package.
    intentFilter.addDataScheme("package");
    intentFilter.addDataAuthority(reactContext.getPackageName(), null);
    BroadcastReceiver usrLogMonitor = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // While muted, the broadcast is dropped and JS sees no event.
        if (!suppressLogoutListener) {
          reactContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit("EventRKTNLogout", null);
        }
      }
    };
    reactContext.registerReceiver(usrLogMonitor, intentFilter);
  }

  @ReactMethod
  public void login(Promise promise) {
    // A new login unmutes logout events left muted by earlier account switches or logouts.
    suppressLogoutListener = false;
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    mLoginPromise = promise;

    try {
      // check if the user is logged in or not. If logged in call callback method.
      if (!LoginManager.getInstance().isLoggedIn()) {
        currentActivity.startActivityForResult(LoginManager.getInstance().newLoginIntent(), LOGIN_REQUEST);
      } else {
        // If the user is already logged in, the promise resolves at once without showing the login
        // screen.
        promise.resolve(null);
      }
    } catch (Exception e) {
      // If the login intent cannot be built or started, the promise is rejected and cleared so the
      // listener will not touch it.
      mLoginPromise.reject(E_FAILED_TO_SHOW_LOGIN, e);
      mLoginPromise = null;
    }
  }

  @ReactMethod
  public void logout(Promise promise) {
    AsyncTask.execute(() -> {
      try {
        // Muted because JS asked for this logout; it stays muted until the next login call.
        suppressLogoutListener = true;
        LoginManager.getInstance().getLoginService().logout();
        promise.resolve(null);
      } catch (Exception e) {
        promise.reject(e);
      }

    });
  }
}
