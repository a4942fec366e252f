/*
 * Routes SDK UI commands to account views and dialogs. handle maps a command string to a view and
 * attaches it through DialogManager when a dialog is active, or otherwise opens it on its own.
 * SdkSettingView, NormalLoginView, RegisterView and ForgetPasswdView are shown only when no user
 * is signed in, while UpdateAccountView and ChangePasswdView are shown only when one is. The
 * static show methods open the Facebook policy dialog, the gift page, the notice dialog and the
 * account centre, each only after runIfOnline passes its checks.
 */
package com.norretro.sdkview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixrodex.router.ActionHandler;
import com.bralaro.account.MobUserManager;
import com.bralaro.define.InstallConfig;
import com.bralaro.dialog.AccountPagesDialog;
import com.bralaro.dialog.AccountPage;
import com.bralaro.dialog.DialogManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.NetCheckUtil;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkViewRouter implements ActionHandler {

	/**
	 * True only when the user manager exists and has a current user, so a null manager counts as
	 * signed out rather than throwing.
	 */
	private boolean isLoggedIn() {
		return MobUserManager.getInstance() != null
				&& MobUserManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * Defers display through a ShowViewInDialogTask posted to the SDK handler, so the view appears
	 * later on that handler's thread rather than inside handle.
	 */
	private void showView(View view) {
		BralaRoSDK.getInstance().getHandler().post(new ShowViewInDialogTask(this, view));
	}

	/**
	 * Runs the task only when an activity exists, the network is up and the install config has a
	 * non-empty "bralaRoCs". Otherwise it shows the network error toast. With no activity it
	 * does nothing.
	 */
	private static void runIfOnline(Runnable runnable) {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		if (activity != null) {
			if (NetCheckUtil.isNetworkConnected(activity)) {
				MobUserManager userManager = MobUserManager.getInstance();
				String configJson = InstallConfig.getConfigString(activity);
				if (!TextUtils.isEmpty(configJson)) {
					try {
						JSONObject obj = new JSONObject(configJson);
						if (!TextUtils.isEmpty(obj.getString("bralaRoCs"))) {
							runnable.run();
						} else {
							// When bralaRoCs is empty, URLs are requested again only if no service
							// host or config JSON is cached, and the network toast shows either
							// way.
							if (userManager.getServiceHost().equalsIgnoreCase("")
									|| userManager.getConfigJson(activity) == null) {
								userManager.requestUrls();
							}
                            Toast.makeText(activity, ResourceUtil.getString("vsgm_error_network"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A config that fails to parse, or that has no bralaRoCs key at all
						// (getString throws then), only prints the stack trace: no task runs and
						// no toast shows.
						e.printStackTrace();
					}
				} else {
					if (userManager.getServiceHost().equalsIgnoreCase("")
							|| userManager.getConfigJson(activity) == null) {
						userManager.requestUrls();
					}
                    Toast.makeText(activity, ResourceUtil.getString("vsgm_error_network"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
                Toast.makeText(activity, ResourceUtil.getString("vsgm_error_network"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 弹出Facebook对话框
	 */
	public static void showFacebookDialog() {
		SdkViewRouter.runIfOnline(new ShowFacebookDialogTask());
	}

	/**
	 * 弹出礼品网页
	 */
	public static void openGiftPage() {
		SdkViewRouter.runIfOnline(new OpenGiftPageTask());
	}

	public static void showNoticeDialog() {
		SdkViewRouter.runIfOnline(new ShowNoticeDialogTask());
	}

	/**
	 * 弹出账号对话框
	 */
	public static void showAccountDialog() {
		SdkViewRouter.runIfOnline(new ShowAccountDialogTask());
	}

	@Override
	public boolean handle(Context context, String cmd, String url, Object params) {
		// Each branch returns true only when its sign-in condition holds, so a known command with
		// the wrong sign-in state falls through to false.
		if ("4".equals(cmd)) {
			if (!isLoggedIn()) {
				if (DialogManager.isActive()) {
					// When an account dialog is already open, the view is attached to it through
					// DialogManager instead of a second dialog being opened.
					DialogManager.attachView(SdkSettingView.newInstance(context));
				} else {
					showView(SdkSettingView.newInstance(context));
				}
				return true;
			}
		} else if ("13".equals(cmd)) {
			if (!isLoggedIn()) {
				if (DialogManager.isActive()) {
					DialogManager.attachView(NormalLoginView.newInstance(context));
				} else {
					// With no active dialog, the login command goes through the SDK's own
					// popLoginView rather than showView.
					BralaRoSDK.getInstance().popLoginView();
				}
				return true;
			}
		} else if ("3".equals(cmd)) {
			if (!isLoggedIn()) {
				if (DialogManager.isActive()) {
					DialogManager.attachView(RegisterView.newInstance(context));
				} else {
					showView(RegisterView.newInstance(context));
				}
				return true;
			}
		} else if ("5".equals(cmd)) {
			if (!isLoggedIn()) {
				if (DialogManager.isActive()) {
					DialogManager.attachView(ForgetPasswdView.newInstance(context));
				} else {
					showView(ForgetPasswdView.newInstance(context));
				}
				return true;
			}
		} else if ("7".equals(cmd)) {
			if (isLoggedIn()) {
				// Only users whose type is "0" get the upgrade page, but the command counts as
				// handled for any signed-in user.
				if ("0".equals(MobUserManager.getInstance().getCurrentUser().getType())) {
					if (DialogManager.isActive()) {
						DialogManager.attachView(UpdateAccountView.newInstance(context));
					} else {
                        AccountPagesDialog dialog = new AccountPagesDialog(BralaRoSDK
								.getInstance().getActivity(),
								AccountPage.UpdateAccount);
						dialog.show();
					}
				}
				return true;
			}
		} else if (AccountPage.ChangePassword.toString().equals(cmd)) {
			if (isLoggedIn()) {
				if (DialogManager.isActive()) {
					DialogManager.attachView(ChangePasswdView.newInstance(context));
				} else {
                    AccountPagesDialog dialog = new AccountPagesDialog(BralaRoSDK
							.getInstance().getActivity(),
							AccountPage.ChangePassword);
					dialog.show();
				}
				return true;
			}
		}

		return false;
	}
}
