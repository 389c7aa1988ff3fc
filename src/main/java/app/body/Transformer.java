/*
 * Single-method contract that turns a ProductDetailsListener into a DayRecord.
 */
package app.body;

import app.net.ProductDetailsListener;

public interface Transformer {
    DayRecord transform(ProductDetailsListener inputStream);
}
