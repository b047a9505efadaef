// Stand-in for Play services (com.google.android.gms:play-services-base, not served as a jar).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
