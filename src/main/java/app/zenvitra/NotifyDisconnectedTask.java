/*
 * Clears the manager's remote service and calls notifyDisconnected, but returns early when the
 * service is already null, so a second run with no reconnect in between does nothing.
 */
package app.zenvitra;

import android.util.Log;

public final class NotifyDisconnectedTask implements Runnable {

  public final ModifyClickListener connectionManager;

  public NotifyDisconnectedTask(ModifyClickListener connectionManager) {
    this.connectionManager = connectionManager;
  }

  @Override
  public void run() {

    if (connectionManager.remoteService == null) {
      return;
    }
    connectionManager.remoteService = null;
    Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in reportBinderDeath()");
    connectionManager.notifyDisconnected();
  }
}
