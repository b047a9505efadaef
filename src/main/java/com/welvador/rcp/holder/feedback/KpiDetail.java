package com.welvador.rcp.holder.feedback;

/**
 * KPI part of an RCP feedback; the SDK reads none of its values.
 */
public class KpiDetail {
}
