package velvotor;

import common.ClientType;

/** App set ID keys. */
public abstract class VelvoTorKeys {
  public static final ClientType velvoTorKey = new ClientType("app_set_id", 1L);

  /**
   * Array form of every app set ID key; currently only velvoTorKey.
   */
  public static final ClientType[] velvoTorKeys = new ClientType[]{velvoTorKey};
}
