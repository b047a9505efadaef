/*
 * Immutable value holding three required strings: page id, sealed envelope and guess.
 * @SerializedName gives each its JSON key, and the Parcelable support passes the value between
 * Android components. Instances come from the Builder or from CREATOR, and both paths end in the
 * private constructor, which rejects any null. equals, hashCode and toString cover the same three
 * fields, and equals accepts any SolvedChallenge by reading its getters.
 */
package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_SolvedChallenge extends SolvedChallenge {

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof SolvedChallenge) {
            SolvedChallenge solvedChallenge = (SolvedChallenge) object;
            // These fields are never null after construction, so they are dereferenced directly.
            // The other object is read through its getters, so any SolvedChallenge implementation
            // can be compared.
            return this.pageId.equals(solvedChallenge.getPageId()) && this.sealedEnvelope.equals(solvedChallenge.getSealedEnvelope()) && this.guess.equals(solvedChallenge.getGuess());
        } else {
            return false;
        }
    }

    /**
     * In JSON this field appears under the key challengeResult rather than guess.
     */
    @SerializedName("challengeResult")
    private final String guess;

    @Override
    public String getGuess() {
        return guess;
    }

    /**
     * In JSON this field appears under the key pageIdentifier.
     */
    @SerializedName("pageIdentifier")
    private final String pageId;

    @Override
    public String getPageId() {
        return pageId;
    }

    /**
     * In JSON this field appears under the key challengeId.
     */
    @SerializedName("challengeId")
    private final String sealedEnvelope;

    @Override
    public String getSealedEnvelope() {
        return sealedEnvelope;
    }

    @Override
    public int hashCode() {
        // Each step XORs with 1000003 or multiplies by it before the next field's hash is XORed
        // in, so field order changes the result. int overflow simply wraps.
        return ((((this.pageId.hashCode() ^ 1000003) * 1000003) ^ this.sealedEnvelope.hashCode()) * 1000003) ^ this.guess.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints each field as name=value in constructor order.
        sb.append("SolvedChallenge{");
        sb.append("pageId=" + this.pageId);
        sb.append(", sealedEnvelope=" + this.sealedEnvelope);
        sb.append(", guess=" + this.guess);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor: pageId,
        // sealedEnvelope, guess.
        out.writeValue(this.pageId);
        out.writeValue(this.sealedEnvelope);
        out.writeValue(this.guess);
    }

    private AutoParcelGson_SolvedChallenge(String pageId, String sealedEnvelope, String guess) {
        // Each field is checked just before it is assigned, so a null fails with a
        // NullPointerException naming that field.
        if (pageId == null) {
            throw new NullPointerException("Null pageId");
        }
        this.pageId = pageId;
        if (sealedEnvelope == null) {
            throw new NullPointerException("Null sealedEnvelope");
        }
        this.sealedEnvelope = sealedEnvelope;
        if (guess == null) {
            throw new NullPointerException("Null guess");
        }
        this.guess = guess;
    }

    /**
     * Class loader passed to readValue when values are rebuilt from a Parcel.
     */
    private static final ClassLoader CL = AutoParcelGson_SolvedChallenge.class.getClassLoader();

    private AutoParcelGson_SolvedChallenge(Parcel in) {
        // Reads the three values in the order writeToParcel wrote them, then runs the same null
        // checks.
        this((String) in.readValue(CL), (String) in.readValue(CL), (String) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances; newArray only allocates, leaving every entry null.
     */
    public static final Parcelable.Creator<AutoParcelGson_SolvedChallenge> CREATOR = new Parcelable.Creator<AutoParcelGson_SolvedChallenge>() {
        @Override
        public AutoParcelGson_SolvedChallenge createFromParcel(Parcel in) {
            return new AutoParcelGson_SolvedChallenge(in);
        }

        @Override
        public AutoParcelGson_SolvedChallenge[] newArray(int size) {
            return new AutoParcelGson_SolvedChallenge[size];
        }
    };

    static final class Builder extends SolvedChallenge.Builder {
        private String pageId;

        public SolvedChallenge.Builder pageId(String pageId) {
            this.pageId = pageId;
            // Bit 0 records that pageId was called, even with null; build checks only these bits.
            set$.set(0);
            return this;
        }

        private String sealedEnvelope;

        public SolvedChallenge.Builder sealedEnvelope(String sealedEnvelope) {
            this.sealedEnvelope = sealedEnvelope;
            set$.set(1);
            return this;
        }

        private String guess;

        public SolvedChallenge.Builder guess(String guess) {
            this.guess = guess;
            set$.set(2);
            return this;
        }

        /**
         * Bits 0 to 2 mark pageId, sealedEnvelope and guess as set.
         */
        private final BitSet set$ = new BitSet();

        public SolvedChallenge build() {
            // With fewer than three bits set, the message lists each missing name, for example
            // "Missing required properties: guess". A setter called with null passes this check,
            // but the constructor then throws NullPointerException.
            if (set$.cardinality() < 3) {
                String[] NAMES = {"pageId", "sealedEnvelope", "guess", };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(NAMES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_SolvedChallenge(this.pageId, this.sealedEnvelope, this.guess);
        }

        Builder() {
        }

        /**
         * Copies all three values through the setters, so every bit is set and build can succeed
         * at once.
         */
        Builder(SolvedChallenge source) {
            pageId(source.getPageId());
            sealedEnvelope(source.getSealedEnvelope());
            guess(source.getGuess());
        }
    }
}
