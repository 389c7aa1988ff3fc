/*
 * Immutable pairing of a string label with an int number.
 */
package velvotor;

public class KeyedValue {
  public final String label;
  public final int number;

  public KeyedValue(String label, int number) {
    this.label = label;
    this.number = number;
  }
}
