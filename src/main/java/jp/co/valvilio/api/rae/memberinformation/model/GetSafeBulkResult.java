/*
 * Declares the read-only contract for a member's profile fetched in one call. It covers names with
 * katakana readings, nickname, gender, birthday, postal address parts and full address, phone, fax
 * and mobile numbers, email addresses, an open id, a point account and a country code. Instances
 * are created through builder() or edit(), both backed by the AutoParcelGson_GetSafeBulkResult
 * implementation.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcelable;

import org.threeten.bp.LocalDate;

public abstract class GetSafeBulkResult implements Parcelable {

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

    public abstract String getOpenId();

    public abstract String getPointAccount();

    public abstract String getCountryCode();

    public abstract String getEmailAddress();

    public abstract String getFullAddress();

    public abstract String getMobileEmail();

    /**
     * Create a new {@link GetSafeBulkResultBuilder} for use in creating
     * new instances.
     *
     * @return an instance of {@link GetSafeBulkResultBuilder}
     */
    public static GetSafeBulkResultBuilder builder() {
        // Returns a fresh implementation builder through its no-argument constructor.
        return new AutoParcelGson_GetSafeBulkResult.Builder();
    }

    /**
     * Convert this class back to its {@link GetSafeBulkResultBuilder}.
     *
     * @return an instance of {@link GetSafeBulkResultBuilder}
     */
    public GetSafeBulkResultBuilder edit() {
        // Passes this result to the implementation's Builder constructor.
        return new AutoParcelGson_GetSafeBulkResult.Builder(this);
    }

    /**
     * Declares no members itself and serves only as the public return type of builder() and
     * edit().
     */
    public abstract static class GetSafeBulkResultBuilder {

    }

}
