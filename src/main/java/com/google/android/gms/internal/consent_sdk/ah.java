/*
 * Keeps a sun.misc.Unsafe handle for subclasses and declares abstract methods that take an object
 * and an offset and return or accept double, float, boolean and byte values.
 */
package com.google.android.gms.internal.consent_sdk;

import sun.misc.Unsafe;

public abstract class ah {
    public final Unsafe a;

    public ah(Unsafe unsafe) {
      this.a = unsafe;
    }

    public abstract double a(Object target, long offset);
  
    public abstract void e(Object target, long offset, double value);
  
    public abstract float b(Object target, long offset);
  
    public abstract void f(Object target, long offset, float value);

    public abstract boolean g(Object target, long offset);
  
    public abstract void c(Object target, long offset, boolean value);

    public abstract void d(Object target, long offset, byte value);

}
