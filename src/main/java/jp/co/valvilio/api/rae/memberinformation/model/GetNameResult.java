package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Result of MemberInformation/GetName.
 */
public final class GetNameResult {
    /**
     * Both names are filled by Gson as named here; either may be null if absent.
     */
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
