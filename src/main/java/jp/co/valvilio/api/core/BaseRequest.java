package jp.co.valvilio.api.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

/**
 * A Volley request to a RAE API: form parameters in, a JSON result out, parsed with Gson into the
 * result type ({@code null} for {@code Void}). An error body ({"error", "error_description"}) is
 * handed to {@link #toApiError} so that each client reports its own exception type.
 */
public abstract class BaseRequest<T> extends Request<T> {
    /**
     * One Gson shared by every request, with the AutoParcelGson factory registered so result value
     * types can be built.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();

    private final Response.Listener<T> listener;
    private final Type resultType;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    protected BaseRequest(int method, String url, Type resultType,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.resultType = resultType;
        // Caching is off, so a repeated call always goes to the network instead of being answered
        // from Volley's cache.
        setShouldCache(false);
    }

    protected void putParam(String name, String value) {
        // Null values are left out, so unset optional fields are not sent at all; an empty string
        // is still sent.
        if (value != null) {
            params.put(name, value);
        }
    }

    protected void putHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public BaseRequest<T> setTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    public BaseRequest<T> queue(RequestQueue requestQueue) {
        requestQueue.add(this);
        return this;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded as UTF-8 whatever charset the response declares. Void or a blank body yields
            // null; a malformed body becomes a ParseError.
            String body = new String(response.data, StandardCharsets.UTF_8);
            T result = resultType == Void.class || body.trim().isEmpty() ? null : GSON.<T>fromJson(body, resultType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        // With no body, a non-JSON body, or one without "error", the Volley error passes through
        // unchanged.
        if (response == null || response.data == null) {
            return volleyError;
        }
        try {
            JsonObject error = GSON.fromJson(new String(response.data, StandardCharsets.UTF_8), JsonObject.class);
            if (error == null || !error.has("error")) {
                return volleyError;
            }
            // error_description is optional and gives a null message; an "error" value that cannot
            // be read as a string throws, and the original error is returned.
            String message = error.has("error_description") ? error.get("error_description").getAsString() : null;
            return toApiError(error.get("error").getAsString(), message, response, volleyError);
        } catch (RuntimeException e) {
            return volleyError;
        }
    }

    protected abstract VolleyError toApiError(String errorCode, String errorMessage,
            NetworkResponse response, VolleyError cause);

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
