/*
 * Callback that receives a FormError when a consent information update fails.
 */
package app.consent2;

public interface ConsentInfoUpdateListener {

  void onConsentInfoUpdateFailure(FormError formError);

}
