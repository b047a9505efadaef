package jp.co.valvilio.sdtd.user.challenges;

/**
 * A solved challenge: the page it was issued for, the server's sealed envelope and the answer.
 */
public final class Challenge {
    private final String pageId;
    private final String sealedEnvelope;
    private final String guess;

    /**
     * Package-private: only code in this package, such as DefaultChallengeService, creates
     * challenges.
     */
    Challenge(String pageId, String sealedEnvelope, String guess) {
        this.pageId = pageId;
        this.sealedEnvelope = sealedEnvelope;
        this.guess = guess;
    }

    public String pageId() {
        return pageId;
    }

    public String sealedEnvelope() {
        return sealedEnvelope;
    }

    public String guess() {
        return guess;
    }
}
