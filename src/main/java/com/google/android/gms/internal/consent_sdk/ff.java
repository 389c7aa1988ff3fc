/*
 * List marked RandomAccess that adds a, taking a capacity and returning another ff.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.List;
import java.util.RandomAccess;

public interface ff extends List, RandomAccess {
  ff a(int capacity);
}
