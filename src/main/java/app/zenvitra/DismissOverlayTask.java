/*
 * Removes the overlay under its key from the client's map; OverlayCallback schedules it when a
 * session starts.
 */
package app.zenvitra;

public final class DismissOverlayTask implements Runnable {

  public final OverlayCallback listener;
  public final String key;

  public DismissOverlayTask(OverlayCallback listener, String key) {
    this.listener = listener;
    this.key = key;
  }

  @Override
  public void run() {
    listener.client2.overlays.remove(key);
  }
}
