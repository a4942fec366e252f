package com.bralaro.sdks.game.community;

import android.widget.RadioGroup;

/**
 * 排行榜切换顶部选项卡监听器
 */
class RankTabListener implements RadioGroup.OnCheckedChangeListener {

    final RankFragment fragment;

    /**
     * Creates a new instance.
     */
    RankTabListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Page indices 0 and 1 match the order RankFragment adds the lists when both exist.
        // onUserChanged runs right away so the self-rank line follows the tab.
        if (checkedId == fragment.getIdRes("tab_battle")) {
            fragment.viewPager.setCurrentItem(0);
            String id = fragment.battleAdapter.getCurrentUserId();
            fragment.onUserChanged(0, id);
        } else if (checkedId == fragment.getIdRes("tab_wealth")) {
            fragment.viewPager.setCurrentItem(1);
            String id = fragment.wealthAdapter.getCurrentUserId();
            fragment.onUserChanged(1, id);
        }
    }
}
