package com.quasafen.APP_URL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Email-format check used by Login and Forgot_password before any request is sent.
 */
public class Utility {
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);

    public static boolean validate(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }
}
