/*
 * Hosts the SDK's stacked account pages in one full-screen dialog and works with DialogManager.
 * onCreate registers this as the current dialog, wires the bar buttons, subscribes to push events
 * 20007 and 20021, attaches the starting page, then runs any action queued by showAndRun. Pages
 * enter through addView and leave through DialogManager.removeLastView on back; with no page left
 * to remove, back cancels a running login, resumes the game and closes the dialog. showProgress
 * and HideProgressAnimationListener share the loading flag, so a late fade-out cannot hide an
 * overlay that was just shown again.
 */
package com.bralaro.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.norretro.circularprogress.CircularProgressBar;
import com.norretro.sdkview.ChangePasswdView;
import com.norretro.sdkview.NormalLoginView;
import com.norretro.sdkview.UpdateAccountView;
import com.norretro.viewinterface.SdkViewPanel;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.ixrodex.sdk.EventDispatcher;

/**
 * The SDK's account dialog: a stack of SdkViewPanel pages (login, register, settings, passwords,
 * upgrade) under a bar with back, title, settings and account buttons, and a progress overlay
 * shown while a page's request runs. DialogManager holds the open one.
 */
@SuppressLint("NewApi")
public class AccountPagesDialog extends Dialog {

	/**
	 * Package-visible so HideProgressRunnable and HideProgressAnimationListener can reach the
	 * overlay and the loading flag.
	 */
	View contentView;
	View progressView;
	boolean loading;

	private ViewGroup container;
	private TextView titleView;
	private View settingButton;
	private Context viewContext;
	private final AccountPage page;
	// kept after the dialog closes, so account-message pushes (20007) reach the account centre's list
	private static MessageListCallback messageListCallback;
	private PopupCallback popupCallback;
	// run once in onCreate if set
	private Runnable pendingAction;

	public AccountPagesDialog(Activity activity) {
		this(activity, null);
	}

	/**
	 * The page is the first view shown: Login, UpdateAccount or ChangePassword. Without one the
	 * dialog opens empty and the caller adds its view (showAndRun).
	 */
	public AccountPagesDialog(Activity activity, AccountPage page) {
		super(activity, ResourceUtil.getStyleId("vsgm_tony_dialog_full"));
		setOwnerActivity(activity);
		this.page = page;
		this.viewContext = activity;
	}

	/**
	 * Shows the dialog and runs the action once the dialog is DialogManager's current one.
	 */
	public void showAndRun(Runnable action) {
		// Only stored here; onCreate runs it once the layout and the starting page exist.
		pendingAction = action;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any page is attached and before the pending action runs, so both happen while
		// this is DialogManager's current dialog.
		DialogManager.getInstance().setCurrentDialog(this);

		contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_base"), null);
		setContentView(contentView);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Touches outside the window do not close it, so a half-filled form is not lost to a stray
		// tap.
		setCanceledOnTouchOutside(false);

		container = (ViewGroup) contentView.findViewById(ResourceUtil.getViewId("container_view"));
		progressView = contentView.findViewById(ResourceUtil.getViewId("progress_view"));
		titleView = (TextView) contentView.findViewById(ResourceUtil.getViewId("text_title"));
		contentView.findViewById(ResourceUtil.getViewId("btn_back")).setOnClickListener(new BackClickListener(this));
		settingButton = contentView.findViewById(ResourceUtil.getViewId("btn_setting"));
		settingButton.setOnClickListener(new SettingClickListener(this));
		View accountButton = contentView.findViewById(ResourceUtil.getViewId("btn_account"));
		accountButton.setOnClickListener(new AccountCentreClickListener(this));

		// Settings serve every player; the account centre one who is logged in.
		boolean loggedIn = MobUserManager.getInstance() != null && MobUserManager.getInstance().getCurrentUser() != null;
		accountButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

		// Account-message pushes (20007), and popup pushes (20021) while the dialog is open.
		if (messageListCallback != null) {
			EventDispatcher.INSTANCE.removeListener(20007, messageListCallback);
		}
		messageListCallback = new MessageListCallback(this);
		// The popup callback belongs to this instance and is removed again in onStop.
		popupCallback = new PopupCallback(this);
		EventDispatcher.INSTANCE.addListener(20007, messageListCallback);
		EventDispatcher.INSTANCE.addListener(20021, popupCallback);

		if (page == AccountPage.Login) {
			DialogManager.attachView(NormalLoginView.newInstance(getContext()));
		} else if (page == AccountPage.UpdateAccount) {
			DialogManager.attachView(UpdateAccountView.newInstance(getContext()));
		} else if (page == AccountPage.ChangePassword) {
			DialogManager.attachView(ChangePasswdView.newInstance(getContext()));
		}

		if (pendingAction != null) {
			// Cleared before running, so an action that queues a new one through showAndRun does
			// not have it wiped afterwards.
			Runnable action = pendingAction;
			pendingAction = null;
			action.run();
		}
	}

	/**
	 * Replaces the context stored by the constructor; the dialog's own views still use
	 * getContext().
	 */
	public void setContext(Context context) {
		this.viewContext = context;
	}

	/**
	 * Shows the progress overlay over the pages while a request runs.
	 */
	public void showProgress() {
		// Before onCreate the overlay does not exist yet, so a call made then does nothing.
		if (progressView == null) {
			return;
		}
		// Set before the view shows, so a fade-out already under way sees it and leaves the
		// overlay up.
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(50);
		progressView.startAnimation(anim);
		((CircularProgressBar) contentView.findViewById(ResourceUtil.getViewId("progress_bar"))).start();
	}

	/**
	 * Fades the progress overlay out (HideProgressRunnable).
	 */
	public void hideProgress() {
		if (progressView != null && loading) {
			// Posting makes the fade start from the UI thread's queue, even when the call comes
			// from elsewhere.
			progressView.post(new HideProgressRunnable(this));
		}
	}

	/**
	 * The first page goes straight in; later ones replace the shown page with an animation.
	 */
	public void addView(View view) {
		// Every page must be an SdkViewPanel because of this cast; the first page uses its panel's
		// own layout params.
		if (container.getChildCount() == 0) {
			container.addView(view, ((SdkViewPanel) view).getSdkViewLayoutParams());
		} else {
			DialogManager.swapView(container, view);
		}
	}

	/**
	 * Makes the panel the one the bar describes.
	 */
	public void showPanelTitle(SdkViewPanel panel) {
		String title = panel.getViewTitle();
		// Pages without their own title fall back to the SDK's default title string.
		if (title == null) {
			title = getContext().getString(ResourceUtil.getStringId("vsgm_tony_sdk_title"));
		}
		titleView.setText(title);
	}

	/**
	 * Back returns to the previous page; on the first page it closes the dialog, which cancels a
	 * login in progress (the game is told didCancel).
	 */
	@Override
	public void onBackPressed() {
		if (!DialogManager.removeLastView(container)) {
			MobUserManager um = MobUserManager.getInstance();
			if (um != null && um.isLoginIng()) {
				um.setIsLoginIng(false);
				if (BralaRoSDK.getInstance().getBralaRoSDKListener() != null) {
					BralaRoSDK.getInstance().getBralaRoSDKListener().didCancel();
				}
			}
			// The game is resumed whether or not a login was pending.
			BralaRoSDK.getInstance().resumeGame(getOwnerActivity());
			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removed in onStop, not in dismiss, so the popup listener also goes when the dialog stops
		// without being dismissed.
		EventDispatcher.INSTANCE.removeListener(20021, popupCallback);
		// Only this dialog is let go; another one DialogManager holds stays.
		if (DialogManager.instance != null && DialogManager.instance.currentDialog == this) {
			DialogManager.release();
		}
	}
}
