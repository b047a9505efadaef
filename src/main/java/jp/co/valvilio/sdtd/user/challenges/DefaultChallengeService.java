package jp.co.valvilio.sdtd.user.challenges;

import android.content.Context;
import android.content.pm.PackageManager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import jp.co.valvilio.sdtd.user.challenges.internal.get.challenge.Request;
import jp.co.valvilio.sdtd.user.challenges.internal.get.challenge.Response;
import jp.co.valvilio.sdtd.user.challenges.internal.get.parameters.ProofOfWorkParams;

/**
 * Gets a proof-of-work challenge from the verification API ({baseUrl}pow) and solves it: the
 * answer is the first number, counting from the seed, whose SHA-256 of key + number, in hex,
 * starts with the mask.
 */
public final class DefaultChallengeService implements ChallengeService {
    private final Context context;
    private final String baseUrl;
    private final String pageId;
    /**
     * One Moshi instance for this service, reused for both the request and the response.
     */
    private final Moshi moshi = new Moshi.Builder().build();

    private DefaultChallengeService(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        pageId = builder.pageId;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Challenge challenge() throws IOException {
        Request request;
        try {
            // Building the request needs package info. A missing package is reported as
            // IOException, like any network failure.
            request = Request.with(context, pageId).build();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        // baseUrl is concatenated as is, so it must end with a slash: a base of x/ gives x/pow.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "pow").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(moshi.adapter(Request.class).toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Challenge request failed: HTTP " + connection.getResponseCode());
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The challenge fields sit under a top-level result object, not at the root.
            Map<String, Object> envelope = moshi.adapter(Map.class).fromJson(body);
            Object result = envelope == null ? null : envelope.get("result");
            if (!(result instanceof Map)) {
                throw new IOException("Challenge response without result");
            }
            Map<String, Object> fields = (Map<String, Object>) result;
            Response response = Response.builder()
                    .type(((Number) fields.get("type")).intValue())
                    .sealedEnvelope((String) fields.get("sealedEnvelope"))
                    .build();
            Map<String, Object> params = (Map<String, Object>) fields.get("parameters");
            ProofOfWorkParams pow = ProofOfWorkParams.builder()
                    .mask((String) params.get("mask"))
                    .key((String) params.get("key"))
                    .seed(((Number) params.get("seed")).longValue())
                    .build();
            return new Challenge(pageId, response.sealedEnvelope(), solve(pow));
        } catch (RuntimeException e) {
            throw new IOException("Malformed challenge response", e);
        } finally {
            // Runs on success and on every failure.
            connection.disconnect();
        }
    }

    /**
     * Tries numbers upward from the seed until one matches. Each extra hex digit in the mask means
     * about 16 times more tries; a two-digit mask like 00 takes about 256.
     */
    static String solve(ProofOfWorkParams params) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (long n = params.seed(); ; n++) {
                // Key and number are joined as text: key abc with n 42 hashes the UTF-8 bytes of
                // abc42.
                byte[] hash = digest.digest((params.key() + n).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : hash) {
                    // Two lowercase hex digits per byte, 64 characters in all, so only a lowercase
                    // mask can match.
                    hex.append(String.format("%02x", b));
                }
                if (hex.toString().startsWith(params.mask())) {
                    return Long.toString(n);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * None of the fields is checked here; a missing one shows up only when challenge() runs.
     */
    public static final class Builder {
        private Context context;
        private String baseUrl;
        private String pageId;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public DefaultChallengeService build() {
            return new DefaultChallengeService(this);
        }
    }
}
