package jp.co.valvilio.sdtd.user;

/**
 * Persists which user is logged in.
 */
interface LoginStateService {
    String getUserId();

    boolean isLoggedIn();

    /**
     * The id and the logged-in flag have separate setters, so changing one leaves the other as it
     * was.
     */
    void setUserId(String userId);

    void setLoggedIn(boolean loggedIn);
}
