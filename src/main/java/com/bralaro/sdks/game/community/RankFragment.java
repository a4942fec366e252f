/*
 * Shows the community leaderboards, a battle-power list and a wealth list, each on its own pager
 * page backed by a RankAdapter that calls back through RankActionListener. Which lists exist
 * depends on the user's rank type; pages are added battle first, so when only one list exists it
 * sits at index 0. Adapters report the user's own rank, which is shown in a label that fades in
 * and out, and they also report a header JSON per list, which decides whether the note button is
 * visible and what its dialog shows.
 */
package com.bralaro.sdks.game.community;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norretro.view.CustomViewPager;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.community.adapter.RankActionListener;
import com.bralaro.sdks.game.community.adapter.RankAdapter;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.fragment.ContentFragment;
import com.bralaro.sdks.game.fragment.PageFragment;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RankFragment extends CommunityBaseFragment implements RankActionListener {
	private RadioGroup tabGroup;
	private ListView battleList;	// 战力排行
	RankAdapter battleAdapter;
	private ListView wealthList;	// 神豪榜
	RankAdapter wealthAdapter;
	CustomViewPager viewPager;
	TextView selfRankView;
	private RankPagerAdapter pagerAdapter;
	/**
	 * 0-战力和神豪
	 * 1-战力排行
	 * 2-神豪榜
	 */
	int rankType;
	private View noteButton;
	/**
	 * Last shown "position|rank" pair, used to skip repeating the same rank and its animation.
	 */
	private String lastKey;
	/**
	 * Header JSON per adapter type, keyed by boxed Integer; only non-empty headers are stored.
	 */
	Map headerData = new HashMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutRes("vsgm_tony_community_rank"), container, false);

		TextView title = (TextView) view.findViewById(getIdRes("sub_title"));
		Drawable img = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_here"));
		int size = CommonUtil.dipToPx(getActivity(), 16);
		img.setBounds(0, 0, size, size);
		title.setCompoundDrawables(img, null, null, null);
		title.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 4));

		viewPager = (CustomViewPager) view.findViewById(getIdRes("rank_pager"));
		tabGroup = (RadioGroup) view.findViewById(getIdRes("rank_tab_group"));
		tabGroup.setOnCheckedChangeListener(new RankTabListener(this));
		viewPager.addOnPageChangeListener(new RankPageListener(this));
		pagerAdapter = new RankPagerAdapter(this);

		rankType = MobUserManager.getInstance().getRankType();

		// 战力排行
		RadioButton rb = (RadioButton) view.findViewById(getIdRes("tab_battle"));
		// Tabs start hidden and are shown only for lists the rank type enables, so a tab appears
		// only together with its page.
		rb.setVisibility(View.GONE);
		if(rankType == 0 || rankType == 1){
			rb.setVisibility(View.VISIBLE);
			View listView = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);
			SwipeRefreshLayout layout = (SwipeRefreshLayout) listView.findViewById(getIdRes("refresh_view"));
			battleList = (ListView) listView.findViewById(getIdRes("list_view"));
			battleList.setDivider(getResources().getDrawable(getColorRes("vsgm_tony_color_gray_line")));
			battleList.setDividerHeight(2);
			// Adapter type 0 is battle; the wealth adapter below uses 1.
			battleAdapter = new RankAdapter(getActivity(), 0, battleList, layout);
			pagerAdapter.addPage(listView);
			setupBattleList();
		}
		// 神豪榜
		rb = (RadioButton) view.findViewById(getIdRes("tab_wealth"));
		rb.setVisibility(View.GONE);
		if(rankType == 0 || rankType == 2){
			rb.setVisibility(View.VISIBLE);
			View listView = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);
			SwipeRefreshLayout layout = (SwipeRefreshLayout) listView.findViewById(getIdRes("refresh_view"));
			wealthList = (ListView) listView.findViewById(getIdRes("list_view"));
			wealthList.setDivider(getResources().getDrawable(getColorRes("vsgm_tony_color_gray_line")));
			wealthList.setDividerHeight(2);
			wealthAdapter = new RankAdapter(getActivity(), 1, wealthList, layout);
			pagerAdapter.addPage(listView);
			setupWealthList();
		}
		// Attached once every enabled page is in place, so the pager sees the final page count.
		viewPager.setAdapter(pagerAdapter);
		selfRankView = (TextView) view.findViewById(getIdRes("self_rank"));
		noteButton = view.findViewById(getIdRes("rank_note_btn"));
		noteButton.setOnClickListener(new RankNoteClickListener(this));
		return view;
	}

	public void openPage(PageFragment page){
		CommunityNavigator.open(CommunityMainFragment.class, page);
	}

	private void setupBattleList(){
		battleList.setAdapter(battleAdapter);
		battleAdapter.setRankListener(this);
		battleAdapter.refresh();
	}

	private void setupWealthList(){
		wealthList.setAdapter(wealthAdapter);
		wealthAdapter.setRankListener(this);
		wealthAdapter.refresh();
	}

	@Override
	public void onSelfRankChanged(int position, String rank) {
		// 只处理当前显示的页面，只有一种排行榜时不限制
		try{
			if (position != viewPager.getCurrentItem() && rankType <= 0) {
				return;
			}
			// A non-numeric rank throws, and the catch leaves the text and lastKey unchanged.
			if(rank == null || Integer.valueOf(rank) == 0){
				selfRankView.setText(getResources().getString(ResourceUtil.getStringId("vsgm_tony_not_in_rank")));
			}else{
				// The same position and rank as last time, for example "0|15" twice, returns
				// before the animation restarts.
				if ( (position + "|" + rank).equals(lastKey) ){
					return;
				}

				selfRankView.setText(getResources().getString(ResourceUtil.getStringId("vsgm_tony_rank_self"), rank));
				showSelfRankAnimation();
			}
			// Also set on the not-ranked path, so returning to a ranked position animates again.
			lastKey = position + "|" + rank;
		}catch(Exception e){

		}
	}

	boolean animating = false;
    /**
     * 控制当前用户信息的显示和消失动画
     */
    private void showSelfRankAnimation() {
        AnimationSet set = null;
        // The fade-out waits 3000 ms and then runs for 800 ms; its listener shows the label at the
        // start, then hides it and clears animating at the end.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setStartOffset(3000);
        animation.setDuration(800);
        animation.setAnimationListener(new RankAnimationListener(this));

        // A call while idle adds a 300 ms fade-in after a 300 ms delay ahead of the fade-out, so
        // the label fades in at 300–600 ms and out from 3000 ms; a call during an animation
        // restarts only the fade-out, keeping the label up without fading in again.
        if(!animating){
        	set = new AnimationSet(true);
        	AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        	fadeIn.setStartOffset(300);
        	fadeIn.setDuration(300);
			animating = true;
			selfRankView.startAnimation(fadeIn);
        	set.addAnimation(fadeIn);
        	set.addAnimation(animation);
        }
		if(set == null){
			selfRankView.startAnimation(animation);
		}else{
			selfRankView.startAnimation(set);
		}
    }

	@Override
	public void setCurrentTab(boolean onTabCurrent) {
		super.setCurrentTab(onTabCurrent);
	}

	@Override
	public void onItemClicked(RankData rd) {
        openPage(CommunityInterestFragment.newInstance(rd));
	}

	@Override
	public void refreshData() {
		// Skipped while busy; otherwise the child content is reset to a fresh ContentFragment, the
		// child back stack is popped and the lists are redrawn, with any exception swallowed.
		if(isBusy()){
			return;
		}
		try{
			replaceChild(ResourceUtil.getViewId("content_layout"), new ContentFragment());
			setCurrentTab(false);
			getChildFragmentManager().popBackStack();
			// Adapters are null for lists the rank type disables.
			if(battleAdapter != null){
				battleAdapter.notifyDataSetChanged();
			}
			if(wealthAdapter != null){
				wealthAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){}
	}

	@Override
	public boolean onBackPressed() {
		if(battleAdapter != null){
			battleAdapter.notifyDataSetChanged();
		}
		if(wealthAdapter != null){
			wealthAdapter.notifyDataSetChanged();
		}
		return super.onBackPressed();
	}

	/**
	 * 实现{@link RankActionListener#onHeaderLoaded(int, JSONObject)}
	 */
	@Override
	public void onHeaderLoaded(int type, JSONObject object) {
		// Removing first means a null or empty header clears any earlier one, and the note button
		// hides for that type.
		headerData.remove(type);
		if(object != null && object.length() > 0){
			headerData.put(type, object);
		}
		updateNoteButton();
	}

	final void updateNoteButton(){
		int pos = 0;
		// A single list uses rankType minus 1 as the header key, so rankType 2 looks up key 1;
		// with both lists the current page index is the key, since pages are added in type order.
		if(rankType > 0){
			pos = rankType - 1;
		}else{
			pos = viewPager.getCurrentItem();
		}

		if(headerData.containsKey(pos) && headerData.get(pos) != null){
			noteButton.setVisibility(View.VISIBLE);
		}else{
			noteButton.setVisibility(View.GONE);
		}
	}

}
