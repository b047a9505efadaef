/*
 * Holds one immutable snapshot of a member's point balances, filled by Gson from JSON using the
 * @SerializedName keys, by the nested Builder, or from an Android Parcel. The Builder records in a
 * BitSet which of nine required properties were given and refuses to build until all of them are.
 * Only responseDateTime may be left unset and null. Every creation path ends in the private
 * all-fields constructor, which rejects a null accountNumber or limitedTimePointDetails.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and equals and
 * hashCode cover the same ten fields.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcel;

import java.util.BitSet;

import org.threeten.bp.ZonedDateTime;

import com.google.gson.annotations.SerializedName;

final class AutoParcelGson_PointSummary extends PointSummary {

    /**
     * Gson reads and writes each field under the JSON key in its annotation rather than the field
     * name. A field can therefore be renamed without touching the JSON, while changing a key
     * changes which JSON property it binds to.
     */
    @SerializedName("account_number")
    private final String accountNumber;
    @SerializedName("total_point")
    private final int totalPoints;
    @SerializedName("rakuten_super_point")
    private final int rakutenSuperPoints;
    @SerializedName("in_fixed_std_point")
    private final int fixedPoints;
    @SerializedName("in_unfixed_std_point")
    private final int pendingPoints;
    @SerializedName("in_term_point")
    private final int limitedTimePoints;
    @SerializedName("term_point_details")
    private final LimitedTimePointDetails limitedTimePointDetails;
    @SerializedName("rakuten_cash")
    private final int rakutenCash;
    @SerializedName("sec_able_point")
    private final int useablePoints;
    /**
     * This is the only field allowed to be null: the Builder never requires it, and equals,
     * hashCode and toString all tolerate null here.
     */
    @SerializedName("res_time")
    private final ZonedDateTime responseDateTime;

    /**
     * Every construction path funnels through here. Only the two reference fields that must be
     * present are checked; the int fields cannot be null, and responseDateTime is accepted as
     * null.
     */
    private AutoParcelGson_PointSummary(
            String accountNumber,
            int totalPoints,
            int rakutenSuperPoints,
            int fixedPoints,
            int pendingPoints,
            int limitedTimePoints,
            LimitedTimePointDetails limitedTimePointDetails,
            int rakutenCash,
            int useablePoints,
            ZonedDateTime responseDateTime) {
        if (accountNumber == null) {
            throw new NullPointerException("Null accountNumber");
        }
        this.accountNumber = accountNumber;
        this.totalPoints = totalPoints;
        this.rakutenSuperPoints = rakutenSuperPoints;
        this.fixedPoints = fixedPoints;
        this.pendingPoints = pendingPoints;
        this.limitedTimePoints = limitedTimePoints;
        if (limitedTimePointDetails == null) {
            throw new NullPointerException("Null limitedTimePointDetails");
        }
        this.limitedTimePointDetails = limitedTimePointDetails;
        this.rakutenCash = rakutenCash;
        this.useablePoints = useablePoints;
        this.responseDateTime = responseDateTime;
    }

    @Override
    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public int getTotalPoints() {
        return totalPoints;
    }

    @Override
    public int getRakutenSuperPoints() {
        return rakutenSuperPoints;
    }

    @Override
    public int getFixedPoints() {
        return fixedPoints;
    }

    @Override
    public int getPendingPoints() {
        return pendingPoints;
    }

    @Override
    public int getLimitedTimePoints() {
        return limitedTimePoints;
    }

    @Override
    public LimitedTimePointDetails getLimitedTimePointDetails() {
        return limitedTimePointDetails;
    }

    @Override
    public int getRakutenCash() {
        return rakutenCash;
    }

    @Override
    public int getUseablePoints() {
        return useablePoints;
    }

    @Override
    public ZonedDateTime getResponseDateTime() {
        return responseDateTime;
    }

    @Override
    public String toString() {
        return "PointSummary{"
                + "accountNumber=" + accountNumber
                + ", totalPoints=" + totalPoints
                + ", rakutenSuperPoints=" + rakutenSuperPoints
                + ", fixedPoints=" + fixedPoints
                + ", pendingPoints=" + pendingPoints
                + ", limitedTimePoints=" + limitedTimePoints
                + ", limitedTimePointDetails=" + limitedTimePointDetails
                + ", rakutenCash=" + rakutenCash
                + ", useablePoints=" + useablePoints
                + ", responseDateTime=" + responseDateTime
                + "}";
    }

    /**
     * Compares against any PointSummary through its getters, so an instance of another
     * PointSummary subclass with equal values counts as equal. A null argument fails the
     * instanceof test and gives false. accountNumber and limitedTimePointDetails are dereferenced
     * without a null check because the constructor guarantees them.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PointSummary) {
            PointSummary that = (PointSummary) o;
            return (this.accountNumber.equals(that.getAccountNumber()))
                    && (this.totalPoints == that.getTotalPoints())
                    && (this.rakutenSuperPoints == that.getRakutenSuperPoints())
                    && (this.fixedPoints == that.getFixedPoints())
                    && (this.pendingPoints == that.getPendingPoints())
                    && (this.limitedTimePoints == that.getLimitedTimePoints())
                    && (this.limitedTimePointDetails.equals(that.getLimitedTimePointDetails()))
                    && (this.rakutenCash == that.getRakutenCash())
                    && (this.useablePoints == that.getUseablePoints())
                    && ((this.responseDateTime == null) ? (that.getResponseDateTime() == null) : this.responseDateTime.equals(that.getResponseDateTime()));
        }
        return false;
    }

    /**
     * Mixes the fields in the same order as equals: it multiplies the running value by 1000003 and
     * XORs in the next field's hash, XORing ints directly, and overflow simply wraps. For example,
     * the first step gives h = 1000003 ^ accountNumber.hashCode(), and the next multiplies that by
     * 1000003 (wrapped to 32 bits) and XORs in totalPoints. A null responseDateTime contributes 0,
     * so equal objects still get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= accountNumber.hashCode();
        h *= 1000003;
        h ^= totalPoints;
        h *= 1000003;
        h ^= rakutenSuperPoints;
        h *= 1000003;
        h ^= fixedPoints;
        h *= 1000003;
        h ^= pendingPoints;
        h *= 1000003;
        h ^= limitedTimePoints;
        h *= 1000003;
        h ^= limitedTimePointDetails.hashCode();
        h *= 1000003;
        h ^= rakutenCash;
        h *= 1000003;
        h ^= useablePoints;
        h *= 1000003;
        h ^= (responseDateTime == null) ? 0 : responseDateTime.hashCode();
        return h;
    }

    /**
     * Mutable collector for the ten values. Each setter returns the builder so calls can chain,
     * and build() validates the values before constructing the immutable object.
     */
    static final class Builder extends PointSummaryBuilder {
        private String accountNumber;
        private int totalPoints;
        private int rakutenSuperPoints;
        private int fixedPoints;
        private int pendingPoints;
        private int limitedTimePoints;
        private LimitedTimePointDetails limitedTimePointDetails;
        private int rakutenCash;
        private int useablePoints;
        private ZonedDateTime responseDateTime;
        /**
         * Bit i is set once the i-th required setter has run. Indexes 0 to 8 must stay aligned
         * with the propertyNames array in build().
         */
        private final BitSet set$ = new BitSet();

        /**
         * Seeds the builder from an existing summary. Because each setter call marks its bit, a
         * builder made this way already passes the completeness check in build().
         */
        Builder(PointSummary source) {
            accountNumber(source.getAccountNumber());
            totalPoints(source.getTotalPoints());
            rakutenSuperPoints(source.getRakutenSuperPoints());
            fixedPoints(source.getFixedPoints());
            pendingPoints(source.getPendingPoints());
            limitedTimePoints(source.getLimitedTimePoints());
            limitedTimePointDetails(source.getLimitedTimePointDetails());
            rakutenCash(source.getRakutenCash());
            useablePoints(source.getUseablePoints());
            responseDateTime(source.getResponseDateTime());
        }

        Builder() {
        }

        /**
         * Marks the property as given even when the value is null. A null accountNumber therefore
         * passes build()'s bit check and is then rejected by the constructor with a
         * NullPointerException.
         */
        public PointSummaryBuilder accountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
            set$.set(0);
            return this;
        }

        public PointSummaryBuilder totalPoints(int totalPoints) {
            this.totalPoints = totalPoints;
            set$.set(1);
            return this;
        }

        public PointSummaryBuilder rakutenSuperPoints(int rakutenSuperPoints) {
            this.rakutenSuperPoints = rakutenSuperPoints;
            set$.set(2);
            return this;
        }

        public PointSummaryBuilder fixedPoints(int fixedPoints) {
            this.fixedPoints = fixedPoints;
            set$.set(3);
            return this;
        }

        public PointSummaryBuilder pendingPoints(int pendingPoints) {
            this.pendingPoints = pendingPoints;
            set$.set(4);
            return this;
        }

        public PointSummaryBuilder limitedTimePoints(int limitedTimePoints) {
            this.limitedTimePoints = limitedTimePoints;
            set$.set(5);
            return this;
        }

        public PointSummaryBuilder limitedTimePointDetails(LimitedTimePointDetails limitedTimePointDetails) {
            this.limitedTimePointDetails = limitedTimePointDetails;
            set$.set(6);
            return this;
        }

        public PointSummaryBuilder rakutenCash(int rakutenCash) {
            this.rakutenCash = rakutenCash;
            set$.set(7);
            return this;
        }

        public PointSummaryBuilder useablePoints(int useablePoints) {
            this.useablePoints = useablePoints;
            set$.set(8);
            return this;
        }

        /**
         * Sets no bit, which is what makes the response time optional: build() succeeds whether or
         * not this is called.
         */
        public PointSummaryBuilder responseDateTime(ZonedDateTime responseDateTime) {
            this.responseDateTime = responseDateTime;
            return this;
        }

        public PointSummary build() {
            // Fewer than nine bits means at least one required setter was never called. For
            // example, with only accountNumber and totalPoints set, bits 0 and 1 are on and the
            // cardinality is 2. The loop then appends every other name, giving "Missing required
            // properties: rakutenSuperPoints fixedPoints pendingPoints limitedTimePoints
            // limitedTimePointDetails rakutenCash useablePoints".
            if (set$.cardinality() < 9) {
                String[] propertyNames = {"accountNumber", "totalPoints", "rakutenSuperPoints", "fixedPoints", "pendingPoints", "limitedTimePoints", "limitedTimePointDetails", "rakutenCash", "useablePoints"};
                StringBuilder missing = new StringBuilder();
                for (int i = 0 ; i < 9 ; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcelGson_PointSummary(
                    accountNumber,
                    totalPoints,
                    rakutenSuperPoints,
                    fixedPoints,
                    pendingPoints,
                    limitedTimePoints,
                    limitedTimePointDetails,
                    rakutenCash,
                    useablePoints,
                    responseDateTime);
        }
    }
    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Creator<AutoParcelGson_PointSummary> CREATOR = new Creator<AutoParcelGson_PointSummary>() {
        @Override
        public AutoParcelGson_PointSummary createFromParcel(Parcel in) {
                return new AutoParcelGson_PointSummary(in);
        }

        @Override
        public AutoParcelGson_PointSummary[] newArray(int size) {
            return new AutoParcelGson_PointSummary[size];
        }
    };

    /**
     * Returns 0 because no field needs the file-descriptor flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field with writeValue, which tags each value with its type. The order here is
     * the read order in the Parcel constructor, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accountNumber);
        dest.writeValue(totalPoints);
        dest.writeValue(rakutenSuperPoints);
        dest.writeValue(fixedPoints);
        dest.writeValue(pendingPoints);
        dest.writeValue(limitedTimePoints);
        dest.writeValue(limitedTimePointDetails);
        dest.writeValue(rakutenCash);
        dest.writeValue(useablePoints);
        dest.writeValue(responseDateTime);
    }

    /**
     * Passed to readValue so that application classes stored in the parcel can be resolved.
     */
    private final static ClassLoader classLoader = AutoParcelGson_PointSummary.class.getClassLoader();

    /**
     * Reads the values back in the order writeToParcel wrote them and delegates to the main
     * constructor, so the same null checks apply to parcelled data. The int casts unbox the
     * Integer objects that readValue returns.
     */
    private AutoParcelGson_PointSummary(Parcel in) {
        this(
                (String) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (LimitedTimePointDetails) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (ZonedDateTime) in.readValue(classLoader));
    }
}
