/*
 * Receives reply text on success, such as DecryptingCallback's decoded data.
 */
package app.core;

public interface StringCallback {
    void onSuccess(String data);
}
