/*
 * A callback whose single method receives only a Status.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public interface ResultCallback {
    void onResult(Status status);
}
