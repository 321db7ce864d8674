/*
 * Tells whether a string has the form of an email address by matching it against one fixed
 * pattern.
 */
package com.solvitec.workingdom.helper;

import java.util.regex.Pattern;

/**
 * Checks the form of an email address.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean emailValidator(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
