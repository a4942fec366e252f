/*
 * Shows one of three policy texts in a full-screen dialog. onCreate maps the PolicyType to a name
 * and builds the title and content resource names from that name. It sets both texts on the
 * layout's views and gives the close button a CloseClickListener for this dialog.
 */
package com.bralaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

/**
 * Shows a policy text (the terms a new account agrees to, the Facebook page's policy, or other)
 * with a close button.
 */
public class PolicyDialog extends Dialog {

	private final PolicyType type;

	public PolicyDialog(Context context, PolicyType type) {
		super(context, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into the window's content, so the page keeps its own size and centring.
		setContentView(ResourceUtil.getLayoutId("vsgm_tony_dialog_policy"));
		View root = getWindow().getDecorView();

		String name;
		if (type == PolicyType.Facebook) {
			name = "facebook";
		} else if (type == PolicyType.Other) {
			name = "other";
		} else {
			// Every type other than Facebook and Other, including null, gets the policy texts,
			// e.g. vsgm_tony_policy_title_policy.
			name = "policy";
		}
		((TextView) root.findViewById(ResourceUtil.getViewId("text_policy_title")))
				.setText(ResourceUtil.getStringId("vsgm_tony_policy_title_" + name));
		((TextView) root.findViewById(ResourceUtil.getViewId("text_policy_content")))
				.setText(ResourceUtil.getStringId("vsgm_tony_policy_content_" + name));
		root.findViewById(ResourceUtil.getViewId("btn_policy_close")).setOnClickListener(new CloseClickListener(this));
	}
}
