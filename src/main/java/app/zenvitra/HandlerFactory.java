/*
 * Each create call starts a new named HandlerThread at priority 10 and returns a Handler bound to
 * that thread's looper, so posted work runs on that thread.
 */
package app.zenvitra;

import android.os.Handler;
import android.os.HandlerThread;

import app.remote.ObjectFactory;

public final class HandlerFactory implements ObjectFactory {

  public final String threadName;

  public HandlerFactory(String threadName) {
    this.threadName = threadName;
  }

  @Override
  public Object create() {
    int priority = 10;
    HandlerThread handlerThread = new HandlerThread(threadName, priority);
    // The thread has to be started before getLooper, which waits until the looper exists.
    handlerThread.start();
    return new Handler(handlerThread.getLooper());
  }
}
