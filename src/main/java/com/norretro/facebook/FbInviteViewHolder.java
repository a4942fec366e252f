/*
 * Holds the four text views of one invite list row together with its adapter, each found by
 * resource name when the holder is built.
 */
package com.norretro.facebook;

import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

class FbInviteViewHolder
{
  final FbInviteAdapter adapter;
  TextView countText = null;
  TextView resultImageText = null;
  TextView rewardButton = null;
  TextView rewardText = null;
  
  public FbInviteViewHolder(FbInviteAdapter adapter, View itemView)
  {
    this.adapter = adapter;
    // findViewById gives null for any name the row layout lacks.
    this.countText = itemView.findViewById(ResourceUtil.getViewId("invite_count_text"));
    this.rewardText = itemView.findViewById(ResourceUtil.getViewId("invite_reward_text"));
    this.resultImageText = itemView.findViewById(ResourceUtil.getViewId("invite_result_image_text"));
    this.rewardButton = itemView.findViewById(ResourceUtil.getViewId("invite_reward_btn"));
  }
}
