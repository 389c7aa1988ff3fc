/*
 * Declares four operations, one of which receives an address together with an IOException.
 */
package j8;

import app.body.m0_2;

import java.io.IOException;

public interface f_2 {
    void cancel();

    void e(i8.m_2 address, IOException e);

    void f();

    m0_2 h();
}
