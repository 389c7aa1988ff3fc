/*
 * Base continuation for restricted suspension: the constructor rejects a non-null completion whose
 * context is not EmptyCoroutineContext.INSTANCE, and getContext always reports that empty context.
 */
package app.reflect;

import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;
import app.coroutines.EmptyCoroutineContext;

public abstract class RestrictedContinuation extends ContinuationBase {
    public RestrictedContinuation(Continuation completion) {
        super(completion);

        // The context is compared by identity; a null completion is accepted.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE)
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
