/*
 * Receives a result object together with an integer index or code.
 */
package app.core;

public interface ResultCallback {
    void onResult(int index, Object result);
}
