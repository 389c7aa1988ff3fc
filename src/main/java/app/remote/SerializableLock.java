/*
 * Empty serializable class whose instances serve only as synchronization monitors.
 */
package app.remote;

import java.io.Serializable;

public final class SerializableLock implements Serializable {}
