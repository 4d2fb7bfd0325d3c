package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.library.bitmap.StringUtils;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveManagePopup;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.dialog.ConfirmDialogBuilder;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.umeng.analytics.MobclickAgent;
import cn.lormedex.calridex.ui.dialog.UserCardPopup;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONObject;

/**
 * 直播间基类
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.PreviewCallback, LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback, RouteCallback {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int MSG_CODE_528 = 528;

    /* widget */
    private ImageView closeIcon;
    private TextView effectTitle;
    private TextView effectSubtitle;
    protected LinearLayout bottomLayout;
    LinearLayout anchorPanel;

    protected SwipeBackLayout swipeBackLayout;
    protected CameraPreviewRelativeView cameraPreview;
    protected LiveChatFragment chatFragment;

    protected Animation fadeAnimation;
    protected Animation countdownAnimation;
    private LiveManagePopup liveMenu;
    protected ToggleButton barrageToggle;
    EmojiPanel.EmojiSelectListener emojiListener;
    protected LiveActivityLayout activityLayout; // 活动

    private UserCardPopup liveStatusHelper;
    private PopupWindow popupWindow;
    private AlertDialog confirmDialog;

    protected LivePKView pkView;
    protected LiveRoomInfoBean roomInfo;
    protected TextView hotRankText;
    protected TextView comboCountText;
    protected RelativeLayout giftEffectContainer;//礼物特效容器
    protected Button sendButton2;
    protected LivePresenter presenter;
    protected LiveDialog rankPopup;

    protected String currentUid;
    private boolean isAnchorOnline = false;
    private boolean isFollowing = false;

    protected LiveSocketClient chatSocket, chatSocketClient; // 聊天服务器

    protected boolean isPublishing;

    protected Map<String, String> params;

    protected int liveStatus;

    private int reconnectCount = 0; // 重新连接次数
    protected int pendingCount;

    /**
     * 聊天室链接成功
     */
    @Override
    public void onOpen() {
        Logger.d(TAG, "onOpen", true);
        // A successful open resets the failure count, so the toast threshold in onClosed counts
        // only consecutive failures.
        reconnectCount = 0;
    }

    private Timer countdownTimer;

    private void cancelReconnectTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Nulling the field makes repeated cancel calls no-ops.
            countdownTimer = null;
        }
    }

    @Override
    public void onClosed(int code, String errorMsg, int extra) {
        Logger.d(TAG, "websocket onClose code:" + code + " errosMsg:" + errorMsg, true);

        // Close code 1005 never triggers a reconnect. Otherwise a retry is scheduled only while
        // the network is up and the chat login has not completed.
        if (code != 1005) {
            if (!isNetworkLost())
                if (!chatLoginDone) {
                    // The counter grows on every failed close and is reset only in onOpen. From
                    // the fifth failure on, each further failure shows the toast again, and
                    // retries keep being scheduled every 2 s. roomInfo.moderator must be non-null
                    // once the count reaches 5.
                    reconnectCount++;
                    if (reconnectCount >= 5) {
                        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                            AppUtil.showToast(getString(com.lormedex.calridex.R.string.live_anchor_websocket_err));
                        } else {
                            AppUtil.showToast(getString(com.lormedex.calridex.R.string.live_user_websocket_err));
                        }
                    }
                    // 2s 重连一次
                    postDelayedTask(new Runnable() {
                        @Override
                        public void run() {
                            chatSocket.connect(buildChatUrl());
                        }
                    }, 2000L);
                }
        }
    }

    private boolean chatLoginDone = false;

    @Override
    public void onRoomOpened() {
        Logger.d(TAG, "onUnPublish ----- ", true);

        // Only roomInfo is null-checked here. The rank text, rank popup and PK view must already
        // exist.
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }

        hotRankText.setVisibility(View.GONE);//隐藏人气榜
        rankPopup.dismiss();//隐藏人气榜
        pkView.reset();
        isPublishing = false;
    }


    @Override
    public void onUserShared(OnUserShareBean info) {
        SpannableStringBuilder builder = chatFragment.buildUserMessage(false, info.uId, info.nickName,
                info.type, "" + info.level, info.familyMedal,
                " \u5206\u4eab\u4e86\u8fd9\u4e2a\u76f4\u64ad", JsonUtil.getInstance().toJson(info.medals),
                info.moderatorLevel == 0 ? null : "" + info.moderatorLevel, "" + info.guardType, info.fansMedal);
        chatFragment.appendMessage(builder);
    }

    @Override
    public void onAlertReceived(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onTi -----tiNickname \uff1a" + operatorName, true);
        SpannableStringBuilder builder = chatFragment.buildNoticeMessage(false, operatorId, operatorName, null, null,
                String.format(mActivity.getResources().getString(com.tuhao.lulu.R.string.ti_room), praiseTxt));
        chatFragment.appendMessage(builder);
    }

    @Override
    public void onTextReceived(String msg) {
        Logger.d(TAG, "onTiModerator -----msg \uff1a" + msg, true);
        SpannableString message = chatFragment.buildTextMessage(msg);
        chatFragment.appendMessage(message);
    }

    @Override
    public void onCommandReceived(String msg) {
        Logger.d(TAG, "onBlockAccess -----msg \uff1a" + msg, true);
        // The live is stopped before the toast, so the message is shown after playback has ended.
        stopLive();
        AppUtil.showToast(msg);
    }

    @Override
    public void onSystemJsonReceived(JSONObject message) {
        loadHotRank();
    }

    @Override
    public void onNoticeReceived(String praiseType, String praiseTxt, String operatorId, String operatorName, String time) {
        Logger.d(TAG, "onBan -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(operatorId, operatorName, null, null,
                mActivity.getString(com.tuhao.lulu.R.string.by_admin), praiseTxt,
                mActivity.getString(com.tuhao.lulu.R.string.ban_tip_1));
        chatFragment.appendMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(operatorId)) {
            showBanToast(true);
        }
    }

    @Override
    public void onGiftNotified(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onUnBan -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(operatorId, operatorName, null, null,
                mActivity.getString(com.tuhao.lulu.R.string.by_admin), praiseTxt,
                mActivity.getString(com.tuhao.lulu.R.string.unban_tip_1));
        chatFragment.appendMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(operatorId)) {
            showBanToast(false);
        }
    }

    protected List<String> adminIds;

    @Override
    public void onUserNoticeReceived(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onSetAdmin -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildNoticeMessage(false, operatorId, operatorName, null, null,
                String.format(mActivity.getResources().getString(com.tuhao.lulu.R.string.setadmin_tip),
                        getString(com.tuhao.lulu.R.string.anchor)));
        chatFragment.appendMessage(builder);
        // Adds are not checked for duplicates. The matching remove drops only one occurrence of
        // the id.
        adminIds.add(operatorId);
        if (operatorId.equals(currentUid)) {
            // The current user becomes userType 3 when made admin and goes back to 1 when the
            // admin role is removed.
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onRoomInfoReceived(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onUnsetAdmin -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildNoticeMessage(false, operatorId, operatorName, null, null,
                String.format(mActivity.getResources().getString(com.tuhao.lulu.R.string.unsetadmin_tip),
                        getString(com.tuhao.lulu.R.string.anchor)));
        chatFragment.appendMessage(builder);
        adminIds.remove(operatorId);
        if (operatorId.equals(currentUid)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void onStatusChanged(boolean islive, String uid, String type, String isSc, String nick,
                                String level, String familyMedal, String medals) {
        // The landscape message style is used only when the room is live and the screen is
        // landscape.
        boolean isLand = isLandscape() && islive;
        SpannableStringBuilder builder = chatFragment.buildUserMessage(isLand, uid, type, nick, isSc, medals,
                " \u5173\u6ce8\u4e86\u4e3b\u64ad", level,
                null, familyMedal, null);
        chatFragment.appendMessage(builder);
    }

    @Override
    public void onSendGifReceived(OnSendGifBean giftInfo) {
        Logger.d(TAG, "onSendGift-------androidEffect : " + giftInfo.androidSvgaEffect, true);
        // In portrait every incoming gift has isNew cleared. Only landscape keeps the flag the
        // server sent.
        if (!isLandscape()) {
            giftInfo.isNew = false;
        }

        SpannableStringBuilder spannableString = chatFragment.buildGiftMessage(giftInfo);
        chatFragment.appendMessage(spannableString);
        //礼物特效展示
        Message message = Message.obtain();
        message.what = 4358;
        message.obj = giftInfo;
        sendMsg(message);

        if (!StringUtils.isEmpty(giftInfo.msgId)) {
            // msgId is read as "<senderId>_<sendTimeMillis>". For example "42_1000" gives sender
            // "42" and time 1000, and the reported latency is the current time minus 1000.
            String senderId = giftInfo.msgId.substring(0, giftInfo.msgId.indexOf("_"));
            Logger.d(TAG, "onChatMsg  uid :" + senderId);
            if (senderId.equals(UserInfoConfig.getInstance().id)) {
                // A time part that does not parse as a long is dropped silently, so no latency is
                // reported for that gift.
                try {
                    long time = Long.valueOf(giftInfo.msgId.substring(giftInfo.msgId.indexOf("_") + 1, giftInfo.msgId.length()));
                    Logger.d(TAG, "onChatMsg  time :" + time);
                    StatReporter.getInstance().reportCommandEvent(System.currentTimeMillis() - time, "sendGift", "messageLatency");
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void onRoomClosed() {
        Message message = Message.obtain();
        message.what = 4360;
        sendMsg(message);
    }

    /**
     * 退出直播间确认框
     */
    public void showExitDialog() {
        DialogUtils.showConfirmDialog(mActivity, com.lormedex.calridex.R.string.live_exit,
                com.tuhao.lulu.R.string.determine, com.tuhao.lulu.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveBaseActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void onPlayChatClick() {
        Logger.v(TAG, "OnPlayChatListener onClick");
        confirmDialog.dismiss();
        startPlayChat();
    }

    /**
     * 断开连接
     */
    public void closeSockets() {
        // Both socket clients must be non-null. Nothing here checks whether they are already
        // closed.
        chatSocket.close();
        chatSocketClient.close();
    }

    /**
     * 进入直播间
     */
    public boolean enterRoom(String rid, String videoPlayUrl, boolean finishCurrent, int liveType) {
        return enterRoomWithLast(rid, videoPlayUrl, finishCurrent, liveType, null);
    }

    public boolean enterRoomWithLast(String rid, String videoPlayUrl,
                      boolean finishCurrent, int liveType, String lastRid) {
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        // Re-entering the room already shown is refused and returns false. params must already
        // hold "rid", or this comparison fails.
        if (params.get("rid").equals(rid)) {
            return false;
        }
        // Teardown order: stop the live, release the presenter, finish this screen, open the
        // target room, then close the sockets last.
        stopLive();
        presenter.release();
        // pendingCount is set to 3 before this activity finishes.
        pendingCount = 3;
        finish();

        if (Utils.isSocialLive(rid)) {
            if (!TextUtils.isEmpty(lastRid)) {
                // liveType 0 uses the shorter openSocialRoom overloads, which take no live-type
                // argument.
                if (liveType == 0) {
                    RoomNavigator.openSocialRoom((Context) mActivity, rid, lastRid, liveType);
                } else {
                    RoomNavigator.openSocialRoom(mActivity, rid, liveType, lastRid, liveType);
                }
            } else {
                if (liveType == 0) {
                    RoomNavigator.openSocialRoom(mActivity, rid);
                } else {
                    RoomNavigator.openSocialRoom(mActivity, rid, liveType);
                }
            }
        } else {
            // This local map shadows the field params. Only the new room's extras go into it, and
            // the lastRid and videoPlayUrl keys are added only when those values are non-empty.
            Map<String, String> params = new HashMap<>();
            params.put("rid", rid);
            if (!TextUtils.isEmpty(lastRid)) {
                params.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(videoPlayUrl)) {
                params.put("videoPlayUrl", videoPlayUrl);
            }
            RoomNavigator.openLiveRoom(mActivity, params, finishCurrent);
        }

        // 无过渡动画
        mActivity.overridePendingTransition(0, 0);
        closeSockets();
        return true;
    }

    @Override
    public void enterRoomByRid(String rid) {
        enterRoom(rid, null, true, 0);
    }

    public void enterRoomFrom(String rid, String lastRid) {
        enterRoomWithLast(rid, null, true, 0, lastRid);
    }

    /**
     * 打开浏览器/WebView
     */
    protected void openUrl(String url) {
        UrlActivity.open(mActivity, url);
    }

    /* keyboard start */
    private KPSwitchPanelLinearLayout keyboardPanel;
    private LinearLayout inputBar;
    private EditText inputEdit;
    private EmojiPanel emojiManager;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout flowerPanel;
    private RelativeLayout emojiLayout;
    private ImageView emojiButton;
    private ImageView medalRedDot;

    private void setupKeyboardSwitch() {
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Logger.d(TAG, "onKeyboardShowing : " + isShowing);
                // The keyboard also goes down when the user switches to the emoji or medal panel.
                // The input bar is hidden only when the keyboard drops and neither panel is
                // showing.
                if (!isShowing && !emojiLayout.isShown() && !fansMedalLayout.isShown()) { // 键盘下降 且表情/勋章面板没有显示
                    Logger.d(TAG, "\u9690\u85cf\u8f93\u5165\u5e03\u5c40");
                    toggleInputPanel(false);
                }

                isAnchorOnline = isShowing;
            }
        });

        KPSwitchConflictUtil.attach(keyboardPanel, inputEdit, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View triggerView, boolean isFollowing) {
                Logger.i(TAG, "\u70b9\u51fb triggerView : ");
                // The emoji panel is built lazily on the first panel switch and then reused with
                // the same select listener.
                if (emojiManager == null) {
                    emojiManager = new EmojiPanel(mActivity, emojiLayout);
                    emojiManager.setEmojiSelectListener(emojiListener);
                }
                if (triggerView.getId() == com.lormedex.calridex.R.id.ry_medal_open) {
                    medalRedDot.setVisibility(View.GONE);
                    // The saved red-dot flag is written only when it is still set, so later opens
                    // do no store write.
                    if (AppConfig.getInstance().isShowMedalRed) {
                        AppConfig.getInstance().updateLiveMedalRed(false);
                    }
                }
                LiveBaseActivity.this.isFollowing = isFollowing;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiLayout, emojiButton),
                new KPSwitchConflictUtil.SubPanelAndTrigger(fansMedalLayout, flowerPanel));
    }

    /**
     * 点击"我要说话"：显示聊天输入布局，显示键盘
     * 点击"上锁"：隐藏聊天输入布局，隐藏键盘
     */
    private void toggleInputPanel(boolean show) {
        setInputLayoutVisible(show);

        if (show) {
            // Swipe-back is disabled while typing and re-enabled on close, but only when
            // liveStatus is 1. In other states swipe is left unchanged.
            if (liveStatus == 1) {
                swipeBackLayout.setScrollEnable(false);// 打开聊天关闭滑动
            }
            anchorPanel.setVisibility(View.GONE);
            sendButton2.setVisibility(View.GONE);
            // confirmDialog must be non-null whenever the input panel is shown.
            confirmDialog.dismiss();

        } else {
            if (liveStatus == 1) {
                swipeBackLayout.setScrollEnable(true);// 关闭聊天打开滑动
            }
            inputBar.setVisibility(View.GONE);
            anchorPanel.setVisibility(View.VISIBLE);
            sendButton2.setVisibility(View.VISIBLE);

            // Closing the input panel also closes any popup opened from it, and leaves a hidden
            // popup alone.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        onChatVisibilityChanged(show);
    }
    /* keyboard end */

    /**
     * 显示礼物赠送者和礼物信息
     */
    private void showGifGiftInfo(OnSendGifBean giftInfo) {
        // A gift without a name hides the whole effect container and leaves the header views
        // holding the previous gift's data.
        if (giftInfo.pName == null) {
            giftEffectContainer.setVisibility(View.GONE);
            return;
        }
        giftEffectContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), closeIcon, giftInfo.fromHeadPic);
        // The sender's nickname, uid and head image are stored as tags on the icon, so a later tap
        // can open that sender without another lookup.
        closeIcon.setTag(com.lormedex.calridex.R.id.tag_first, giftInfo.fromNickName);
        closeIcon.setTag(com.lormedex.calridex.R.id.tag_second, giftInfo.fromUid);
        closeIcon.setTag(com.lormedex.calridex.R.id.tag_three, giftInfo.fromHeadPic);
        effectTitle.setText(giftInfo.fromNickName);
        effectSubtitle.setText(AppUtil.getString(com.tuhao.lulu.R.string.live_gif_gift_name_tip,
                new Object[]{giftInfo.pName, giftInfo.animationTimes == giftInfo.num ? "1" : "" + giftInfo.num}));
    }

    public static class Holder {
    }

    /**
     * 点击聊天内容：把标签中的数据交给 onBarrageClick 处理
     */
    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The clicked view's tag is expected to be a JSONObject. Any other tag causes a
                // cast failure that is only printed.
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBarrageClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开用户名片
     */
    private void showUserCard(String rid, String name, String uid, String to, ImageView icon) {
        buildUserCard(rid, name, uid, to);
        liveStatusHelper.showFrom(icon);
    }

    /**
     * 获取用户卡片信息
     */
    private void buildUserCard(final String rid, final String name, final String uid, final String to) {
        boolean isMine = currentUid.equals(uid);
        boolean isLand = liveStatus == 1;
        // A new card popup is created on every open, so the listeners set below belong to this uid
        // only.
        liveStatusHelper = new UserCardPopup(mActivity, rid, name, uid, roomInfo.moderator.id, isLand);
        liveStatusHelper.setPageTag(getPageTag());
        liveStatusHelper.setSelf(isMine);
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == com.tuhao.lulu.R.id.iv_tl_mananger) {
                    // The manage button's tag holds "true" or "false". Any other value parses as
                    // not admin.
                    boolean isAdmin = Boolean.parseBoolean((String) v.getTag());
                    showUserOptions(uid, isAdmin);
                } else if (i == com.tuhao.lulu.R.id.tv_at_ta) {
                    showInputWithHint(rid, uid);
                } else if (i == com.tuhao.lulu.R.id.tv_user_home) {
                    onRoomInfoUpdated(name, uid);
                } else if (i == com.tuhao.lulu.R.id.btn_follow) {
                    MobclickAgent.onEvent(CalridexApp.appContext, "followBroadcasterInPersonalCard");
                    StatReporter.getInstance().ignoreEvent("followBroadcasterInPersonalCard");
                    setBroadcastEnabled(Utils.strBool((String) v.getTag()));
                } else if (i == com.tuhao.lulu.R.id.tv_private_msg) {
                    presenter.startPrivateChat(uid, rid, to);
                    MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInPersonalCard");
                } else if (i == com.tuhao.lulu.R.id.iv_report) {
                    String type = AppConstants.FOUR_TEXT;

                    // Reports default to the user type. Only when the target is the room's
                    // moderator do the type change and the room id replace the user id.
                    if (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null) {
                        if (roomInfo.moderator.id.equals(uid)) {
                            type = AppConstants.ONE_TEXT;
                        }
                    }
                    // 举报主播时传房间id，否则传用户id
                    String rid = type.equals(AppConstants.ONE_TEXT) ? params.get("rid") : uid;

                    RoomNavigator.openReport(mActivity, type, rid, 0);
                }
            }
        };
        liveStatusHelper.setClickListener(lis);
        liveStatusHelper.setHeadClickListener(lis);

        liveStatusHelper.requestUserInfo();
    }

    public void openPrivateChat(String uid, String rid, String headPic) {

        StatReporter.getInstance().ignoreEvent("privateMessageInPersonalCard");
        checkAndOpenChat(uid, rid, headPic);
    }

    public void showTip(String noMicContext) {
        AppUtil.showToast(noMicContext);
    }

    /**
     * 用户名片内：操作
     */
    private void showUserOptions(final String uid, final boolean isAdmin) {
        // The manage popup is created once and reused. Its listener is replaced on each open so
        // that it acts on the current uid and admin state.
        if (liveMenu == null) {
            liveMenu = new LiveManagePopup(this);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == com.tuhao.lulu.R.id.dialog_tv_ti) {// 踢TA
                    confirmTi(uid);
                } else if (i == com.tuhao.lulu.R.id.dialog_tv_banned) {// 禁言
                    showBanUserDialog(uid, isAdmin);
                }
            }
        };
        liveMenu.setClickListener(click);
        liveMenu.setBanText(isAdmin);
        liveMenu.updateVisibilityByRole(getPageTag());
        liveMenu.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void confirmTi(final String uid) {
        new ConfirmDialogBuilder(mActivity)
                .setMessage(com.lormedex.calridex.R.string.confirm_ti)
                .setNegativeText(com.tuhao.lulu.R.string.cancel)
                .setPositiveText(com.tuhao.lulu.R.string.confirm)
                .setPositiveListener(v -> tiUser(uid, v))
                .build()
                .show();
    }

    private void tiUser(String uid, View v) {
        chatSocket.kickUser(uid);
    }


    private void showBanToast(boolean isAdd) {
        String toast;
        if (isAdd) {
            // banTime is in seconds and is cut to whole hours by integer division. 7200 gives 2,
            // 5400 gives 1, and anything under 3600 gives 0.
            int hour = AppConfig.getInstance().banTime / 3600;
            toast = AppUtil.getString(com.tuhao.lulu.R.string.ban_by_admin, new Object[]{hour});
        } else {
            toast = AppUtil.getString(com.tuhao.lulu.R.string.unban_by_admin);
        }
        new ConfirmDialogBuilder(mActivity)
                .setMessage(toast)
                .setCancelable(false)
                .setSingleButton(true)
                .build()
                .show();
    }

    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageClickListener.setMode("0");
            barrageIcon.setVisibility(View.GONE);

            // When barrage is on, the room's own barrage hint is used if the room offers one,
            // otherwise the default barrage tip.
            if (barrageToggle.isChecked()) {// 点击开启弹幕
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                } else {
                    inputEdit.setHint(com.lormedex.calridex.R.string.live_input_danmu_tip);
                }
            } else {
                inputEdit.setHint(com.lormedex.calridex.R.string.live_chat_hint);
            }
        }
    }
}
