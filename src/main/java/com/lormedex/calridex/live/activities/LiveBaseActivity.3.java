package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.popup.UserCardPopup;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.toast.ToastHelper;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.callback.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.AppUtil;

/**
 * 直播基类
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.MedalLayoutListener,
        LiveMessageCallback, RouteCallback {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    public static final String LAST_SOCIAL_TYPE_EXTRA = "EXTRA_LAST_SOCAIL_TYPE";
    public static final int MSG_CODE_4628 = 4628;
    protected static final int MSG_CODE_528 = 528;
    protected static final int FLAG_DEFAULT = 1;

    protected UserApi userApi;
    /**
     * 当前用户ID
     */
    protected String currentUid;
    /**
     * 进入主播房间信息
     */
    protected Map<String, String> params;
    /**
     * 直播间信息
     */
    protected LiveRoomInfoBean roomInfo;
    protected CameraPreviewRelativeView cameraPreview;
    protected BroadcastDanmakuChannel broadcastDanmakuChannel;
    protected BroadcastDanmakuChannel danmuChannelB;
    protected DanmakuManager danmuManager;

    protected TextView hotRankText;
    protected ImageView bannerImage;
    protected LiveDialog rankPopup;
    protected LivePresenter presenter;
    /**
     * 屏幕方向
     */
    protected int liveStatus;
    protected LiveSocketClient chatSocket;
    protected LiveSocketClient chatSocketClient;
    protected LivePKView pkView;
    protected RelativeLayout anchorInfoView;
    protected ImageView closeButton;
    protected LiveActivityLayout activityLayout;// 活动区图标
    protected LinearLayout bottomLayout;
    protected ToggleButton barrageToggle;
    protected LiveChatFragment chatFragment;
    protected Animation animOut;
    protected Animation animIn;
    protected Animation countdownAnimation;
    protected Animation fadeAnimation;
    protected TextView comboCountText;
    protected FavorLayout favorLayout;
    protected Button sendButton;
    protected Button button2;
    protected View anchorView;
    protected Button sendButton2;
    protected FrameLayout danmakuContainer;
    protected RelativeLayout giftEffectContainer;
    protected ConcurrentLinkedQueue<JSONObject> messageQueue;// 信息队列
    protected BlockingQueue<OnSendGifBean> giftQueue;// 礼物队列
    protected boolean barrageEnabled;
    protected List<RelativeLayout> animatedLayouts;
    protected boolean forceFlag;
    protected boolean flagL;
    protected int pendingCount;

    private BlockingQueue<Integer> criticalQueue;

    private Disposable comboTimer;
    /**
     * 上一次按返回键的时间
     */
    private long lastActiveTime;
    private UserCardPopup liveStatusHelper;
    private boolean giftPlaying;
    private ImageView closeIcon;
    private RelativeLayout centerLayout;// 公聊布局
    private ImageView barrageIcon;
    private Button menuButton;
    private DanmakuManager danmuController;
    private LinearLayout barrageLayout;
    private FrameLayout giftFrame;
    private Button actionButton;
    private Button guardButton;
    LinearLayout anchorPanel;// 底部按钮栏父布局
    private boolean isAnchorOnline;
    private boolean isFollowing;
    private AlertDialog confirmDialog;
    private RelativeLayout comboLayout;
    private boolean comboAnimating;
    private RelativeLayout bannerLayout;
    private ImageView guardArrow;
    private ImageView guardLogo;
    private LiveFansMedalLayout fansMedalLayout;
    private GiftPanelView giftPanel;
    private LiveWelfareLayout welfareLayout;
    protected LiveRoomApi hotRankPresenter;
    private FansMedalListBean fansMedalList;
    private EditText inputEdit; // 弹幕输入框
    private RelativeLayout chatLayout;
    private ImageView barrageToggle2;
    private ImageView chatDot; // 聊天未读圆点标志
    private TextView boxCountdown;
    private LiveBoxLayout boxLayout;
    private int boxStatus;
    private LinearLayout boxPanel;
    private AnimationSet comboInAnimation;
    private RelativeLayout bonusLayout;
    private ImageView giftBadge;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private RelativeLayout bonusLayout2;
    private AnimationSet comboLoopAnimation;
    private RelativeLayout effectLayout;
    private GJEffectView effectViewA;
    private SVGAImageView svgaImage;
    private GJEffectView effectViewB;
    private LinearLayout bottomLayout4;
    private boolean audienceEnabled;
    private View anchorView2;
    /**
     * 房间号
     */
    private String roomId;

    private SendClickListener barrageClickListener;
    private View.OnTouchListener touchListener;

    /**
     * 点击消息时以其 tag 中的数据进入聊天公屏
     */
    private class ChatMessageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // A tag that is not a JSONObject throws and is only logged. A null tag is passed
                // on as is.
                JSONObject tag = (JSONObject) view.getTag();
                LiveBaseActivity.this.onBarrageClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every tap on the barrage icon switches the send listener back to mode "0".
            barrageClickListener.setMode("0");

            barrageIcon.setVisibility(View.GONE);
            // The hint follows the toggle state. With barrage on, the room's own text is shown
            // only when roomExtraInfo grants barrage permission, and the generic tip is shown
            // otherwise.
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {// 有权限发弹幕
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                } else {
                    inputEdit.setHint(com.lormedex.calridex.R.string.live_input_danmu_tip);
                }
            } else {
                inputEdit.setHint(com.lormedex.calridex.R.string.live_chat_hint);
            }
        }
    }

    private void showOnlineUsers(View view) {
        // Returns quietly when there is no room id yet or audience listing is disabled.
        if (roomInfo == null || roomInfo.id == null || !audienceEnabled) {
            return;
        }

        // With forceFlag set, only a toast is shown and the dialog is never opened.
        if (forceFlag) {
            AppUtil.showToast(com.tuhao.lulu.R.string.net_err_not_force);
        } else {
            LiveAudienceDialog onlineUserDialog = LiveAudienceDialog.newInstance(roomInfo.id, false);
            onlineUserDialog.show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
        }
    }

    /**
     * 聊天界面的触摸事件
     */
    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {
        @Override
        public boolean onChatTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//点击聊天列表关闭键盘
                closeKeyboardPanel();
                // From SDK 28 the input panel is also collapsed on a tap in the chat list.
                if (Build.VERSION.SDK_INT >= 28) {
                    toggleInputPanel(false);
                }
            }
            // Returning false leaves the touch unconsumed, so the chat list still scrolls and
            // handles clicks.
            return false;
        }

    }

    public static class EditClickListener {
    }

    @Override
    protected void setEventsListeners() {
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a hardware Enter key event is consumed. IME actions that arrive without a
                // KeyEvent return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        setupKeyboardSwitch();
        bannerLayout.setOnClickListener(this);

        chatLayout.setOnClickListener(this);

        sendButton2.setOnClickListener(this);
        // 弹幕按钮
        barrageIcon.setOnClickListener(new BarrageToggleListener());
        // 弹幕发送按钮
        menuButton.setOnClickListener(barrageClickListener);
        barrageToggle.setOnCheckedChangeListener(new BarrageSwitchListener());
        barrageToggle2.setOnClickListener(new BroadcastCardListener());
        giftFrame.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        comboLayout.setOnClickListener(this);
        actionButton.setOnTouchListener(touchListener);
        // The camera preview callback is registered on every page except the one tagged "2".
        if (getPageTag() == null || !"2".equals(getPageTag())) {
            cameraPreview.setListener(this);
        }
        sendButton.setOnClickListener(this);
        button2.setOnClickListener(new GiftButtonListener());
        anchorView.setOnClickListener(this);
        guardButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        guardArrow.setOnClickListener(this);
        guardLogo.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        hotRankText.setOnClickListener(this);
        //福利活动回调
        welfareLayout.setOnWelfareClickListener((url, btnType) -> LiveBaseActivity.this.showHalfWebView(url, btnType));
        registerConnectionReceiver();
    }

    @Override
    protected void initData(Bundle arg0) {
        userApi = UserApi.getInstance();
        hotRankPresenter = LiveRoomApi.getInstance();
        LogUtil.debug(TAG, "initData");

        animOut = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.actionsheet_dialog_out);
        animIn = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.actionsheet_dialog_in);

        fadeAnimation = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.a_slide_in_right);
        countdownAnimation = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.a_slide_out_right);

        comboInAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.anim_live_gift_num_times_scale);
        comboLoopAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.rotate_0_360_anim);

        // 我的ID
        currentUid = UserInfoConfig.getInstance().id;
        initViewState();
        setupRoom();
        // params must already be filled by setupRoom or by a restore at this point, otherwise get
        // throws.
        roomId = params.get("rid");
        //房间号
        boxCountdown.setText(String.format("房间号：%s", roomId));
        //金币数
        if (AppLocalConfig.getInstance().isLogged) {
            String coin = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(coin)) {
                giftPanel.coin = coin;
            }

            String lowCoin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoin)) {
                giftPanel.lowCoin = lowCoin;
            }
        }


        hideBottomInput(barrageEnabled);
        giftPanel.setListener(new GiftPanelView.GiftPanelListener() {

            @Override
            public void onRetry() {
                LiveBaseActivity.this.onChatRetryClick();
            }

            @Override
            public void onGuardTip() {
                LiveBaseActivity.this.updateGuardTip();
            }

            @Override
            public int getLeftMedal() {
                if (null != fansMedalList) {
                    return fansMedalList.leftMedal;
                } else {
                    // -1 means the fans medal list has not been loaded.
                    return -1;
                }
            }

            @Override
            public boolean hasMedal() {
                if (null != fansMedalList) {
                    return fansMedalList.modHasMedal;
                } else {
                    return false;
                }
            }

            @Override
            public void onPanelHidden() {
            }

            @Override
            public void showGiftBadge(boolean flag) {
                giftBadge.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        });

        boolean isReadLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        // The unread dot stays visible until isReadLiveChat is set.
        chatDot.setVisibility(isReadLiveChat ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(TAG, "onSaveInstanceState");
        // These keys must match those read in onRestoreInstanceState. The cast requires the params
        // map to be Serializable at runtime.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) params);
        outState.putInt("screenOrientation", liveStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 if the key is missing.
        liveStatus = savedInstanceState.getInt("screenOrientation");
        LogUtil.info(TAG, "onRestoreInstanceState : " + liveStatus);
        params = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each socket reconnects only if it is down. presenter.start runs only together with a
        // chatSocket reconnect, not on every resume.
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
            presenter.start();
        }
        if (!chatSocketClient.isConnected()) {
            chatSocketClient.connect();
        }

        giftPlaying = false;
        processPendingDialogs();
    }

    private void processPendingDialogs() {
        // The size is taken once, so only tasks already queued on entry are handled. Anything
        // added while these dialogs open waits for the next onResume. Null polls are skipped, and
        // tasks of any type other than 1 or 2 are polled and dropped.
        int size = LiveFullDialogQueue.INSTANCE.size();
        for (int i = 0; i < size; i++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                if (task.getType() == 1) {
                    showFullUrlDialog(task.getUrl());
                } else if (task.getType() == 2) {
                    openLiveFullWebView(task.getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While either flag is set, back only closes the keyboard and input panel and clears both
        // flags. The next press then falls through to the later branches.
        if (isAnchorOnline || isFollowing) {
            // 先隐藏键盘和面板
            cn.dreamtobe.kpswitch.b.a_2.b(keyboardPanel);
            toggleInputPanel(false);
            isAnchorOnline = false;
            isFollowing = false;
        } else if (isPanelHidden()) {
            toggleInputPanel(false);
        } else {
            // When pendingCount is exactly 2, back press only posts message 0x5001 to the handler
            // and returns: no exit toast and no finish.
            if (2 == pendingCount) {
                sendEmptyMsg(0x5001);
                return;
            } else if ((System.currentTimeMillis() - lastActiveTime) > 2000) {
                AppUtil.showToast(com.lormedex.calridex.R.string.a_playing_exit_confirm);
                lastActiveTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }


    /**
     * 判断底部按钮栏是否隐藏，或键盘、面板是否弹出。
     *
     * @return
     */
    protected boolean isPanelHidden() {
        // Always true while isAnchorOnline or isFollowing is set. Otherwise true only when
        // anchorPanel is not on screen.
        if (!isAnchorOnline && !isFollowing) {
            return !anchorPanel.isShown();
        } else {
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ToastHelper.cancel();
        if (intent != null) {
            // The old room id is read before params is replaced, because the comparison below
            // needs it. The current params must already hold "rid", and the new intent must carry
            // a map under "anchor_rid".
            String lastRoom = params.get("rid");
            params = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            // barrageEnabled is recomputed before resetRoom, so hideBottomInput inside the reset
            // uses the new room's value.
            barrageEnabled = Utils.strBool(params.get("anchor_private"));

            // 切换房间
            if (!lastRoom.equals(params.get("rid"))) {
                resetRoom();
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterConnectionReceiver();

        releaseLiveResources();
        clearRoomTimers();

        if (null != liveStatusHelper) {
            if (liveStatusHelper.isShowing()) {
                liveStatusHelper.dismiss();
            }
        }

        danmuController.release();
        danmuManager.release();

        // Queued messages are dropped before the reference is cleared, so nothing already posted
        // runs after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        favorLayout.removeAllViews();
        // 移除礼物效果
        clearGiftViews();
        cancelReconnectTimer();
        ToastHelper.cancel();

        if (rankPopup != null) {
            rankPopup.release();
            rankPopup = null;
        }
        presenter.stop();
        if (null != confirmDialog) {
            confirmDialog.setOnDismissListener(null);
        }
        // Disposes only a live subscription. An already disposed one is left alone.
        if (giftPanel != null && giftPanel.disposable != null && !giftPanel.disposable.isDisposed()) {
            giftPanel.disposable.dispose();
        }

        // The base class is destroyed before the EventBus subscription and the sockets are
        // released. The calls after this one must not depend on state the base class tears down.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pkView.release();
        boxLayout.release();
        chatSocket.disconnect();
        chatSocketClient.disconnect();
        if (comboTimer != null && !comboTimer.isDisposed()) {
            comboTimer.dispose();
        }
        // Pending critical entries and the combo flag are cleared so nothing left over from this
        // instance is treated as still running.
        criticalQueue.clear();
        comboAnimating = false;
        svgaImage.clearAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.verbose(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.info(TAG, "change screen full...begin");
            LogUtil.info(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.info(TAG, "change PORTRAIT_SREEN...begin");
            LogUtil.info(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    protected void resetRoom() {
        roomInfo = null;
        boxStatus = 0;
        giftPanel.reset();
        messageQueue.clear();
        giftQueue.clear();
        // Messages posted for the previous room are dropped so none of them run against the new
        // room.
        handler.removeCallbacksAndMessages(null);
        clearRoomTimers();

        chatFragment.clearMessages();
        danmakuContainer.setVisibility(View.GONE);
        danmuController.reset();
        danmuManager.reset();

        // 清理礼物效果
        giftEffectContainer.setVisibility(View.GONE);
        // Each animated gift layout stops its animation before it is hidden, so a running
        // animation does not show again once the layout is visible.
        for (RelativeLayout r : animatedLayouts) {
            r.clearAnimation();
            r.setVisibility(View.GONE);
        }

        hotRankText.setVisibility(View.GONE);



        if (rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
        confirmDialog.dismiss();

        // 隐藏礼物效果布局
        effectViewA.removeAllViews();
        effectViewA.stopEffect();
        effectViewA.setVisibility(View.GONE);

        effectViewB.removeAllViews();
        effectViewB.stopEffect();
        effectViewB.setVisibility(View.GONE);

        effectLayout.setVisibility(View.GONE);

        hideBottomInput(barrageEnabled);

        boxLayout.reset();
        fansMedalLayout.reset();
        pkView.reset();
        activityLayout.reset();
        bannerImage.setVisibility(View.GONE);//切换房间时，将banner图片隐藏掉

        // Full-screen dialogs still queued for the previous room are discarded so they never show
        // in the new one.
        LiveFullDialogQueue.INSTANCE.reset();

    }

    protected void hideBottomInput(boolean isShow) {
        // This only hides the panel. Passing false leaves its visibility unchanged and never shows
        // it again.
        if (isShow) {
            boxPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 切换为竖屏布局
     */
    protected void switchToPortraitLayout() {
        // 修改当前屏幕方向为竖屏
        liveStatus = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ((ViewGroup)anchorInfoView.getParent()).removeView(anchorInfoView);
        // 采用代码恢复竖屏时预览布局视频区域的各个参数
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, com.lormedex.calridex.R.id.live_top_layout);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, com.lormedex.calridex.R.id.playing_ranking_layout_show);
        // anchorInfoView is detached from its old parent before this call, because a view that
        // already has a parent cannot be added again. Index 0 places it beneath the other children
        // of cameraPreview.
        cameraPreview.addView(anchorInfoView, 0, layoutParams);
        LayoutParams bottomParams = (LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.topMargin = Utils.dip2px(130.66f);
        bottomLayout.setLayoutParams(bottomParams);

        // 恢复底部按钮栏布局
        LayoutParams paramAnchorPanel = (LayoutParams) anchorPanel.getLayoutParams();
        paramAnchorPanel.width = LayoutParams.MATCH_PARENT;
        paramAnchorPanel.height = LayoutParams.WRAP_CONTENT;
        paramAnchorPanel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramAnchorPanel.addRule(RelativeLayout.LEFT_OF, com.lormedex.calridex.R.id.live_gift_btn_layout);
        // The orientation is set before the layout params are applied, so both take effect in the
        // same layout pass.
        anchorPanel.setOrientation(LinearLayout.HORIZONTAL);
        anchorView2.setVisibility(View.VISIBLE);
        anchorPanel.setLayoutParams(paramAnchorPanel);

        //恢复飘屏消息
        LayoutParams paramRightSmSystemMsgContainer = (LayoutParams) danmakuContainer.getLayoutParams();
        paramRightSmSystemMsgContainer.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.live_chat_fragment);
        paramRightSmSystemMsgContainer.leftMargin = 0;
        danmakuContainer.setLayoutParams(paramRightSmSystemMsgContainer);

        //聊天父布局恢复默认位置
        LayoutParams params2 = (LayoutParams) bottomLayout4.getLayoutParams();
        params2.addRule(RelativeLayout.ABOVE, com.tuhao.lulu.R.id.item_user_entry_layout);
        params2.leftMargin = 0;
        params2.rightMargin = 0;
        bottomLayout4.setLayoutParams(params2);

        //弹幕恢复默认位置
        LayoutParams paramFrameLayout3 = (LayoutParams) barrageLayout.getLayoutParams();
        paramFrameLayout3.leftMargin = 0;
        paramFrameLayout3.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.danmu_layout);
        barrageLayout.setLayoutParams(paramFrameLayout3);
        // 礼物效果恢复至默认竖屏
        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        giftFrame.setVisibility(View.VISIBLE);
        LayoutParams bonusParams = (LayoutParams) bonusLayout2.getLayoutParams();
        bonusParams.topMargin = Utils.dip2px(100);
        // Resets any scaling applied to the bonus layout so it shows at normal size in portrait.
        bonusLayout2.setScaleX(1);
        bonusLayout2.setScaleY(1);
        bonusLayout2.setLayoutParams(bonusParams);

        //恢复中间公聊布局的顶部margin
        LayoutParams topMarginParams = (LayoutParams) centerLayout.getLayoutParams();
        topMarginParams.topMargin = Utils.dip2px(130);
        topMarginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists only from API 17. On older versions, setting the rule to 0 clears it
        // instead.
        if (Build.VERSION.SDK_INT >= 17) {
            topMarginParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            topMarginParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        centerLayout.setLayoutParams(topMarginParams);
    }
}
