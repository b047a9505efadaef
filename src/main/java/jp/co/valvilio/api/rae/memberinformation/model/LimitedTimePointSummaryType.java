package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Which limited-time points GetPointSummary sums up.
 */
public enum LimitedTimePointSummaryType {
    ALL("all"),
    EXPIRING("expiring");

    /**
     * The lowercase string sent as the request parameter, not the enum name.
     */
    private final String value;

    LimitedTimePointSummaryType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
