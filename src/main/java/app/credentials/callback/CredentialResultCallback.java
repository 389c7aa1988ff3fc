/*
 * Function-style callback that captures a cancellation signal, an executor and a completer, then
 * on invoke hands all three, with the received value cast to b5.e_2, to a static handler in
 * CredentialProviderPlayServicesImpl.
 */
package app.credentials.callback;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import h0.p_2;

import java.util.concurrent.Executor;

import k7.l_2;

public final class CredentialResultCallback implements l_2 {
    public final CancellationSignal signal;
    public final Executor executor;
    public final p_2 completer;

    public CredentialResultCallback(CancellationSignal signal, Executor executor, p_2 completer) {
        this.signal = signal;
        this.executor = executor;
        this.completer = completer;
    }

    @Override
    public final Object invoke(Object value) {
        // The handler's return value is returned unchanged; a value of another type fails the cast
        // first.
        return CredentialProviderPlayServicesImpl.$r8$lambda$_0vlfD6MY_ldsWwXllSvmEfvq4E(this.signal, this.executor, this.completer, (b5.e_2) value);
    }
}
