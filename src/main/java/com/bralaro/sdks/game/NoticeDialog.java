/*
 * A full-screen styled Dialog whose layout holds a WebView and a close button. setShowClose may be
 * called before or after onCreate: the flag is kept and applied once the button exists.
 * showContent shows the dialog first, because the views exist only after onCreate has run.
 */
package com.bralaro.sdks.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bralaro.util.ResourceUtil;

/**
 * The game's notice shown once after login: HTML content, with a close button when the notice
 * allows it. showContent shows the dialog.
 */
public class NoticeDialog extends Dialog {

	/**
	 * The close button is visible until setShowClose says otherwise.
	 */
	private boolean showClose = true;
	private WebView webView;
	private View closeButton;

	public NoticeDialog(Activity activity) {
		super(activity, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		setOwnerActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into the window's content, so the page keeps its own size and centring.
		setContentView(ResourceUtil.getLayoutId("vsgm_tony_dialog_notice"));
		View root = getWindow().getDecorView();
		webView = (WebView) root.findViewById(ResourceUtil.getViewId("notice_webview"));
		closeButton = root.findViewById(ResourceUtil.getViewId("btn_notice_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Applies a flag that setShowClose may have set before the views existed.
		closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
		if (closeButton != null) {
			closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the dialog with the content, as WebView.loadData takes it.
	 */
	public void showContent(String content, String mimeType, String encoding) {
		show();
		// On the first display show() runs onCreate, which sets webView. Calling loadData before
		// show would find webView still null.
		webView.loadData(content, mimeType, encoding);
	}
}
