/*
 * Holds a default cf instance c and a working instance d that starts as c.g(4). c() hands out d.
 * b() returns d only if it passes a status check. a_6 and clone make a new holder through c.g(5).
 * d() can swap d for a fresh instance that schema d fills from the old one.
 */
package com.google.android.gms.internal.consent_sdk;

public class af extends qd {
    public final cf c;
    public cf d;

    public af(cf defaultInstance) {
      this.c = defaultInstance;

      // Only a default instance whose f() reports false is accepted.
      if (defaultInstance.f()) {
        throw new IllegalArgumentException(
            "Default instance must be immutable.");
      }

      d = (cf) defaultInstance.g(4);
    }

    @Override
    public final af a_6() {
      af newInstance2 =
          (af) c.g(5);
      // The new holder receives this holder's own d object rather than a copy, so changes made
      // through either holder reach the other.
      newInstance2.d = c();

      return newInstance2;
    }

    public final cf b() {
      cf instance2 = c();
  
      boolean isInitialized = true;
      // For code 1 the instance returns a byte. A 1 accepts the instance at once and a 0 rejects
      // it. Any other value defers to the eg schema's f and then calls g(2). Every cf shown here
      // returns 1.
      byte b = (Byte) instance2.g(1);
      if (b == 1) {
      } else if (b == 0) {
        isInitialized = false;
      } else {
        isInitialized =
            eg.c.a(instance2.getClass()).f(instance2);
        instance2.g(2);
      }
  
      if (isInitialized) {
        return instance2;
      }
      throw new tg(instance2);
    }

    public final cf c() {
      if (!d.f()) {
        return d;
      }
      // When d.f() reports true, l() runs on d first. The same d object is returned in both cases.
      d.l();
      return d;
    }

    @Override
    public final Object clone() {
      af newBuilder =
          (af) c.g(5);
      newBuilder.d = c();
      return newBuilder;
    }

    public final void d() {
      if (!d.f()) {
        cf newInstance =
            (cf) c.g(4);
        cf messagePartial = d;
        eg.c.a(newInstance.getClass()).d(newInstance, messagePartial);
        d = newInstance;
      }
    }
  }
