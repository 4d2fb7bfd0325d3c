package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.lifecycle.Lifecycle;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.GJEffectView;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.manager.RongChatManager;
import com.gj.rong.observer.RongObserver;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.MiniApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;

/**
 * Shared base for the live room screens. It holds the room state, the gift panel, the chat input
 * and the overlay views, and it receives presenter, socket, camera preview, medal and route
 * callbacks.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.MedalLayoutListener
        , LiveMessageCallback, RouteCallback {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    protected static final int MSG_CODE_528 = 528;
    public static final int MSG_CODE_4628 = 4628;
    public static final int MSG_BROADCAST_ERROR = 4629;
    protected static final int ABOVE_RULE = 2;
    protected static final int LEVEL_THREE = 3;

    protected LiveSocketClient chatSocket;
    protected LiveSocketClient chatSocketClient;
    protected Map<String, String> params;
    protected LiveRoomInfoBean roomInfo;
    protected String currentUid;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected LiveUploadRecordVideoFragment recordVideoFragment;
    protected FrameLayout container;
    protected DanmakuManager danmuManager;
    protected UserApi userApi;
    protected LiveDialog rankPopup;
    protected LivePresenter presenter;
    protected RelativeLayout anchorSideLayout;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout infoLayout;
    protected ToggleButton barrageToggle;
    protected LiveChatFragment chatFragment;
    protected Animation animIn;
    protected Animation countdownAnimation;
    protected TextView comboCountText;
    protected FavorLayout favorLayout;
    protected Button sendButton2;
    protected FrameLayout danmakuContainer;
    protected ChatCallback actionCallback;
    private LinearLayout inputBar;
    private EditText inputEdit;
    private GiftPanelView giftPanel;
    private FrameLayout giftFrame;
    private ImageView anchorAvatar;
    private LinearLayout bottomLayout4;
    private RelativeLayout bonusLayout;
    private LiveGift lastGift;
    private FrameLayout noticeLayout;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private RelativeLayout centerLayout;
    private ImageView chatDot;
    private View shareRedDot;
    LinearLayout anchorPanel;
    private View anchorView2;
    private RelativeLayout headerLayout;
    private GJEffectView effectViewA;
    private RelativeLayout effectLayout;
    private GJEffectView effectViewB;
    private LinearLayout entryTipLayout;
    private ImageView barrageToggle2;
    private LiveHalfWebViewDialog halfWebDialog;
    private PopupWindow popupWindow;
    private RelativeLayout bonusLayout2;
    private SocialShareDialog shareDialog;
    private boolean fansModeOn;
    private boolean audienceEnabled;
    private List<LiveGiftNum> giftNumList;
    private String roomId;
    protected int pendingCount;
    private boolean isLoaded;
    protected int liveStatus;
    protected BlockingQueue<OnSendGifBean> giftQueue;
    protected BlockingQueue<String> comboQueue;
    protected boolean barrageEnabled;
    private boolean giftListLoaded;
    public int rankType;
    protected boolean isEnabledA;
    protected boolean floatScreenEnabled;

    public static class Marker {}

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag must be a JSONObject. Any failure, from the cast or from onBarrageClick,
                // is caught and printed, so a bad tag never stops the click handling.
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBarrageClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 清除聊天对象并恢复输入框提示
    private class ClearReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // "0" is the target id this listener writes to clear the reply target. The hint is
            // then chosen by the barrage toggle, and the room's own barrage text is used only when
            // it says it has one.
            chatTarget.setTargetId("0");
            replyIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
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

    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Only the finger-up event hides the input. Returning false leaves the event
            // unconsumed, so the chat list still receives the whole gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideInputPanel(); // 隐藏下方的聊天输入框
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 适配9.0
                    toggleInputPanel(false);
                }
            }
            return false;
        }

    }

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The fans task is reposted only while isPopupShowing is set and a handler exists.
            // Dismissing at any other time does nothing.
            if (isPopupShowing && handler != null)
                handler.post(new OneYuanFansTask());
        }

    }

    /**
     * Moves the views back into the layout this method defines and sets liveStatus to 0. Every
     * view field used here must already be bound.
     */
    protected void resetLayout() {
        liveStatus = 0;
        ((ViewGroup) anchorSideLayout.getParent()).removeView(anchorSideLayout);
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams(-2, -2);
        sideParams.addRule(RelativeLayout.RIGHT_OF, com.tuhao.lulu.R.id.live_anchor_info_layout);
        headerLayout.addView(anchorSideLayout, sideParams);

        RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        infoParams.topMargin = Utils.dip2px(94);
        infoLayout.setLayoutParams(infoParams);

        RelativeLayout.LayoutParams anchorPanelParams = (RelativeLayout.LayoutParams) anchorPanel.getLayoutParams();
        anchorPanelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        anchorPanelParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        anchorPanelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        anchorPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        anchorPanel.setOrientation(LinearLayout.VERTICAL);
        anchorView2.setVisibility(View.GONE);
        anchorPanel.setLayoutParams(anchorPanelParams);
        // 清除礼物队列
        giftQueue.clear();
        RelativeLayout.LayoutParams danmuRlp = (RelativeLayout.LayoutParams) danmakuContainer.getLayoutParams();
        danmuRlp.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.sv_danmaku);
        danmuRlp.leftMargin = Utils.dip2px(55);
        danmakuContainer.setLayoutParams(danmuRlp);

        RelativeLayout.LayoutParams entryParams = (RelativeLayout.LayoutParams) entryTipLayout.getLayoutParams();
        entryParams.leftMargin = Utils.dip2px(95);
        entryParams.addRule(RelativeLayout.ABOVE, com.tuhao.lulu.R.id.item_user_entry_layout);
        entryTipLayout.setLayoutParams(entryParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout4.getLayoutParams();
        bottomParams.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.sv_danmaku);
        bottomParams.leftMargin = Utils.dip2px(55);
        bottomParams.rightMargin = Utils.dip2px(55);
        bottomLayout4.setLayoutParams(bottomParams);

        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        giftFrame.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) bonusLayout2.getLayoutParams();
        bonusLayout2.setScaleX(0.7f);
        bonusLayout2.setScaleY(0.7f);
        bonusParams.topMargin = Utils.dip2px(50);
        bonusLayout2.setLayoutParams(bonusParams);
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        centerLayoutParams.topMargin = 0;
        // removeRule only exists from API 17. Older versions clear a rule by adding it again with
        // anchor 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            centerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(centerLayoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null && shareDialog.isSharing()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == AppConstants.REQUEST_CODE_LOGIN) {
            Logger.log(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // Only result code 100 refreshes coin, uid and socket URLs. Any other login result
            // leaves them unchanged.
            if (resultCode == 100) {
                String coin = UserInfoConfig.getInstance().coin;
                // An empty coin string keeps the panel's previous value, and the view is then
                // rewritten with that old value.
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.coin = coin;
                }
                giftPanel.coinView.setText(giftPanel.coin);
                currentUid = UserInfoConfig.getInstance().id;
                //重新设置websocket相关的行为
                chatSocket.resetUrl(buildChatUrl());
                chatSocketClient.resetUrl(buildFlowerUrl());
            }
        } else if (requestCode == 513) {
            // The flag lets the response copy the coin only once. On error the flag stays set, so
            // a later response would still copy it.
            isLoaded = true;
            // The request is disposed when the activity reaches ON_DESTROY, so no callback runs on
            // a destroyed screen.
            userApi.fetchUserInfoConfig().a(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                    .from(this, Lifecycle.Event.ON_DESTROY))).a(new ApiObserver() {
                @Override
                public void onNext(Object response) {
                    handleUserInfo((UserInfoConfig) response);
                }

                public void handleUserInfo(UserInfoConfig data) {
                    refreshUserInfo();
                    if (isLoaded) {
                        isLoaded = false;
                        String coin = UserInfoConfig.getInstance().coin;
                        if (!Utils.isStrEmpty(coin)) {
                            giftPanel.coin = coin;
                            giftPanel.coinView.setText(giftPanel.coin);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refreshUserInfo();
                }
            });
        } else if (requestCode == 514) {
            // Unlike the login branch, this copies coin even when it is empty.
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinView.setText(giftPanel.coin);
        } else if (requestCode == 515) {
            giftPanel.setRoomId(params.get("rid"));
        } else if (requestCode == 516) {
            giftPanel.coin = UserInfoConfig.getInstance().coin;
            giftPanel.coinView.setText(giftPanel.coin);
            presenter.onRechargeFinished();
        } else if (requestCode == 517 && resultCode == Activity.RESULT_OK) {
            giftPanel.setRoomId(params.get("rid"));
            presenter.refreshRoomState().a(new MiniApiObserver(false));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.lormedex.calridex.R.id.live_chat) {
            if (roomInfo != null && roomInfo.moderator != null) {
                presenter.a(roomInfo.moderator.id);
            }
            UserInfoConfig.getInstance().updateIsReadLiveChat(true);
            chatDot.setVisibility(View.GONE);
            showInputPanel();
            // 只有打开输入板才出现键盘
            cn.dreamtobe.kpswitch.b.c.a(inputEdit);
            showBroadcastHint();
        } else if (i == com.lormedex.calridex.R.id.playing_ranking_layout_show) {
            MobclickAgent.c(CalridexApp.appContext, "rankingListInLiveroom");
            LiveRankActivity.start(this, rankType, params.get("rid"));
        } else if (i == com.lormedex.calridex.R.id.live_share) {
            AppConfig.getInstance().updateUserShareMenuRed(false);
            shareRedDot.setVisibility(View.GONE);
            shareLiveRoom(true, false);
        } else if (i == com.lormedex.calridex.R.id.live_conversation_message) {
            // The entry animation's duration is used as the double-click window, so a repeated tap
            // inside it is ignored.
            if (Utils.isFastDoubleClick(animIn.getDuration())) return;
            // Both the chat and the card actions need a loaded room with a moderator. Otherwise
            // the tap is ignored.
            if (roomInfo == null || roomInfo.moderator == null) return;
            MobclickAgent.c(CalridexApp.appContext, "privateMessageInButtomButton");
            RoomNavigator.startChat(activity, roomInfo.moderator);
        } else if (i == com.lormedex.calridex.R.id.live_anchor_info_layout1) {
            // A tap that ends a swipe-back drag must not open the user card.
            if (swipeBackLayout.isDragging) return;
            if (roomInfo == null || roomInfo.moderator == null) return;
            showUserCard(roomInfo.moderator.trueName, "2", roomInfo.moderator.id, roomInfo.moderator.headPic, anchorAvatar);
        } else if (i == com.tuhao.lulu.R.id.item_gif_user_photo) {
            MobclickAgent.c(CalridexApp.appContext, "clickHeadInGift");
            // The view must carry String tags under all three keys, or the cast fails. "-1" is
            // passed as the last argument here.
            actionCallback.onUserClick((String) v.getTag(com.lormedex.calridex.R.id.tag_first),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_second),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_three), "-1");
        } else if (i == com.lormedex.calridex.R.id.swipebacklayout) {
            MobclickAgent.c(CalridexApp.appContext, "clickScreenToSendFlower");
            StatReporter.getInstance().reportEvent("clickScreenToSendFlower");
            openChatInput();
        } else if (i == com.lormedex.calridex.R.id.sv_danmaku) {
            hideInputPanel();
        } else if (i == com.lormedex.calridex.R.id.guard_arrow || i == com.lormedex.calridex.R.id.guard_logo
                || i == com.lormedex.calridex.R.id.playing_gifts_guard_tip_btn) {
            if (roomInfo == null || roomInfo.moderator == null) return;
            StatReporter.getInstance().reportEventWithRoom("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
            showHalfWebView(AppUrls.buildUrl(AppUrls.GUARD_PATH) + roomInfo.moderator.id, 4);
        } else if (i == com.lormedex.calridex.R.id.live_gift_rl_count_bonus_times) {
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
                cancelReconnectTimer();
            }
        } else if (i == com.lormedex.calridex.R.id.live_gift_bonus_times_btn_count_time) {
            // The countdown restarts before the check. When no bonus can be sent, the ripple and
            // the bonus layout are hidden and the timer is cancelled, so the ripple never starts.
            startCountdown();
            if (!giftPanel.canSendBonus()) {
                bonusRipple.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
                cancelReconnectTimer();
                return;
            }
            bonusRipple.start();
        } else if (i == com.lormedex.calridex.R.id.hot_rank_now_rank) {
            rankPopup.showAtLocation(anchorView2, Gravity.CENTER, 0, 0);
            loadHotRank();
        } else if (i == com.tuhao.lulu.R.id.private_user_logo) {
            MobclickAgent.c(CalridexApp.appContext, "clickUserImgOfTheOnlineAudience");
            StatReporter.getInstance().reportEvent("clickUserImgOfTheOnlineAudience");
            actionCallback.onUserClick((String) v.getTag(com.lormedex.calridex.R.id.tag_first),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_second),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_three), "-1");
        } else if (i == com.tuhao.lulu.R.id.rlLuckyContainer) {
            // With no previous gift, canSendBonus is called only for its side effects, and its
            // result is ignored.
            if (lastGift != null) {
                giftPanel.sendLuckyGift(lastGift);
            } else {
                giftPanel.canSendBonus();
            }
        }
    }

    /**
     * 粉丝模式
     */
    public void setFansMode(boolean isFansMode) {
        this.fansModeOn = isFansMode;
        if (barrageEnabled) {
            comboCountText.setVisibility(View.GONE);
        } else {
            comboCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 活动
     */
    public void setActivityInfo(OnActivityPairInfo onActivityPairInfo) {
        activityLayout.setPairInfo(onActivityPairInfo);
    }

    public void setPkMode(boolean audienceEnabled) {
        this.audienceEnabled = audienceEnabled;
    }

    public void setRoomInfo(LiveRoomInfoBean bodyBean) {
        roomInfo = bodyBean;
        // Every new room info triggers onResumeLive again.
        onResumeLive();
    }

    public void applyRoomActivities(LiveRoomActivities data) {
        showActivities(data.activityLists);
        showFansTask(data.showFans, data.fansTime);
        showWelfareBox(data.welfareBox);
        updateRoomWidgets();
        refreshRoomState();
        // A screen hold is shown only when its endTime is above 1. A value of 0 or 1 shows
        // nothing.
        if (data.screen != null && data.screen.endTime > 1) {
            showHoldScreenNotice(data.screen);
        }
    }

    public void applyRoomGifts(LiveRoomGifts data) {
        giftNumList = data.giftSendItem;
        // The panel is initialised with the current room and chat socket before the gifts are
        // applied, so roomInfo should already be set.
        giftPanel.init(roomInfo, null, chatSocket);
        giftPanel.applyGifts(data);
        setGiftNumList(data.giftSendItem);
    }

    public void applyGiftList(List<LiveGift> gifts) {
        giftListLoaded = true;
        giftPanel.applyGiftList(gifts);
    }

    public void applyRoomConfig(LiveRoomConfig config) {
        applyShareConfig(config);
        scheduleRoomInfoMessages(config.messages);
        onRoomConfigLoaded(config);
        // The two flags keep their old values when the config has no regimentPkWin.
        if (config.regimentPkWin != null) {
            isEnabledA = config.regimentPkWin.isPublicityCard();
            floatScreenEnabled = config.regimentPkWin.isFloatScreen();
        }
    }

    public void showHoldScreenNotice(OnHoldScreen hold) {
        // Only one notice exists at a time. The old view is released before a new one is added to
        // noticeLayout.
        if (noticeView != null) {
            noticeView.release();
            noticeView = null;
        }

        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams noticeViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(noticeViewLp);
        noticeLayout.addView(noticeView);

        // The notice text is the message three times. "Hi" becomes "Hi  Hi  Hi ", with two spaces
        // between copies and one space at the end.
        String holdMsg = hold.msg + "  " + hold.msg + "  " + hold.msg + " ";
        noticeView.setMessage(holdMsg).setOnNoticeClick(v -> onHoldScreenClick(hold, v))
                .setEndTime(hold.endTime)
                .setAnchorAvatar(hold.modHeadPic)
                .setUserAvatar(hold.userHeadPic).show();
    }

    private void onHoldScreenClick(OnHoldScreen data, View view) {
        // A notice that points at the current room does nothing, and neither does a notice in
        // landscape. data.rid must not be null here.
        if (data.rid.equals(roomId)) return;
        if (isLandscape()) return;
        enterRoomFrom(data.rid, roomId);
        // Passing 0 and 0 removes the transition animation when switching rooms.
        activity.overridePendingTransition(0, 0);
    }

    public void hideNotice() {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    /**
     * 显示半屏Dialog，同一时间只允许存在一个
     */
    private void showHalfWebView(String url, int style) {
        boolean isGLS = this instanceof LiveCameraStreamActivity;
        // While a dialog is showing, a new request is ignored, so at most one half-screen dialog
        // is visible.
        if (null != halfWebDialog && halfWebDialog.isShowing()) return;
        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isGLS, style);
        // show() commits a fragment transaction, and that throws after the state has been saved,
        // so the dialog is skipped then. The field still keeps the unshown dialog, which the next
        // call replaces.
        if (getSupportFragmentManager().isStateSaved()) return;
        halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
        // The bridge callback and the dismiss listener are attached only to a dialog that was
        // actually shown.
        halfWebDialog.setJsBridgeCallback(new JsBridgeCallback());
        halfWebDialog.setOnDismissListener(new FansTaskDismissListener());
    }

    private void showInputPanel() {
        // INVISIBLE rather than GONE keeps the anchor panel's space in the layout while the input
        // bar is shown.
        anchorPanel.setVisibility(View.INVISIBLE);
        inputBar.setVisibility(View.VISIBLE);
        sendButton2.setVisibility(View.GONE);
        inputEdit.requestFocus();
        toggleInputPanel(true);

    }

    /**
     * 显示 【弹幕栏的引导tip】
     */
    private void showBroadcastHint() {
        // The hint never appears in rooms with anchor_private set.
        if (Utils.strBool(params.get("anchor_private"))) {
            return;
        }
        // The hint is shown at most once, because the flag is saved right after the first display.
        if (UserInfoConfig.getInstance().isShowUseBroadcast) {
            return;
        }
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View ivLight = View.inflate(AppUtil.getContext(), com.lormedex.calridex.R.layout.dialog_broadcast_hint, null);
        popupWindow.setContentView(ivLight);
        // 显示视图
        popupWindow.showAsDropDown(barrageToggle2, -AppUtil.dp2px(50), -AppUtil.dp2px(80));
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        // 5秒后
        handler.postDelayed(() -> {
            dismissBroadcastHint();
        }, 5000l);
    }

    private void dismissBroadcastHint() {
        // popupWindow is set before this is scheduled, so it is never null here.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    // 私聊
    protected void checkAndOpenChat(String uid, String nick, String headPic) {
        // The conversation opens only when the server allows chatting. Otherwise the returned
        // message is shown as a toast.
        RongChatManager.getInstance().checkCanChat(uid).e(new RongObserver() {
            @Override
            public void onNext(Object response) {
                handleResult((ChatCheckResult) response);
            }

            public void handleResult(ChatCheckResult data) {
                if (data.canChat) {
                    RoomNavigator.startConversation(activity, uid, nick, headPic);
                } else {
                    AppUtil.showToast(data.message);
                }
            }
        });
    }
}
