/*
 * An unchecked exception that carries the missing ClientType and builds its message from it each
 * time the message is asked for.
 */
package api.result;

import api.client.ClientType;

public final class UnavailableFeatureException extends UnsupportedOperationException {

    public final ClientType feature;

    public UnavailableFeatureException(ClientType feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // A null feature gives the message "Missing null", because String.valueOf turns null into
        // "null".
        return "Missing ".concat(String.valueOf(feature));
    }
}
