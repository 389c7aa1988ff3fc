/*
 * Looks up the overlay for a key and dismisses it with the given code; the optional callback runs
 * only when that dismiss returns true. A missing key is ignored.
 */
package app.zenvitra;

public final class OverlayCheckTask implements Runnable {

  public final HsdpClient client;
  public final String key;
  public final int code;
  public final Runnable callback;

  public OverlayCheckTask(HsdpClient client, String key, int code, Runnable callback) {
    this.client = client;
    this.key = key;
    this.code = code;
    this.callback = callback;
  }

  @Override
  public void run() {

    OverlayEntry entry = (OverlayEntry) client.overlays.get(key);
    if (entry == null) {
      return;
    }

    if (entry.dismiss(code) && callback != null) {
      callback.run();
    }
  }
}
