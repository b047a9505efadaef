// Part of the React Native stand-in: the JS bundle is not part of this code, so the JS main module
// ("index") is read from a file the user names. Each line is one native-module call,
//     Module.method(arg, ...)
// with JSON arguments (objects become ReadableMap, arrays ReadableArray); Promise and Callback
// parameters are supplied here. Lines run in order on a module thread, each waiting until its promise
// settles or its callback is called; results, callbacks and emitted events are printed. Blank lines and
// lines starting with # are skipped; an unknown module or method is reported. ${name} in a line is
// replaced by the value of that name in placeholders (the start puts its servers' URLs there). The
// calls start once the host activity has resumed, so that modules find the current activity; the
// launch options that the activity gives its root component are printed first.
package com.facebook.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MainModuleRunner {
    private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
    /** The file that stands for the JS main module; nothing runs while it is null. */
    public static volatile File indexFile;
    /** Where results, callbacks and events go: the console, unless a test listens. */
    public static volatile java.util.function.Consumer<String> output = line -> {
        System.out.println(line);
        System.out.flush();
    };
    /** Values for ${name} in the file's lines. */
    public static final java.util.Map<String, String> placeholders = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)}");
    private static volatile Thread thread;
    private static volatile boolean done;

    private MainModuleRunner() {
    }

    static void start(String mainModuleName, ReactInstanceManager manager) {
        File file = indexFile;
        if (file == null) {
            return;
        }
        print("loading JS main module '" + mainModuleName + "' from " + file);
        done = false;
        // As React Native's native-modules thread, this one is a looper thread: modules may make
        // Handlers on it, and what they post runs between the calls and after the last one.
        thread = new Thread(() -> {
            android.os.Looper.prepare();
            new android.os.Handler(android.os.Looper.myLooper()).post(() -> {
                try {
                    run(file, manager);
                } finally {
                    done = true;
                }
            });
            android.os.Looper.loop();
        }, "mqt_native_modules");
        thread.setDaemon(true);
        thread.start();
    }

    /** True once the file's last call has settled (or no file is being run). */
    public static boolean isDone() {
        return thread == null || done;
    }

    public static void print(String line) {
        output.accept(line);
    }

    private static void run(File file, ReactInstanceManager manager) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            print("< cannot read " + file + ": " + e);
            return;
        }
        long resumeDeadline = System.currentTimeMillis() + Long.getLong("index.timeout", 30) * 1000;
        while (!manager.getCurrentReactContext().hasCurrentActivity() && System.currentTimeMillis() < resumeDeadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The root component starts with the launch options of the activity that hosts it.
        android.app.Activity host = manager.getCurrentReactContext().getCurrentActivity();
        if (host instanceof ReactActivity) {
            android.os.Bundle options = ((ReactActivity) host).getReactActivityDelegate().getLaunchOptions();
            print("launch options " + Arguments.toJson(options == null ? null : Arguments.fromBundle(options)));
        }
        for (String line : lines) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            Matcher named = PLACEHOLDER.matcher(line);
            StringBuilder replaced = new StringBuilder();
            while (named.find()) {
                named.appendReplacement(replaced, Matcher.quoteReplacement(placeholders.getOrDefault(named.group(1), named.group())));
            }
            line = named.appendTail(replaced).toString();
            print("> " + line.trim());
            try {
                call(line, manager);
            } catch (Throwable e) {
                print("< error: " + e);
            }
        }
        print("JS main module done");
    }

    private static void call(String line, ReactInstanceManager manager) throws Exception {
        Matcher m = CALL.matcher(line);
        if (!m.matches()) {
            print("< error: not a call: " + line.trim());
            return;
        }
        NativeModule module = manager.getModule(m.group(1));
        if (module == null) {
            print("< error: unknown module " + m.group(1));
            return;
        }
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(m.group(2)) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            print("< error: unknown method " + m.group(1) + "." + m.group(2));
            return;
        }
        JSONArray json = new JSONArray("[" + m.group(3) + "]");
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        CountDownLatch settled = new CountDownLatch(1);
        boolean waits = false;
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = new PrintingPromise(settled);
                waits = true;
            } else if (types[i] == Callback.class) {
                args[i] = (Callback) values -> {
                    print("< callback " + Arguments.toJson(values));
                    settled.countDown();
                };
                waits = true;
            } else {
                args[i] = convert(next < json.length() ? json.opt(next) : null, types[i]);
                next++;
            }
        }
        try {
            Object result = method.invoke(module, args);
            if (method.getReturnType() != void.class) {
                print("< return " + Arguments.toJson(result));
            }
        } catch (InvocationTargetException e) {
            print("< threw " + e.getCause());
            return;
        }
        if (waits && !settled.await(Long.getLong("index.timeout", 30), TimeUnit.SECONDS)) {
            print("< still pending");
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? convert(0, type) : null;
        }
        if (type == ReadableMap.class) {
            return Arguments.fromJson((JSONObject) value);
        }
        if (type == ReadableArray.class) {
            return Arguments.fromJson((JSONArray) value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        return value;
    }

    private static final class PrintingPromise implements Promise {
        private final CountDownLatch settled;

        PrintingPromise(CountDownLatch settled) {
            this.settled = settled;
        }

        @Override
        public void resolve(Object value) {
            print("< resolve " + Arguments.toJson(value));
            settled.countDown();
        }

        @Override
        public void reject(String code, String message, Throwable throwable, com.facebook.react.bridge.WritableMap userInfo) {
            print("< reject " + code + (message != null ? ": " + message : "")
                    + (throwable != null && message == null ? ": " + throwable : ""));
            settled.countDown();
        }
    }
}
