/*
 * Single-method contract for an object that supplies a value on request.
 */
package com.velsadex.slib.core;

public interface Provider {
    Object getValue();
}
