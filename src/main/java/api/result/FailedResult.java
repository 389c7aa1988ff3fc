/*
 * A RegisterRequest built from nothing but a Status, which it passes to the superclass.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public class FailedResult extends RegisterRequest {

    public FailedResult(Status status) {
        super(status);
    }
}
