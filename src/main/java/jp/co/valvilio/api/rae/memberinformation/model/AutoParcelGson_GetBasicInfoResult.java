/*
 * Holds a member's basic profile (gender, birth date, nickname and prefecture) as an immutable
 * value. It can be filled from JSON through the field annotations, carried across an Android
 * Parcel, or assembled with the nested Builder. The Builder marks each required setter call in a
 * BitSet, and build() refuses to continue until gender, nickname and prefecture are all marked.
 * The private constructor then rejects nulls for those three, while birthDay may stay null.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position.
 */
package jp.co.valvilio.api.rae.memberinformation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

import org.threeten.bp.LocalDate;

final class AutoParcelGson_GetBasicInfoResult extends GetBasicInfoResult {
    /**
     * The JSON key "sex" fills gender, so renaming the field does not change the wire format, but
     * changing the annotation does.
     */
    @SerializedName("sex")
    private final GenderType gender;

    @SerializedName("birthDay")
    private final LocalDate birthDay;

    @SerializedName("nickName")
    private final String nickname;

    @SerializedName("prefecture")
    private final String prefecture;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any GetBasicInfoResult counts, compared through its getters, so another implementation
        // with equal values is equal to this one.
        if (obj instanceof GetBasicInfoResult) {
            GetBasicInfoResult that = (GetBasicInfoResult) obj;
            // birthDay is the only field allowed to be null, so it alone gets a null-aware
            // comparison; the other fields are non-null by construction.
            return (this.gender.equals(that.getGender()))
                    && ((this.birthDay == null) ? (that.getBirthDay() == null) : this.birthDay.equals(that.getBirthDay()))
                    && (this.nickname.equals(that.getNickname()))
                    && (this.prefecture.equals(that.getPrefecture()));
        }
        return false;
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
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getPrefecture() {
        return prefecture;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one field hash, with int overflow simply
        // wrapping. Tracing it: h becomes 1000003, then 1000003 ^ gender hash, and so on. Field
        // order therefore matters, and a null birthDay contributes 0, matching equals.
        int h = 1;
        h *= 1000003;
        h ^= this.gender.hashCode();
        h *= 1000003;
        h ^= (this.birthDay == null) ? 0 : this.birthDay.hashCode();
        h *= 1000003;
        h ^= this.nickname.hashCode();
        h *= 1000003;
        h ^= this.prefecture.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GetBasicInfoResult{"
                + "gender=" + gender
                + ", birthDay=" + birthDay
                + ", nickname=" + nickname
                + ", prefecture=" + prefecture
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue tags each value with its type, so a null birthDay is written as a null
        // marker and read back as null.
        dest.writeValue(gender);
        dest.writeValue(birthDay);
        dest.writeValue(nickname);
        dest.writeValue(prefecture);
    }

    private AutoParcelGson_GetBasicInfoResult(
            GenderType gender,
            LocalDate birthDay,
            String nickname,
            String prefecture) {
        // Each check runs before its assignment, so the first null among gender, nickname and
        // prefecture aborts construction with a message naming that field.
        if (gender == null) {
            throw new NullPointerException("Null gender");
        }
        this.gender = gender;
        this.birthDay = birthDay;
        if (nickname == null) {
            throw new NullPointerException("Null nickname");
        }
        this.nickname = nickname;
        if (prefecture == null) {
            throw new NullPointerException("Null prefecture");
        }
        this.prefecture = prefecture;
    }

    /**
     * Reads the four values in exactly the order writeToParcel wrote them; the casts fail if that
     * order ever diverges.
     */
    private AutoParcelGson_GetBasicInfoResult(final Parcel in) {
        this(
                (GenderType) in.readValue(CL),
                (LocalDate) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    public static final Parcelable.Creator<AutoParcelGson_GetBasicInfoResult> CREATOR
            = new Parcelable.Creator<AutoParcelGson_GetBasicInfoResult>() {
        @Override
        public AutoParcelGson_GetBasicInfoResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetBasicInfoResult(in);
        }

        @Override
        public AutoParcelGson_GetBasicInfoResult[] newArray(int size) {
            return new AutoParcelGson_GetBasicInfoResult[size];
        }

    };

    /**
     * CL is initialised after CREATOR but is used only once createFromParcel runs, by which time
     * class initialisation has completed.
     */
    private static final ClassLoader CL = AutoParcelGson_GetBasicInfoResult.class.getClassLoader();

    static final class Builder extends GetBasicInfoResultBuilder {
        private GenderType gender;
        private LocalDate birthDay;
        private String nickname;
        private String prefecture;
        /**
         * Bits 0, 1 and 2 stand for gender, nickname and prefecture; birthDay is optional and has
         * no bit.
         */
        private final BitSet set = new BitSet();


        Builder() {
        }

        /**
         * Copies through the setters, so every required bit is set and build() succeeds if the
         * source holds non-null values.
         */
        Builder(GetBasicInfoResult source) {
            this.gender(source.getGender());
            this.birthDay(source.getBirthDay());
            this.nickname(source.getNickname());
            this.prefecture(source.getPrefecture());
        }

        public GetBasicInfoResultBuilder gender(GenderType gender) {
            this.gender = gender;
            set.set(0);
            return this;
        }

        /**
         * Leaves the BitSet untouched, which is why an unset birthDay never blocks build().
         */
        public GetBasicInfoResultBuilder birthDay(LocalDate birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        public GetBasicInfoResultBuilder nickname(String nickname) {
            this.nickname = nickname;
            set.set(1);
            return this;
        }

        public GetBasicInfoResultBuilder prefecture(String prefecture) {
            this.prefecture = prefecture;
            set.set(2);
            return this;
        }

        public GetBasicInfoResult build() {
            // A bit is set even when the setter received null; such a value passes this check and
            // the constructor then throws a NullPointerException instead. If only gender was set,
            // bits {0} give cardinality 1, and the message reads "Missing required properties:
            // nickname prefecture".
            if (set.cardinality() < 3) {
                final String[] names = {"gender", "nickname", "prefecture"};
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    if (!set.get(i)) {
                        builder.append(' ').append(names[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_GetBasicInfoResult(
                    this.gender,
                    this.birthDay,
                    this.nickname,
                    this.prefecture);
        }

    }

}
