/*
 * Receives the pragProt value that the protection dialog reports on save.
 */
package com.velsadex.moonbook;

public interface PragProtListener {
    void onPragProtChanged(int pragProt);
}
