package app.consent2;

import com.google.android.ump.ConsentForm;

public interface ConsentFormLoadListener {

  /**
   * Implementations receive the loaded form.
   */
  void onConsentFormLoaded(ConsentForm consentForm);

}
