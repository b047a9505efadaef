package jp.co.pelvaza.en.ap.model;

/**
 * 認証代行セッション: the relay connection, the authentication data and the user-agree state.
 */
public class NinshoSession {
	/**
	 * Created once and never replaced. Each getter returns the same live object, so changes made
	 * through it persist.
	 */
	private final SessionInfo connection = new SessionInfo();
	private final KenmenFormData authInfo = new KenmenFormData();
	private final ShinseiWrapper userAgreeState = new ShinseiWrapper();

	public SessionInfo getConnection() {
		return connection;
	}

	public KenmenFormData getAuthInfo() {
		return authInfo;
	}

	public ShinseiWrapper getUserAgreeState() {
		return userAgreeState;
	}
}
