/*
 * Declares an empty marker interface with no methods.
 */
package com.velsadex.slib.account;

public interface AccountMarker {
}
