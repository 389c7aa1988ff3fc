/*
 * Converts a binder into an HsdpService, using the in-process implementation when the binder is
 * local and otherwise a proxy that forwards calls across processes. A null binder gives null.
 */
package app.zenvitra;

import android.os.IBinder;
import android.os.IInterface;

import app.protocol.HsdpService;
import app.protocol.HsdpServiceProxy;
import app.protocol.HsdpServiceStub;

public final class BinderConverterImpl implements BinderConverter {

  @Override
  public Object convert(IBinder binder) {
    // Reading the field makes sure the stub class is initialized.
    int code = HsdpServiceStub.CODE;
    if (binder == null) {
      return null;
    } else {
      // queryLocalInterface returns non-null only when the binder lives in this process under that
      // descriptor.
      IInterface iface =
          binder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService");
      return (iface instanceof HsdpService)
          ? (HsdpService) iface
          : new HsdpServiceProxy(binder);
    }
  }
}
