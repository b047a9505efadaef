package r10.one.auth.logging;

/**
 * Build settings of the ID SDK's logging: the analytics account that its span events are sent
 * to; none is configured in this build.
 */
public final class BuildConfig {
    public static final Integer RAT_IDSDK_ID = null;

    private BuildConfig() {
    }
}
