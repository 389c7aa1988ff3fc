/*
 * Declares eleven operations over request and response types; only f and j declare IOException,
 * and i exposes an f_2.
 */
package j8;

import app.body.e0_2;
import app.body.j0_2;

import java.io.IOException;

import u8.g0_2;
import u8.h0_2;
import u8.i0_2;

public interface g_2 {
    g0_2 a(e0_2 request, long contentLength);

    long b(j0_2 response);

    void c();

    void cancel();

    boolean d();

    i0_2 e(j0_2 response);

    j0_2.a_2 f(boolean expectContinue) throws IOException;

    void g();

    h0_2 h();

    f_2 i();

    void j(e0_2 request) throws IOException;
}
