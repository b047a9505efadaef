/*
 * Converts between a comma-separated scope string and a set of scopes.
 */
package jp.co.valvilio.sdtd.user.auth;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

final class AuthUtils {
    /**
     * Example: " a, b,,a " (limit -1 keeps empty pieces) trims and filters to {a, b}. A null
     * argument throws NullPointerException.
     */
    static Set<String> string2Scopes(String scopes) {
        HashSet<String> scopeSet = new HashSet<>();
        String[] scopesArray = scopes.split(",", -1);
        for (String scopeStr : scopesArray) {
            scopeStr = scopeStr.trim();
            if (!TextUtils.isEmpty(scopeStr)) {
                scopeSet.add(scopeStr);
            }
        }
        return scopeSet;
    }

    /**
     * Joins with bare commas in the set's iteration order. An empty set gives an empty string.
     */
    static String scopes2String(Set<String> scopes) {
        StringBuilder scopeValue = new StringBuilder();
        for (String value : scopes) {
            if (scopeValue.length() != 0) {
                scopeValue.append(",");
            }
            scopeValue.append(value);
        }
        return scopeValue.toString();
    }
}
