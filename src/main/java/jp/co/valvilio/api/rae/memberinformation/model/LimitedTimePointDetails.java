package jp.co.valvilio.api.rae.memberinformation.model;

/**
 * Limited-time point part of a {@link PointSummary}; nothing in the app reads its fields.
 */
public final class LimitedTimePointDetails {
}
