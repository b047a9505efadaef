package com.welvador.rcp.holder.feedback;

/**
 * Feedback part of an RCP feedback; the SDK reads none of its values.
 */
public class FeedbackDetail {
}
