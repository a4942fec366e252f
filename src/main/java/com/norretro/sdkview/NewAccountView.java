/*
 * Shows an account-centre panel inside a dialog, with the user's name, coin balance, action rows
 * and a list of account messages. createView inflates the layout, stores the dialog and the
 * inflated view in static fields, then calls initView, which binds the widgets through that stored
 * view, picks a guest or registered layout and loads messages. getAccountMessage reads messages
 * from the local SQLite store, marks them read in bulk or when expired, updates the float-menu
 * badge and fills the shared static adapter. Tapping a message broadcasts an event, opens an
 * inline detail layout, marks the message read and reloads the list.
 */
package com.norretro.sdkview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.pay.CoinManager;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.adapter.AccountMessageAdapter;
import com.bralaro.util.ResourceUtil;
import com.bralaro.util.SqlliteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountView extends BaseRelativeLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * Shared by every instance; initView replaces it, and getAccountMessage creates one if it is
	 * still null.
	 */
	private static AccountMessageAdapter adapter = null;
	FrameLayout dialogLayout;
	private TextView dialogTypeText;
	/**
	 * Set only by createView; initView finds every widget through this field, so createView must
	 * run before initView.
	 */
	private static NewAccountView rootView;
	TextView accountMoneyText;
	TextView dialogContentText;
	private TextView closeText;
	private TextView accountNameText;
	MobUser mobUser;
	private ListView listView;
	private ImageView logoImage;
	/**
	 * Collects {type, id} objects for messages marked read; being static, it keeps growing across
	 * views until setJsonArray replaces it.
	 */
	private static JSONArray jsonArray = new JSONArray();
	/**
	 * Built lazily by getInstance with the plain constructor, so it is not inflated from the
	 * layout and is never assigned to rootView.
	 */
	private static NewAccountView instance;

	static Dialog dialog;
	private int accountType;
	MobUserManager userManager;
	Context context;
	/**
	 * True when the last getAccountMessage bulk-marked every unread message; onItemClick then
	 * skips adding to jsonArray, because the bulk pass already added those entries.
	 */
	private boolean markedRead = false;
	String gwUrl;

	public NewAccountView(Context context) {
		super(context);
	}

	public NewAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static JSONArray getJsonArray() {
		return jsonArray;
	}

	public static void setJsonArray(JSONArray jsonArray) {
		NewAccountView.jsonArray = jsonArray;
	}

	/**
	 * Creates the instance only on the first call with a non-null activity; later calls return the
	 * same object whatever activity is passed.
	 */
	public static NewAccountView getInstance(Activity activity) {
		if (activity != null && instance == null) {
			instance = new NewAccountView(activity);
		}
		return instance;
	}

	public void initView(Context context) {
		this.context = context;
		userManager = MobUserManager.getInstance();
		// Asks for the service URLs again when either the host is empty or no config JSON is
		// stored yet.
		if (userManager.getServiceHost().equalsIgnoreCase("") || userManager.getConfigJson(getContext()) == null) {
			userManager.requestUrls();
		}
		gwUrl = userManager.getGwUrl();
		mobUser = userManager.getCurrentUser();
		accountNameText = (TextView) rootView
				.findViewById((ResourceUtil.getViewId("text_account_name")));
		accountMoneyText = (TextView) rootView
				.findViewById((ResourceUtil.getViewId("text_account_money")));
		listView = (ListView) rootView
				.findViewById((ResourceUtil.getViewId("list_account_message")));
		logoImage = (ImageView) rootView
				.findViewById((ResourceUtil.getViewId("img_account_logo")));
		dialogLayout = (FrameLayout) rootView
				.findViewById((ResourceUtil.getViewId("layout_new_account_dialog")));
		dialogTypeText = (TextView) rootView
				.findViewById((ResourceUtil.getViewId("text_dialog_type")));
		closeText = (TextView) rootView.findViewById((ResourceUtil.getViewId("text_close")));
		dialogContentText = (TextView) rootView
				.findViewById((ResourceUtil.getViewId("text_dialog_content")));

		rootView.findViewById(ResourceUtil.getViewId("img_new_account_close")).setOnClickListener(clickListener);
		rootView.findViewById(ResourceUtil.getViewId("layout_new_account_info")).setOnClickListener(clickListener);
		rootView.findViewById(ResourceUtil.getViewId("layout_new_account_changePwd")).setOnClickListener(clickListener);
		rootView.findViewById(ResourceUtil.getViewId("layout_new_account_change")).setOnClickListener(clickListener);
		rootView.findViewById(ResourceUtil.getViewId("layout_new_account_record")).setOnClickListener(clickListener);
		rootView.findViewById(ResourceUtil.getViewId("layout_new_account_upgrade")).setOnClickListener(clickListener);
		
		adapter = new AccountMessageAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		StringBuffer buffer = new StringBuffer();
		String tourist = getContext().getResources().getString(
				ResourceUtil.getStringId("vsgm_tony_common_sightseer"));
		// Type "0" is treated as a guest: accountType 2, a label like "<sightseer text>@<userid>",
		// the change-password and info rows hidden and the upgrade row shown.
		if (mobUser.getType().equalsIgnoreCase("0")) {
			// 游客
			accountType = 2;
			buffer.append(tourist).append("@").append(mobUser.getUserid());

			Picasso.with(this.context)
					.load(ResourceUtil.getDrawableId("icon_account_logo"))
					.into(logoImage);

			rootView.findViewById(ResourceUtil.getViewId("layout_new_account_changePwd")).setVisibility(View.GONE);
			rootView.findViewById(ResourceUtil.getViewId("layout_new_account_upgrade")).setVisibility(View.VISIBLE);
			rootView.findViewById(ResourceUtil.getViewId("layout_new_account_info")).setVisibility(View.GONE);
			
			TextView upgradeText = (TextView) rootView.findViewById(ResourceUtil.getViewId("text_upgrade_account"));
			upgradeText.setText(String.format(
					getResources().getString(
							ResourceUtil.getStringId("vsgm_tony_new_account_upgrade")),
					"BralaRo"));
		} else {
			// Any other type gets accountType 1, and its label is the email when present and
			// non-empty, otherwise the user id.
			accountType = 1;

			// 邮箱账号
			if (mobUser.getEmail() != null && mobUser.getEmail().length() > 0) {
				buffer.append(mobUser.getEmail());
			} else {
				buffer.append(mobUser.getUserid());
			}

			findViewById(ResourceUtil.getViewId("text_upgrade_account")).setVisibility(
					View.GONE);
			findViewById(ResourceUtil.getViewId("layout_new_account_coins")).setVisibility(
					View.GONE);

			Picasso.with(this.context)
					.load(ResourceUtil.getDrawableId("icon_account_vip_logo"))
					.into(logoImage);
			
			rootView.findViewById(ResourceUtil.getViewId("layout_new_account_changePwd")).setVisibility(View.VISIBLE);
			rootView.findViewById(ResourceUtil.getViewId("layout_new_account_upgrade")).setVisibility(View.GONE);
			// The info and record rows appear only when a gw URL is configured.
			if (TextUtils.isEmpty(gwUrl)) {
				rootView.findViewById(ResourceUtil.getViewId("layout_new_account_info")).setVisibility(View.GONE);
				rootView.findViewById(ResourceUtil.getViewId("layout_new_account_record")).setVisibility(View.GONE);
			} else {
				rootView.findViewById(ResourceUtil.getViewId("layout_new_account_info")).setVisibility(View.VISIBLE);
				rootView.findViewById(ResourceUtil.getViewId("layout_new_account_record")).setVisibility(View.VISIBLE);
			}
		}

		accountNameText.setText(buffer.toString());
		findViewById(ResourceUtil.getViewId("text_upgrade_account")).setOnClickListener(
				clickListener);
		findViewById(ResourceUtil.getViewId("text_account_help")).setOnClickListener(
				clickListener);
		accountMoneyText.setText(mobUser.getCoinFunds() + "");
		// Loads balance and messages before the coin row's visibility is chosen.
		getData();
		
		/*首页帐号中心金币显示*/
		if (MobUserManager.getInstance().isOpenCoins()) {
			findViewById(ResourceUtil.getViewId("layout_new_account_account_coin")).setVisibility(View.VISIBLE);	
		} else {
			findViewById(ResourceUtil.getViewId("layout_new_account_account_coin")).setVisibility(View.GONE);	
		}
	}

	private void getData() {
		getAccountInfo();
		getAccountMessage();
	}

	private void getAccountInfo() {
		// Registers the balance callback only when a current user exists; the callback holds this
		// view.
		if (mobUser != null) {
			CoinManager.INSTANCE
					.setFundsCallback(new NewAccountBalanceListener(this));
		}
	}

	/**
	 * Loads the account messages, marks them read once the unread count
	 * reaches the configured limit or they have expired, and refreshes the
	 * adapter and the float menu counter.
	 */
	public void getAccountMessage() {
		boolean expiredFound = false;
		// Falls back to the SDK context, since this method can be called before initView has set
		// the field.
		if (context == null) {
			context = BralaRoSDK.getInstance().getContext();
		}
		List<AccountMessageBo> newMessage = SqlliteUtil
				.query(context, "0");
		int number = newMessage.size();
		FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity())
				.setAccountNum(number);
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("accountMessage",
						Context.MODE_PRIVATE);
		// The bulk-mark limit defaults to 15. With the default, 15 unread messages are all marked
		// read and each is added to jsonArray; with 14, none are marked.
		int markNumber = sharedPreferences.getInt("markRead", 15);
		if (newMessage.size() >= markNumber) {
			markedRead = true;
			for (int i = 0; i < newMessage.size(); i++) {
				AccountMessageBo mb = newMessage.get(i);
				mb.setRead("1");
				SqlliteUtil.markRead(mb, context);
				try {
					JSONObject msg = new JSONObject();
					msg.put("type", mb.getType());
					msg.put("id", mb.getId());
					jsonArray.put(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			markedRead = false;
		}

		// Recounts unread messages after the bulk pass so the badge shows the remaining number;
		// this query uses the SDK context rather than the local field.
		number = SqlliteUtil.query(
				BralaRoSDK.getInstance().getContext(), "0").size();
		FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity())
				.setAccountNum(number);
		List<AccountMessageBo> bos = SqlliteUtil.queryAll(
				context, AccountMessageBo.class, "time", "read");
		List<AccountMessageBo> messages = new ArrayList<AccountMessageBo>();
		for (AccountMessageBo b : bos) {
			// An unread message expires when its endTime is non-zero and less than
			// currentServerTime()/1000. For example, endTime 100 and a server time of 150000 give
			// 150, so the message is marked read.
			if (b.getEndTime() != 0
					&& b.getEndTime() < EventDispatcher.INSTANCE.currentServerTime()/1000
					&& b.getRead().equals("0")) {
				b.setRead("1");
				SqlliteUtil.markRead(b, context);
				expiredFound = true;
			}
			messages.add(b);
		}
		// Reloads from the store so the list carries the updated read flags, and resets the badge
		// to the new unread count.
		if (expiredFound) {
			List<AccountMessageBo> reloaded = SqlliteUtil.queryAll(
					context, AccountMessageBo.class, "time", "read");
			messages.clear();
			for (AccountMessageBo b : reloaded) {
				messages.add(b);
			}

			List<AccountMessageBo> unreadMessages = SqlliteUtil.query(
					context, "0");
			FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity()).setAccountNum(unreadMessages.size());

		}

		// An empty result leaves the adapter's previous messages in place.
		if (messages.size() > 0) {
			if (adapter == null) {
				adapter = new AccountMessageAdapter(context);
			}
			adapter.setMessages(messages);
		}
	}

	/**
	 * Initialised when the object is constructed, so the listener holds this instance from the
	 * start.
	 */
	private TrackedClickListener clickListener = new NewAccountClickListener(this);

	/**
	 * Returns null when the context is null. Each call overwrites the static dialog and rootView,
	 * so only the latest view is reachable through them.
	 */
	public static NewAccountView createView(Context context, Dialog accountDialog) {
		NewAccountView view = null;
		if (context != null) {
			dialog = accountDialog;
			rootView = (NewAccountView) LayoutInflater.from(context)
					.inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_new_account"),
							null);
			rootView.initView(context);
			view = rootView;

		}
		return view;
	}
	
	/**
	 * Broadcasts the given id together with accountType (1 registered, 2 guest) as int1, under the
	 * given event type; any failure is only printed.
	 */
	void sendPush(int id, int type) {
		try {
			JSONObject m = new JSONObject();
			m.put("id", id);
			m.put("int1", accountType);
			PushService.broadcastData(BralaRoSDK.getInstance().getActivity(), type, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AccountMessageAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the shared static adapter directly, so it must be the adapter bound
		// to this list.
		final AccountMessageBo mes = (AccountMessageBo) adapter
				.getItem(position);
		// Expired messages of type "2" or "3" are ignored completely: no broadcast, no detail
		// layout and no marking.
		if ((mes.getType().equals("2") || mes.getType().equals("3"))
				&& mes.getEndTime() != 0
				&& mes.getEndTime() < EventDispatcher.INSTANCE.currentServerTime()/1000) {
			return;
		} else {
			JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mes.getId());
                jsonObject.put("int1", mes.getMessageId());
                jsonObject.put("int2", mes.getMessageType());
                jsonObject.put("task_id", "");
			} catch (JSONException e) {
			}
			// Event 12114 carries the row id, message id, message type and an empty task_id. JSON
			// errors are swallowed, so a partly filled object may still be sent.
			PushService.broadcastData(BralaRoSDK.getInstance().getContext(), 12114, jsonObject);

			// The content stays disabled unless a non-type-1 message has an openType that is
			// non-null, not "8" and does not end in "0". For example, "3" makes it clickable and
			// "10" does not.
			dialogContentText.setEnabled(false);
			if (mes.getType().equals("1")) {
				dialogTypeText.setText(context.getResources().getString(
						ResourceUtil.getStringId("vsgm_new_account_message")));
			} else {
				dialogTypeText.setText(context.getResources().getString(
						ResourceUtil.getStringId("vsgm_show_ad_notice")));
				if (mes.getOpenType() != null
						&& !mes.getOpenType().equals("8")
						&& !mes.getOpenType()
								.endsWith("0")) {
					dialogContentText.setEnabled(true);
					dialogContentText
							.setOnClickListener(new AccountMessageDialogListener(this, mes));
				}
			}
			// The close listener is replaced on every tap so that it refers to the message now
			// shown.
			this.closeText.setOnClickListener(new AccountMessageCloseListener(this,mes));
			dialogContentText.setText(Html.fromHtml(mes.getContent()));
			dialogLayout.setVisibility(View.VISIBLE);
			// The message is stored as read even if it was already read.
			SqlliteUtil.markRead(
					mes,
					context);

			
			// The message is added to jsonArray only when the last bulk pass did not already add
			// all unread messages.
			if (!markedRead) {
				try {
					JSONObject msg = new JSONObject();
					msg.put("type", mes.getType());
					msg.put("id", mes.getId());
					jsonArray.put(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reloading refreshes the list and badge, and can itself trigger a bulk mark once the
			// unread count reaches the limit.
			getAccountMessage();

		}
	}

}
