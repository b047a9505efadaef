package jp.co.valvilio.api.rae.memberinformation.model;

import java.util.List;

/**
 * Result of MemberInformation/GetLimitedTimePoint.
 */
public final class GetLimitedTimePointResult {
    /**
     * Null, not an empty list, when the response has no expirations key.
     */
    private List<LimitedTimePointExpiration> expirations;

    public List<LimitedTimePointExpiration> getExpirations() {
        return expirations;
    }
}
