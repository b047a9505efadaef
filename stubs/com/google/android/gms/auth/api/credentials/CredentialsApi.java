// Stand-in for Play services Smart Lock (com.google.android.gms:play-services-auth, not served as a jar).
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface CredentialsApi {
    PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request);
}
