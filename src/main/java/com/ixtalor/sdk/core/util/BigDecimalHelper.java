package com.ixtalor.sdk.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {

    /**
     * A money string to two decimals, e.g. "6.48" to 6.48; anything that is not a plain number
     * (such as "6.48f") throws NumberFormatException.
     */
    public static Number format(String money) {
        return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP);
    }
}
