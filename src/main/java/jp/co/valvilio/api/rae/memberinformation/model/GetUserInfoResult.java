package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcelable;

import org.threeten.bp.LocalDate;

/**
 * Abstract value type for member profile data. Unlike GetSafeBulkResult, it has a numeric
 * getEasyId and no point account.
 */
public abstract class GetUserInfoResult implements Parcelable {

    public abstract String getLastName();

    public abstract String getFirstName();

    public abstract String getLastNameKatakana();

    public abstract String getFirstNameKatakana();

    public abstract String getNickname();

    public abstract GenderType getGender();

    public abstract LocalDate getBirthDay();

    public abstract String getZip();

    public abstract String getPrefecture();

    public abstract String getCity();

    public abstract String getStreet();

    public abstract String getTelephoneNumber();

    public abstract String getFaxNumber();

    public abstract String getMobileNumber();

    public abstract long getEasyId();

    public abstract String getOpenId();

    public abstract String getEmailAddress();

    public abstract String getFullAddress();

    public abstract String getMobileEmail();

    /**
     * Create a new {@link GetUserInfoResultBuilder} for use in creating
     * new instances.
     *
     * @return an instance of {@link GetUserInfoResultBuilder}
     */
    public static GetUserInfoResultBuilder builder() {
        // Returns an empty builder from AutoParcelGson_GetUserInfoResult.
        return new AutoParcelGson_GetUserInfoResult.Builder();
    }

    /**
     * Convert this class back to its {@link GetUserInfoResultBuilder}.
     *
     * @return an instance of {@link GetUserInfoResultBuilder}
     */
    public GetUserInfoResultBuilder edit() {
        // Returns a builder preloaded with this result's values. The original stays unchanged.
        return new AutoParcelGson_GetUserInfoResult.Builder(this);
    }

    /**
     * Empty base type. The setters come from AutoParcelGson_GetUserInfoResult.Builder.
     */
    public abstract static class GetUserInfoResultBuilder {

    }
}
