/*
 * Future state behind a ResolvableFuture that, while still pending, describes itself using the
 * completer's tag.
 */
package app.future;

import app.future.FutureResolver.Completer;
import app.future.FutureResolver.ResolvableFuture;

public class CompleterTagFuture extends FutureBase {
    public final ResolvableFuture owner;

    public CompleterTagFuture(ResolvableFuture resolvableFuture) {
        super();
        owner = resolvableFuture;
    }

    @Override
    public final String pendingToString() {
        // The completer is held only weakly, so once it is collected the tag is gone and the text
        // warns of the failure finalize will cause.
        Completer completer = (Completer) owner.completerRef.get();
        if (completer == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return "tag=[" + completer.tag + "]";
    }
}
