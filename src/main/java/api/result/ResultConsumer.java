/*
 * A callback that receives a whole Result object rather than just a Status.
 */
package api.result;

public interface ResultConsumer {
    void onResult(Result result);
}
