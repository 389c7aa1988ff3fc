/*
 * Empty abstract class that declares no fields or methods.
 */
package com.google.android.gms.internal.consent_sdk;

public abstract class fd {}
