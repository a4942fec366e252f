/*
 * Feeds a paged ranking list: loadPage requests one page of rankings, parses the JSON reply into
 * RankData rows held in the inherited items list, and bindView fills each row with name, level,
 * server, battle and wealth values and rank movement. The page to fetch next comes from how many
 * rows are already held. A busy flag lets only one request run at a time. An optional
 * LoadingStateView shows loading, empty and failed states. The rank type read from MobUserManager
 * decides whether the battle or the wealth figures are copied into the row's shared count and
 * change views.
 */
package com.bralaro.sdks.game.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norretro.view.LoadingStateView;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.adapter.LoadMoreAdapter;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.community.request.ResponseCallback;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListAdapter extends LoadMoreAdapter {

    /**
     * Set before a request and cleared in its callback whatever the code; while true, loadPage
     * ignores further calls, so refresh and load-more never overlap.
     */
    boolean loading;
    /**
     * Rows asked for per request; it also drives the page arithmetic in loadNextPage and the
     * load-more test against total.
     */
    int pageSize = 10;

    LoadingStateView stateView;

    /**
     * Optional. loadPage and its response callback show the loading states only when this is set.
     */
    public void setStateView(LoadingStateView stateView) {
        this.stateView = stateView;
    }

    private Context context;
    private LayoutInflater inflater;
    private String userId;
    private String serverId;
    private String roleId;

    /**
     * The three ids are sent with a request only when userId is non-null; serverId and roleId are
     * not checked on their own.
     */
    public RankListAdapter(Context context, String userId, String roleId, String serverId) {
        super(context, RankData[].class);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the row's place in the list rather than the
        // row itself.
        return position;
    }

    /**
     * Static so it can fill any view that has the same view ids. The rank type is read again on
     * every call, so rows bound after the type changes use the new type.
     */
    public static void bindView(Context context, View view, RankData rankData) {
        TextView roleNameText = (TextView) view.findViewById(ResourceUtil.getViewId("role_name"));
        roleNameText.setText(rankData.roleName);

        TextView roleLevelText = (TextView) view.findViewById(ResourceUtil.getViewId("role_level"));
        roleLevelText.setText("Lv." + rankData.roleLevel);

        TextView serverNameText = (TextView) view.findViewById(ResourceUtil.getViewId("server_name"));
        serverNameText.setText(rankData.serverName);

        // 1: battle ranking shown in the shared views, 2: wealth ranking
        int showType = MobUserManager.getInstance().getRankType();
        // The shared views get a copy of whichever ranking the type selects, while the per-type
        // views rank_count_0/rank_change_0 (battle) and rank_count_1/rank_change_1 (wealth) are
        // still filled but hidden once the type is above 0.
        TextView sharedCountText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_count"));
        TextView sharedChangeText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_change"));

        TextView rankCountText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_count_0"));
        // The whole count text is coloured orange, with the battle icon drawn to its right.
        SpannableString spannableString = new SpannableString(CommonUtil.formatCount(rankData.battleValue));
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_orange"))), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_battle"));
        // setCompoundDrawables draws with the drawable's own bounds, so the 16dp square must be
        // set first or the icon would have no size.
        int size = CommonUtil.dipToPx(context, 16);
        drawable.setBounds(0, 0, size, size);
        rankCountText.setText(spannableString);
        rankCountText.setCompoundDrawables(null, null, drawable, null);

        if (showType > 0) {
            // Hidden rather than gone, so the view still takes up its space in the row layout.
            rankCountText.setVisibility(View.INVISIBLE);
        }

        if (showType == 1) {
            sharedCountText.setText(spannableString);
            sharedCountText.setCompoundDrawables(null, null, drawable, null);
        }

        TextView rankChangeCountText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_change_0"));
        // A rank of 0 means not ranked: the not-in-rank string is shown by resource id in black
        // instead of a position.
        if (rankData.battleRank == 0) {
            rankChangeCountText.setText(ResourceUtil.getStringId("vsgm_tony_not_in_rank"));
            rankChangeCountText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_black")));
            if (showType > 0) {
                rankChangeCountText.setVisibility(View.INVISIBLE);
            }
            if (showType == 1) {
                rankChangeCountText.setVisibility(View.INVISIBLE);
                sharedChangeText.setText(ResourceUtil.getStringId("vsgm_tony_not_in_rank"));
                sharedChangeText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_black")));
            }
        } else {
            // Current minus last rank, so moving up gives a negative number: rank 5 from 8 gives
            // -3 and an up arrow, rank 12 from 9 gives 3 and a down arrow, rank 7 from 7 gives 0
            // and no arrow.
            int battleChange = rankData.battleRank - rankData.lastBattleRank;
            // As for wealth below: a move up (negative change) gives a red "↑", a move down a
            // green "↓", an unchanged rank no arrow and a blue number.
            spannableString = new SpannableString(context.getResources().getString(ResourceUtil.getStringId("vsgm_tony_rank_index"), rankData.battleRank) + (battleChange < 0 ? "\u2191" : battleChange > 0 ? "\u2193\uFE0F" : ""));
            // The rank's digits are found by indexOf in the formatted text, so only they are
            // coloured and not the words around them; for rank 12 the span runs two characters
            // from start.
            int start = spannableString.toString().indexOf(rankData.battleRank + "");
            if (battleChange < 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, start + (rankData.battleRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The up suffix is a single character, so the last character is the arrow.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (battleChange > 0) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_green"))), start, start + (rankData.battleRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The down suffix is the arrow plus a variation selector, two characters, so this
                // span covers the last two.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_green"))), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_blue"))), start, start + (rankData.battleRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rankChangeCountText.setText(spannableString);
            // This base colour applies to the text outside the spans set above.
            rankChangeCountText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_text")));
            if (showType > 0) {
                rankChangeCountText.setVisibility(View.INVISIBLE);
            }
            if (showType == 1) {
                rankChangeCountText.setVisibility(View.INVISIBLE);
                sharedChangeText.setText(spannableString);
                sharedChangeText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_text")));
            }
        }

        // Same steps as the battle block, using the wealth value, icon and ranks, and copied into
        // the shared views when the type is 2.
        TextView rankWealthCountText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_count_1"));
        spannableString = new SpannableString(CommonUtil.formatCount(rankData.wealthValue));
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_orange"))), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_wealth"));
        size = CommonUtil.dipToPx(context, 16);
        drawable.setBounds(0, 0, size, size);
        rankWealthCountText.setText(spannableString);
        rankWealthCountText.setCompoundDrawables(null, null, drawable, null);

        if (showType > 0) {
            rankWealthCountText.setVisibility(View.INVISIBLE);
        }

        if (showType == 2) {
            sharedCountText.setText(spannableString);
            sharedCountText.setCompoundDrawables(null, null, drawable, null);
        }

        TextView rankWealthChangeCountText = (TextView) view.findViewById(ResourceUtil.getViewId("rank_change_1"));
        if (rankData.wealthRank == 0) {
            rankWealthChangeCountText.setText(ResourceUtil.getStringId("vsgm_tony_not_in_rank"));
            rankWealthChangeCountText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_black")));
            if (showType == 2) {
                sharedChangeText.setText(ResourceUtil.getStringId("vsgm_tony_not_in_rank"));
                sharedChangeText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_black")));
            }
            if (showType > 0) {
                rankWealthChangeCountText.setVisibility(View.INVISIBLE);
            }
        } else {
            int wealthChange = rankData.wealthRank - rankData.lastWealthRank;
            spannableString = new SpannableString(context.getResources().getString(ResourceUtil.getStringId("vsgm_tony_rank_index"), rankData.wealthRank) + (wealthChange < 0 ? "\u2191" : wealthChange > 0 ? "\u2193\uFE0F" : ""));
            int start = spannableString.toString().indexOf(rankData.wealthRank + "");
            if (wealthChange < 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, start + (rankData.wealthRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (wealthChange > 0) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_green"))), start, start + (rankData.wealthRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_green"))), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_blue"))), start, start + (rankData.wealthRank + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rankWealthChangeCountText.setText(spannableString);
            rankWealthChangeCountText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_text")));
            if (showType > 0) {
                rankWealthChangeCountText.setVisibility(View.INVISIBLE);
            }
            if (showType == 2) {
                sharedChangeText.setText(spannableString);
                sharedChangeText.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_text")));
            }
        }

        // Picasso shows the placeholder drawable in the role image until the photo at photoUrl has
        // loaded.
        ImageView rolePhotoImage = (ImageView) view.findViewById(ResourceUtil.getViewId("role_photo"));
        Picasso.with(context)
                .load(rankData.photoUrl)
                .placeholder(ResourceUtil.getDrawableId("vsgm_tony_imagepicker_default_bg"))
                .into(rolePhotoImage);
    }

    /**
     * Appends only; a page-1 reply clears items first.
     */
    public void addItem(RankData item) {
        items.add(item);
    }

    @Override
    public View getDataView(int position, View view, ViewGroup viewGroup) {
        // A recycled view passed back by the list is reused; only a null view inflates the row
        // layout, and bindView then refills it.
        if (view == null) {
            view = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_follow_rank_item"), null, false);
        }
        RankData item = (RankData) getItem(position);
        bindView(context, view, item);
        return view;
    }

    public void loadNextPage() {
        // The next page is one past the number of full pages held, by integer division: 20 rows
        // gives page 3, 15 rows gives page 2.
        loadPage(items.size() / pageSize + 1);
    }

    public void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        CommunityRequest request = CommunityRequest.followRank();
        request.addDeviceParams();
        // The page number goes out as current and the page size as per_page.
        request.addIntParam("current", page);
        request.addIntParam("per_page", pageSize);
        if (userId != null) {
            request.addParam("server_id", serverId);
            request.addParam("user_id", userId);
            request.addParam("role_id", roleId);
        }
        if (stateView != null) {
            // loading
            stateView.showState(LoadingStateView.STATE_LOADING);
        }
        request.execute(new ResponseCallback() {
            @Override
            public void onResponse(String api, Object result, int code) {
                // Cleared first so that every reply, success or failure, lets the next loadPage
                // run.
                loading = false;
                if (code == 0) {
                    if (stateView != null) {
                        stateView.hideState();
                    }
                    // A page-1 reply replaces the list, which is how refresh drops old rows; later
                    // pages append to it.
                    if (page == 1) {
                        items.clear();
                    }
                    try {
                        JSONObject data = new JSONObject(result.toString());
                        JSONArray array = data.optJSONArray("data");
                        // An empty page shows the empty state and returns before the load-more
                        // flag is changed.
                        if (array.length() == 0) {
                            // empty list
                            if (stateView != null) {
                                stateView.showState(LoadingStateView.STATE_EMPTY);
                            }
                            notifyDataSetChanged();
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            addItem(RankData.fromJson(item));
                        }
                        // More pages exist while total, sent as a string, exceeds the rows
                        // requested so far: total 25 on page 2 gives 25 > 20, so load more stays
                        // on; on page 3, 25 > 30 fails and it is turned off.
                        if (Integer.valueOf(data.optString("total")) > page * pageSize) {
                            RankListAdapter.this.setLoadMoreEnabled(true);
                        } else {
                            RankListAdapter.this.setLoadMoreEnabled(false);
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A parse error is only printed; no state is shown and the adapter is not
                        // notified.
                        e.printStackTrace();
                    }
                } else {
                    // request failed
                    if (stateView != null) {
                        stateView.showState(LoadingStateView.STATE_FAILED);
                    }
                }
            }
        });
    }

    public void refresh() {

        // Ignored while a request is pending; the old rows are cleared only when the page-1 reply
        // arrives.
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the rows already held.
        loadNextPage();
    }
}
