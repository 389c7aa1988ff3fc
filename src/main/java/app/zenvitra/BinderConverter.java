/*
 * Maps a raw IBinder to an object that a caller can use in its place.
 */
package app.zenvitra;

import android.os.IBinder;

public interface BinderConverter {
  Object convert(IBinder binder);
}
