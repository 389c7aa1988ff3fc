/*
 * Holds one global nullable Boolean; the private constructor prevents instances.
 */
package app.util3;

public class FlagHolder {

  public static Boolean flag;

  private FlagHolder() {}
}
