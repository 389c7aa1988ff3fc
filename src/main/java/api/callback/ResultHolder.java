package api.callback;

/**
 * Holds the result of an asynchronous operation.
 */
public interface ResultHolder {
    /**
     * Returns the result of the operation; the caller casts it to the expected type.
     *
     * @return The operation result.
     */
    Object getResult();
}
