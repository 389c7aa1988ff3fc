/*
 * Consent parameters: a required flag, plus a Builder holding test device ids and the application
 * context.
 */
package app.consent2;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;

public class ConsentParams {

  public final boolean consentRequired;

  public ConsentParams(final boolean consent, Builder builder, ConsentDependencies dependencies) {
    this.consentRequired = consent;
    // Throws NullPointerException when builder is null.
    builder.getClass();
  }

  public static class Builder {
    public final ArrayList testDeviceIds = new ArrayList<>();

    public final Context appContext;

    public Builder(@RecentlyNonNull Context context) {
      // Stores the application context rather than the given context itself.
      appContext = context.getApplicationContext();
    }

  }

}
