/*
 * Listener that receives each motion event a TouchCallbackView dispatches.
 */
package com.norretro.view;

import android.view.MotionEvent;

/**
 * Hears every touch that reaches a TouchCallbackView.
 */
public interface TouchCallback {
    void onTouchEvent(MotionEvent ev);
}
