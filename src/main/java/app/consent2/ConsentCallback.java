package app.consent2;

import com.google.android.ump.ConsentInformation;

/**
 * Told when the consent information has been updated.
 */
public interface ConsentCallback extends ConsentInformation.OnConsentInfoUpdateSuccessListener {
}
