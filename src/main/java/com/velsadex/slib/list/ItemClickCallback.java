/*
 * Receives the position and ListItem of an item that the list reports as clicked.
 */
package com.velsadex.slib.list;

public interface ItemClickCallback {
    void onItemClick(int pos, SListView.ListItem li);
}
