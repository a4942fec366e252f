/*
 * Frame layout that passes every touch event to an optional TouchCallback before normal dispatch.
 */
package com.norretro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that reports each touch on it or its children to a TouchCallback and then lets the
 * touch go on as usual; it consumes nothing itself.
 */
public class TouchCallbackView extends FrameLayout {
    private TouchCallback touchCallback;

    public TouchCallbackView(Context context) {
        super(context);
    }

    public TouchCallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchCallback(TouchCallback callback) {
        this.touchCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchCallback != null) {
            // Called before the children or any interception see the event, for every action
            // including move and up; the callback cannot change how dispatch goes on.
            touchCallback.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
