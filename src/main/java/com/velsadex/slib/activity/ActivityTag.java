/*
 * Marker interface with no members; implementing it requires no methods.
 */
package com.velsadex.slib.activity;

public interface ActivityTag {}
