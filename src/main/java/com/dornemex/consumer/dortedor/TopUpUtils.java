/*
 * Helpers for top-up screens: one rounds a reload amount up to a whole 1000 cents and clamps it to
 * limits, and one masks a card number.
 */
package com.dornemex.consumer.dortedor;

public final class TopUpUtils {

  public static long calculatePreFillAmount(long reloadAmountInCents,
      long minReloadAmountCents, long maxReloadAmountCents) {
    // A negative amount returns the minimum directly, skipping the rounding and the maximum check.
    if (reloadAmountInCents < 0) {
      return minReloadAmountCents;
    }

    // Round up to the next multiple of 1000 cents
    long preFillAmountInCents = (reloadAmountInCents
        / 1000L)
        + (reloadAmountInCents
        % 1000L > 0 ? 1 : 0);
    // Example: 2350 gives 2 whole thousands plus 1 for the remainder, so 3 * 1000 = 3000. An exact
    // 2000 stays 2000, and 0 stays 0 before clamping.
    preFillAmountInCents = preFillAmountInCents * 1000L;
    // The maximum is applied before the minimum, so when min is greater than max the result is
    // min.
    if (preFillAmountInCents > maxReloadAmountCents) {
      preFillAmountInCents = maxReloadAmountCents;
    }
    if (preFillAmountInCents < minReloadAmountCents) {
      preFillAmountInCents = minReloadAmountCents;
    }

    return preFillAmountInCents;
  }

  public static String maskCreditCard(String first, String last) {
    String formatSample = "%s **** **** %s";
    // Only the first four characters of first are kept, so first needs at least four characters or
    // substring throws; last is inserted unchanged.
    String maskedCard = String.format(formatSample, first.substring(0, 4), last);

    return maskedCard;
  }
}
