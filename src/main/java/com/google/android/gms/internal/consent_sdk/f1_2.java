/*
 * Mutable holder of plain fields with no behavior.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class f1_2 {
  public String a;
  public b1_2 b;
  public String c;
  public Boolean d;
  public d1_2 f;
  public z0_2 g;
  public e1_2 h;
  // This ensures no NullPointerExceptions.
  public Map e = Collections.emptyMap();
  /**
   * Starts as an immutable empty list, so calling add throws until the field is replaced.
   */
  public List i = Collections.emptyList();

}
