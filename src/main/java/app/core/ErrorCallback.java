/*
 * Receives a numeric failure code and a message, such as ApiClient's codes -11 to -15.
 */
package app.core;

public interface ErrorCallback {
    void onFailure(int ret, String msg);
}
