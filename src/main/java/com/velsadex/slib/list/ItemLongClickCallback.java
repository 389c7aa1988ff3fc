/*
 * Marker type accepted by SListView.setItemLongClickCallback; it declares no methods.
 */
package com.velsadex.slib.list;

public interface ItemLongClickCallback {
}
