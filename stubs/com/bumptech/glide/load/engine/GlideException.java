// Stand-in for com.bumptech.glide.load.engine.GlideException (Glide is an AAR, not served as a jar).
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }
}
