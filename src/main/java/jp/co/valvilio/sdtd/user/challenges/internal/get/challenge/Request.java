package jp.co.valvilio.sdtd.user.challenges.internal.get.challenge;

import android.content.Context;
import android.content.pm.PackageManager;

import com.squareup.moshi.Json;

import jp.co.valvilio.sdtd.user.challenges.internal.annotations.Required;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The top level object in Challenge Get request. Converting this POJO to JSON body will produce the
 * structure described below.
 * <pre>
 *     {
 *         "pid": $PAGE_ID,
 *         "rat": $TRACKING_PARAMS
 *     }
 * </pre>
 *
 * This POJO should be built using the provided {@link Builder}.
 */

@EqualsAndHashCode
@ToString
@Builder(builderClassName = "Builder")
@Accessors(fluent = true)
public final class Request {
    /**
     * The page where request will be made from
     */
    @Json(name = "pid")
    @Required
    @Getter
    @NonNull
    private final String pageId;

    /**
     * Optional {@link TrackingParams} for the request.
     */
    @Json(name = "rat")
    @Getter
    private final TrackingParams trackingParams;

    /**
     * Creates a builder prefilled with the tracking params of the given context and the given page id.
     */
    public static Builder with(Context context, String pageId) throws PackageManager.NameNotFoundException {
        // Tracking params are set before the page id, and a later call on the returned builder can
        // replace either one.
        return builder()
                .trackingParams(TrackingParams.with(context).build())
                .pageId(pageId);
    }

    /**
     * Builder for {@link Request}
     */
    public static class Builder {
        /**
         * Package-private so that outside callers get a builder only through builder() or with().
         */
        Builder() {
        }
    }
}
