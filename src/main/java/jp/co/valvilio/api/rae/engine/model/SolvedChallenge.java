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
   * The setters of the generated builder (AutoParcelGson_SolvedChallenge.Builder) and its build().
   */
  public abstract static class Builder {
    public abstract Builder pageId(String value);

    public abstract Builder sealedEnvelope(String value);

    public abstract Builder guess(String value);

    public abstract SolvedChallenge build();
  }
}
