/*
 * Lazily creates and returns one shared AdRegistry; the private constructor blocks other
 * instances.
 */
package com.velsadex.slib.ad.business;

public class AdRegistry {
    public static AdRegistry getInstance() {
        if (instance == null) instance = new AdRegistry();

        return instance;
    }

    public static AdRegistry instance;
    private AdRegistry() {
    }
}
