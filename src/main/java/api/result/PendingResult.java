/*
 * An abstract source from which a Result is obtained through getResult.
 */
package api.result;

public abstract class PendingResult {
    public abstract Result getResult();
}
