package jp.co.valvilio.sdtd.user.challenges;

import java.io.IOException;

/**
 * Fetches a challenge for the next login and solves it.
 */
public interface ChallengeService {
    /**
     * Failing to fetch or read a challenge is reported as IOException.
     */
    Challenge challenge() throws IOException;
}
