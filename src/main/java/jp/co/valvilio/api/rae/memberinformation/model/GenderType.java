package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Member gender as the MemberInformation APIs report it.
 */
public enum GenderType {
    /**
     * Gson yields null for a value that matches none of these names.
     */
    MALE,
    FEMALE,
    UNKNOWN
}
