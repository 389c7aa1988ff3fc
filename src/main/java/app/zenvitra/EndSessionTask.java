/*
 * Sends an end-session transaction for the given bundle to the connected remote service, together
 * with the client's callback binder, or a null binder when there is no callback. It does nothing
 * when no service is connected, and it logs instead of throwing when the remote call fails.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.protocol.HsdpService;
import app.protocol.HsdpServiceProxy;
import app.remote.ParcelHelper;
import app.remote.RemoteProxy;

public final class EndSessionTask implements Runnable {

  public final HsdpClient client;
  public final Bundle bundle;

  public EndSessionTask(HsdpClient client, Bundle bundle) {
    this.client = client;
    this.bundle = bundle;
  }

  @Override
  public void run() {

    Bundle bundle = EndSessionTask.this.bundle;
    HsdpClient client = EndSessionTask.this.client;
    try {
      // remoteService is read once, so a disconnect that nulls the field afterwards does not
      // affect this call.
      HsdpService service = (HsdpService) client.connectionManager.remoteService;
      if (service != null) {
        OverlayCallback callback = client.callback;
        RemoteProxy proxy = (HsdpServiceProxy) service;
        Parcel request = proxy.obtainRequestParcel();
        int token = ParcelHelper.CODE;
        // Marks the bundle as present.
        request.writeInt(1);
        // The writes must follow the order in which the service reads them: the presence flag,
        // then the bundle, then the callback binder.
        bundle.writeToParcel(request, 0);
        if (callback == null) {
          request.writeStrongBinder(null);
        } else {
          request.writeStrongBinder(callback);
        }
        // Transaction 4 is endSession.
        proxy.transactOrThrow(4, request);
      }
    } catch (DeadObjectException deadObjectException) {
      // This catch sits ahead of RemoteException, its superclass, so a dead service gets its own
      // log message.
      Log.e("HsdpClientImpl", "hsdpService is dead", deadObjectException);
    } catch (RemoteException remoteException) {
      Log.e("HsdpClientImpl", "Failed to call hsdpService.endSession", remoteException);
    }
  }
}
