/*
 * Callback interface with the picker's two outcomes: confirmed paths or cancel.
 */
package com.norretro.view;

/**
 * Outcome of the image picker: the paths picked, or cancel.
 */
public interface UploadListener {
    void onConfirm(String... paths);

    void onCancel();
}
