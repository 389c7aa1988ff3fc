package telemetry.ipc;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
	/**
	 * Binds to the main Looper, whichever thread builds it.
	 */
	public MainHandler() {
		super(Looper.getMainLooper());
	}

	public MainHandler(Looper _looper) {
		super(_looper);
	}

	public MainHandler(Looper _looper, Handler.Callback _callback) {
		super(_looper, _callback);
	}
}
