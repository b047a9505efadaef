/*
 * Holds one member's profile as an immutable value. Gson maps JSON keys onto the final fields
 * through the SerializedName annotations, and Android moves instances between components inside a
 * Parcel. Instances are built in two ways. The nested Builder checks that every required property
 * was supplied and then calls the private constructor. The Parcel constructor, reached through
 * CREATOR, reads values back in exactly the order writeToParcel wrote them. Both routes end in the
 * full constructor, which rejects null for every reference field except birthDay.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

import org.threeten.bp.LocalDate;

import com.google.gson.annotations.SerializedName;

/**
 * Declared final, so no subclass can add state that equals and hashCode would ignore; callers
 * normally see it as GetUserInfoResult.
 */
final class AutoParcelGson_GetUserInfoResult extends GetUserInfoResult {
    /**
     * The JSON key can differ from the Java field name. For example, "sex" fills gender, "keitai"
     * fills mobileNumber, "tel" fills telephoneNumber, "nickName" fills nickname and
     * "firstNameKataKana" (capital K) fills firstNameKatakana. Renaming a Java field leaves
     * parsing unchanged, but editing a key string changes which JSON property is read.
     */
    @SerializedName(value = "easyId")
    private final long easyId;
    @SerializedName(value = "openId")
    private final String openId;
    @SerializedName(value = "emailAddress")
    private final String emailAddress;
    @SerializedName(value = "mobileEmail")
    private final String mobileEmail;
    @SerializedName(value = "lastName")
    private final String lastName;
    @SerializedName(value = "firstName")
    private final String firstName;
    @SerializedName(value = "firstNameKataKana")
    private final String firstNameKatakana;
    @SerializedName(value = "lastNameKataKana")
    private final String lastNameKatakana;
    @SerializedName(value = "nickName")
    private final String nickname;
    @SerializedName(value = "sex")
    private final GenderType gender;
    /**
     * birthDay is the one reference field that may be null: the constructor does not check it and
     * the Builder does not require it.
     */
    @SerializedName(value = "birthDay")
    private final LocalDate birthDay;
    @SerializedName(value = "zip")
    private final String zip;
    @SerializedName(value = "prefecture")
    private final String prefecture;
    @SerializedName(value = "city")
    private final String city;
    @SerializedName(value = "street")
    private final String street;
    @SerializedName(value = "fullAddress")
    private final String fullAddress;
    @SerializedName(value = "tel")
    private final String telephoneNumber;
    @SerializedName(value = "keitai")
    private final String mobileNumber;
    @SerializedName(value = "fax")
    private final String faxNumber;

    @Override
    public long getEasyId() {
        return easyId;
    }

    @Override
    public String getOpenId() {
        return openId;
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

    /**
     * May return null, unlike every other reference getter.
     */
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

    /**
     * Prints all nineteen fields, with a missing birthDay shown as "null", under the abstract
     * type's name rather than this class's name.
     */
    @Override
    public String toString() {
        return "GetUserInfoResult{" +
                "easyId=" + easyId +
                ", openId=" + openId +
                ", emailAddress=" + emailAddress +
                ", mobileEmail=" + mobileEmail +
                ", lastName=" + lastName +
                ", firstName=" + firstName +
                ", firstNameKatakana=" + firstNameKatakana +
                ", lastNameKatakana=" + lastNameKatakana +
                ", nickname=" + nickname +
                ", gender=" + gender +
                ", birthDay=" + birthDay +
                ", zip=" + zip +
                ", prefecture=" + prefecture +
                ", city=" + city +
                ", street=" + street +
                ", fullAddress=" + fullAddress +
                ", telephoneNumber=" + telephoneNumber +
                ", mobileNumber=" + mobileNumber +
                ", faxNumber=" + faxNumber +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any GetUserInfoResult, not only this class, and reads the other object through
        // its getters, so another implementation holding the same values compares equal.
        if (o instanceof GetUserInfoResult) {
            GetUserInfoResult that = (GetUserInfoResult) o;
            // Calls equals on this object's fields without null guards except for birthDay, which
            // matches the constructor, where birthDay alone may be null. easyId is a primitive and
            // is compared with ==.
            return (this.easyId == that.getEasyId())
                    && (this.openId.equals(that.getOpenId()))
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
                    && (this.telephoneNumber.equals(that.getTelephoneNumber()))
                    && (this.mobileNumber.equals(that.getMobileNumber()))
                    && (this.faxNumber.equals(that.getFaxNumber()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in
        // that field's hash; int overflow simply wraps. Reordering these steps changes every hash
        // value, and a null birthDay contributes 0.
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half. For example,
        // 0x100000002 ^ 0x1 = 0x100000003, which casts to int 3. The first step is then 1 *
        // 1000003 = 0xF4243, and 0xF4243 XOR 3 = 0xF4240, which is 1000000.
        h ^= (int) (this.easyId ^ (this.easyId >>> 32));
        h *= 1000003;
        h ^= this.openId.hashCode();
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
        h ^= this.telephoneNumber.hashCode();
        h *= 1000003;
        h ^= this.mobileNumber.hashCode();
        h *= 1000003;
        h ^= this.faxNumber.hashCode();
        return h;
    }

    /**
     * Android finds this public static field by name when rebuilding instances from a Parcel.
     * newArray only allocates an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<AutoParcelGson_GetUserInfoResult> CREATOR
            = new Parcelable.Creator<AutoParcelGson_GetUserInfoResult>() {
        @Override
        public AutoParcelGson_GetUserInfoResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetUserInfoResult(in);
        }

        @Override
        public AutoParcelGson_GetUserInfoResult[] newArray(int size) {
            return new AutoParcelGson_GetUserInfoResult[size];
        }
    };

    /**
     * Class loader handed to every readValue call so that classes of parcelled values, such as
     * GenderType and LocalDate, can be resolved when unparcelling.
     */
    private static final ClassLoader CL = AutoParcelGson_GetUserInfoResult.class.getClassLoader();

    /**
     * Both the Builder and the Parcel constructor end here. Fields are checked one by one in
     * declaration order, so when several are null the exception names the first. For example, a
     * null emailAddress and a null city together report "Null emailAddress".
     */
    private AutoParcelGson_GetUserInfoResult(
            long easyId,
            String openId,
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
            String telephoneNumber,
            String mobileNumber,
            String faxNumber) {
        this.easyId = easyId;
        if (openId == null) {
            throw new NullPointerException("Null openId");
        }
        this.openId = openId;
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
        // Stored without a check; this is the only nullable field.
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
     * Reads the nineteen values in the same order writeToParcel wrote them. Swapping two reads
     * would either throw ClassCastException or put one string into another field without any
     * error. easyId comes back as a boxed Long because writeValue boxed it, hence the cast and
     * longValue(). Delegating to the full constructor keeps the null checks for parcelled data.
     */
    private AutoParcelGson_GetUserInfoResult(Parcel in) {
        this(
                ((Long) in.readValue(CL)).longValue(),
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
                (String) in.readValue(CL));
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, which lets the Parcel constructor use readValue
     * plus a cast. The sequence here is the contract with that constructor, and both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.easyId);
        dest.writeValue(this.openId);
        dest.writeValue(this.emailAddress);
        dest.writeValue(this.mobileEmail);
        dest.writeValue(this.lastName);
        dest.writeValue(this.firstName);
        dest.writeValue(this.firstNameKatakana);
        dest.writeValue(this.lastNameKatakana);
        dest.writeValue(this.nickname);
        dest.writeValue(this.gender);
        dest.writeValue(this.birthDay);
        dest.writeValue(this.zip);
        dest.writeValue(this.prefecture);
        dest.writeValue(this.city);
        dest.writeValue(this.street);
        dest.writeValue(this.fullAddress);
        dest.writeValue(this.telephoneNumber);
        dest.writeValue(this.mobileNumber);
        dest.writeValue(this.faxNumber);
    }

    /**
     * Collects values through chained setters and records each required property as one bit in
     * set$. build refuses to construct anything until all eighteen bits are set. A setter given
     * null still marks its property as set, so that null fails later in the constructor with
     * NullPointerException instead of in build's IllegalStateException.
     */
    static final class Builder extends GetUserInfoResult.GetUserInfoResultBuilder {
        private long easyId;
        private String openId;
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
        private String telephoneNumber;
        private String mobileNumber;
        private String faxNumber;
        /**
         * Bit i is set once required property i has been assigned. The numbering skips birthDay,
         * so bits run 0 to 17 and match the order of the properties array in build.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies every property from an existing result through the setters, which sets all
         * eighteen bits. build then succeeds immediately, and changing one setter yields a
         * modified copy.
         */
        Builder(GetUserInfoResult source) {
            easyId(source.getEasyId());
            openId(source.getOpenId());
            emailAddress(source.getEmailAddress());
            mobileEmail(source.getMobileEmail());
            lastName(source.getLastName());
            firstName(source.getFirstName());
            firstNameKatakana(source.getFirstNameKatakana());
            lastNameKatakana(source.getLastNameKatakana());
            nickname(source.getNickname());
            gender(source.getGender());
            birthDay(source.getBirthDay());
            zip(source.getZip());
            prefecture(source.getPrefecture());
            city(source.getCity());
            street(source.getStreet());
            fullAddress(source.getFullAddress());
            telephoneNumber(source.getTelephoneNumber());
            mobileNumber(source.getMobileNumber());
            faxNumber(source.getFaxNumber());
        }

        /**
         * Each setter stores the value, marks its bit and returns this for chaining. Calling a
         * setter again only overwrites the value; the bit is already set.
         */
        public GetUserInfoResult.GetUserInfoResultBuilder easyId(long easyId) {
            this.easyId = easyId;
            set$.set(0);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder openId(String openId) {
            this.openId = openId;
            set$.set(1);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder emailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            set$.set(2);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder mobileEmail(String mobileEmail) {
            this.mobileEmail = mobileEmail;
            set$.set(3);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder lastName(String lastName) {
            this.lastName = lastName;
            set$.set(4);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder firstName(String firstName) {
            this.firstName = firstName;
            set$.set(5);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder firstNameKatakana(String firstNameKatakana) {
            this.firstNameKatakana = firstNameKatakana;
            set$.set(6);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder lastNameKatakana(String lastNameKatakana) {
            this.lastNameKatakana = lastNameKatakana;
            set$.set(7);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder nickname(String nickname) {
            this.nickname = nickname;
            set$.set(8);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder gender(GenderType gender) {
            this.gender = gender;
            set$.set(9);
            return this;
        }

        /**
         * The only setter that marks no bit, because birthDay is optional. Never calling it builds
         * a result whose birthDay is null.
         */
        public GetUserInfoResult.GetUserInfoResultBuilder birthDay(LocalDate birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        /**
         * zip takes bit 10, right after gender's 9, because birthDay has no bit.
         */
        public GetUserInfoResult.GetUserInfoResultBuilder zip(String zip) {
            this.zip = zip;
            set$.set(10);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder prefecture(String prefecture) {
            this.prefecture = prefecture;
            set$.set(11);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder city(String city) {
            this.city = city;
            set$.set(12);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder street(String street) {
            this.street = street;
            set$.set(13);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder fullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
            set$.set(14);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder telephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
            set$.set(15);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder mobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            set$.set(16);
            return this;
        }

        public GetUserInfoResult.GetUserInfoResultBuilder faxNumber(String faxNumber) {
            this.faxNumber = faxNumber;
            set$.set(17);
            return this;
        }

        public GetUserInfoResult build() {
            // Fewer than 18 set bits means at least one required property was never assigned.
            if (set$.cardinality() < 18) {
                // Names are listed in bit order with birthDay left out, so properties[i] names the
                // property tracked by bit i.
                String[] properties = {
                        "easyId",
                        "openId",
                        "emailAddress",
                        "mobileEmail",
                        "lastName",
                        "firstName",
                        "firstNameKatakana",
                        "lastNameKatakana",
                        "nickname",
                        "gender",
                        "zip",
                        "prefecture",
                        "city",
                        "street",
                        "fullAddress",
                        "telephoneNumber",
                        "mobileNumber",
                        "faxNumber",
                    };
                StringBuilder builder = new StringBuilder();
                // Collects every missing name, not just the first. For example, if only nickname
                // and zip were never set, bits 8 and 10 are clear and the message reads "Missing
                // required properties: nickname zip".
                for (int i = 0; i < 18; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ');
                        builder.append(properties[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            // A full BitSet proves only that each setter was called; the constructor still rejects
            // null values.
            return new AutoParcelGson_GetUserInfoResult(
                    this.easyId,
                    this.openId,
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
                    this.telephoneNumber,
                    this.mobileNumber,
                    this.faxNumber);
        }
    }

}
