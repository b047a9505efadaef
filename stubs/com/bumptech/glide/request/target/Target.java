// Stand-in for com.bumptech.glide.request.target.Target (Glide is an AAR, not served as a jar).
package com.bumptech.glide.request.target;

/**
 * Declares no methods here, unlike Glide's Target, which carries the load and size callbacks.
 */
public interface Target<R> {
}
