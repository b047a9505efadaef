package jp.co.valvilio.api.rae.memberinformation.model;

import org.threeten.bp.LocalDate;

/**
 * A class representing a single limited-time point package: how many points
 * it holds and the date they expire on.
 */
public abstract class LimitedTimePointExpiration {

    /**
     * The points with this specific expiration date.
     *
     * @return the points
     */
    public abstract int getPoints();

    /**
     * The date the {@link #getPoints() points} will expire.
     *
     * @return date of expiry
     */
    public abstract LocalDate getExpirationDate();

    /**
     * Create a new {@link LimitedTimePointExpirationBuilder} for use in creating new instances.
     *
     * @return an instance of {@link LimitedTimePointExpirationBuilder}
     */
    public static LimitedTimePointExpiration.LimitedTimePointExpirationBuilder builder() {
        // Returns a fresh builder from AutoParcelGson_LimitedTimePointExpiration. This type is not
        // declared Parcelable itself.
        return new AutoParcelGson_LimitedTimePointExpiration.Builder();
    }
    /**
     * Convert this class back to its {@link LimitedTimePointExpirationBuilder}.
     *
     * @return an instance of {@link LimitedTimePointExpirationBuilder}
     */
    public LimitedTimePointExpiration.LimitedTimePointExpirationBuilder edit() {
        // Returns a builder preloaded with this package's points and expiration date.
        return new AutoParcelGson_LimitedTimePointExpiration.Builder(this);
    }

    /**
     * Empty base type. The setters and build() live in the implementing Builder.
     */
    public abstract static class LimitedTimePointExpirationBuilder {


    }

}
