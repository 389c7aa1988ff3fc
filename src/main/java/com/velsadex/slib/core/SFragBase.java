/*
 * Abstract base class with no members.
 */
package com.velsadex.slib.core;

public abstract class SFragBase {
}
