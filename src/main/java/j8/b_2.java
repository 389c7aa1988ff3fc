/*
 * Implements q0_2 with no members of its own, and its constructor stores neither argument.
 */
package j8;

import app.body.l0_2;
import app.body.q0_2;

public final class b_2 implements q0_2 {
    public b_2(i8.g_2 transport, l0_2 connection) {}
}
