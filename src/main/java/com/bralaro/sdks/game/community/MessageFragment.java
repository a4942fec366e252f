/*
 * Shows the community message screen: two refreshable lists, personal and system, on a pager with
 * swiping turned off, each driven by its own MessageAdapter that reports back through the
 * MessageStateListener callbacks. The pager index doubles as the message type, 0 for personal and
 * 1 for system, so callbacks carrying a type are compared with the pager's current item. Tab
 * labels show unread/total counts, another label shows how many items are selected, and opening an
 * unread message marks it read both locally and on the server.
 */
package com.bralaro.sdks.game.community;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norretro.view.CustomViewPager;
import com.bralaro.sdks.game.community.adapter.MessageAdapter;
import com.bralaro.sdks.game.community.adapter.MessageStateListener;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

public class MessageFragment extends CommunityBaseFragment implements MessageStateListener {
	private RadioGroup tabGroup;	// 消息类型标签组
	RadioButton personalTab;	// 个人消息标签
	RadioButton systemTab;	// 系统消息标签
	private ListView personalList;	// 个人消息列表
	/**
	 * Adapter for type 0; its unreadCount and total fields are read and changed directly when a
	 * message is opened.
	 */
	MessageAdapter personalAdapter;
	private ListView systemList;	// 系统消息列表
	MessageAdapter systemAdapter;
	CustomViewPager viewPager;
	View deleteLayout;
	private TextView selectText;	// 已选择的

	private MessagePagerAdapter pagerAdapter;

	public static MessageFragment newInstance() {

		return new MessageFragment();
	}

	/**
	 * Kept across view re-creation so the lists, adapters and their loaded data survive when the
	 * fragment's view is rebuilt.
	 */
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On re-creation, the cached view is detached from its old parent first, because a view
		// can have only one parent and the container adding it again would otherwise fail.
		if(rootView != null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(getLayoutRes("vsgm_tony_community_message"), container, false);

		TextView title = (TextView) rootView.findViewById(getIdRes("sub_title"));
		Drawable img = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_here"));
		int size = CommonUtil.dipToPx(getActivity(), 16);
		img.setBounds(0, 0, size, size);
		title.setCompoundDrawables(img, null, null, null);
		title.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 4));

		viewPager = (CustomViewPager) rootView.findViewById(getIdRes("message_pager"));
		// With swiping off, the page changes only through code calling the pager.
		viewPager.setSwipeEnabled(false);
		selectText = (TextView) rootView.findViewById(getIdRes("select_text"));
		deleteLayout = rootView.findViewById(getIdRes("delete_layout"));
		rootView.findViewById(getIdRes("delete_btn")).setOnClickListener(new DeleteClickListener(this));
		tabGroup = (RadioGroup) rootView.findViewById(getIdRes("message_tab_group"));
		personalTab = (RadioButton) rootView.findViewById(getIdRes("tab_personal"));
		systemTab = (RadioButton) rootView.findViewById(getIdRes("tab_system"));
		tabGroup.setOnCheckedChangeListener(new MessageTabListener(this));
		viewPager.addOnPageChangeListener(new MessagePageListener(this));
		pagerAdapter = new MessagePagerAdapter(this);

		// 个人消息列表
		View personalListView = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);

		// system列表
		View systemListView = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);

		// 个人消息列表
		personalList = (ListView) personalListView.findViewById(getIdRes("list_view"));
		personalList.setDividerHeight(0);

		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) personalListView.findViewById(getIdRes("refresh_view"));
		// The last argument is the message type; 0 matches pager index 0 because the personal page
		// is added first.
		personalAdapter = new MessageAdapter(getActivity(), personalList, swipeRefreshLayout, 0);

		// 系统消息列表
		systemList = (ListView) systemListView.findViewById(getIdRes("list_view"));
		systemList.setDividerHeight(0);
		swipeRefreshLayout = (SwipeRefreshLayout) systemListView.findViewById(getIdRes("refresh_view"));
		systemAdapter = new MessageAdapter(getActivity(), systemList, swipeRefreshLayout, 1);

		// 添加列表页
		pagerAdapter.addPage(personalListView);
		// Order matters: personal first, system second, so page index equals adapter type in every
		// callback below.
		pagerAdapter.addPage(systemListView);

		viewPager.setAdapter(pagerAdapter);

		// 设置显示内容
		setupPersonalList();
		setupSystemList();
		// Starts the selection label at zero before any adapter reports a count.
		updateSelectedText(0);
		return rootView;
	}


	/**
	 * Builds "label(cnt)" and colours only the count digits.
	 */
	private void updateSelectedText(int cnt){
		SpannableString text = new SpannableString(getString(getStringRes("vsgm_tony_selected")) + "(" + cnt + ")");
		// The span runs from length minus digit count minus one up to length minus one, skipping
		// the closing parenthesis; for cnt 12 on a label of total length L it covers L-3 to L-1,
		// exactly "12".
		text.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_green"))), (text.length() - (cnt + "").length()) - 1, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		selectText.setText(text);
	}

	private void setupPersonalList(){
		personalAdapter.setStateListener(this);

		personalList.setAdapter(personalAdapter);
		// 获取列表数据
		personalAdapter.refresh();
	}
	private void setupSystemList(){
		systemAdapter.setStateListener(this);

		systemList.setAdapter(systemAdapter);
		// 获取列表数据
		systemAdapter.refresh();
	}

	@Override
	public void onItemClicked(MessageData message) {
		// Types below 3 open the sender's profile; all others open the topic by topicId.
		if(message.type < 3){
			CommunityNavigator.push(CommunityInterestFragment.newInstance(message));
		}else{
			CommunityNavigator.push(CommunityTopicFragment.newInstance(message.topicId));
		}

		// Only unread messages trigger the local update and the server call, so reopening a read
		// message sends nothing.
		if(message.readStatus == 0){
			message.readStatus = 1;
			// The current page tells which adapter holds the message; only the personal side
			// lowers its unread count and relabels its tab here.
			if(viewPager.getCurrentItem() == 0){
				personalAdapter.notifyDataSetChanged();
				personalAdapter.unreadCount -= 1;
				onCountsChanged(0, personalAdapter.total, personalAdapter.unreadCount);
			}else{
				systemAdapter.notifyDataSetChanged();
			}
			
			// The mark-read request carries device parameters and the message id; its result is
			// not checked.
			CommunityRequest request = CommunityRequest.markActivityRead();
			request.addDeviceParams();
			request.addParam("id", message.id);
			request.execute();
		}
	}

	@Override
	public void onSelectedCountChanged(int type, int newCount) {
		// Counts from the hidden page are ignored, so the label always reflects the visible list.
		if(type == viewPager.getCurrentItem()){
			updateSelectedText(newCount);
		}
	}

	@Override
	public boolean onBackPressed() {
		// 通知MessageContainer需要刷新数据了
		Fragment parent = this.getParentFragment();
		// Asks a parent MessageContainer to refresh before the default back handling runs.
		if(parent instanceof MessageContainer){
			((MessageContainer) parent).refreshData();
		}
		return super.onBackPressed();
	}

	@Override
	public void onCountsChanged(int type, int total, int unread) {
		// Type 0 relabels the personal tab; any other value relabels the system tab.
		if(type == 0){
			SpannableString personalSpan = new SpannableString(getString(ResourceUtil.getStringId("vsgm_tony_message_personal")) + "(" + unread + "/" + total + ")");
			String text = (unread + "/");
			int beg = personalSpan.toString().indexOf(text);
			// The span starts at the first occurrence of unread plus "/" and ends one character
			// short, covering only the unread digits; for unread 3 and total 10 the label ends
			// "(3/10)" with just "3" in red.
			personalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), beg, beg + text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			personalTab.setText(personalSpan);
		}else{
			SpannableString systemSpan = new SpannableString(getString(ResourceUtil.getStringId("vsgm_tony_message_system")) + "(" + unread + "/" + total + ")");
			String text = (unread + "/");
			int beg = systemSpan.toString().indexOf(text);
			systemSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), beg, beg + text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			systemTab.setText(systemSpan);
		}
	}
}
