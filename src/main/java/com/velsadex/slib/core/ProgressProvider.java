package com.velsadex.slib.core;

/**
 * Supplies the integer progress that ResultTask returns in its non-zero modes.
 */
public interface ProgressProvider {
    int getProgress();
}
