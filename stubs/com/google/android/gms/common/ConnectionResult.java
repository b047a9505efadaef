// Stand-in for com.google.android.gms.common.ConnectionResult (Play services, not served as a jar):
// the status codes that callers compare with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
