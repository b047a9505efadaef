/*
 * Immutable token-request parameters in which scopes and grantType are required and non-null,
 * while the other nine values may be null. The Builder gathers values but tracks only the two
 * required ones in a BitSet, and build passes all eleven values to the private constructor. The
 * Parcel path writes and reads the same eleven values in one fixed order. equals, hashCode and
 * toString cover every field, and null is treated as equal only to null.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.Set;

final class AutoParcelGson_TokenParam extends TokenParam {

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof TokenParam) {
            TokenParam others = (TokenParam) object;
            // The two required fields are compared first with no null checks, because the
            // constructor guarantees they are set. Set equality ignores element order.
            if (this.scopes.equals(others.getScopes()) && this.grantType.equals(others.getGrantType())) {
                // Each optional field matches only if both sides are null or equal by equals();
                // the first mismatch returns false.
                if (this.username == null) {
                    if (others.getUsername() != null) {
                        return false;
                    }
                } else if (!this.username.equals(others.getUsername())) {
                    return false;
                }
                if (this.password == null) {
                    if (others.getPassword() != null) {
                        return false;
                    }
                } else if (!this.password.equals(others.getPassword())) {
                    return false;
                }
                if (this.refreshToken == null) {
                    if (others.getRefreshToken() != null) {
                        return false;
                    }
                } else if (!this.refreshToken.equals(others.getRefreshToken())) {
                    return false;
                }
                if (this.authorizationCode == null) {
                    if (others.getAuthorizationCode() != null) {
                        return false;
                    }
                } else if (!this.authorizationCode.equals(others.getAuthorizationCode())) {
                    return false;
                }
                if (this.privacyPolicyVersion == null) {
                    if (others.getPrivacyPolicyVersion() != null) {
                        return false;
                    }
                } else if (!this.privacyPolicyVersion.equals(others.getPrivacyPolicyVersion())) {
                    return false;
                }
                // Nested values compare by SolvedChallenge equality, which for
                // AutoParcelGson_SolvedChallenge compares its three strings.
                if (this.solvedChallenge == null) {
                    if (others.getSolvedChallenge() != null) {
                        return false;
                    }
                } else if (!this.solvedChallenge.equals(others.getSolvedChallenge())) {
                    return false;
                }
                if (this.mallId == null) {
                    if (others.getMallId() != null) {
                        return false;
                    }
                } else if (!this.mallId.equals(others.getMallId())) {
                    return false;
                }
                if (this.serviceId == null) {
                    if (others.getServiceId() != null) {
                        return false;
                    }
                } else if (!this.serviceId.equals(others.getServiceId())) {
                    return false;
                }
                if (this.loginRoute == null) {
                    if (others.getLoginRoute() != null) {
                        return false;
                    }
                } else if (!this.loginRoute.equals(others.getLoginRoute())) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Optional, like every field here except scopes and grantType; null is allowed and handled in
     * equals and hashCode.
     */
    private final String authorizationCode;

    @Override
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * Required; the constructor rejects null.
     */
    private final GrantType grantType;

    @Override
    public GrantType getGrantType() {
        return grantType;
    }

    private final String loginRoute;

    @Override
    public String getLoginRoute() {
        return loginRoute;
    }

    /**
     * Set, compared, hashed and parcelled like the other optional values even though its getter is
     * deprecated.
     */
    private final String mallId;

    @Override
    @Deprecated
    public String getMallId() {
        return mallId;
    }

    private final String password;

    @Override
    public String getPassword() {
        return password;
    }

    private final String privacyPolicyVersion;

    @Override
    public String getPrivacyPolicyVersion() {
        return privacyPolicyVersion;
    }

    private final String refreshToken;

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Required; the builder and constructor keep the Set reference they are given, not a copy.
     */
    private final Set<String> scopes;

    @Override
    public Set<String> getScopes() {
        return scopes;
    }

    private final String serviceId;

    @Override
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Nested value whose own equals and hashCode feed into this object's.
     */
    private final SolvedChallenge solvedChallenge;

    @Override
    public SolvedChallenge getSolvedChallenge() {
        return solvedChallenge;
    }

    private final String username;

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field multiplies by 1000003 and then XORs in its hash. A null
        // optional field contributes 0, so null and a value whose hash is 0 mix in the same way.
        int h = 1;
        h *= 1000003;
        h ^= this.scopes.hashCode();
        h *= 1000003;
        h ^= this.grantType.hashCode();
        h *= 1000003;
        h ^= (this.username == null) ? 0 : this.username.hashCode();
        h *= 1000003;
        h ^= (this.password == null) ? 0 : this.password.hashCode();
        h *= 1000003;
        h ^= (this.refreshToken == null) ? 0 : this.refreshToken.hashCode();
        h *= 1000003;
        h ^= (this.authorizationCode == null) ? 0 : this.authorizationCode.hashCode();
        h *= 1000003;
        h ^= (this.privacyPolicyVersion == null) ? 0 : this.privacyPolicyVersion.hashCode();
        h *= 1000003;
        h ^= (this.solvedChallenge == null) ? 0 : this.solvedChallenge.hashCode();
        h *= 1000003;
        h ^= (this.mallId == null) ? 0 : this.mallId.hashCode();
        h *= 1000003;
        h ^= (this.serviceId == null) ? 0 : this.serviceId.hashCode();
        h *= 1000003;
        h ^= (this.loginRoute == null) ? 0 : this.loginRoute.hashCode();
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lists all eleven fields in constructor order, and unset optional values print as null.
        sb.append("TokenParam{");
        sb.append("scopes=" + this.scopes);
        sb.append(", grantType=" + this.grantType);
        sb.append(", username=" + this.username);
        sb.append(", password=" + this.password);
        sb.append(", refreshToken=" + this.refreshToken);
        sb.append(", authorizationCode=" + this.authorizationCode);
        sb.append(", privacyPolicyVersion=" + this.privacyPolicyVersion);
        sb.append(", solvedChallenge=" + this.solvedChallenge);
        sb.append(", mallId=" + this.mallId);
        sb.append(", serviceId=" + this.serviceId);
        sb.append(", loginRoute=" + this.loginRoute);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Eleven values are written in a fixed order that the Parcel constructor reads back the
        // same way, so adding or moving a field means changing both together.
        out.writeValue(this.scopes);
        out.writeValue(this.grantType);
        out.writeValue(this.username);
        out.writeValue(this.password);
        out.writeValue(this.refreshToken);
        out.writeValue(this.authorizationCode);
        out.writeValue(this.privacyPolicyVersion);
        out.writeValue(this.solvedChallenge);
        out.writeValue(this.mallId);
        out.writeValue(this.serviceId);
        out.writeValue(this.loginRoute);
    }

    private AutoParcelGson_TokenParam(Set<String> scopes, GrantType grantType, String username, String password, String refreshToken, String authorizationCode, String privacyPolicyVersion, SolvedChallenge solvedChallenge, String mallId, String serviceId, String loginRoute) {
        // Only scopes and grantType are null-checked; the other nine values are stored as given,
        // null included.
        if (scopes == null) {
            throw new NullPointerException("Null scopes");
        }
        this.scopes = scopes;
        if (grantType == null) {
            throw new NullPointerException("Null grantType");
        }
        this.grantType = grantType;
        this.username = username;
        this.password = password;
        this.refreshToken = refreshToken;
        this.authorizationCode = authorizationCode;
        this.privacyPolicyVersion = privacyPolicyVersion;
        this.solvedChallenge = solvedChallenge;
        this.mallId = mallId;
        this.serviceId = serviceId;
        this.loginRoute = loginRoute;
    }

    /**
     * Class loader readValue uses to load the classes of values read back, such as GrantType and
     * SolvedChallenge.
     */
    private static final ClassLoader CL = AutoParcelGson_TokenParam.class.getClassLoader();

    private AutoParcelGson_TokenParam(Parcel in) {
        // Each cast follows the write order. A null scopes or grantType read back still hits the
        // constructor checks.
        this((Set<String>) in.readValue(CL), (GrantType) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (SolvedChallenge) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances and to allocate arrays of this type.
     */
    public static final Parcelable.Creator<AutoParcelGson_TokenParam> CREATOR = new Parcelable.Creator<AutoParcelGson_TokenParam>() {
        @Override
        public AutoParcelGson_TokenParam createFromParcel(Parcel in) {
            return new AutoParcelGson_TokenParam(in);
        }

        @Override
        public AutoParcelGson_TokenParam[] newArray(int size) {
            return new AutoParcelGson_TokenParam[size];
        }
    };

    static final class Builder extends TokenParam.Builder {
        private Set<String> scopes;

        public TokenParam.Builder scopes(Set<String> scopes) {
            this.scopes = scopes;
            // Bit 0 marks scopes as set; only scopes and grantType are tracked.
            set$.set(0);
            return this;
        }

        private GrantType grantType;

        @Override
        public TokenParam.Builder grantType(GrantType grantType) {
            this.grantType = grantType;
            set$.set(1);
            return this;
        }

        private String username;

        @Override
        public TokenParam.Builder username(String username) {
            // Optional setters set no bit, so build does not require them.
            this.username = username;
            return this;
        }

        private String password;

        @Override
        public TokenParam.Builder password(String password) {
            this.password = password;
            return this;
        }

        private String refreshToken;

        @Override
        public TokenParam.Builder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        private String authorizationCode;

        @Override
        public TokenParam.Builder authorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
            return this;
        }

        private String privacyPolicyVersion;

        public TokenParam.Builder privacyPolicyVersion(String privacyPolicyVersion) {
            this.privacyPolicyVersion = privacyPolicyVersion;
            return this;
        }

        private SolvedChallenge solvedChallenge;

        public TokenParam.Builder solvedChallenge(SolvedChallenge solvedChallenge) {
            this.solvedChallenge = solvedChallenge;
            return this;
        }

        private String mallId;

        public TokenParam.Builder mallId(String mallId) {
            this.mallId = mallId;
            return this;
        }

        private String serviceId;

        public TokenParam.Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        private String loginRoute;

        public TokenParam.Builder loginRoute(String loginRoute) {
            this.loginRoute = loginRoute;
            return this;
        }

        /**
         * Bits 0 and 1 mark scopes and grantType as set.
         */
        private final BitSet set$ = new BitSet();

        public TokenParam build() {
            // Fewer than two bits set means a required value was never set; for example, setting
            // only grantType gives "Missing required properties: scopes". Setting either one to
            // null still sets its bit, but the constructor then throws NullPointerException.
            if (set$.cardinality() < 2) {
                String[] NAMES = {"scopes", "grantType", };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(NAMES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            // Optional values that were never set stay null in the result.
            return new AutoParcelGson_TokenParam(this.scopes, this.grantType, this.username, this.password, this.refreshToken, this.authorizationCode, this.privacyPolicyVersion, this.solvedChallenge, this.mallId, this.serviceId, this.loginRoute);
        }

        Builder() {
        }

        /**
         * Copies every value through the setters, so both required bits are set and build yields
         * an instance holding the same values and the same Set reference.
         */
        Builder(TokenParam source) {
            scopes(source.getScopes());
            grantType(source.getGrantType());
            username(source.getUsername());
            password(source.getPassword());
            refreshToken(source.getRefreshToken());
            authorizationCode(source.getAuthorizationCode());
            privacyPolicyVersion(source.getPrivacyPolicyVersion());
            solvedChallenge(source.getSolvedChallenge());
            // Reads mallId through the deprecated getter so the copy keeps it.
            mallId(source.getMallId());
            serviceId(source.getServiceId());
            loginRoute(source.getLoginRoute());
        }
    }
}
