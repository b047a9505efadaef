/*
 * Holds one batch of time-limited points together with the date they expire, as an immutable value
 * whose fields Gson maps from the JSON keys "term_end" and "points". Instances come from the
 * nested Builder, which requires points and leaves the date optional.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import java.util.BitSet;

import org.threeten.bp.LocalDate;

import com.google.gson.annotations.SerializedName;

final class AutoParcelGson_LimitedTimePointExpiration extends LimitedTimePointExpiration {
    /**
     * expirationDate may be null: neither the constructor nor the Builder checks it, and equals
     * and hashCode handle null explicitly.
     */
    @SerializedName(value = "term_end")
    private final LocalDate expirationDate;
    @SerializedName(value = "points")
    private final int points;

    @Override
    public LocalDate getExpirationDate() {
        return expirationDate;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "LimitedTimePointExpiration{"
                + "expirationDate=" + expirationDate + ", "
                + "points=" + points
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any LimitedTimePointExpiration and compares the other object through its
        // getters.
        if (o instanceof LimitedTimePointExpiration) {
            LimitedTimePointExpiration that = (LimitedTimePointExpiration)o;
            return ((this.expirationDate == null) ? (that.getExpirationDate() == null) : this.expirationDate.equals(that.getExpirationDate()))
                 && (this.points == that.getPoints());
        }
        return false;
    }

    /**
     * Multiplies by 1000003 and XORs in each field in turn, with int overflow wrapping. A null
     * date contributes 0, so with no date the result is 1000003 * 1000003 (wrapped to int) XOR
     * points.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (this.expirationDate == null) ? 0 : this.expirationDate.hashCode();
        h *= 1000003;
        h ^= this.points;
        return h;
    }

    private AutoParcelGson_LimitedTimePointExpiration(LocalDate expirationDate, int points) {
        this.expirationDate = expirationDate;
        this.points = points;
    }

    /**
     * points is the only tracked property, in bit 0. An int cannot be null, so any call to points,
     * even with 0, satisfies build.
     */
    static final class Builder extends LimitedTimePointExpiration.LimitedTimePointExpirationBuilder {
        private LocalDate expirationDate;
        private int points;
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(LimitedTimePointExpiration source) {
            expirationDate(source.getExpirationDate());
            points(source.getPoints());
        }

        public LimitedTimePointExpiration.LimitedTimePointExpirationBuilder expirationDate(LocalDate expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public LimitedTimePointExpiration.LimitedTimePointExpirationBuilder points(int points) {
            this.points = points;
            set$.set(0);
            return this;
        }

        /**
         * If points was never set, build throws with the message "Missing required properties:
         * points".
         */
        public LimitedTimePointExpiration build() {
            if (set$.cardinality() < 1) {
                String[] properties = {
                        "points",
                    };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 1; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ');
                        builder.append(properties[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_LimitedTimePointExpiration(
                    this.expirationDate,
                    this.points);
        }
    }

}
