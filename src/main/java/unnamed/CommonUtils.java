package unnamed;

import javax.annotation.Nullable;

public final class CommonUtils {

  /** Returns the current value of {@link System#nanoTime()}. */
  public static long nowNanos() {
    return System.nanoTime();
  }

  /**
   * Returns true for both null and "".
   */
  public static boolean isNullOrEmpty(@Nullable String string) {
    return string == null || string.isEmpty();
  }
}
