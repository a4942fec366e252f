/*
 * Dialog that shows a title and HTML content taken from the subject and content fields of a
 * JSONObject, over a loading overlay whose refresh button runs NoteRefreshClickListener.
 */
package com.bralaro.sdks.game.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norretro.view.LoadingStateView;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;

public class RankNoteDialog extends Dialog {
    private JSONObject data;
    private LoadingStateView loadingHelper;
    private TextView titleView;
    private TextView contentView;

    public RankNoteDialog(Context context, int theme) {
        super(context, ResourceUtil.getStyleId("vsgm_tony_dialog"));
    }

    public RankNoteDialog(Context context, JSONObject data) {
        this(context, 0);
        // data is set after the delegated constructor and before onCreate reads it through
        // refreshContent.
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is added, which initViews then
        // does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full width (-1, MATCH_PARENT) and a height that wraps the content (-2, WRAP_CONTENT).
        getWindow().setLayout(-1, -2);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_community_rank_note"), null);
        // The content fills the width and is fixed at 300dp tall.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1,
                CommonUtil.dipToPx(getContext(), 300));

        titleView = (TextView) root.findViewById(ResourceUtil.getViewId("note_title"));
        contentView = (TextView) root.findViewById(ResourceUtil.getViewId("note_content"));
        root.findViewById(ResourceUtil.getViewId("close_btn")).setOnClickListener(new CloseClickListener(this));
        loadingHelper = OverlayHelper.addOverlay(root.findViewById(ResourceUtil.getViewId("content_layout")), 220);
        loadingHelper.setOnRefreshButtonClickListener(new NoteRefreshClickListener(this));
        addContentView(root, params);
        refreshContent();
    }

    final void refreshContent() {
        // With no data nothing is shown, and the overlay state is left as it is.
        if (data != null) {
            this.loadingHelper.hideState();

            // optString yields an empty string for a missing key, so an absent field shows as
            // empty text.
            String title = this.data.optString("subject");
            String content = this.data.optString("content");

            // Html.fromHtml turns the markup into styled text.
            this.titleView.setText(Html.fromHtml(title));
            this.contentView.setText(Html.fromHtml(content));
        }
    }
}
