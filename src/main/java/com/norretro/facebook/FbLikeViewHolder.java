/*
 * Holds the five text views of one like list row with its adapter; beside the fields the invite
 * holder keeps, it also holds a result text view.
 */
package com.norretro.facebook;

import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

class FbLikeViewHolder
{
  final FbLikeAdapter adapter;
  TextView countText = null;
  TextView resultImageText = null;
  TextView resultText = null;
  TextView rewardButton = null;
  TextView rewardText = null;
  
  public FbLikeViewHolder(FbLikeAdapter adapter, View itemView)
  {
    this.adapter = adapter;
    // Each view is found by resource name, and findViewById gives null for any name the row layout
    // lacks.
    this.countText = itemView.findViewById(ResourceUtil.getViewId("like_count_text"));
    this.rewardText = itemView.findViewById(ResourceUtil.getViewId("like_reward_text"));
    this.resultImageText = itemView.findViewById(ResourceUtil.getViewId("like_result_image_text"));
    this.rewardButton = itemView.findViewById(ResourceUtil.getViewId("like_reward_btn"));
    this.resultText = itemView.findViewById(ResourceUtil.getViewId("like_result_text"));
  }
}
