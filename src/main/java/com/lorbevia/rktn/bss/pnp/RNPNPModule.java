/*
 * Exposes the PushManager singleton to JavaScript as RNPNP, plus a system check of whether
 * notifications can be shown. Most methods pass the SDK a success callback that converts its
 * result to React Native types and resolves, and an error callback that logs and rejects.
 * getDenyTypes, getPushedHistory, getUnreadCount, setDenyTypes and setRead also schedule a timeout
 * rejection through handleTimeout after making the call. register and unregister also update the
 * push token held by ChatSessionManager, and register additionally stores it in the ecare_prefs
 * preferences.
 */
package com.lorbevia.rktn.bss.pnp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.lorbevia.rktn.bss.ndep.ChatSessionManager;
import com.valvilio.tech.mobile.push.PushManager;
import com.valvilio.tech.mobile.push.model.PushHistory;
import com.valvilio.tech.mobile.push.model.ReadStatus;
import pnp.model.PushType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class RNPNPModule extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "RNPNP";
    /**
     * Milliseconds: 20 * 1000 = 20000, the 20 seconds handleTimeout waits.
     */
    private static final int TIMEOUT = 20 * 1000;

    public RNPNPModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * On Android O and later, an enabled app-level switch still resolves false unless at least one
     * channel has importance other than IMPORTANCE_NONE, so an app with no channels resolves
     * false. Older versions resolve only NotificationManagerCompat's app-level answer.
     */
    @ReactMethod
    public void areNotificationsEnabled(Promise promise) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ReactApplicationContext context = getReactApplicationContext();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                boolean notificationsEnabled = mNotificationManager.areNotificationsEnabled();

                // check per notification channel
                if (!notificationsEnabled) {
                    promise.resolve(false);
                } else {
                    boolean channelEnabled = false;
                    List<NotificationChannel> notificationChannels = mNotificationManager.getNotificationChannels();
                    for (NotificationChannel channel : notificationChannels) {
                        if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                            channelEnabled = true;
                            break;
                        }
                    }
                    promise.resolve(channelEnabled);
                }
            } else {
                ReactApplicationContext context = getReactApplicationContext();
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                boolean isEnabled = notificationManager.areNotificationsEnabled();
                promise.resolve(isEnabled);
            }
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    /**
     * Posts the rejection on the main looper TIMEOUT ms later. Nothing here keeps the Handler or
     * removes the post, so it fires 20 s after every call that schedules it, whatever the SDK
     * callbacks did.
     */
    private void handleTimeout(Promise promise) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // reject on timeout
            promise.reject("ETIMEOUT", "Timeout reached while waiting for response from PNP");
        }, TIMEOUT);
    }

    @ReactMethod
    public void getDenyTypes(String userId, Promise promise) {
        try {
            // timeout 20s
            PushManager.Companion.getInstance().getDenyType(userId, (denyTypeSettings) -> {
                WritableMap map = new WritableNativeMap();
                for (Map.Entry<String, PushType> pair : denyTypeSettings.entrySet()) {
                    String category = pair.getKey();
                    PushType denyType = pair.getValue();

                    // Only PushType.ACCEPT maps to true; every other PushType value is sent as
                    // false for that category.
                    boolean isEnabled = denyType == PushType.ACCEPT;
                    map.putBoolean(category, isEnabled);
                }
                promise.resolve(map);
                return Unit.INSTANCE;
            }, (e) -> {
                Log.w(LOG_TAG, "PNP SDK getDenyTypes failed with exception", e);
                promise.reject(e);
                return Unit.INSTANCE;
            });
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK getDenyTypes failed with exception", e);
            promise.reject(e);
        }

        // Reached after the try in both paths, including when the catch has already rejected.
        handleTimeout(promise);
    }

    @ReactMethod
    public void getPushedHistory(String userId, String appVersion, Promise promise) {
        try {
            // timeout 20s
            int page = 1;
            // Requests one page only: page 1 with up to 1000 entries, so entries past the first
            // 1000 are not fetched.
            int limit = 1000;
            PushManager.Companion.getInstance().getPushedHistory(userId, limit, page,
                    appVersion, null, null, (historyList) -> {
                        WritableArray result = new WritableNativeArray();
                        for (PushHistory data : historyList) {
                            // PushHistory str => WritableMap
                            WritableMap map = new WritableNativeMap();
                            map.putString("requestId", data.getRequestId());
                            // String.valueOf makes registerDate text on the JavaScript side, not a
                            // number or date.
                            map.putString("registerDate", String.valueOf(data.getRegisterDate()));
                            map.putString("pushType", data.getPushType());

                            // True only for ReadStatus.UNREAD; any other read status gives false.
                            boolean isUnread = data.getReadStatus() == ReadStatus.UNREAD;
                            map.putBoolean("isUnread", isUnread);
                            map.putString("data", data.getData());
                            result.pushMap(map);
                        }
                        promise.resolve(result);
                        return Unit.INSTANCE;
                    },
                    (e) -> {
                        Log.w(LOG_TAG, "PNP SDK getPushedHistory failed with exception", e);
                        promise.reject(e);
                        return Unit.INSTANCE;
                    });
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK getPushedHistory failed with exception", e);
            promise.reject(e);
        }

        handleTimeout(promise);
    }

    @ReactMethod
    public void getUnreadCount(String userId, String appVersion, Promise promise) {
        try {
            // timeout 20s
            PushManager.Companion.getInstance().getUnreadCount(userId, appVersion, (unreadCount) -> {
                // The count is resolved exactly as the SDK delivers it, with no conversion.
                promise.resolve(unreadCount);
                return Unit.INSTANCE;
            }, (e) -> {
                Log.w(LOG_TAG, "PNP SDK getUnreadCount failed with exception", e);
                promise.reject(e);
                return Unit.INSTANCE;
            });
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK getUnreadCount failed with exception", e);
            promise.reject(e);
        }

        handleTimeout(promise);
    }

    @ReactMethod
    public void initialize(Promise promise) {
        try {
            PushManager.Companion.getInstance().setApiType(PushManager.PushManagerApiType.PushManagerAPITypeRAE);
            promise.resolve(null);
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK initialize failed with exception", e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void register(String userId, Promise promise) {
        try {
            // On success the token goes to ChatSessionManager and the fcm_token preference before
            // onPushRegistrationComplete; on the error callback onPushRegistrationComplete is
            // still called, so it runs once the SDK answers either way. A synchronous throw skips
            // it, and no timeout is scheduled.
            PushManager.Companion.getInstance().registerPnp(userId, (token) -> {
                ChatSessionManager.getInstance().setPushToken(token);
                // ECareSDKModule hands the stored token to the eCare chat.
                getReactApplicationContext().getSharedPreferences("ecare_prefs", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
                ChatSessionManager.getInstance().onPushRegistrationComplete();

                promise.resolve(null);
                return Unit.INSTANCE;
            }, (e) -> {
                Log.w(LOG_TAG, "PNP SDK register failed with exception", e);

                ChatSessionManager.getInstance().onPushRegistrationComplete();

                promise.reject(e);
                return Unit.INSTANCE;
            });
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK register failed with exception", e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setDenyTypes(String userId, ReadableMap denyMap, Promise promise) {
        try {
            ReadableMapKeySetIterator iterator = denyMap.keySetIterator();
            // restructure denyMap properly
            Map<String, PushType> convertedMap = new HashMap<>();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                Boolean accept = denyMap.getBoolean(key);
                // true becomes ACCEPT and false DENY, so a map of news true and promo false is
                // sent as news ACCEPT, promo DENY.
                PushType type = accept ? PushType.ACCEPT : PushType.DENY;
                convertedMap.put(key, type);
            }

            PushManager.Companion.getInstance().setDenyType(userId, convertedMap, () -> {
                promise.resolve(null);
                return Unit.INSTANCE;
            }, (e) -> {
                Log.w(LOG_TAG, "PNP SDK setDenyTypes failed with exception", e);
                promise.reject(e);
                return Unit.INSTANCE;
            });

        } catch (Exception e) {
            Log.w(LOG_TAG, "PNP SDK setDenyTypes failed with exception", e);
            promise.reject(e);
        }

        handleTimeout(promise);
    }

    @ReactMethod
    public void setRead(String userId, String appVersion, String requestId, Promise promise) {
        try {
            // timeout 20s
            PushManager.Companion.getInstance().setHistoryRead(userId, appVersion, requestId, null,
                    null, () -> {
                        promise.resolve(null);
                        return Unit.INSTANCE;
                    },
                    (e) -> {
                        Log.w(LOG_TAG, "PNP SDK setRead failed with exception", e);
                        promise.reject(e);
                        return Unit.INSTANCE;
                    });
        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK setRead failed with exception", e);
            promise.reject(e);
        }

        handleTimeout(promise);
    }

    @ReactMethod
    public void unregister(String userId, Promise promise) {
        try {
                // No timeout is scheduled here, so the promise waits for one of the two callbacks.
                PushManager.Companion.getInstance().unregisterPnp(userId, () -> {

                    // The chat manager's token becomes the literal string nil, not a Java null.
                    ChatSessionManager.getInstance().setPushToken("nil");

                    promise.resolve(null);
                    return Unit.INSTANCE;
                }, (e) -> {
                    Log.w(LOG_TAG, "PNP SDK unregister failed with exception", e);
                    promise.reject(e);
                    return Unit.INSTANCE;
                });

        } catch (Throwable e) {
            Log.w(LOG_TAG, "PNP SDK unregister failed with exception", e);
            promise.reject(e);
        }
    }

    @NotNull
    @Override
    public String getName() {
        return "RNPNP";
    }
}
