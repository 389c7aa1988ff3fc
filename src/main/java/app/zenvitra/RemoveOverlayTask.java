/*
 * Drops the overlay entry for its key from the client's map; OverlayCallback schedules it when a
 * session finishes.
 */
package app.zenvitra;

public final class RemoveOverlayTask implements Runnable {

  public final OverlayCallback listener;
  public final String key;

  public RemoveOverlayTask(OverlayCallback listener, String key) {
    this.listener = listener;
    this.key = key;
  }

  @Override
  public void run() {
    listener.client2.overlays.remove(key);
  }
}
