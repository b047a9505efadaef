// Stand-in for Play services Smart Lock (com.google.android.gms:play-services-auth, not served as a jar).
// This host has no Play services credential store: a credential request answers that no saved
// credential exists (SIGN_IN_REQUIRED, nothing to resolve).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");

    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            // Fails whatever the request; Play services can return a saved credential.
            Status status = new Status(4, "No saved credential");
            return new PendingResult<>(new CredentialRequestResult(status, null));
        }
    };

    private Auth() {
    }
}
