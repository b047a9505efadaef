/*
 * Declares the read-only contract for one address-book contact. It covers names with katakana
 * readings, organization and job title, phone, fax and email details, postal address, birthday,
 * nationality, gender, usage count and last use date, and a memo. builder() and edit() both
 * delegate to the concrete AutoParcelGson_GetAddressListEntry implementation.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcelable;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

/**
 * Being abstract, it leaves the Parcelable methods writeToParcel and describeContents to the
 * implementing class.
 */
public abstract class GetAddressListEntry implements Parcelable{

    public abstract int getContactId();

    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getFirstNameKatakana();

    public abstract String getLastNameKatakana();

    public abstract String getOrganization();

    public abstract String getJobTitle();

    public abstract String getTelephoneNumber();

    public abstract String getFaxNumber();

    public abstract String getMobileNumber();

    public abstract String getEmailAddress();

    public abstract String getMobileEmail();

    public abstract String getZip();

    public abstract String getState();

    public abstract String getStateCode();

    public abstract String getCountryCode();

    public abstract String getCity();

    public abstract String getStreet();

    public abstract LocalDate getBirthday();

    public abstract String getNationality();

    public abstract GenderType getGender();

    public abstract int getUsageCount();

    public abstract ZonedDateTime getLastUseDate();

    public abstract String getMemo();

    public abstract String getRelationId();

    /**
     * Create a new {@link GetAddressListEntry.GetAddressListEntryBuilder} for use in creating new instances.
     *
     * @return an instance of {@link GetAddressListEntry.GetAddressListEntryBuilder}
     */
    public static GetAddressListEntry.GetAddressListEntryBuilder builder() {
        return new AutoParcelGson_GetAddressListEntry.Builder();
    }

    /**
     * Convert this class back to its {@link GetAddressListEntry.GetAddressListEntryBuilder}.
     *
     * @return an instance of {@link GetAddressListEntry.GetAddressListEntryBuilder}
     */
    public GetAddressListEntry.GetAddressListEntryBuilder edit() {
        // Unlike builder(), passes this entry to the implementation's Builder constructor instead
        // of using its no-argument one.
        return new AutoParcelGson_GetAddressListEntry.Builder(this);
    }

    /**
     * Declares no members itself; it only gives builder() and edit() a public return type.
     */
    public abstract static class GetAddressListEntryBuilder {


    }
}
