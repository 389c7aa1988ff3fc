package velvotor;

import listeners.ProductDetailsListener;

/**
 * Interface for providers to implement.
 *
 */
public interface Provider {
  /**
   * Implementations expose their result only through the listener returned here.
   */
  ProductDetailsListener getResult();
}
