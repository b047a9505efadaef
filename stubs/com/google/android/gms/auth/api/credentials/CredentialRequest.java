// Stand-in for Play services Smart Lock (com.google.android.gms:play-services-auth, not served as a jar).
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private CredentialRequest() {
    }

    public static final class Builder {
        /**
         * The flag is ignored in this stub, unlike Play services, which records it in the request.
         */
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
