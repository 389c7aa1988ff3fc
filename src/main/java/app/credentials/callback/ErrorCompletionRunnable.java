/*
 * Runnable that reports a failure to a completer, with the type code choosing how the exception is
 * handed over. Type 0 goes to a static handler in CredentialProviderPlayServicesImpl, type 2
 * passes the exception on as is or wrapped into r_2, and every other code wraps its message into a
 * new k_2.
 */
package app.credentials.callback;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import h0.p_2;

import i0.k_2;
import i0.o_2;
import i0.r_2;
import i0.t_2;

public final class ErrorCompletionRunnable implements Runnable {
    public final int type;
    public final p_2 completer;
    public final Exception exception;

    public ErrorCompletionRunnable(p_2 completer, Exception exception, int type) {
        this.type = type;
        this.completer = completer;
        this.exception = exception;
    }

    @Override
    public final void run() {
        int i = this.type;
        Exception exception = this.exception;
        p_2 completer = this.completer;
        int wrapFlag = 0;
        switch (i) {
            case 0:
                CredentialProviderPlayServicesImpl.$r8$lambda$YStfLpvTYNV4aBlhmDn_sDCQbtg(completer, exception);
                return;
            case 1: {
                int unused = p0.d_2.f;
                // Only the message is carried over; the original exception object is not handed to
                // the completer.
                completer.a(new k_2(exception.getMessage()));
                return;
            }
            case 2: {
                int unused = q0.a_2.f;
                // A t_2 leaves wrapFlag at 0 and is passed on unchanged, while any other exception
                // sets it to 2 and is replaced by an r_2 built from its message.
                if (!(exception instanceof t_2)) {
                    wrapFlag = 2;
                }
                if (wrapFlag != 0) {
                    exception = new r_2(exception.getMessage());
                }
                completer.a((o_2) exception);
                return;
            }
            default: {
                int unused = v0.b_2.j;
                completer.a(new k_2(exception.getMessage()));
                return;
            }
        }
    }
}
