/*
 * Unit of work that TaskRunner runs on its worker thread.
 */
package com.velsadex.slib.core;

public interface Job {
    /**
     * The returned value is passed to the task's callback.
     */
    Object run();
}
