/*
 * Holds an empty Options type; the constructor only rejects a null Options.
 */
package app.consent2;

public class ConsentInformation {

  public static final class Options {

  }

  public ConsentInformation(final Options parameters, final ProductDetailsListener listener) {
    parameters.getClass(); // check for null
  }


}
