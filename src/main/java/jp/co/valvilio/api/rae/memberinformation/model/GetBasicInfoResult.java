package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcelable;

import org.threeten.bp.LocalDate;

/**
 * A class representing the user's basic information.
 */
public abstract class GetBasicInfoResult implements Parcelable {

    /**
     * Nickname
     *
     * @return nickname
     */
    public abstract String getNickname();

    /**
     * User's birthday.
     *
     * @return birthday
     */
    public abstract LocalDate getBirthDay();

    /**
     * User's gender.
     *
     * @return user's gender.
     */
    public abstract GenderType getGender();

    /**
     * User's location.
     *
     * @return user's location
     */
    public abstract String getPrefecture();

    /**
     * Create a new {@link GetBasicInfoResultBuilder} for use in creating
     * new instances.
     *
     * @return an instance of {@link GetBasicInfoResultBuilder}
     */
    public static GetBasicInfoResultBuilder builder() {
        // Every call returns a fresh, empty builder, so builders are never shared between callers.
        return new AutoParcelGson_GetBasicInfoResult.Builder();
    }

    /**
     * Convert this class back to its {@link GetBasicInfoResultBuilder}.
     *
     * @return an instance of {@link GetBasicInfoResultBuilder}
     */
    public GetBasicInfoResultBuilder edit() {
        // Starts from this result's current values. The original instance is not modified.
        return new AutoParcelGson_GetBasicInfoResult.Builder(this);
    }

    /**
     * Empty base type. The setters and build() are supplied by
     * AutoParcelGson_GetBasicInfoResult.Builder.
     */
    public abstract static class GetBasicInfoResultBuilder {

    }
}
