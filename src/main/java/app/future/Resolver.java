/*
 * Starts work that finishes through the given Completer; a non-null return becomes its tag.
 */
package app.future;

import app.future.FutureResolver.Completer;

public interface Resolver {
    Object resolve(Completer completer);
}
