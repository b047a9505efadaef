package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Result of MemberInformation/GetPointSummary.
 */
public final class GetPointSummaryResult {
    /**
     * Null when the response carries no pointSummary object.
     */
    private PointSummary pointSummary;

    public PointSummary getPointSummary() {
        return pointSummary;
    }
}
