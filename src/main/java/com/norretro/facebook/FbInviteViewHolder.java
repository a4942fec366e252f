package com.norretro.facebook;

import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

/**
 * Holds one invite row's text views so findViewById runs once per row view. An id missing from the
 * layout leaves its field null.
 */
class FbInviteViewHolder
{
  final FbInviteAdapter adapter;
  TextView countText = null;
  TextView resultImageText = null;
  TextView rewardButton = null;
  TextView rewardText = null;
  
  public FbInviteViewHolder(FbInviteAdapter paramAdapter, View paramView)
  {
    this.adapter = paramAdapter;
    this.countText = ((TextView)paramView.findViewById(ResourceUtil.getViewId("invite_count_text")));
    this.rewardText = ((TextView)paramView.findViewById(ResourceUtil.getViewId("invite_reward_text")));
    this.resultImageText = ((TextView)paramView.findViewById(ResourceUtil.getViewId("invite_result_image_text")));
    this.rewardButton = ((TextView)paramView.findViewById(ResourceUtil.getViewId("invite_reward_btn")));
  }
}
