/*
 * Dismisses every tracked overlay with code 4 and empties the client's overlay map, removing each
 * entry right after its dismiss call, then logs that none remain.
 */
package app.zenvitra;

import android.util.Log;

import java.util.Iterator;

public final class ClearOverlaysTask implements Runnable {

  public final HsdpClient client;

  public ClearOverlaysTask(HsdpClient client) {
    this.client = client;
  }

  @Override
  public void run() {

    // Calling it.remove() as the loop update removes through the iterator and so avoids
    // ConcurrentModificationException.
    for (Iterator it = client.overlays.values().iterator(); it.hasNext(); it.remove()) {
      OverlayEntry entry = (OverlayEntry) it.next();
      int count = 4;
      entry.dismiss(count);
    }
    Log.d("HsdpClientImpl", "HSDP overlays: empty");
  }
}
