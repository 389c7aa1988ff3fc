/*
 * Handles death of the remote process: it logs when INFO logging is enabled for the tag, clears
 * all pending callbacks under their list's lock, then posts a task that drops the service and
 * reports the disconnect.
 */
package app.zenvitra;

import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public final class BinderDeathListener implements IBinder.DeathRecipient {

  public final ModifyClickListener manager;

  public BinderDeathListener(ModifyClickListener manager) {
    this.manager = manager;
  }

  @Override
  public void binderDied() {

    if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO)) {
      Log.i("ServiceConnMgrImpl", "Binder has died: ".concat(manager.name));
    }

    ArrayList lock = manager.pendingCallbacks;
    synchronized (lock) {
      lock.clear();
    }

    NotifyDisconnectedTask r = new NotifyDisconnectedTask(manager);
    manager.post(r);
  }
}
