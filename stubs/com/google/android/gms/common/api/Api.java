// Stand-in for Play services (com.google.android.gms:play-services-base, not served as a jar).
// An API that a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
