/*
 * Marker interface with no methods; TaskRunnable casts its owner to TaskAdapter.
 */
package com.velsadex.slib.core;

public interface TaskOwner {
}
