// Stand-in for React Native's com.facebook.react.uimanager.annotations.ReactProp: marks a view manager's prop setter.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;

    /**
     * There is no defaultFloat here, so float props read this value.
     */
    double defaultDouble() default 0.0;

    int defaultInt() default 0;
}
