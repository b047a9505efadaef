// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: a Promise that calls one of two callbacks.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (reject != null) {
            WritableMap error = Arguments.createMap();
            // A null code stays null; React Native's PromiseImpl puts EUNSPECIFIED.
            error.putString("code", code);
            error.putString("message", message != null ? message : throwable != null ? throwable.getMessage() : null);
            if (userInfo != null) {
                error.putMap("userInfo", userInfo);
            }
            reject.invoke(error);
        }
    }
}
