/*
 * Holds one immutable address-list entry: a contact id, names and their kana forms, gender, an
 * optional birthday, address and contact details, a memo, a usage count and an optional last-use
 * time. Gson maps JSON keys to the fields through their SerializedName names, and Android moves
 * instances between components through writeToParcel and the Parcel-reading constructor, which
 * must handle the 25 values in the same order. Instances are made either through the Builder or
 * from a Parcel, and both routes end in the field-checking constructor. equals, hashCode and
 * toString each cover all 25 fields.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

import com.google.gson.annotations.SerializedName;

/**
 * Concrete implementation of the abstract GetAddressListEntry. Every field is final and is set
 * once in the checking constructor, so an instance never changes after it is built.
 */
final class AutoParcelGson_GetAddressListEntry extends GetAddressListEntry {

    /**
     * Android looks up a Parcelable's static field named CREATOR to rebuild objects.
     * createFromParcel hands the Parcel to the private reading constructor, and newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AutoParcelGson_GetAddressListEntry> CREATOR = new Parcelable.Creator<AutoParcelGson_GetAddressListEntry>() {
        @Override
        public AutoParcelGson_GetAddressListEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_GetAddressListEntry(in);
        }

        @Override
        public AutoParcelGson_GetAddressListEntry[] newArray(int size) {
            return new AutoParcelGson_GetAddressListEntry[size];
        }
    };
    /**
     * Passed to every readValue call so that values written by writeValue, such as GenderType,
     * LocalDate and ZonedDateTime, are resolved through the loader that loaded this class.
     */
    private static final ClassLoader CL = AutoParcelGson_GetAddressListEntry.class.getClassLoader();
    /**
     * Each SerializedName gives the JSON key. Several keys differ from the field name, for example
     * firstNameKana feeds firstNameKatakana and tel feeds telephoneNumber, so renaming a field
     * does not change the JSON it reads.
     */
    @SerializedName("contactId")
    private final int contactId;
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("firstNameKana")
    private final String firstNameKatakana;
    @SerializedName("lastNameKana")
    private final String lastNameKatakana;
    @SerializedName("gender")
    private final GenderType gender;
    @SerializedName("birthday")
    private final LocalDate birthday;
    @SerializedName("relationId")
    private final String relationId;
    @SerializedName("nationality")
    private final String nationality;
    @SerializedName("organization")
    private final String organization;
    @SerializedName("jobTitle")
    private final String jobTitle;
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("zip")
    private final String zip;
    @SerializedName("stateCode")
    private final String stateCode;
    @SerializedName("state")
    private final String state;
    @SerializedName("city")
    private final String city;
    @SerializedName("street")
    private final String street;
    @SerializedName("tel")
    private final String telephoneNumber;
    @SerializedName("fax")
    private final String faxNumber;
    @SerializedName("mobileTel")
    private final String mobileNumber;
    @SerializedName("email")
    private final String emailAddress;
    @SerializedName("mobileEmail")
    private final String mobileEmail;
    @SerializedName("memo")
    private final String memo;
    /**
     * Plain int with no range check, so zero and negative counts are stored as given.
     */
    @SerializedName("usageCount")
    private final int usageCount;
    /**
     * May be null. The constructor, equals and hashCode all treat null here as a valid value.
     */
    @SerializedName("lastUseDate")
    private final ZonedDateTime lastUseDate;

    /**
     * Reads the 25 values in exactly the order writeToParcel writes them. The two ints come back
     * boxed, so the Integer cast and intValue would throw if those slots held null or another
     * type. Delegating to the main constructor means Parcel data goes through the same null checks
     * as Builder data.
     */
    private AutoParcelGson_GetAddressListEntry(Parcel in) {
        this(((Integer) in.readValue(CL)).intValue(), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (GenderType) in.readValue(CL), (LocalDate) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL), ((Integer) in.readValue(CL)).intValue(), (ZonedDateTime) in.readValue(CL));
    }

    /**
     * Stores the values and throws NullPointerException, naming the field, for a null in any
     * reference field except birthday and lastUseDate. Empty strings pass the check. The two int
     * fields take any value.
     */
    private AutoParcelGson_GetAddressListEntry(int contactId, String firstName, String lastName, String firstNameKatakana, String lastNameKatakana, GenderType gender, LocalDate birthday, String relationId, String nationality, String organization, String jobTitle, String countryCode, String zip, String stateCode, String state, String city, String street, String telephoneNumber, String faxNumber, String mobileNumber, String emailAddress, String mobileEmail, String memo, int usageCount, ZonedDateTime lastUseDate) {
        this.contactId = contactId;
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        if (firstNameKatakana == null) {
            throw new NullPointerException("Null firstNameKatakana");
        }
        this.firstNameKatakana = firstNameKatakana;
        if (lastNameKatakana == null) {
            throw new NullPointerException("Null lastNameKatakana");
        }
        this.lastNameKatakana = lastNameKatakana;
        if (gender == null) {
            throw new NullPointerException("Null gender");
        }
        this.gender = gender;
        // Stored without a null check, so birthday is optional, matching the Builder, which does
        // not track it.
        this.birthday = birthday;
        if (relationId == null) {
            throw new NullPointerException("Null relationId");
        }
        this.relationId = relationId;
        if (nationality == null) {
            throw new NullPointerException("Null nationality");
        }
        this.nationality = nationality;
        if (organization == null) {
            throw new NullPointerException("Null organization");
        }
        this.organization = organization;
        if (jobTitle == null) {
            throw new NullPointerException("Null jobTitle");
        }
        this.jobTitle = jobTitle;
        if (countryCode == null) {
            throw new NullPointerException("Null countryCode");
        }
        this.countryCode = countryCode;
        if (zip == null) {
            throw new NullPointerException("Null zip");
        }
        this.zip = zip;
        if (stateCode == null) {
            throw new NullPointerException("Null stateCode");
        }
        this.stateCode = stateCode;
        if (state == null) {
            throw new NullPointerException("Null state");
        }
        this.state = state;
        if (city == null) {
            throw new NullPointerException("Null city");
        }
        this.city = city;
        if (street == null) {
            throw new NullPointerException("Null street");
        }
        this.street = street;
        if (telephoneNumber == null) {
            throw new NullPointerException("Null telephoneNumber");
        }
        this.telephoneNumber = telephoneNumber;
        if (faxNumber == null) {
            throw new NullPointerException("Null faxNumber");
        }
        this.faxNumber = faxNumber;
        if (mobileNumber == null) {
            throw new NullPointerException("Null mobileNumber");
        }
        this.mobileNumber = mobileNumber;
        if (emailAddress == null) {
            throw new NullPointerException("Null emailAddress");
        }
        this.emailAddress = emailAddress;
        if (mobileEmail == null) {
            throw new NullPointerException("Null mobileEmail");
        }
        this.mobileEmail = mobileEmail;
        if (memo == null) {
            throw new NullPointerException("Null memo");
        }
        this.memo = memo;
        // usageCount is stored unchecked, and lastUseDate may be null, like birthday.
        this.usageCount = usageCount;
        this.lastUseDate = lastUseDate;
    }

    @Override
    public boolean equals(Object o) {
        // Stays true unless the birthday comparison below fails. The later return statements
        // return it only on paths where it is still true.
        boolean z = true;
        if (o == this) {
            return true;
        }
        // Tests against the abstract type, not this class, and reads the other object only through
        // its getters, so any GetAddressListEntry implementation whose getters return equal values
        // compares equal.
        if (o instanceof GetAddressListEntry) {
            GetAddressListEntry that = (GetAddressListEntry) o;
            // The first six fields are compared before birthday, and a mismatch returns false at
            // once. Calling equals on this object's fields cannot throw, because the constructor
            // rejected nulls. If the other object returns null, the comparison just yields false.
            if (this.contactId != that.getContactId() || !this.firstName.equals(that.getFirstName()) || !this.lastName.equals(that.getLastName()) || !this.firstNameKatakana.equals(that.getFirstNameKatakana()) || !this.lastNameKatakana.equals(that.getLastNameKatakana()) || !this.gender.equals(that.getGender())) {
                return false;
            }
            // Null-aware birthday check: two null birthdays count as equal, while a null on only
            // one side clears z.
            if (this.birthday == null) {
                if (that.getBirthday() != null) {
                    z = false;
                }
            } else if (!this.birthday.equals(that.getBirthday())) {
                z = false;
            }
            // Compares the remaining required strings and usageCount in declaration order, and
            // goes on to lastUseDate only if all of them and the birthday check passed.
            if (z && this.relationId.equals(that.getRelationId()) && this.nationality.equals(that.getNationality()) && this.organization.equals(that.getOrganization()) && this.jobTitle.equals(that.getJobTitle()) && this.countryCode.equals(that.getCountryCode()) && this.zip.equals(that.getZip()) && this.stateCode.equals(that.getStateCode()) && this.state.equals(that.getState()) && this.city.equals(that.getCity()) && this.street.equals(that.getStreet()) && this.telephoneNumber.equals(that.getTelephoneNumber()) && this.faxNumber.equals(that.getFaxNumber()) && this.mobileNumber.equals(that.getMobileNumber()) && this.emailAddress.equals(that.getEmailAddress()) && this.mobileEmail.equals(that.getMobileEmail()) && this.memo.equals(that.getMemo()) && this.usageCount == that.getUsageCount()) {
                // lastUseDate uses the same null rule as birthday: both null or both equal returns
                // true, and every other path falls through to false.
                if (this.lastUseDate == null) {
                    if (that.getLastUseDate() == null) {
                        return z;
                    }
                } else if (this.lastUseDate.equals(that.getLastUseDate())) {
                    return z;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Each getter returns the stored reference. Strings and the ThreeTen date types are immutable,
     * so callers cannot change the entry through them.
     */
    @Override
    public LocalDate getBirthday() {
        return this.birthday;
    }

    @Override
    public String getCity() {
        return this.city;
    }

    @Override
    public int getContactId() {
        return this.contactId;
    }

    @Override
    public String getCountryCode() {
        return this.countryCode;
    }

    @Override
    public String getEmailAddress() {
        return this.emailAddress;
    }

    @Override
    public String getFaxNumber() {
        return this.faxNumber;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public String getFirstNameKatakana() {
        return this.firstNameKatakana;
    }

    @Override
    public GenderType getGender() {
        return this.gender;
    }

    @Override
    public String getJobTitle() {
        return this.jobTitle;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    @Override
    public String getLastNameKatakana() {
        return this.lastNameKatakana;
    }

    @Override
    public ZonedDateTime getLastUseDate() {
        return this.lastUseDate;
    }

    @Override
    public String getMemo() {
        return this.memo;
    }

    @Override
    public String getMobileEmail() {
        return this.mobileEmail;
    }

    @Override
    public String getMobileNumber() {
        return this.mobileNumber;
    }

    @Override
    public String getNationality() {
        return this.nationality;
    }

    @Override
    public String getOrganization() {
        return this.organization;
    }

    @Override
    public String getRelationId() {
        return this.relationId;
    }

    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public String getStateCode() {
        return this.stateCode;
    }

    @Override
    public String getStreet() {
        return this.street;
    }

    @Override
    public String getTelephoneNumber() {
        return this.telephoneNumber;
    }

    @Override
    public int getUsageCount() {
        return this.usageCount;
    }

    @Override
    public String getZip() {
        return this.zip;
    }

    /**
     * Hashes the same 25 fields in the same order that equals compares them, so equal entries get
     * equal hashes. Int overflow in the multiplications wraps silently, which is harmless here.
     */
    @Override
    public int hashCode() {
        // Starts from contactId XOR 1000003, then for each later field multiplies by 1000003 and
        // XORs in that field's hash. A null birthday adds 0. For example, contactId 5 gives 5 ^
        // 1000003 = 1000006 before the first multiplication.
        int h = ((((((((((((((((((((((((((((((((((((((((((((((this.contactId ^ 1000003) * 1000003) ^ this.firstName.hashCode()) * 1000003) ^ this.lastName.hashCode()) * 1000003) ^ this.firstNameKatakana.hashCode()) * 1000003) ^ this.lastNameKatakana.hashCode()) * 1000003) ^ this.gender.hashCode()) * 1000003) ^ (this.birthday == null ? 0 : this.birthday.hashCode())) * 1000003) ^ this.relationId.hashCode()) * 1000003) ^ this.nationality.hashCode()) * 1000003) ^ this.organization.hashCode()) * 1000003) ^ this.jobTitle.hashCode()) * 1000003) ^ this.countryCode.hashCode()) * 1000003) ^ this.zip.hashCode()) * 1000003) ^ this.stateCode.hashCode()) * 1000003) ^ this.state.hashCode()) * 1000003) ^ this.city.hashCode()) * 1000003) ^ this.street.hashCode()) * 1000003) ^ this.telephoneNumber.hashCode()) * 1000003) ^ this.faxNumber.hashCode()) * 1000003) ^ this.mobileNumber.hashCode()) * 1000003) ^ this.emailAddress.hashCode()) * 1000003) ^ this.mobileEmail.hashCode()) * 1000003) ^ this.memo.hashCode()) * 1000003) ^ this.usageCount;
        // The last step is split out so that a null lastUseDate can add 0 instead of calling
        // hashCode on null.
        int i2 = h * 1000003;
        return i2 ^ (this.lastUseDate != null ? this.lastUseDate.hashCode() : 0);
    }

    /**
     * Prints every field under the abstract type's name. The nullable dates print as the text
     * null.
     */
    @Override
    public String toString() {
        return "GetAddressListEntry{contactId=" + this.contactId + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", firstNameKatakana=" + this.firstNameKatakana + ", lastNameKatakana=" + this.lastNameKatakana + ", gender=" + this.gender + ", birthday=" + this.birthday + ", relationId=" + this.relationId + ", nationality=" + this.nationality + ", organization=" + this.organization + ", jobTitle=" + this.jobTitle + ", countryCode=" + this.countryCode + ", zip=" + this.zip + ", stateCode=" + this.stateCode + ", state=" + this.state + ", city=" + this.city + ", street=" + this.street + ", telephoneNumber=" + this.telephoneNumber + ", faxNumber=" + this.faxNumber + ", mobileNumber=" + this.mobileNumber + ", emailAddress=" + this.emailAddress + ", mobileEmail=" + this.mobileEmail + ", memo=" + this.memo + ", usageCount=" + this.usageCount + ", lastUseDate=" + this.lastUseDate + "}";
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type so that readValue can restore it. The ints are
     * boxed here and unboxed in the reading constructor. Any change to this order must be copied
     * into the reading constructor. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(Integer.valueOf(this.contactId));
        parcel.writeValue(this.firstName);
        parcel.writeValue(this.lastName);
        parcel.writeValue(this.firstNameKatakana);
        parcel.writeValue(this.lastNameKatakana);
        // writeValue accepts gender only if its runtime type is one Parcel can write, such as
        // Parcelable or Serializable.
        parcel.writeValue(this.gender);
        // A null birthday is written as a null tag and reads back as null, which the constructor
        // allows.
        parcel.writeValue(this.birthday);
        parcel.writeValue(this.relationId);
        parcel.writeValue(this.nationality);
        parcel.writeValue(this.organization);
        parcel.writeValue(this.jobTitle);
        parcel.writeValue(this.countryCode);
        parcel.writeValue(this.zip);
        parcel.writeValue(this.stateCode);
        parcel.writeValue(this.state);
        parcel.writeValue(this.city);
        parcel.writeValue(this.street);
        parcel.writeValue(this.telephoneNumber);
        parcel.writeValue(this.faxNumber);
        parcel.writeValue(this.mobileNumber);
        parcel.writeValue(this.emailAddress);
        parcel.writeValue(this.mobileEmail);
        parcel.writeValue(this.memo);
        parcel.writeValue(Integer.valueOf(this.usageCount));
        // Written last to match the final readValue in the reading constructor. A null value
        // round-trips as null.
        parcel.writeValue(this.lastUseDate);
    }

    /**
     * Collects values through chained setters, and build passes them to the checking constructor.
     * The set$ bits record which required setters have been called. Each bit index equals that
     * property's position in the propertyNames array in build.
     */
    static final class Builder extends GetAddressListEntry.GetAddressListEntryBuilder {
        private LocalDate birthday;
        private String city;
        private int contactId;
        private String countryCode;
        private String emailAddress;
        private String faxNumber;
        private String firstName;
        private String firstNameKatakana;
        private GenderType gender;
        private String jobTitle;
        private String lastName;
        private String lastNameKatakana;
        private ZonedDateTime lastUseDate;
        private String memo;
        private String mobileEmail;
        private String mobileNumber;
        private String nationality;
        private String organization;
        private String relationId;
        /**
         * Bits 0 to 22 stand for the 23 required properties. birthday and lastUseDate have no bit,
         * so leaving them unset is allowed and leaves them null.
         */
        private final BitSet set$ = new BitSet();
        private String state;
        private String stateCode;
        private String street;
        private String telephoneNumber;
        private int usageCount;
        private String zip;

        /**
         * Starts with every bit clear, so build fails until all 23 required setters have been
         * called at least once.
         */
        Builder() {
        }

        /**
         * Copies an existing entry by calling every setter with its getter value, which sets all
         * 23 bits. If the source returns null for a required string, build still passes its bit
         * check and the constructor throws instead.
         */
        Builder(GetAddressListEntry source) {
            contactId(source.getContactId());
            firstName(source.getFirstName());
            lastName(source.getLastName());
            firstNameKatakana(source.getFirstNameKatakana());
            lastNameKatakana(source.getLastNameKatakana());
            gender(source.getGender());
            birthday(source.getBirthday());
            relationId(source.getRelationId());
            nationality(source.getNationality());
            organization(source.getOrganization());
            jobTitle(source.getJobTitle());
            countryCode(source.getCountryCode());
            zip(source.getZip());
            stateCode(source.getStateCode());
            state(source.getState());
            city(source.getCity());
            street(source.getStreet());
            telephoneNumber(source.getTelephoneNumber());
            faxNumber(source.getFaxNumber());
            mobileNumber(source.getMobileNumber());
            emailAddress(source.getEmailAddress());
            mobileEmail(source.getMobileEmail());
            memo(source.getMemo());
            usageCount(source.getUsageCount());
            lastUseDate(source.getLastUseDate());
        }

        /**
         * Does not touch set$, which is how birthday stays optional.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder birthday(LocalDate birthday) {
            this.birthday = birthday;
            return this;
        }

        /**
         * A cardinality below 23 means some required setter was never called. Calling a setter
         * twice sets the same bit again and never raises the count above 23. Setting a field to
         * null still sets its bit, so a null is caught by the constructor's NullPointerException
         * rather than here.
         */
        public GetAddressListEntry build() {
            if (this.set$.cardinality() < 23) {
                // Listed in bit-index order, skipping birthday and lastUseDate. For example, if
                // only city is missing, bit 14 is clear, the loop reaches index 14 and appends
                // city, and the message reads "Missing required properties: city".
                String[] propertyNames = {"contactId", "firstName", "lastName", "firstNameKatakana", "lastNameKatakana", "gender", "relationId", "nationality", "organization", "jobTitle", "countryCode", "zip", "stateCode", "state", "city", "street", "telephoneNumber", "faxNumber", "mobileNumber", "emailAddress", "mobileEmail", "memo", "usageCount"};
                StringBuilder missing = new StringBuilder();
                for (int propertyIndex = 0; propertyIndex < propertyNames.length; propertyIndex++) {
                    if (!this.set$.get(propertyIndex)) {
                        missing.append(' ');
                        missing.append(propertyNames[propertyIndex]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // All bits are set at this point. The constructor still checks each required reference
            // for null, so this line can throw NullPointerException.
            return new AutoParcelGson_GetAddressListEntry(this.contactId, this.firstName, this.lastName, this.firstNameKatakana, this.lastNameKatakana, this.gender, this.birthday, this.relationId, this.nationality, this.organization, this.jobTitle, this.countryCode, this.zip, this.stateCode, this.state, this.city, this.street, this.telephoneNumber, this.faxNumber, this.mobileNumber, this.emailAddress, this.mobileEmail, this.memo, this.usageCount, this.lastUseDate);
        }

        /**
         * Bit 14 lines up with city at index 14 of propertyNames in build.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder city(String city) {
            this.city = city;
            this.set$.set(14);
            return this;
        }

        /**
         * Bit 0 is set even when the value is 0. A builder that never calls this still fails
         * build, even though the field already defaults to 0.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder contactId(int contactId) {
            this.contactId = contactId;
            this.set$.set(0);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder countryCode(String countryCode) {
            this.countryCode = countryCode;
            this.set$.set(10);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder emailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            this.set$.set(19);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder faxNumber(String faxNumber) {
            this.faxNumber = faxNumber;
            this.set$.set(17);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder firstName(String firstName) {
            this.firstName = firstName;
            this.set$.set(1);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder firstNameKatakana(String firstNameKatakana) {
            this.firstNameKatakana = firstNameKatakana;
            this.set$.set(3);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder gender(GenderType gender) {
            this.gender = gender;
            this.set$.set(5);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder jobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
            this.set$.set(9);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder lastName(String lastName) {
            this.lastName = lastName;
            this.set$.set(2);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder lastNameKatakana(String lastNameKatakana) {
            this.lastNameKatakana = lastNameKatakana;
            this.set$.set(4);
            return this;
        }

        /**
         * No bit is set, so lastUseDate is optional and stays null unless assigned.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder lastUseDate(ZonedDateTime lastUseDate) {
            this.lastUseDate = lastUseDate;
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder memo(String memo) {
            this.memo = memo;
            this.set$.set(21);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder mobileEmail(String mobileEmail) {
            this.mobileEmail = mobileEmail;
            this.set$.set(20);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder mobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            this.set$.set(18);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder nationality(String nationality) {
            this.nationality = nationality;
            this.set$.set(7);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder organization(String organization) {
            this.organization = organization;
            this.set$.set(8);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder relationId(String relationId) {
            this.relationId = relationId;
            this.set$.set(6);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder state(String state) {
            this.state = state;
            this.set$.set(13);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder stateCode(String stateCode) {
            this.stateCode = stateCode;
            this.set$.set(12);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder street(String street) {
            this.street = street;
            this.set$.set(15);
            return this;
        }

        public GetAddressListEntry.GetAddressListEntryBuilder telephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
            this.set$.set(16);
            return this;
        }

        /**
         * Bit 22 is the last required bit, which brings the count to the 23 that build checks for.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder usageCount(int usageCount) {
            this.usageCount = usageCount;
            this.set$.set(22);
            return this;
        }

        /**
         * Bit 11 lines up with zip at index 11 of propertyNames.
         */
        public GetAddressListEntry.GetAddressListEntryBuilder zip(String zip) {
            this.zip = zip;
            this.set$.set(11);
            return this;
        }
    }
}
