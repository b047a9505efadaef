package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Result of MemberInformation/GetCredit; nothing in the app reads its fields.
 */
public final class GetCreditResult {
}
