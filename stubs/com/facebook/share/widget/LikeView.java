// Stand-in for the Facebook SDK (com.facebook.share.widget): the Like button view.
package com.facebook.share.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    public LikeView(Context context) {
        super(context);
    }
}
