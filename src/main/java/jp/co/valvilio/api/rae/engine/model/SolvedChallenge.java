package jp.co.valvilio.api.rae.engine.model;

import android.os.Parcelable;

public abstract class SolvedChallenge implements Parcelable {

  /**
   * Returns the solved page id.
   */
  public abstract String getPageId();

  /**
   * Returns the solved challenge guess.
   */
  public abstract String getGuess();

  /**
   * Get Sealed Envelope
   *
   * @return sealed envelope
   */
  public abstract String getSealedEnvelope();

  public static Builder builder() {
    return new AutoParcelGson_SolvedChallenge.Builder();
  }

  public Builder edit() {
    return new AutoParcelGson_SolvedChallenge.Builder(this);
  }

  /**
   * No setters or build() are declared here, so nothing can be set through this type alone.
   */
  public abstract static class Builder {
    public abstract Builder pageId(String value);

    public abstract Builder sealedEnvelope(String value);

    public abstract Builder guess(String value);

    public abstract SolvedChallenge build();
  }
}
