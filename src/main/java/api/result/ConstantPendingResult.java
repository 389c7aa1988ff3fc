/*
 * Wraps one fixed Result in a BasePendingResult bound to a client, so the Status-based hook c
 * returns that same object whatever Status it is given.
 */
package api.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ConstantPendingResult extends BasePendingResult {

    public final Result result;

    public ConstantPendingResult(ApiClient client, Result result) {
        super(client);
        this.result = result;
    }

    // Failures yield the same fixed result.
    @Override
    public final Result c(Status status) {
        return result;
    }

}
