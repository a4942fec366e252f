/*
 * Shows a role's community profile: a header with name, level, rank value and avatar, plus
 * previews of followed roles, followed topics and, on one's own profile, messages. onCreateView
 * builds the view once, takes the ids from the current user or from the arguments, and calls
 * loadData. ProfileLoadCallback parses that single request into bindProfile and the three show
 * methods. Clicks all go to one InterestClickListener, which reads the package-private ids and
 * follow fields. The avatar path runs through the picker, AvatarPickCallback, startCrop,
 * onActivityResult and a multipart upload, then requestDidSuccess sends the new URL through
 * sendProfileUpdate and ProfileHandler into the shared cache.
 */
package com.bralaro.sdks.game.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norretro.view.LoadingStateView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.define.DeviceInfo;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.adapter.RankListAdapter;
import com.bralaro.sdks.game.community.adapter.TopicListAdapter;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.model.Topic;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.common.ImageProcessor;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.sdks.upload.MultipartRequest;
import com.bralaro.sdks.upload.UploadCallback;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own UploadCallback, so the avatar upload started in onActivityResult reports back to
 * requestDidSuccess or requestDidFailed. Each of these hides the loading overlay and calls
 * ImageProcessor.cleanUp.
 */
public class CommunityInterestFragment extends CommunityBaseFragment implements UploadCallback {
    private ImageView userPhoto;
    private TextView roleNameView;
    private TextView roleLevelView;
    private TextView profileInfoView;
    private TextView selfBattleRankView;
    private TextView selfWealthRankView;
    private View messageLayout;
    private View rootView;

    /**
     * Guards loadData: it is set before the request goes out and cleared by ProfileLoadCallback on
     * any response, so refreshes made while a request is pending are dropped rather than queued.
     */
    boolean loading;
    /**
     * Crop destination made in startCrop; onActivityResult uploads only when it is non-null, so a
     * result that arrives before any crop was started is ignored.
     */
    private File cropFile;
    /**
     * Ids of the profile being shown. They start as the current user's, are replaced by the
     * argument ids when given, and are sent with the load, follow and cache-update requests.
     */
    String userId;
    String roleId;
    String serverId;
    /**
     * Filled from the load response and sent with follow requests; null until the first successful
     * load.
     */
    String roleName;
    String serverName;
    /**
     * Follow state as last reported by the server. bindProfile sets both; after each successful
     * toggle, FollowResultCallback flips followed and adds or subtracts one from the count.
     */
    boolean followed;
    int followerCount;
    /**
     * True for the signed-in user's own profile. It stays false if there is no current user, and
     * becomes false when any argument id differs.
     */
    private boolean isSelf;

    TextView followText;
    TextView followCountView;
    private ImageView followIcon;
    private View followButton;
    LoadingStateView stateView;

    /**
     * One listener for every clickable view; it dispatches first by view id, then by the view's
     * tag object.
     */
    private TrackedClickListener clickListener = new InterestClickListener(this);
    /**
     * Cleared by ProfileLoadCallback after the first successful load. While it is true, loadData
     * shows the full loading overlay and returning to the fragment reloads the data.
     */
    boolean firstLoad = true;

    /**
     * Relays RankData updates that sendProfileUpdate posts under message code 11 to the shared
     * community cache.
     */
    private Handler handler = new ProfileHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment comes back from the back stack. It
        // must first be detached from its old parent, because Android refuses to add a view that
        // already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Another role's profile reloads only until one load succeeds, while one's own profile
            // reloads on every return.
            if (firstLoad || isSelf) loadData();
            return rootView;
        }

        rootView = inflater.inflate(getLayoutRes("vsgm_tony_community_interest"), container, false);

        userPhoto = (ImageView) rootView.findViewById(getIdRes("user_photo"));
        roleNameView = (TextView) rootView.findViewById(getIdRes("role_name"));
        roleLevelView = (TextView) rootView.findViewById(getIdRes("role_level"));
        profileInfoView = (TextView) rootView.findViewById(getIdRes("other_info"));
        selfBattleRankView = (TextView) rootView.findViewById(getIdRes("self_battle_rank"));
        selfWealthRankView = (TextView) rootView.findViewById(getIdRes("self_wealth_rank"));
        messageLayout = rootView.findViewById(getIdRes("message_layout"));

        //设置颜色和icon
        TextView likeView = (TextView) rootView.findViewById(getIdRes("likes_count"));
        // setCompoundDrawables uses the bounds already set on the drawable, so each icon is sized
        // here to a 14 dp square; the like, reply and follow counts share that size and the 2 dp
        // padding.
        Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_like"));
        int size = CommonUtil.dipToPx(getActivity(), 14.0F);
        drawable.setBounds(0, 0, size, size);
        likeView.setCompoundDrawables(drawable, null, null, null);
        likeView.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 2.0F));
        TextView replyView = (TextView) rootView.findViewById(getIdRes("replies_count"));
        drawable = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_repliy"));
        drawable.setBounds(0, 0, size, size);
        replyView.setCompoundDrawables(drawable, null, null, null);
        replyView.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 2.0F));
        TextView followView = (TextView) rootView.findViewById(getIdRes("follows_count"));
        drawable = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_follow"));
        drawable.setBounds(0, 0, size, size);
        followView.setCompoundDrawables(drawable, null, null, null);
        followView.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 2.0F));
        followButton = rootView.findViewById(getIdRes("follow_btn"));
        followIcon = (ImageView) rootView.findViewById(getIdRes("follow_icon"));
        followText = (TextView) rootView.findViewById(getIdRes("follow_text"));
        followCountView = (TextView) rootView.findViewById(getIdRes("follow_count"));

        TextView followRankView = (TextView) rootView.findViewById(getIdRes("follow_rank"));
        TextView followTopicView = (TextView) rootView.findViewById(getIdRes("follow_topic"));
        MobUserManager mobUserManager = MobUserManager.getInstance();
        // Ids default to the current user and are replaced by the argument ids when the arguments
        // carry role_id. Without a current user none of this runs and the ids stay null.
        if (mobUserManager != null && mobUserManager.getCurrentUser() != null) {
            MobUser user = mobUserManager.getCurrentUser();
            Bundle args = getArguments();
            userId = user.getUserid();
            roleId = user.getRoleId();
            serverId = user.getServerId();
            isSelf = true;
            if (args != null && args.containsKey("role_id")) {
                userId = args.getString("user_id");
                roleId = args.getString("role_id");
                serverId = args.getString("server_id");
                // The page counts as one's own only when all three ids match the current user's.
                // Any difference hides the message block and the photo edit mark, and switches the
                // section titles to their other-user wording.
                if (!roleId.equals(user.getRoleId())
                        || !userId.equals(user.getUserid())
                        || !serverId.equals(user.getServerId())) {
                    isSelf = false;
                    messageLayout.setVisibility(View.GONE);
                    rootView.findViewById(getIdRes("photo_edit_img")).setVisibility(View.GONE);
                    followRankView.setText(getString(getStringRes("vsgm_tony_other_follow_rank")));
                    followTopicView.setText(getString(getStringRes("vsgm_tony_other_follow_topic")));
                }
            } else {
                // Own profile opened without arguments: the header is filled at once from local
                // user data, with no avatar URL, not followed and zero counts, until the network
                // response replaces it.
                bindProfile(user.getRoleName(), user.getLevel() + "", user.getProfession(),
                        user.getServerName(), null, false, 0, 0, 0);
            }
        }

        // Only the argument-free own-profile page lets the photo be tapped for upload; a page
        // opened from a list never gets this listener, even when isSelf is true.
        if (getArguments() == null) userPhoto.setOnClickListener(clickListener);

        // The overlay covers content_layout, and its retry button goes through
        // ProfileRefreshClickListener.
        stateView = OverlayHelper.addOverlay(rootView.findViewById(ResourceUtil.getViewId("content_layout")));
        stateView.setOnRefreshButtonClickListener(new ProfileRefreshClickListener(this));

        if (firstLoad || isSelf) loadData();
        return rootView;
    }

    /**
     * Builds a profile page for a rank entry. The three ids are stored under the keys that
     * onCreateView and InterestClickListener read back, and the presence of role_id marks the page
     * as opened with arguments.
     */
    public static CommunityInterestFragment newInstance(RankData rankData) {
        CommunityInterestFragment fragment = new CommunityInterestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", rankData.userId);
        bundle.putString("role_id", rankData.roleId);
        bundle.putString("server_id", rankData.serverId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the RankData factory, but for the sender of a message.
     */
    public static CommunityInterestFragment newInstance(MessageData messageData) {
        CommunityInterestFragment fragment = new CommunityInterestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", messageData.userId);
        bundle.putString("role_id", messageData.roleId);
        bundle.putString("server_id", messageData.serverId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refresh() {
        loadData();
    }

    /**
     * Sends one followAll request with the device parameters and the three ids; through
     * ProfileLoadCallback, its response fills the header and all three sections. Only the first
     * load covers the page with the loading overlay, so later refreshes keep the old content
     * visible.
     */
    private void loadData() {
        if (!loading) {
            loading = true;
            CommunityRequest request = CommunityRequest.followAll();
            request.addDeviceParams();
            request.addParam("server_id", serverId);
            request.addParam("user_id", userId);
            request.addParam("role_id", roleId);
            if (firstLoad && stateView != null) stateView.showState(LoadingStateView.STATE_LOADING);
            request.execute(new ProfileLoadCallback(this));
        }
    }

    /**
     * Writes the header from values that are already parsed. It does nothing before the views
     * exist, since roleNameView is set only in onCreateView, and any exception inside is caught
     * here.
     */
    final void bindProfile(String roleName, String roleLevel, String career,
                     String serverName, String avatarUrl,
                     boolean isFollow, int followCount, int battle, int wealth) {
        try {
            if (roleNameView != null) {
                roleNameView.setText(roleName);
                roleLevelView.setText("Lv." + roleLevel);
                // Cleared first so that repeated binds do not pile up server names. With career
                // Mage and server S1, the line reads the profession label, then :Mage, three
                // spaces and S1.
                profileInfoView.setText("");
                if (career != null && career.length() > 0) {
                    String person = getResources().getString(getStringRes("vsgm_tony_profession"));
                    profileInfoView.setText(person + ":" + career + "   ");
                }
                profileInfoView.append(serverName);

                // Rank type 1 shows the battle value and hides the wealth view, 2 does the
                // reverse, and any other value leaves both views as they are.
                int rankKeyType = MobUserManager.getInstance().getRankType();
                if (rankKeyType == 1) {
                    SpannableString battleSpan = new SpannableString(getString(getStringRes("vsgm_tony_battle")) + " : " + battle);
                    // Colors the label and separator white, up to the first place the number's
                    // digits appear. For a label Power and battle 530, the text is Power : 530 and
                    // the span runs from 0 up to 8, where 530 starts, so the digits keep the
                    // view's own color.
                    battleSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, battleSpan.toString().indexOf(battle + ""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    selfBattleRankView.setText(battleSpan);
                    selfWealthRankView.setVisibility(View.INVISIBLE);
                } else if (rankKeyType == 2) {
                    SpannableString wealthSpan = new SpannableString(getString(getStringRes("vsgm_tony_wealth")) + " : " + wealth);
                    wealthSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, wealthSpan.toString().indexOf(wealth + ""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    selfWealthRankView.setText(wealthSpan);
                    selfBattleRankView.setVisibility(View.INVISIBLE);
                }

                // 头像
                if (avatarUrl == null || avatarUrl.length() == 0) avatarUrl = InstallConfig.getAvatar(getActivity(), userId, roleId, serverId);
                // An empty URL from the server falls back to the one saved locally for these ids;
                // if both are empty, the current image is kept.
                if (avatarUrl != null && avatarUrl.length() > 0) {
                    Picasso.with(getContext()).load(avatarUrl).noFade().into(userPhoto);
                }

                // Stored for the follow button, whose request chooses create or cancel from
                // followed.
                followed = isFollow;
                followerCount = followCount;

                // The follow button appears only on other roles' pages. It reads as cancel when
                // the role is already followed, and with 12 followers it shows 12 and the follow
                // label inside brackets.
                if (!isSelf) {
                    followButton.setVisibility(View.VISIBLE);

                    String key = isFollow ? "vsgm_tony_follow_cancel" : "vsgm_tony_follow";
                    followText.setText(getString(getStringRes(key)));
                    followCountView.setText("(" + followCount + getString(getStringRes("vsgm_tony_follow")) + ")");
                    followButton.setOnClickListener(clickListener);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the followed-roles header with the total, then fills at most two preview rows from the
     * list: an empty list hides both rows, and a list of one hides the second. The all_rank link
     * gets its listener only when the list has entries.
     */
    void showFollowRank(int count, JSONArray rankData) {
        TextView followRankView = (TextView) getView().findViewById(getIdRes("follow_rank"));
        String key = isSelf ? "vsgm_tony_my_follow_rank" : "vsgm_tony_other_follow_rank";
        followRankView.setText(getString(getStringRes(key)) + "(" + count + ")");

        if (rankData != null && rankData.length() > 0) {
            getView().findViewById(getIdRes("all_rank")).setOnClickListener(clickListener);
            View rankItem = getView().findViewById(getIdRes("follow_rank_0"));
            rankItem.setVisibility(View.VISIBLE);
            // Each row gets parsed RankData, and its tag lets a click open that role's profile.
            bindRankItem(rankItem, RankData.fromJson(rankData.optJSONObject(0)));
            if (rankData.length() > 1) {
                rankItem = getView().findViewById(getIdRes("follow_rank_1"));
                rankItem.setVisibility(View.VISIBLE);
                bindRankItem(rankItem, RankData.fromJson(rankData.optJSONObject(1)));
            } else {
                getView().findViewById(getIdRes("follow_rank_1")).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(getIdRes("follow_rank_0")).setVisibility(View.GONE);
            getView().findViewById(getIdRes("follow_rank_1")).setVisibility(View.GONE);
        }
    }

    private void bindRankItem(View itemView, RankData data) {
        itemView.setTag(data);
        itemView.setOnClickListener(clickListener);
        RankListAdapter.bindView(getActivity(), itemView, data);
    }

    /**
     * Sets the topic header with the total, always wires all_topic, and fills up to three rows,
     * topic_view0 to topic_view2. A list of two binds rows 0 and 1 and hides row 2; items past the
     * third are not shown.
     */
    final void showFollowTopics(int count, JSONArray topicData) {
        TextView followTopicView = (TextView) getView().findViewById(getIdRes("follow_topic"));
        String key = isSelf ? "vsgm_tony_my_follow_topic" : "vsgm_tony_other_follow_topic";
        followTopicView.setText(getString(getStringRes(key)) + "(" + count + ")");
        getView().findViewById(getIdRes("all_topic")).setOnClickListener(clickListener);

        if (topicData != null) {
            for (int i = 0; i < 3; i++) {
                View topicItem = getView().findViewById(getIdRes("topic_view" + i));
                if (i < topicData.length()) {
                    Topic topic = Topic.fromJson(topicData.optJSONObject(i));
                    topicItem.setVisibility(View.VISIBLE);
                    // The Topic tag lets the shared listener open that topic's page.
                    topicItem.setTag(topic);
                    topicItem.setOnClickListener(clickListener);
                    TopicListAdapter.bindView(getActivity(), topicItem, topic);
                } else {
                    topicItem.setVisibility(View.GONE);
                }
            }
        } else {
            getView().findViewById(getIdRes("topic_view0")).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the message header with the total and fills up to two preview rows the same way
     * showFollowRank does, but all_message is wired even when the list is empty.
     */
    final void showMessages(int count, JSONArray messageData) {
        getView().findViewById(getIdRes("all_message")).setOnClickListener(clickListener);
        TextView userMsgView = (TextView) getView().findViewById(getIdRes("my_message"));
        userMsgView.setText(getString(getStringRes("vsgm_tony_my_message")) + "(" + count + ")");

        if (messageData != null && messageData.length() > 0) {
            View msgView0 = getView().findViewById(getIdRes("msg_view_0"));
            msgView0.setVisibility(View.VISIBLE);
            bindMessageItem(msgView0, MessageData.fromJson(messageData.optJSONObject(0)));

            if (messageData.length() > 1) {
                View msgView1 = getView().findViewById(getIdRes("msg_view_1"));
                msgView1.setVisibility(View.VISIBLE);
                bindMessageItem(msgView1, MessageData.fromJson(messageData.optJSONObject(1)));
            } else {
                getView().findViewById(getIdRes("msg_view_1")).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(getIdRes("msg_view_0")).setVisibility(View.GONE);
            getView().findViewById(getIdRes("msg_view_1")).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the time ago, then the sender name followed by an action phrase chosen by type: 1 and
     * 2 use the two follow phrases, and anything else uses the reply phrase. Type 1 also hides the
     * content line.
     */
    private void bindMessageItem(View itemView, MessageData data) {
        itemView.setTag(data);
        itemView.setOnClickListener(clickListener);

        TextView titleView = (TextView) itemView.findViewById(getIdRes("message_title"));
        TextView timeView = (TextView) itemView.findViewById(getIdRes("time_line"));
        TextView messageView = (TextView) itemView.findViewById(getIdRes("message_content"));
        timeView.setText(CommonUtil.getTimeAgoText(getResources(), data.time));

        String type;
        if (data.type == 1) type = getResources().getString(getStringRes("vsgm_tony_follow_ur_rank"));
        else if (data.type == 2) type = getResources().getString(getStringRes("vsgm_tony_follow_ur_topic"));
        else type = getResources().getString(getStringRes("vsgm_tony_reply_ur_topic"));
        SpannableString message = new SpannableString(data.roleName + " " + type);
        // The blue span covers exactly the sender name, so for a name Ann only the first three
        // characters turn blue.
        message.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceUtil.getColorId("vsgm_tony_color_blue"))),
                0, data.roleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleView.setText(message);
        if (data.type == 1) messageView.setVisibility(View.GONE);
        else messageView.setText(data.content);
    }

    //-------------------------------------头像上传 ---------------------------------------

    public void startCrop(String filepath,
            int aspectx, int aspecty,
            int outputx, int outputy, int requestCode) {
        // Launches an activity that handles the crop action with the given aspect and output size.
        // It writes a PNG to cropFile instead of returning the bitmap in the result, and reports
        // back through onActivityResult with requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectx);            //剪裁框宽高比
        intent.putExtra("aspectY", aspecty);
        intent.putExtra("outputX", outputx);            //剪裁后的图片宽高
        intent.putExtra("outputY", outputy);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // cropFile must be set before launching, because onActivityResult reads it to find the
        // cropped image.
        cropFile = ImageProcessor.createCropFile(filepath);
        intent.putExtra("output", Uri.fromFile(cropFile));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the cropped file is shown at once as the new photo, then uploaded as the file
        // part to /user/avatar on the forum API. The loading overlay stays until requestDidSuccess
        // or requestDidFailed hides it.
        if (resultCode == Activity.RESULT_OK && cropFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            userPhoto.setImageBitmap(bitmap);

            MultipartRequest request = new MultipartRequest(ServerConfig.getForumApiUrl(),
                    "/user/avatar", "file", cropFile, this);
            request.addDeviceParams(DeviceInfo.getInstance(getActivity()));
            stateView.showState(LoadingStateView.STATE_LOADING);
            request.execute();
        }
    }

    @Override
    public void requestDidStart(ApiRequest request) {

    }

    @Override
    public void onProgress(ApiRequest request, long sent, long total) {

    }

    /**
     * Status 1 means the response data holds the new avatar URL, which is saved under the current
     * user's ids and pushed to the shared cache. ImageProcessor.cleanUp runs whatever the status
     * or the parse result.
     */
    @Override
    public void requestDidSuccess(ApiRequest request, String response) {
        stateView.hideState();
        try {
            JSONObject o = new JSONObject(response);
            if (o.optInt("status") == 1) {
                String url = o.optString("data");
                MobUser user = MobUserManager.getInstance().getCurrentUser();
                InstallConfig.saveAvatar(getActivity(),
                        user.getUserid(), user.getRoleId(), user.getServerId(), url);

                // 同步到排行榜头像
                getActivity().runOnUiThread(new AvatarUpdateTask(this, url));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageProcessor.cleanUp();
    }

    /**
     * Queues message code 11 with the RankData on the handler. Even with zero delay it runs only
     * after the current callback returns, through ProfileHandler.
     */
    void sendProfileUpdate(RankData rankData) {
        Message msg = new Message();
        msg.what = 11;
        msg.obj = rankData;
        handler.sendMessageDelayed(msg, 0L);
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
        stateView.hideState();
        ImageProcessor.cleanUp();
    }
}
