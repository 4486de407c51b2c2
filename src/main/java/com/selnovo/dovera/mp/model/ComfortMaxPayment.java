/*
 * Payment caps of 100, 150, 200 and 500 plus UNLIMITED, each paired with the display text that
 * toString returns.
 */
package com.selnovo.dovera.mp.model;

import util.AmountFormatter;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;

import java.math.BigDecimal;

public enum ComfortMaxPayment {
    /**
     * Texts are built once when the enum loads, so DoveraApplication must already supply a
     * context, and later locale changes are not picked up.
     */
    HOUNDRED(100, AmountFormatter.format(new BigDecimal(100))),
    HOUNDREDFIFTY(150, AmountFormatter.format(new BigDecimal(150))),
    TWOHOUNDRED(200, AmountFormatter.format(new BigDecimal(200))),
    FIFEHOUNDRED(500, AmountFormatter.format(new BigDecimal(500))),
    UNLIMITED(9999999, DoveraApplication.getContext().getString(R.string.general_unlimited_f));

    /**
     * Matches UNLIMITED.getValue(), for comparing raw ints.
     */
    public static final int UNLIMITED_VALUE = 9999999;

    private final String textResource;
    private final int mValue;

    ComfortMaxPayment(int value, String textResource) {
        mValue = value;
        this.textResource = textResource;
    }

    public String getString() {
        return textResource;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return getString();
    }
}
