/*
 * Exposes a zero flags constant; the static block also compiles a ${...} placeholder pattern.
 */
package app.util3;

import java.util.regex.Pattern;

public class PlaceholderPatterns {

  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
    Pattern.compile("\\$\\{(.*?)\\}");
  }

  private PlaceholderPatterns() {}
}
