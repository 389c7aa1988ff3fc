package app.consent2;

import androidx.annotation.RecentlyNonNull;

/**
 * FormError holds the message of an error.
 */
public class FormError {

  /**
   * A human-readable string describing the error.
   */
  public final String message;

  /**
   * The type argument is not stored. Only the message is kept.
   */
  public FormError(final int type, @RecentlyNonNull String errorMessage) {
    message = errorMessage;
  }

}
