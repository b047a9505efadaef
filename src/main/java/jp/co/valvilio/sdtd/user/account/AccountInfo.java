/*
 * Holds one user's account fields as an immutable snapshot, tied to a user id and stamped with a
 * modification time. The constructor copies the caller's map, and the getters expose only a
 * read-only view. Sorting puts the newest entries first and breaks ties by user id, while equals
 * and hashCode use the same three fields.
 */
package jp.co.valvilio.sdtd.user.account;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccountInfo implements Comparable<AccountInfo> {
    private final String userId;
    private final Map<String, String> infoFields;
    private final long lastModified;

    /**
     * Uses 0 as the modification time, so these entries sort after any entry with a positive time.
     */
    public AccountInfo(String userId, Map<String, String> infoFields) {
        this(userId, infoFields, 0);
    }

    public AccountInfo(String userId, Map<String, String> infoFields, long lastModified) {
        this.userId = userId;
        // A null map becomes an empty map, so getValue never has to check for null.
        this.infoFields = infoFields != null ? new HashMap<>(infoFields) : Collections.emptyMap();
        this.lastModified = lastModified;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(infoFields);
    }

    public String getValue(String name, String defVal) {
        String value = infoFields.get(name);
        return value != null ? value : defVal;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Example: this at 200 and other at 100 gives Long(100).compareTo(200) = -1, so this sorts
     * first. When the time and the user id both match but the fields differ, the result is 1
     * rather than 0, so sorted sets keep both entries.
     */
    @Override
    public int compareTo(AccountInfo other) {
        // newest -> oldest
        int c = Long.valueOf(other.lastModified).compareTo(lastModified);
        if (c != 0) {
            return c;
        }

        c = userId.compareTo(other.userId); // A -> Z
        if (c != 0) {
            return c;
        }

        return infoFields.equals(other.infoFields) ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountInfo that = (AccountInfo) o;
        return lastModified == that.lastModified && userId.equals(that.userId) &&
                infoFields.equals(that.infoFields);
    }

    @Override
    public int hashCode() {
        int result = userId.hashCode();
        result = 31 * result + infoFields.hashCode();
        result = 31 * result + Long.valueOf(lastModified).hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccountInfo{");
        sb.append("userId=").append(userId);
        sb.append(", infoFields=").append(infoFields);
        sb.append(", lastModified=").append(lastModified);
        sb.append('}');
        return sb.toString();
    }
}
