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
        // onSelfRankChanged runs right away so the self-rank line follows the tab.
        if (checkedId == fragment.getIdRes("tab_battle")) {
            fragment.viewPager.setCurrentItem(0);
            String rank = fragment.battleAdapter.getSelfRank();
            fragment.onSelfRankChanged(0, rank);
        } else if (checkedId == fragment.getIdRes("tab_wealth")) {
            fragment.viewPager.setCurrentItem(1);
            String rank = fragment.wealthAdapter.getSelfRank();
            fragment.onSelfRankChanged(1, rank);
        }
    }
}
