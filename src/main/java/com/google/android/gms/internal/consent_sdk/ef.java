/*
 * Marker interface that adds nothing beyond the ff list contract.
 */
package com.google.android.gms.internal.consent_sdk;

public interface ef extends ff {}
