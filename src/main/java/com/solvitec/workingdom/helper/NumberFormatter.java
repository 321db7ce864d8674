/*
 * Parses a numeric string in the device's default locale and formats it as en-IN currency; input
 * that does not start with a number gives null.
 */
package com.solvitec.workingdom.helper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberFormatter {

    public String formattedPrice(String value){
        try {
            Number number = NumberFormat.getInstance().parse(value);
            return NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(number);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
