// Stand-in for React Native's com.facebook.react.bridge.Promise: every reject form hands on to the four-argument one.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable, WritableMap userInfo);

    default void reject(String code, String message) {
        reject(code, message, null, null);
    }

    default void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    default void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    default void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    default void reject(Throwable throwable, WritableMap userInfo) {
        reject(null, null, throwable, userInfo);
    }

    default void reject(String code, WritableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    default void reject(String code, Throwable throwable, WritableMap userInfo) {
        reject(code, null, throwable, userInfo);
    }

    default void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Deprecated
    default void reject(String message) {
        reject(null, message, null, null);
    }
}
