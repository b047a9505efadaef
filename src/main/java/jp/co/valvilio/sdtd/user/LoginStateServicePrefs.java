/*
 * Keeps the logged-in flag and user id in a private SharedPreferences file, so login state
 * outlives the process. Missing values read as null and false. Each setter commits synchronously
 * and separately, so the two values are not written as one unit.
 */
package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.content.SharedPreferences;

final class LoginStateServicePrefs implements LoginStateService {

    final static String PREFS_FILE = "jp.co.valvilio.sdtd.user.login_state";
    final static String PROPERTY_LOGGEDIN = "loggedIn";
    final static String PROPERTY_USERID = "userId";

    private final SharedPreferences prefs;
    LoginStateServicePrefs(Context context) {
        this.prefs = context.getSharedPreferences(LoginStateServicePrefs.PREFS_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public String getUserId() {
        return this.prefs.getString(LoginStateServicePrefs.PROPERTY_USERID, null);
    }

    @Override
    public boolean isLoggedIn() {
        return this.prefs.getBoolean(LoginStateServicePrefs.PROPERTY_LOGGEDIN, false);
    }

    @Override
    public void setUserId(final String userId) {
        this.prefs.edit().putString(LoginStateServicePrefs.PROPERTY_USERID, userId).commit();
    }

    @Override
    public void setLoggedIn(boolean loggednIn) {
        this.prefs.edit().putBoolean(LoginStateServicePrefs.PROPERTY_LOGGEDIN, loggednIn).commit();
    }

}
