/*
 * Checks user-entered form values such as email, passwords, names, tax number and phone numbers,
 * and reports the result on a TextInputLayout. Each check computes a boolean and sets an error
 * string from resources only when the value is invalid. It then turns the layout's error display
 * on or off to match, so a valid value clears an earlier error. Some methods accept a null layout
 * and then only return the verdict; others call the layout directly and need one. Phone checks
 * share the isValidPhoneNumber helpers built on libphonenumber.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.LogUtils;

import java.util.regex.Pattern;

public class Validator {

    public static final String TAG = "Validator";

    /**
     * Returns only the verdict, since there is no layout to show an error on.
     */
    public boolean validateEmail(String email) {
        return validateEmail(email, null);
    }

    public boolean validateEmail(String email, TextInputLayout emailLayout) {
        // Null or empty input fails before the pattern check. In that case the "required" message
        // is shown rather than the "not valid" one.
        boolean isValid = !TextUtils.isEmpty(email) &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (emailLayout != null) {
            Context context = emailLayout.getContext();
            if (!isValid) {
                if (TextUtils.isEmpty(email)) {
                    emailLayout.setError(context.getString(R.string.error_email_is_required));
                } else {
                    emailLayout.setError(context.getString(R.string.error_email_is_not_valid));
                }
            }
            // Runs on both outcomes, so a valid address hides an error left by an earlier failed
            // attempt.
            emailLayout.setErrorEnabled(!isValid);
        }
        return isValid;
    }

    public boolean validatePassword(String password, TextInputLayout passwordLayout) {
        boolean isValid = true;
        Context context = passwordLayout.getContext();
        // Only emptiness is checked here; any non-empty password passes.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(context.getString(R.string.error_password_is_required));
            isValid = false;
        }
        passwordLayout.setErrorEnabled(!isValid);
        return isValid;
    }

    public boolean validatePasswordWithLength(String password, TextInputLayout passwordLayout) {
        boolean isValid = true;
        Context context = passwordLayout.getContext();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(context.getString(R.string.error_password_is_required));
            isValid = false;
        } else if (password.length() < 6) {
            passwordLayout.setError(context.getString(R.string.error_password_length_is_too_short));
            isValid = false;
        }
        passwordLayout.setErrorEnabled(!isValid);
        return isValid;
    }

    public static boolean validateTaxNumber(String taxNumber, TextInputLayout taxLayout) {
        boolean isValid = true;
        Context context = taxLayout.getContext();
        // An empty tax number is accepted as not supplied. Otherwise its length must equal the
        // tax_length integer resource, so with a value of 10 a 9-character entry fails. The
        // characters themselves are not checked.
        if (!taxNumber.isEmpty() && taxNumber.length() != context.getResources().getInteger(R.integer.tax_length)) {
            taxLayout.setError(context.getString(R.string.error_tax_number_is_not_valid));
            isValid = false;
        }
        taxLayout.setErrorEnabled(!isValid);
        return isValid;
    }

    public boolean validateAgreement(boolean isAgreed, TextInputLayout agreementLayout) {
        boolean isValid = true;
        Context context = agreementLayout.getContext();
        if (!isAgreed) {
            agreementLayout.setError(context.getString(R.string.error_signup_agreement));
            isValid = false;
        }
        agreementLayout.setErrorEnabled(!isValid);
        return isValid;
    }

    /**
     * This matches names made only of allowed characters: one or more chars
     * outside the listed ASCII and full-width punctuation. A match means valid.
     */
    private final Pattern validNamePattern = Pattern.compile("[^`~!@#$%^&*()+=|{}':;,\\[\\]<>/?！￥…（）—＿【】‘；：”“’。，、？]+");

    /**
     * Picks the message from the same two conditions the callers used for isValid: an empty name
     * gets the required message, and a pattern mismatch gets the invalid-name message.
     */
    private void showNameError(TextInputLayout layout, String name,
                               boolean isValid) {
        if (layout != null) {
            String errorMessage = null;
            Context context = layout.getContext();
            if (TextUtils.isEmpty(name)) {
                errorMessage = context.getString(R.string.error_firstname_is_required);
            } else if (!validNamePattern.matcher(name).matches()) {
                errorMessage = context.getString(R.string.invalid_name_message);
            }

            if (!isValid) {
                layout.setError(errorMessage);
            }
            layout.setErrorEnabled(!isValid);
        }
    }

    /**
     * Valid only when the name is non-empty and no character is in the excluded punctuation set,
     * so "Anna Lee" passes and "Anna!" fails.
     */
    public boolean validateFirstName(String firstName, TextInputLayout firstNameLayout) {
        boolean isValid = !TextUtils.isEmpty(firstName) &&
                validNamePattern.matcher(firstName).matches();
        showNameError(firstNameLayout, firstName, isValid);
        return isValid;
    }

    public boolean validateLastName(String lastName, TextInputLayout lastNameLayout) {
        // Same rule and error display as validateFirstName.
        boolean isValid = !TextUtils.isEmpty(lastName) &&
                validNamePattern.matcher(lastName).matches();
        showNameError(lastNameLayout, lastName, isValid);
        return isValid;
    }

    public static boolean validateCountryCallingCode(String countryCallingCode,
                                               TextInputLayout countryCallingCodeLayout) {
        // Every "+" is stripped before the emptiness test, so "+" alone or "++" fails while "+65"
        // passes. No other characters are checked.
        boolean isValid = !TextUtils.isEmpty(countryCallingCode) &&
                ! TextUtils.isEmpty(countryCallingCode.replace("+",""));
        if (countryCallingCodeLayout != null) {
            Context context = countryCallingCodeLayout.getContext();
            if (!isValid) {
                countryCallingCodeLayout.setError(context.getString(R.string.error_country_code_is_required));
            }
            countryCallingCodeLayout.setErrorEnabled(!isValid);
        }
        return isValid;
    }

    public static boolean validatePhoneNumber(String phoneNumber, String countryCode,
                                              TextInputLayout phoneNumberLayout) {
        // Whitespace-only input such as "  " is rejected before any parsing.
        boolean isValid = !TextUtils.isEmpty(phoneNumber) && TextUtils.getTrimmedLength(phoneNumber) != 0;
        if (isValid) {
            // Validate phone number with country code
            if (TextUtils.isEmpty(CountryUtils.getCountryCallingCode(countryCode))
                    || !isValidPhoneNumber(CountryUtils.getCountryCallingCode(countryCode) + phoneNumber)) {
                // A "+" is added only when the number has none anywhere, so "6591234567" becomes
                // "+6591234567" and is parsed with no default region.
                if (!phoneNumber.contains("+")) {
                    phoneNumber = "+" + phoneNumber;
                }
                isValid = isValidPhoneNumber(phoneNumber);
            }
        }
        showPhoneNumberError(isValid, phoneNumberLayout);
        return isValid;
    }

    public static boolean validateFullPhoneNumber(String countryCallingCode, String phoneNumber, TextInputLayout phoneNumberLayout) {
        // Both parts must be non-blank, and their plain concatenation must parse as a valid
        // number. Parsing uses no default region, so the combined string needs a leading "+", for
        // example "+65" followed by "91234567".
        boolean isValid = !TextUtils.isEmpty(countryCallingCode) && TextUtils.getTrimmedLength(countryCallingCode) != 0
                && !TextUtils.isEmpty(phoneNumber) && TextUtils.getTrimmedLength(phoneNumber) != 0
                && isValidPhoneNumber(countryCallingCode + phoneNumber);
        showPhoneNumberError(isValid, phoneNumberLayout);
        return isValid;
    }

    public static boolean validateNotEmpty(String str, String errorMessage, TextInputLayout layout) {
        // Null or empty input fails; unlike the phone checks, whitespace counts as a value here.
        final boolean isValid = !TextUtils.isEmpty(str);
        // Unlike the other checks, the error display is toggled before the message is set.
        layout.setErrorEnabled(!isValid);
        if (!isValid) {
            layout.setError(errorMessage);
        }
        return isValid;
    }

    private static void showPhoneNumberError(boolean isValid,
                                             TextInputLayout phoneNumberLayout) {
        // A null layout skips all display, so callers can validate without showing anything.
        if (phoneNumberLayout != null) {
            Context context = phoneNumberLayout.getContext();
            if (!isValid) {
                phoneNumberLayout.setError(context.getString(R.string.error_phone_number_is_not_valid));
            }
            phoneNumberLayout.setErrorEnabled(!isValid);
        }
    }

    /**
     * Parse failures are logged and turned into false, so callers get one boolean for both
     * unparseable and invalid numbers.
     */
    private static boolean isValidPhoneNumber(String phoneNumber, String regionCode) {
        if (Strings.isNullOrEmpty(phoneNumber)) {
            return false;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber number = phoneNumberUtil.parse(phoneNumber, regionCode);
            return phoneNumberUtil.isValidNumber(number);
        } catch (NumberParseException e) {
            LogUtils.e(TAG, "Invalid phone number: " + phoneNumber, e);
            return false;
        }
    }

    private static boolean isValidPhoneNumber(String phoneNumber) {
        // With no region given, only numbers in international form with a leading "+" can parse.
        return isValidPhoneNumber(phoneNumber, null);
    }
}
