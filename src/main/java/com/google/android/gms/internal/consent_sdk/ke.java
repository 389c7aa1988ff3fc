/*
 * Buffers encoded output in the inherited array d, with f as the write position and e as the end
 * of usable space, and sends it to the OutputStream g through C whenever room runs out. Most write
 * methods first call D with a byte reserve before appending a tag and a value through the
 * inherited helpers. Tags combine the field number shifted left three bits with a small type
 * value. Strings, byte arrays and nested objects are written after a length sent through v.
 */
package com.google.android.gms.internal.consent_sdk;

import java.io.IOException;
import java.io.OutputStream;

public final class ke extends he {
    public final OutputStream g;

    public ke(OutputStream outputStream, int i) {
        super(i);
        // A null stream is rejected at once with a NullPointerException naming out, rather than
        // failing at the first flush.
        if (outputStream == null) {
            throw new NullPointerException("out");
        }
        this.g = outputStream;
    }

    public final void C() throws IOException {
        // Sends bytes 0 up to f to the stream, then resets the position so the whole buffer is
        // free again.
        this.g.write(this.d, 0, this.f);
        this.f = 0;
    }

    public final void D(int i) throws IOException {
        // Flushes only when fewer than i bytes remain; with e at 10 and f at 8, D(4) flushes but
        // D(2) does not.
        if (this.e - this.f < i) {
            C();
        }
    }

    public final void E(int i, byte[] bytes) throws IOException {
        // Example with e 10, f 7 and i 8: three bytes fill the buffer, which is flushed, and the
        // other five go to its start, leaving f at 5. A remainder larger than e would go straight
        // to the stream.
        int space = this.e - this.f;
        byte[] buffer = this.d;
        if (space >= i) {
            System.arraycopy(bytes, 0, buffer, this.f, i);
            this.f += i;
            return;
        }
        System.arraycopy(bytes, 0, buffer, this.f, space);
        this.f = this.e;
        C();
        int remaining = i - space;
        if (remaining <= this.e) {
            System.arraycopy(bytes, space, buffer, 0, remaining);
            this.f = remaining;
        } else {
            this.g.write(bytes, space, remaining);
        }
    }

    @Override
    public final void a(int i, byte[] bytes) throws IOException {
        E(i, bytes);
    }

    @Override
    public final void f(byte b) throws IOException {
        if (this.f == this.e) {
            C();
        }
        byte[] buffer = this.d;
        int position = this.f;
        buffer[position] = b;
        this.f = position + 1;
    }

    @Override
    public final void g(int i, boolean value) throws IOException {
        // The reserve is taken before the tag so the value byte can then be stored directly into
        // the buffer without another check.
        D(11);
        A(i << 3);
        byte[] buffer = this.d;
        int position = this.f;
        buffer[position] = value ? (byte) 1 : (byte) 0;
        this.f = position + 1;
    }

    @Override
    public final void h(int i, byte[] bytes) throws IOException {
        // i is both the length written first and the number of bytes copied from bytes.
        v(i);
        E(i, bytes);
    }

    @Override
    public final void i(int i, de data) throws IOException {
        // Type value 2: for field 3 the tag is (3 << 3) | 2 = 26.
        v(i << 3 | 2);
        j(data);
    }

    @Override
    public final void j(de data) throws IOException {
        // The size from e() precedes the bytes that data.h writes through this writer.
        v(data.e());
        data.h(this);
    }

    @Override
    public final void k(int i, int value) throws IOException {
        D(14);
        // Type value 5: for field 2 the tag is (2 << 3) | 5 = 21.
        A((i << 3) | 5);
        y(value);
    }

    @Override
    public final void l(int i) throws IOException {
        D(4);
        y(i);
    }

    @Override
    public final void m(int i, long value) throws IOException {
        D(18);
        // Type value 1: field 2 gives tag 17.
        A((i << 3) | 1);
        z(value);
    }

    @Override
    public final void n(long value) throws IOException {
        D(8);
        z(value);
    }

    @Override
    public final void o(int i, int value) throws IOException {
        D(20);
        A(i << 3);
        // A non-negative value goes through A; a negative one goes through B, whose long parameter
        // receives the int sign-extended.
        if (value >= 0) {
            A(value);
        } else {
            B(value);
        }
    }

    @Override
    public final void p(int i) throws IOException {
        // A negative int goes to x as a sign-extended long instead of through v.
        if (i >= 0) {
            v(i);
        } else {
            x(i);
        }
    }

    @Override
    public final void q(yf message) throws IOException {
        // The cast throws ClassCastException unless message is a cf; its size from h() is written
        // before the bytes e produces.
        cf messageBase = (cf) message;
        v(messageBase.h());
        messageBase.e(this);
    }

    @Override
    public final void r(int i, String str) throws IOException {
        v((i << 3) | 2);
        s(str);
    }

    @Override
    public final void s(String str) throws IOException {
        int maxLengthSize;
        int limit;
        int lengthSize;
        int oldPosition;
        try {
            // str.length() * 3 is taken as the largest byte count the text may need; a 4-char
            // string is budgeted 12 bytes.
            int maxLength = str.length() * 3;
            maxLengthSize = me.c(maxLength);
            int required = maxLengthSize + maxLength;
            limit = this.e;
            // When even this worst case cannot fit in an empty buffer, the text is encoded into a
            // temporary array of maxLength bytes. The length returned is then written through v
            // and the bytes through E.
            if (required > limit) {
                byte[] encoded = new byte[maxLength];
                int length = dh.a(str, encoded, 0, maxLength);
                v(length);
                E(length, encoded);
                return;
            }
            // Otherwise the worst case fits in an empty buffer, so a single flush here guarantees
            // room for both prefix and text.
            if (required > limit - this.f) {
                C();
            }
            lengthSize = me.c(str.length());
            oldPosition = this.f;
        } catch (ch exception) {
            e(str, exception);
            return;
        }
        byte[] buffer = this.d;
        try {
            // If oldPosition is 0, lengthSize is 1 and encoding ends at offset 4, the count
            // written is 4 - 0 - 1 = 3 and f finishes at 4.
            if (lengthSize == maxLengthSize) {
                // Encode after the reserved length prefix, then write the real length in front.
                int start = oldPosition + lengthSize;
                this.f = start;
                int end = dh.a(str, buffer, start, limit - start);
                this.f = oldPosition;
                A((end - oldPosition) - lengthSize);
                this.f = end;
            } else {
                // When the two prefix sizes differ, the count from dh.b is written first and
                // encoding starts right after it.
                int length = dh.b(str);
                A(length);
                this.f = dh.a(str, buffer, this.f, length);
            }
        } catch (ch exception) {
            // Restores f so no partly encoded text stays counted before e takes over str.
            this.f = oldPosition;
            e(str, exception);
        } catch (ArrayIndexOutOfBoundsException exception) {
            // A buffer overrun is rethrown wrapped in je.
            throw new je(exception);
        }
    }

    @Override
    public final void t(int i, int wireType) throws IOException {
        // The caller supplies the type value directly, so field 4 with type 0 gives tag 32.
        v((i << 3) | wireType);
    }

    @Override
    public final void u(int i, int value) throws IOException {
        D(20);
        A(i << 3);
        A(value);
    }

    @Override
    public final void v(int i) throws IOException {
        D(5);
        A(i);
    }

    @Override
    public final void w(int i, long value) throws IOException {
        D(20);
        A(i << 3);
        B(value);
    }

    @Override
    public final void x(long value) throws IOException {
        D(10);
        B(value);
    }
}
