/*
 * Wraps a byte array, held by reference, as a de. It offers index reads, the length, a hash step
 * with multiplier 31, a zd covering the whole array, writing to a me stream, and a byte-by-byte
 * comparison with another de.
 */
package com.google.android.gms.internal.consent_sdk;

import java.io.IOException;
import java.nio.charset.Charset;

public class be extends ae {
    public final byte[] f;

    public be(byte[] bytes) {
      super(null);
      // getClass makes a null array fail here. The array is stored, not copied, so later writes to
      // it show through.
      bytes.getClass();
      this.f = bytes;
    }

    @Override
    public byte b(int index) {
      return this.f[index];
    }
  
    @Override
    public byte c(int index) {
      return this.f[index];
    }

    @Override
    public int e() {
      return this.f.length;
    }

    @Override
    public final int f(int h, int length) {
      byte[] bytes = this.f;
      Charset charset = gf.a;
      for (int i = 0; i < length; i++) {
        // Bytes count as signed values. For example, h=1 with bytes {2, -1} and length 2 gives
        // 1*31+2=33, then 33*31-1=1022.
        h = h * 31 + bytes[i];
      }
      return h;
    }

    @Override
    public final zd g() {
        de.j(e());
        return new zd(f, 0, e());
    }

    @Override
    public final void h(me codedOutputStream) throws IOException {
      codedOutputStream.a(e(), f);
    }

    @Override
    public final boolean i(de other) {
      if(other instanceof be) {
        int sizeL = e();
        int sizeR = other.e();

        // Past this check sizeL never exceeds sizeR, so the loop compares all of this array with
        // the first sizeL bytes of other. For example, {1,2} against {1,2,3} returns true.
        if((0 + sizeL) > (0 + sizeR)) {
          throw new IllegalArgumentException("Length too large: " + sizeL + e());
        }

        if(sizeR - 0 < sizeL) {
          throw new IllegalArgumentException("Ran off end of other: 0, " + sizeL + ", " + sizeR);
        }

        int byteLocationR = 0 + 0;
        int byteLocationL = 0;
        while (byteLocationL < sizeL) {
          if (f[byteLocationL] != ((be) other).f[byteLocationR]) {
            return false;
          }
          byteLocationL++;
          byteLocationR++;
        }
        return true;

      }
      // When other is not a be, it is asked to compare itself against this be.
      return other.i(this);
      }
  }
