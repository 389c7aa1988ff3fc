/*
 * Wraps a single final reference to an SImagePickerActivity and nothing else.
 */
package com.velsadex.slib.activity;

public final class PickerHolder {
    public final SImagePickerActivity picker;

    public PickerHolder(SImagePickerActivity picker) {
        this.picker = picker;
    }
}
