package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcelable;

import java.lang.reflect.Type;

import org.threeten.bp.ZonedDateTime;

/**
 * A class representing the summary of the user's points, broken
 * down by point type.
 */
public abstract class PointSummary implements Parcelable {
    /**
     * Exposes the concrete class as a reflection Type, so code holding only the abstract
     * PointSummary can name the class that actually carries the JSON field annotations.
     */
    public static Type getImplementationType() {
        return AutoParcelGson_PointSummary.class;
    }

    /**
     * The user's account number.
     *
     * @return the user's account number
     */
    public abstract String getAccountNumber();

    /**
     * The total number of points owned by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the user's total points
     */
    public abstract int getTotalPoints();

    /**
     * The number of super points held by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the user's super points.
     */
    public abstract int getRakutenSuperPoints();

    /**
     * The number of fixed points held by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the user's fixed points
     */
    public abstract int getFixedPoints();

    /**
     * The number of points that are pending confirmation as of
     * {@link #getResponseDateTime()}.
     *
     * @return pending points
     */
    public abstract int getPendingPoints();

    /**
     * The number of limited-time points held by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the user's limited-time points
     */
    public abstract int getLimitedTimePoints();

    /**
     * The breakdown of the limited-time points held by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the breakdown of limited-time points
     * @see LimitedTimePointDetails
     */
    public abstract LimitedTimePointDetails getLimitedTimePointDetails();

    /**
     * The number of cash points held by the user as of
     * {@link #getResponseDateTime()}.
     *
     * @return the user's cash points
     */
    public abstract int getRakutenCash();

    /**
     * The number of points that can be used as of {@link #getResponseDateTime()}.
     *
     * @return the user's available points
     */
    public abstract int getUseablePoints();

    /**
     * The {@link ZonedDateTime} specifying when the API responded and the snapshot
     * of the user's points was taken.
     *
     * @return the response time
     */
    public abstract ZonedDateTime getResponseDateTime();

    /**
     * Returns an empty builder. build() throws IllegalStateException unless all nine required
     * properties are set. responseDateTime is the only optional one.
     */
    public static PointSummaryBuilder builder() {
        return new AutoParcelGson_PointSummary.Builder();
    }

    /**
     * Convert this class back to its {@link PointSummaryBuilder}.
     *
     * @return an instance of {@link PointSummaryBuilder}
     */
    public PointSummaryBuilder edit() {
        // Returns a builder with every property copied, so build() succeeds without further
        // setters.
        return new AutoParcelGson_PointSummary.Builder(this);
    }

    /**
     * Empty base type. The setters and build() are defined in AutoParcelGson_PointSummary.Builder.
     */
    public abstract static class PointSummaryBuilder {
    }
}
