package com.letv.autoapk.utils;

import java.text.DecimalFormat;

public class SizeFormatter {

    private static final String[] UNITS = {"B", "K", "M", "G"};

    /** A byte count in the largest unit that keeps it at 1 or more, e.g. 1572864 gives "1.5M". */
    public static String format(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + UNITS[unit];
    }
}
