/*
 * Checks that a card number is valid and maps it to a brand by its leading digits.
 * getBrandByCardNumber strips whitespace and dashes, requires 12 to 19 digits and a passing Luhn
 * checksum, then tests the prefixes. The first matching brand is returned, and if none matches an
 * exception is thrown.
 */
package com.dornemex.core.data.utils;

/**
 * Tells the card brand from a card number, with the brand code CyberSource takes as card_type.
 */
public final class SDKCardUtils {

    private SDKCardUtils() {
    }

    public enum CardBrand {
        VISA("001"),
        MASTERCARD("002"),
        AMEX("003"),
        DISCOVER("004"),
        JCB("007");

        private final String brandCode;

        CardBrand(String brandCode) {
            this.brandCode = brandCode;
        }

        public String getBrandCode() {
            return brandCode;
        }
    }

    /**
     * Thrown for a number that is not 12 to 19 digits, fails the Luhn check, or belongs to no
     * supported brand.
     */
    public static class SDKInvalidCardException extends Exception {
        public SDKInvalidCardException(String message) {
            super(message);
        }
    }

    /**
     * The brand of the card number; spaces and dashes are ignored.
     */
    public static CardBrand getBrandByCardNumber(String cardNumber) throws SDKInvalidCardException {
        // A null number becomes empty, so it fails the length check and throws
        // SDKInvalidCardException rather than a NullPointerException.
        String number = cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !passesLuhn(number)) {
            throw new SDKInvalidCardException("Invalid card number");
        }
        // The length check guarantees at least 12 digits, so these substrings stay in range. For
        // example, 5105… gives 51, 510 and 5105.
        int prefix2 = Integer.parseInt(number.substring(0, 2));
        int prefix3 = Integer.parseInt(number.substring(0, 3));
        int prefix4 = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) {
            return CardBrand.VISA;
        }
        if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720)) {
            return CardBrand.MASTERCARD;
        }
        if (prefix2 == 34 || prefix2 == 37) {
            return CardBrand.AMEX;
        }
        // The brand ranges do not overlap, so the order of these checks does not change the
        // result.
        if (prefix4 == 6011 || prefix2 == 65 || (prefix3 >= 644 && prefix3 <= 649)) {
            return CardBrand.DISCOVER;
        }
        if (prefix4 >= 3528 && prefix4 <= 3589) {
            return CardBrand.JCB;
        }
        throw new SDKInvalidCardException("Unsupported card brand");
    }

    /**
     * Starts at the rightmost digit and doubles every second digit, subtracting 9 when the double
     * exceeds 9. For example, 79927398713 sums to 70, which is a multiple of 10, so it passes.
     */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubleDigit = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            // The regex has already guaranteed that every character is a digit, so this gives a
            // value from 0 to 9.
            int digit = number.charAt(i) - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }
}
