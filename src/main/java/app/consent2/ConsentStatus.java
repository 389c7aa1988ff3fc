/*
 * Three consent states, UNKNOWN, NOT_REQUIRED and REQUIRED, carrying no other data.
 */
package app.consent2;

import androidx.annotation.RecentlyNonNull;

public enum ConsentStatus {

  @RecentlyNonNull UNKNOWN,
  @RecentlyNonNull NOT_REQUIRED,
  @RecentlyNonNull REQUIRED

}
