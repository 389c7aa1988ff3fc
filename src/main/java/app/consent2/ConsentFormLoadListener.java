package app.consent2;

import com.google.android.gms.internal.consent_sdk.e0_2;

public interface ConsentFormLoadListener {

  /**
   * Implementations receive the loaded form as an e0_2 instance.
   */
  void onConsentFormLoaded(e0_2 consentForm);

}
