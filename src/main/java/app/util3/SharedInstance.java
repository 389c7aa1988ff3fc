/*
 * The single, eagerly created ScreenSize implementation, reachable only through INSTANCE because
 * the constructor is private.
 */
package app.util3;

public class SharedInstance implements ScreenSize {

  public static final SharedInstance INSTANCE = new SharedInstance();
  private SharedInstance() {}
}
