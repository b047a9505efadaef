/*
 * Carries a member's full profile (IDs, email addresses, names in two scripts, gender, birth date,
 * postal address and phone numbers) as one immutable value. The value can come from JSON through
 * the field annotations, from an Android Parcel, or from the nested Builder. The Builder marks
 * each required setter in a BitSet, and build() checks all 19 marks before calling the private
 * constructor. That constructor rejects null in every field except birthDay. writeToParcel and the
 * Parcel constructor share one positional field order, and equals, hashCode and toString walk the
 * fields in that same sequence.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

import org.threeten.bp.LocalDate;

final class AutoParcelGson_GetSafeBulkResult extends GetSafeBulkResult {
    /**
     * Each annotation fixes the JSON key independently of the Java field name; several differ, for
     * example "sex" feeds gender and "nickName" feeds nickname.
     */
    @SerializedName("openId")
    private final String openId;

    @SerializedName("pointAccount")
    private final String pointAccount;

    @SerializedName("emailAddress")
    private final String emailAddress;

    @SerializedName("mobileEmail")
    private final String mobileEmail;

    @SerializedName("lastName")
    private final String lastName;

    @SerializedName("firstName")
    private final String firstName;

    @SerializedName("firstNameKataKana")
    private final String firstNameKatakana;

    @SerializedName("lastNameKataKana")
    private final String lastNameKatakana;

    @SerializedName("nickName")
    private final String nickname;

    @SerializedName("sex")
    private final GenderType gender;

    /**
     * The only field that may be null, both here and in the Builder, which is why equals and
     * hashCode special-case it.
     */
    @SerializedName("birthDay")
    private final LocalDate birthDay;

    @SerializedName("zip")
    private final String zip;

    @SerializedName("prefecture")
    private final String prefecture;

    @SerializedName("city")
    private final String city;

    @SerializedName("street")
    private final String street;

    @SerializedName("fullAddress")
    private final String fullAddress;

    @SerializedName("countryCode")
    private final String countryCode;

    @SerializedName("tel")
    private final String telephoneNumber;

    @SerializedName("keitai")
    private final String mobileNumber;

    @SerializedName("fax")
    private final String faxNumber;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any GetSafeBulkResult and compares through its getters, so equal values in a
        // different implementation still compare equal.
        if (obj instanceof GetSafeBulkResult) {
            GetSafeBulkResult that = (GetSafeBulkResult) obj;
            // The chain short-circuits on the first mismatch. A null from the other object's
            // getter simply makes String.equals return false, because this side's fields are
            // non-null.
            return (this.openId.equals(that.getOpenId()))
                    && (this.pointAccount.equals(that.getPointAccount()))
                    && (this.emailAddress.equals(that.getEmailAddress()))
                    && (this.mobileEmail.equals(that.getMobileEmail()))
                    && (this.lastName.equals(that.getLastName()))
                    && (this.firstName.equals(that.getFirstName()))
                    && (this.firstNameKatakana.equals(that.getFirstNameKatakana()))
                    && (this.lastNameKatakana.equals(that.getLastNameKatakana()))
                    && (this.nickname.equals(that.getNickname()))
                    && (this.gender.equals(that.getGender()))
                    && ((this.birthDay == null) ? (that.getBirthDay() == null) : this.birthDay.equals(that.getBirthDay()))
                    && (this.zip.equals(that.getZip()))
                    && (this.prefecture.equals(that.getPrefecture()))
                    && (this.city.equals(that.getCity()))
                    && (this.street.equals(that.getStreet()))
                    && (this.fullAddress.equals(that.getFullAddress()))
                    && (this.countryCode.equals(that.getCountryCode()))
                    && (this.telephoneNumber.equals(that.getTelephoneNumber()))
                    && (this.mobileNumber.equals(that.getMobileNumber()))
                    && (this.faxNumber.equals(that.getFaxNumber()));
        }
        return false;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getPointAccount() {
        return pointAccount;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getMobileEmail() {
        return mobileEmail;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getFirstNameKatakana() {
        return firstNameKatakana;
    }

    @Override
    public String getLastNameKatakana() {
        return lastNameKatakana;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public GenderType getGender() {
        return gender;
    }

    @Override
    public LocalDate getBirthDay() {
        return birthDay;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public String getPrefecture() {
        return prefecture;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    @Override
    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String getFaxNumber() {
        return faxNumber;
    }

    @Override
    public int hashCode() {
        // Folds the fields one by one: multiply by 1000003, then XOR in the next hash, with int
        // overflow wrapping. After the first two steps h is 1000003 ^ openId.hashCode(). The
        // sequence matches equals, so equal objects produce equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= this.openId.hashCode();
        h *= 1000003;
        h ^= this.pointAccount.hashCode();
        h *= 1000003;
        h ^= this.emailAddress.hashCode();
        h *= 1000003;
        h ^= this.mobileEmail.hashCode();
        h *= 1000003;
        h ^= this.lastName.hashCode();
        h *= 1000003;
        h ^= this.firstName.hashCode();
        h *= 1000003;
        h ^= this.firstNameKatakana.hashCode();
        h *= 1000003;
        h ^= this.lastNameKatakana.hashCode();
        h *= 1000003;
        h ^= this.nickname.hashCode();
        h *= 1000003;
        h ^= this.gender.hashCode();
        h *= 1000003;
        // A null birthDay contributes 0 here, mirroring the null-aware branch in equals.
        h ^= (this.birthDay == null) ? 0 : this.birthDay.hashCode();
        h *= 1000003;
        h ^= this.zip.hashCode();
        h *= 1000003;
        h ^= this.prefecture.hashCode();
        h *= 1000003;
        h ^= this.city.hashCode();
        h *= 1000003;
        h ^= this.street.hashCode();
        h *= 1000003;
        h ^= this.fullAddress.hashCode();
        h *= 1000003;
        h ^= this.countryCode.hashCode();
        h *= 1000003;
        h ^= this.telephoneNumber.hashCode();
        h *= 1000003;
        h ^= this.mobileNumber.hashCode();
        h *= 1000003;
        h ^= this.faxNumber.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GetSafeBulkResult{"
                + "openId=" + openId
                + ", pointAccount=" + pointAccount
                + ", emailAddress=" + emailAddress
                + ", mobileEmail=" + mobileEmail
                + ", lastName=" + lastName
                + ", firstName=" + firstName
                + ", firstNameKatakana=" + firstNameKatakana
                + ", lastNameKatakana=" + lastNameKatakana
                + ", nickname=" + nickname
                + ", gender=" + gender
                + ", birthDay=" + birthDay
                + ", zip=" + zip
                + ", prefecture=" + prefecture
                + ", city=" + city
                + ", street=" + street
                + ", fullAddress=" + fullAddress
                + ", countryCode=" + countryCode
                + ", telephoneNumber=" + telephoneNumber
                + ", mobileNumber=" + mobileNumber
                + ", faxNumber=" + faxNumber
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 20 values in declaration order. Parcel.writeValue records each value's type,
     * including a null marker for birthDay, and the Parcel constructor relies on this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(openId);
        dest.writeValue(pointAccount);
        dest.writeValue(emailAddress);
        dest.writeValue(mobileEmail);
        dest.writeValue(lastName);
        dest.writeValue(firstName);
        dest.writeValue(firstNameKatakana);
        dest.writeValue(lastNameKatakana);
        dest.writeValue(nickname);
        // gender and birthDay sit at positions 10 and 11 of the stream; inserting or moving a
        // field here requires the same change in the Parcel constructor.
        dest.writeValue(gender);
        dest.writeValue(birthDay);
        dest.writeValue(zip);
        dest.writeValue(prefecture);
        dest.writeValue(city);
        dest.writeValue(street);
        dest.writeValue(fullAddress);
        dest.writeValue(countryCode);
        dest.writeValue(telephoneNumber);
        dest.writeValue(mobileNumber);
        dest.writeValue(faxNumber);
    }

    /**
     * Validates each required argument just before storing it, so a failure names the first null
     * field in parameter order.
     */
    private AutoParcelGson_GetSafeBulkResult(
            String openId,
            String pointAccount,
            String emailAddress,
            String mobileEmail,
            String lastName,
            String firstName,
            String firstNameKatakana,
            String lastNameKatakana,
            String nickname,
            GenderType gender,
            LocalDate birthDay,
            String zip,
            String prefecture,
            String city,
            String street,
            String fullAddress,
            String countryCode,
            String telephoneNumber,
            String mobileNumber,
            String faxNumber) {
        // A null openId stops construction immediately, and no later field is checked.
        if (openId == null) {
            throw new NullPointerException("Null openId");
        }
        this.openId = openId;
        if (pointAccount == null) {
            throw new NullPointerException("Null pointAccount");
        }
        this.pointAccount = pointAccount;
        if (emailAddress == null) {
            throw new NullPointerException("Null emailAddress");
        }
        this.emailAddress = emailAddress;
        if (mobileEmail == null) {
            throw new NullPointerException("Null mobileEmail");
        }
        this.mobileEmail = mobileEmail;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (firstNameKatakana == null) {
            throw new NullPointerException("Null firstNameKatakana");
        }
        this.firstNameKatakana = firstNameKatakana;
        if (lastNameKatakana == null) {
            throw new NullPointerException("Null lastNameKatakana");
        }
        this.lastNameKatakana = lastNameKatakana;
        if (nickname == null) {
            throw new NullPointerException("Null nickname");
        }
        this.nickname = nickname;
        if (gender == null) {
            throw new NullPointerException("Null gender");
        }
        this.gender = gender;
        // birthDay is stored without a check, so absent birth dates stay null rather than failing.
        this.birthDay = birthDay;
        if (zip == null) {
            throw new NullPointerException("Null zip");
        }
        this.zip = zip;
        if (prefecture == null) {
            throw new NullPointerException("Null prefecture");
        }
        this.prefecture = prefecture;
        if (city == null) {
            throw new NullPointerException("Null city");
        }
        this.city = city;
        if (street == null) {
            throw new NullPointerException("Null street");
        }
        this.street = street;
        if (fullAddress == null) {
            throw new NullPointerException("Null fullAddress");
        }
        this.fullAddress = fullAddress;
        if (countryCode == null) {
            throw new NullPointerException("Null countryCode");
        }
        this.countryCode = countryCode;
        if (telephoneNumber == null) {
            throw new NullPointerException("Null telephoneNumber");
        }
        this.telephoneNumber = telephoneNumber;
        if (mobileNumber == null) {
            throw new NullPointerException("Null mobileNumber");
        }
        this.mobileNumber = mobileNumber;
        if (faxNumber == null) {
            throw new NullPointerException("Null faxNumber");
        }
        this.faxNumber = faxNumber;
    }

    /**
     * Reads back the values in the same order writeToParcel wrote them. Any mismatch shows up as a
     * ClassCastException, or as values landing in the wrong fields. If the stream holds a null for
     * any required field, the delegated constructor throws.
     */
    private AutoParcelGson_GetSafeBulkResult(final Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (GenderType) in.readValue(CL),
                (LocalDate) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    /**
     * Android locates this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates.
     */
    public static final Parcelable.Creator<AutoParcelGson_GetSafeBulkResult> CREATOR
            = new Parcelable.Creator<AutoParcelGson_GetSafeBulkResult>() {
        @Override
        public AutoParcelGson_GetSafeBulkResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetSafeBulkResult(in);
        }

        @Override
        public AutoParcelGson_GetSafeBulkResult[] newArray(int size) {
            return new AutoParcelGson_GetSafeBulkResult[size];
        }

    };

    /**
     * Passed to every readValue call so that classes stored in the Parcel, such as GenderType or
     * LocalDate, resolve through this class's loader.
     */
    private static final ClassLoader CL = AutoParcelGson_GetSafeBulkResult.class.getClassLoader();

    /**
     * Collects field values in any order and builds the immutable result only when all required
     * fields have been supplied.
     */
    static final class Builder extends GetSafeBulkResultBuilder {
        private String openId;
        private String pointAccount;
        private String emailAddress;
        private String mobileEmail;
        private String lastName;
        private String firstName;
        private String firstNameKatakana;
        private String lastNameKatakana;
        private String nickname;
        private GenderType gender;
        private LocalDate birthDay;
        private String zip;
        private String prefecture;
        private String city;
        private String street;
        private String fullAddress;
        private String countryCode;
        private String telephoneNumber;
        private String mobileNumber;
        private String faxNumber;
        /**
         * Bits 0 to 18 mark the 19 required setters in declaration order, skipping birthDay; the
         * bit for a field equals that field's index in the names array inside build().
         */
        private final BitSet set = new BitSet();


        Builder() {
        }

        /**
         * Copies every field through the setters, so all 19 bits end up set and a fresh result can
         * be built from, or adjusted after, an existing one.
         */
        Builder(GetSafeBulkResult source) {
            this.openId(source.getOpenId());
            this.pointAccount(source.getPointAccount());
            this.emailAddress(source.getEmailAddress());
            this.mobileEmail(source.getMobileEmail());
            this.lastName(source.getLastName());
            this.firstName(source.getFirstName());
            this.firstNameKatakana(source.getFirstNameKatakana());
            this.lastNameKatakana(source.getLastNameKatakana());
            this.nickname(source.getNickname());
            this.gender(source.getGender());
            this.birthDay(source.getBirthDay());
            this.zip(source.getZip());
            this.prefecture(source.getPrefecture());
            this.city(source.getCity());
            this.street(source.getStreet());
            this.fullAddress(source.getFullAddress());
            this.countryCode(source.getCountryCode());
            this.telephoneNumber(source.getTelephoneNumber());
            this.mobileNumber(source.getMobileNumber());
            this.faxNumber(source.getFaxNumber());
        }

        public GetSafeBulkResultBuilder openId(String openId) {
            this.openId = openId;
            set.set(0);
            return this;
        }

        public GetSafeBulkResultBuilder pointAccount(String pointAccount) {
            this.pointAccount = pointAccount;
            set.set(1);
            return this;
        }

        public GetSafeBulkResultBuilder emailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            set.set(2);
            return this;
        }

        public GetSafeBulkResultBuilder mobileEmail(String mobileEmail) {
            this.mobileEmail = mobileEmail;
            set.set(3);
            return this;
        }

        public GetSafeBulkResultBuilder lastName(String lastName) {
            this.lastName = lastName;
            set.set(4);
            return this;
        }

        public GetSafeBulkResultBuilder firstName(String firstName) {
            this.firstName = firstName;
            set.set(5);
            return this;
        }

        public GetSafeBulkResultBuilder firstNameKatakana(String firstNameKatakana) {
            this.firstNameKatakana = firstNameKatakana;
            set.set(6);
            return this;
        }

        public GetSafeBulkResultBuilder lastNameKatakana(String lastNameKatakana) {
            this.lastNameKatakana = lastNameKatakana;
            set.set(7);
            return this;
        }

        public GetSafeBulkResultBuilder nickname(String nickname) {
            this.nickname = nickname;
            set.set(8);
            return this;
        }

        /**
         * gender takes bit 9, the last bit before the gap left by birthDay.
         */
        public GetSafeBulkResultBuilder gender(GenderType gender) {
            this.gender = gender;
            set.set(9);
            return this;
        }

        /**
         * Sets no bit: birthDay is optional, and leaving it unset keeps it null in the result.
         */
        public GetSafeBulkResultBuilder birthDay(LocalDate birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        /**
         * zip uses bit 10, not 11, because birthDay has no bit; every later field is shifted down
         * by one in the same way.
         */
        public GetSafeBulkResultBuilder zip(String zip) {
            this.zip = zip;
            set.set(10);
            return this;
        }

        public GetSafeBulkResultBuilder prefecture(String prefecture) {
            this.prefecture = prefecture;
            set.set(11);
            return this;
        }

        public GetSafeBulkResultBuilder city(String city) {
            this.city = city;
            set.set(12);
            return this;
        }

        public GetSafeBulkResultBuilder street(String street) {
            this.street = street;
            set.set(13);
            return this;
        }

        public GetSafeBulkResultBuilder fullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
            set.set(14);
            return this;
        }

        public GetSafeBulkResultBuilder countryCode(String countryCode) {
            this.countryCode = countryCode;
            set.set(15);
            return this;
        }

        public GetSafeBulkResultBuilder telephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
            set.set(16);
            return this;
        }

        public GetSafeBulkResultBuilder mobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            set.set(17);
            return this;
        }

        /**
         * faxNumber takes the highest bit, 18, giving 19 required bits in all.
         */
        public GetSafeBulkResultBuilder faxNumber(String faxNumber) {
            this.faxNumber = faxNumber;
            set.set(18);
            return this;
        }

        public GetSafeBulkResult build() {
            // A setter called with null still sets its bit, so the null passes this check and is
            // rejected later by the constructor with a NullPointerException.
            if (set.cardinality() < 19) {
                // The names follow bit order rather than field order, which is why birthDay is
                // absent: index 9 is "gender" and index 10 is "zip".
                final String[] names = {"openId", "pointAccount", "emailAddress", "mobileEmail", "lastName", "firstName", "firstNameKatakana", "lastNameKatakana", "nickname", "gender", "zip", "prefecture", "city", "street", "fullAddress", "countryCode", "telephoneNumber", "mobileNumber", "faxNumber"};
                StringBuilder builder = new StringBuilder();
                // Lists every unset bit, not just the first. If only faxNumber is missing,
                // cardinality is 18 and the message ends with " faxNumber".
                for (int i = 0; i < names.length; i++) {
                    if (!set.get(i)) {
                        builder.append(' ').append(names[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            // Passes the fields in the constructor's parameter order, with birthDay between gender
            // and zip, matching the Parcel layout.
            return new AutoParcelGson_GetSafeBulkResult(
                    this.openId,
                    this.pointAccount,
                    this.emailAddress,
                    this.mobileEmail,
                    this.lastName,
                    this.firstName,
                    this.firstNameKatakana,
                    this.lastNameKatakana,
                    this.nickname,
                    this.gender,
                    this.birthDay,
                    this.zip,
                    this.prefecture,
                    this.city,
                    this.street,
                    this.fullAddress,
                    this.countryCode,
                    this.telephoneNumber,
                    this.mobileNumber,
                    this.faxNumber);
        }

    }

}
