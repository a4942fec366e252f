/*
 * Full-cover white overlay that shows one of three loading states over whatever sits beneath it.
 * showState chooses which of the spinner, message and retry button show and makes the overlay
 * visible; hideState only hides it. Because it is clickable, it swallows touches while visible.
 */
package com.norretro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

/**
 * Overlay over a list or page telling its loading state: 0 loading (a spinner), 1 failed (a
 * message and a retry button), 4 empty (a message). It starts in state 0; hideState() takes it
 * away. While shown it takes the touches meant for what it covers.
 */
public class LoadingStateView extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_EMPTY = 4;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button refreshButton;

    public LoadingStateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Clickable so taps stop here instead of reaching the covered views.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.GRAY);
        box.addView(messageView);
        refreshButton = new Button(context);
        refreshButton.setText(ResourceUtil.getStringId("vsgm_tony_state_retry"));
        box.addView(refreshButton);

        // Starts out visible in the loading state.
        showState(STATE_LOADING);
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener listener) {
        // The retry button is visible only in the failed state, so this listener can fire only
        // there.
        refreshButton.setOnClickListener(listener);
    }

    /**
     * Any value other than 1 or 4 gets the loading text, and the spinner shows only for 0, so
     * other values show the text alone.
     */
    public void showState(int state) {
        // Shows the overlay again even after hideState.
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        refreshButton.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        if (state == STATE_FAILED) {
            messageView.setText(ResourceUtil.getStringId("vsgm_tony_state_failed"));
        } else if (state == STATE_EMPTY) {
            messageView.setText(ResourceUtil.getStringId("vsgm_tony_state_empty"));
        } else {
            messageView.setText(ResourceUtil.getStringId("vsgm_tony_state_loading"));
        }
    }

    public void hideState() {
        setVisibility(View.GONE);
    }
}
