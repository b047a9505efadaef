package jp.co.pelvaza.en.ap.common;

import java.math.BigDecimal;

/**
 * 数値の下限: the earliest date (yyyyMMdd) that a converted date may take.
 */
public final class NumericLimits {
    public static final BigDecimal MIN_DATE = new BigDecimal("18680101");

    private NumericLimits() {
    }
}
