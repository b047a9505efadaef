/*
 * Holds an immutable pair of an access token and an optional scope set, which the builder
 * assembles and Android Parcel round-trips. The builder marks which required fields were set, and
 * build() checks those marks before calling the null-checking constructor. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.Set;

final class AutoParcelGson_TokenValidateParam extends TokenValidateParam {

    private final String accessToken;
    private final Set<String> scopes;

    /**
     * accessToken must be non-null, while scopes may be null. The set is stored as given and is
     * not copied.
     */
    private AutoParcelGson_TokenValidateParam(
        String accessToken,
        Set<String> scopes) {
        if (accessToken == null) {
            throw new NullPointerException("Null accessToken");
        }
        this.accessToken = accessToken;
        this.scopes = scopes;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public Set<String> getScopes() {
        return scopes;
    }

    @Override
    public String toString() {
        return "TokenValidateParam{"
            + "accessToken=" + accessToken + ", "
            + "scopes=" + scopes
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any TokenValidateParam, not just this class, by comparing through its getters. A
        // null scopes only equals another null scopes.
        if (o instanceof TokenValidateParam) {
            TokenValidateParam that = (TokenValidateParam) o;
            return (this.accessToken.equals(that.getAccessToken()))
                 && ((this.scopes == null) ? (that.getScopes() == null) : this.scopes.equals(that.getScopes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XORing in its hash. A null
        // scopes contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= this.accessToken.hashCode();
        h *= 1000003;
        h ^= (scopes == null) ? 0 : this.scopes.hashCode();
        return h;
    }

    /**
     * Reads the values in the order writeToParcel wrote them, accessToken then scopes. The nested
     * constructor call re-applies the null check to the token.
     */
    @SuppressWarnings("unchecked")
    private AutoParcelGson_TokenValidateParam(Parcel in) {
        this(
            (String) in.readValue(classLoader),
            (Set) in.readValue(classLoader));
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accessToken);
        dest.writeValue(scopes);
    }

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<AutoParcelGson_TokenValidateParam> CREATOR = new Parcelable.Creator<AutoParcelGson_TokenValidateParam>() {
        @Override
        public AutoParcelGson_TokenValidateParam createFromParcel(Parcel in) {
            return new AutoParcelGson_TokenValidateParam(in);
        }

        @Override
        public AutoParcelGson_TokenValidateParam[] newArray(int size) {
            return new AutoParcelGson_TokenValidateParam[size];
        }

    };

    /**
     * Passed to readValue so it can resolve the classes of the stored values.
     */
    private static final ClassLoader classLoader = AutoParcelGson_TokenValidateParam.class.getClassLoader();

    static final class Builder extends TokenValidateParamBuilder {
        private String accessToken;
        private Set<String> scopes;
        /**
         * Bit 0 records that accessToken() was called. scopes is optional, so it is not tracked.
         */
        private final BitSet setFields = new BitSet();

        Builder() {
        }

        /**
         * Copies through the setters so that bit 0 is marked.
         */
        Builder(TokenValidateParam source) {
            this.accessToken(source.getAccessToken());
            this.scopes(source.getScopes());
        }

        @Override
        public TokenValidateParamBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            // The bit is set even for a null token. In that case build() passes the check and the
            // constructor throws NullPointerException.
            this.setFields.set(0);
            return this;
        }

        public TokenValidateParamBuilder scopes(Set<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        @Override
        public TokenValidateParam build() {
            // accessToken is the only tracked field, so a count below 1 means it was never set.
            // The exception message then reads "Missing required properties: accessToken".
            if (this.setFields.cardinality() < 1) {
                String[] __optionalFlags = {"accessToken"};
                StringBuilder msg = new StringBuilder();
                if (!this.setFields.get(0)) {
                    msg.append(' ');
                    msg.append(__optionalFlags[0]);
                }
                throw new IllegalStateException("Missing required properties:" + msg);
            }
            return new AutoParcelGson_TokenValidateParam(
                this.accessToken,
                this.scopes);
        }

    }

}
