/*
 * Receives the picker outcome: a cancel, or matching arrays of ids and names.
 */
package com.bralaro.sdks.facebook;

public interface FriendPickerListener {
    void onCancel();

    void onDone(String[] ids, String[] names);
}
