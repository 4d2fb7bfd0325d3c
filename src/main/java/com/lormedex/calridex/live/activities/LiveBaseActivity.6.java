package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.Welfare;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.image.ImageLoaderUtil;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.AppUtil;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        LivePresenterCallback,
        CameraPreviewRelativeView.PreviewCallback,
        LiveFansMedalLayout.MedalCallback, LiveMessageCallback, RouteCallback {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int MSG_CODE_528 = 0x210;
    public static final int MSG_BROADCAST_ERROR = 0x1215;

    /**
     * 聊天室socket
     */
    protected LiveSocketClient chatSocket;

    /**
     * 聊天室socket
     */
    protected LiveSocketClient chatSocketClient;

    protected Map<String, String> params;

    protected LiveRoomInfoBean roomInfo;

    protected AlertDialog alertDialog;

    protected CameraPreviewRelativeView cameraPreviewView;

    protected LiveRecordScreenFirstFragment recordScreenFragment;

    protected LiveShareRecordVideoFragment shareRecordVideoFragment;

    protected FrameLayout coverView;

    protected BroadcastDanmakuChannel broadcastDanmakuChannel;

    /**
     * 弹幕通道B
     */
    protected BroadcastDanmakuChannel danmuChannelB;

    /**
     * 弹幕管理器
     */
    protected DanmakuManager danmuManager;

    protected ImageView bannerImage;

    protected LivePresenter presenter;

    protected String pendingRoomId;

    protected LivePKView pkView;

    protected RelativeLayout anchorInfoView;

    protected ImageView ivKeyboard;

    protected ToggleButton barrageToggle;

    protected LiveChatFragment chatFragment;

    protected Button punishButton;

    protected Button sendButton;

    protected RelativeLayout giftEffectContainer;

    protected ChatCallback actionCallback;

    private EditText inputEdit;

    private GiftPanelView giftPanel;

    private Timer heartbeatTimer;

    private int boxStatus;

    private RelativeLayout effectLayout;

    private RelativeLayout medalContainer;

    private ImageView medalBadge;

    private LiveBoxLayout boxLayout;

    private ImageView barrageToggle2;

    private TextView boxText;

    private int broadcastCardPrice; //吹牛道具价格

    private List<OnSendMsgBean> msgQueue;

    private int messageCount;

    private OneYuanFansTask oneYuanFansTask;

    private GameListDialog gameListDialog;

    private LiveWelfareLayout welfareLayout;

    private GameContentDialog gameContentDialog;

    private ImageView avatarViewPlaceholderUnused;

    private CornerImageView avatarView;

    private TextView avatarNameText; //头像和名字

    private String roomId;

    protected int pendingCount;

    /**
     * 是否已经登陆了聊天室websocket
     */
    private boolean chatLoginDone;

    private boolean flowerLoginDone;

    protected List<String> adminIds;

    protected BlockingQueue<OnSendGifBean> giftQueue;

    protected List<RelativeLayout> animatedLayouts;

    private List<GiftEffectViewData> giftEffectData;

    private boolean giftListLoaded;

    public int rankType;

    public static class Marker {}

    //tag点击
    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The view's tag must be a JSONObject. Any failure, including a wrong tag type, is
                // caught and printed.
                JSONObject bag = (JSONObject) v.getTag();
                //拦截
                onBarrageClick(bag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //弹幕switch
    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageClickListener.setMode("0");
            barrageIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                } else {
                    inputEdit.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                inputEdit.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // A new task is posted only while isPopupShowing is true and a handler exists.
            if (isPopupShowing) {
                if (mHandler != null) {
                    mHandler.post(new OneYuanFansTask());
                }
            }
        }
    }

    public void setBoxes(List<LiveBoxBean> boxes) {
        // Existing boxes are cleared first, so the layout ends up holding exactly the given list.
        boxLayout.clear();
        boxLayout.addBoxes(boxes);
    }

    public void addBoxes(List<LiveBoxBean> boxes) {
        boxLayout.addBoxes(boxes);
    }

    public void removeBoxes(List<LiveBoxBean> boxes) {
        boxLayout.removeBoxes(boxes);
    }

    /**
     * 获取吹牛道具，数量
     *
     * @param card
     */
    public void applyBroadcastCard(LiveBroadcastCard card) {
        // The price is stored before the count is updated, because the zero-card hint is formatted
        // with it.
        broadcastCardPrice = card.price;
        int num = card.cardNum;
        updateBroadcastCount(num);
    }

    /**
     * 获取当前吹牛道具数量
     */
    private int getBroadcastCount() {
        try {
            // The count is read back from the label. Surrounding spaces are trimmed, and negative
            // values become 0, e.g. " 5 " gives 5 and "-2" gives 0. An empty or non-numeric label
            // also gives 0.
            int num = Integer.parseInt(boxText.getText().toString().trim());
            return num > 0 ? num : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 头像显示动画
     */
    private void showMvpEffect(OnSendGifBean sendGifBean) {
        // The name and avatar start invisible and stay that way until showMvpContent makes them
        // visible.
        effectLayout.setVisibility(View.VISIBLE);
        avatarNameText.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);

        avatarNameText.setText(sendGifBean.mvpNickname);
        ImageLoaderUtil.getInstance().loadImage(mActivity, avatarView, sendGifBean.mvpHeadPic);

        // This is posted so the measured heights read in adjustMvpPosition are taken after layout.
        effectLayout.post(() -> adjustMvpPosition());

        com.c.a.a.e.a(avatarNameText, avatarView)
                .d(0f).a(1L).b(avatarNameText, avatarView)
                .d(0f).a(1300L).b(avatarNameText, avatarView)
                .d(0f, 1f).a(370L).a((com.c.a.a.b.a_2) () -> {
            showMvpContent();
        }).g();

    }

    private void adjustMvpPosition() {
        RelativeLayout.LayoutParams helper = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams mvp = (RelativeLayout.LayoutParams) effectLayout.getLayoutParams();
        // This puts the bottom of the effect layout 14dp above the bottom of the preview helper.
        // For example, with helper top 100, helper height 400, 14dp = 42px and effect height 120,
        // the margin is 100 + 400 - 42 - 120 = 338.
        mvp.topMargin = helper.topMargin
                + findViewById(R.id.rl_preview_helper).getMeasuredHeight()
                - AppUtil.dp2px(14)
                - effectLayout.getMeasuredHeight();
        effectLayout.setLayoutParams(mvp);
    }

    private void showMvpContent() {
        avatarNameText.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
    }


    public void updateBroadcastCount(int count) {
        boxText.setText(count + "");
        // INVISIBLE keeps the label's space in the layout when there are no cards.
        boxText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

        // The hint changes only while barrageToggle2 is selected.
        if (barrageToggle2.isSelected()) {
            if (count <= 0) {
                String coinAuth = getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice);
                inputEdit.setHint(coinAuth);
            } else {
                inputEdit.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
    }

    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        updateBroadcastCount(bean.cardNum);
    }

    //用户被邀请pk
    public void onInvitePk(OnInvitePK body) {
        boolean fzlb = recordScreenFragment != null;
        pkView.onInvitePK(body, fzlb);
    }

    //邀请被更新
    public void onInviteUpdated(OnInvitePK body) {
        boolean fzlb = recordScreenFragment != null;
        pkView.onInviteUpdated(body, fzlb);
    }

    /**
     * 拒绝pk
     *
     * @param body
     */
    public void onRefusePk(OnRefusePK body) {
        pkView.onRefusePK(body);
    }

    //开始pk
    public void onPkStart(OnPKStart body) {
        if (recordScreenFragment != null) {
            recordScreenFragment.setPkState(true);
        }

        pkView.onPKStart(body);
        onPkTypeChanged(body.pkType);
    }


    //pk结果
    public void onPkResult(OnPKResult body) {
        pkView.onPKResult(body);

        //mvp
        if (body.mvpInfo != null && !TextUtils.isEmpty(body.pkMvpEffectUrl)) {
            OnSendGifBean gifBean = new OnSendGifBean();
            gifBean.androidSvgaEffect = body.pkMvpEffectUrl;
            gifBean.mvpNickname = body.mvpInfo.nickname;
            gifBean.mvpHeadPic = body.mvpInfo.headPic;
            gifBean.isPKMvp = true;

            giftQueue.offer(gifBean);
            sendEmptyMsg(4359);
        }

        //是否显示惩罚按钮，输的一方可以显示，否则不能显示
        if (!body.showPunish) {
            return;
        }
        // Only the losing side sees the punish button. The button stays hidden when our anchor
        // (pendingRoomId) won, and also when the winner is "0".
        if (!body.winner.equals(pendingRoomId) && !"0".equals(body.winner)) {
            pkView.attachPunishButton(punishButton);
            pkView.showPunish(body.punishPic, false);
        }
    }

    //结束pk
    public void onPkEnd(OnPKEnd body) {
        if (recordScreenFragment != null) {
            recordScreenFragment.setPkState(false);
        }

        pkView.onPKEnd(body);

        //mvp
        if (body.mvpInfo != null && !TextUtils.isEmpty(body.pkMvpEffectUrl)) {
            OnSendGifBean gifBean = new OnSendGifBean();
            gifBean.androidSvgaEffect = body.pkMvpEffectUrl;
            gifBean.mvpNickname = body.mvpInfo.nickname;
            gifBean.mvpHeadPic = body.mvpInfo.headPic;
            gifBean.isPKMvp = true;

            giftQueue.offer(gifBean);
            sendEmptyMsg(4359);
        }

        // The punish button is shown only for type 2 when endMid is our anchor; every other end
        // hides it. The attach is posted 100 ms later, so it always runs after showPunish below.
        if (body.showPunish && body.type == 2 && body.endMid != null && body.endMid.equals(pendingRoomId)) {
            final LiveBaseActivity activity = this;
            postDelayed(() -> activity.showPunishButton(), 100L);
            pkView.showPunish(body.punishPic, true);
        } else {
            pkView.hidePunish();
        }
    }

    private void showPunishButton() {
        pkView.attachPunishButton(punishButton);
    }

    public void onPkGift(OnPKGift body) {
        pkView.onPKGift(body);
    }

    public void onPkFail(OnPKFail body) {
        pkView.onPKFail(body);
    }

    //关闭pk
    public void onPkClose(OnPKClose body) {
        pkView.onPKClose(body);
    }

    public void onPkPublish(OnPKPublish body) {
        pkView.onPKPublish(body);
    }

    //pk惩罚
    public void onPkPunish(OnPKPunish body) {
        //惩罚类型2播放动画，类型1在聊天区显示消息
        if (body.type == 2) {

            OnPlayAnimationBean bean = new OnPlayAnimationBean();
            bean.androidEffect = body.punishBoom;
            onPlayAnimation(bean);
        } else if (body.type == 1) {
            SpannableString spannableString = chatFragment.buildSystemMessage(body.msg);
            chatFragment.addMessage(spannableString);
        }

        pkView.onPKPunish(body);
    }

    public void onPkConfig(LivePKConfig body) {
        // isPk is a Boolean, and null counts as false.
        if (body.isPk != null && body.isPk) {
            pkView.setPkType(body.pkType);
        }

        // The camera stream side always reports itself as playing before the config is applied.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }

        pkView.applyConfig(body.isPk != null && body.isPk, pendingRoomId, body, roomInfo.isPlaying);
        onPkTypeChanged(body.pkType);
    }

    private void onPkTypeChanged(int pkType) {
        // Only pkType 3 touches the gift panel. It refreshes the loaded list, or requests the list
        // if it has not been loaded yet.
        if (pkType == 3) {
            if (giftListLoaded) {
                giftPanel.refreshGifts();
            } else {
                presenter.loadGiftList(roomId);
            }
        }
    }

    public void applyExtraGiftNums(List<LiveGiftNum> extraGiftNumberList) {
        giftPanel.setExtraGiftNumbers(extraGiftNumberList);
    }

    //播放礼物对应的特效
    public void onPlayAnimation(OnPlayAnimationBean effect) {
        OnSendGifBean gifBean = new OnSendGifBean();
        gifBean.androidSvgaEffect = effect.androidEffect;
        gifBean.isWelfareBox = effect.isWelfareBox;
        giftQueue.offer(gifBean);
        sendEmptyMsg(4359);
    }

    public void showGameEntry(List<LiveGame> games) {
        // A null or empty list hides the game entry.
        if (games == null || games.size() == 0) {
            medalContainer.setVisibility(View.GONE);
            return;
        }

        //游戏入口初始化
        if (!UserInfoConfig.getInstance().isOpenGame2 || GameListDialog.hasUnreadGames(games)) {
            medalBadge.setVisibility(View.VISIBLE);
        }
        medalContainer.setVisibility(View.VISIBLE);
        medalContainer.setOnClickListener((v) -> onGameEntryClick(games, v));
    }

    private void onGameEntryClick(List games, View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_GameButton");
        UserInfoConfig.getInstance().updateIsOpenGame(true);

        if (!GameListDialog.hasUnreadGames(games)) {
            medalBadge.setVisibility(View.GONE);
        }
        // games must be an ArrayList here, or this cast throws.
        gameListDialog = GameListDialog.newInstance(((ArrayList) games));
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setItemClickListener((item) -> onGameSelected(games, item));
    }

    private void onGameSelected(List games, LiveGame item) {
        // The dialog is closed before the double-click check, so a fast second tap still closes
        // it.
        gameListDialog.dismiss();
        if (Utils.isFastDoubleClick()) {
            return;
        }


        if (item == null) {
            return;
        }

        if (!GameListDialog.hasUnreadGames(games) && medalBadge.isShown()) {
            medalBadge.setVisibility(View.GONE);
        }

        // A game without a URL stops here, but only after the badge has been updated.
        if (item.url == null) {
            return;
        }

        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_Game_" + item.type);

        // A widthHeight of 0 opens the game full screen; any other value shows it in a dialog.
        if (item.widthHeight == 0f) {
            GameActivity.start(mActivity, item);
        } else {
            gameContentDialog = GameContentDialog.newInstance(item);
            gameContentDialog.show(getSupportFragmentManager(), "GameContentDialogFragment");
            gameContentDialog.setDismissListener(new FansTaskDismissListener());
        }
    }

    public void onAccountChange(OnAccountChange body) {
        LogUtil.i(TAG, "onAccountChange");
        // Coins are updated only for the current user. A null uid is ignored.
        if (body.uid != null && body.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(body.coin);
            giftPanel.setBalance(body.coin);
        }
    }


    public void updateCoins(String coin) {
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }

    /**
     * This replaces any earlier queue, so messages from a previous list that were never flushed
     * are dropped.
     */
    public void setPendingMessages(List<OnSendMsgBean> msg) {
        this.msgQueue = msg;
        flushPendingMessages();
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;

    }

    public void flushPendingMessages() {
        // Messages are replayed only when messageCount is exactly 3 and the queue has items.
        // Otherwise they stay queued until a later call. Nulling the queue afterwards means each
        // message is replayed once.
        if (messageCount == 3 && msgQueue != null && msgQueue.size() != 0) {
            for (OnSendMsgBean msg : msgQueue) {
                onChatMessage(msg);
            }
            msgQueue = null;
        }
    }

    /**
     * 刷新福利区
     */
    public void refreshWelfare() {
        welfareLayout.refresh();
    }

    //隐藏键盘
    private void hideKeyboard() {
        cn.dreamtobe.kpswitch.b.c.b(inputEdit);
    }

    private void bindGiftEffectHolder(View v) {
        GiftEffectViewHolder e = new GiftEffectViewHolder();
        e.tvNickname = v.findViewById(com.tuhao.lulu.R.id.tv_nickname);
        e.tvGiftName = v.findViewById(R.id.tv_gift_name);
        e.tvGroupGiftNum = v.findViewById(R.id.tv_group_gift_num);
        e.tvGiftGroupCount = v.findViewById(R.id.tv_gift_group_count);


        e.ivAvatar = (ImageView) v.findViewById(com.tuhao.lulu.R.id.iv_avatar);
        e.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.c(CalridexApp.appContext, "clickHeadInGift");
                actionCallback.onUserClick((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
        });

        e.ivGiftIcon = (ImageView) v.findViewById(R.id.iv_gift_icon);
        e.background = (View) v.findViewById(R.id.rl_bg_gift);
        e.tvContinue = (View) v.findViewById(R.id.tv_continue);
        e.bgHighLight = (View) v.findViewById(R.id.bg_high_light);
        e.starsImg = (LottieAnimationView) v.findViewById(R.id.iv_stars);
        e.ivActivityIcon = (View) v.findViewById(R.id.iv_activity_icon);

        e.content = v;
        // The holder is stored as the view's tag for later lookup.
        v.setTag(e);
    }

    private void initGiftEffectData() {
        // Each layout gets the next id, starting at 4353: three layouts give 4353, 4354 and 4355.
        // Calling this again appends another set.
        for (int i = 0; i < animatedLayouts.size(); i++) {
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }

    private void hideView(View giftEffect) {

        // The animation is cleared before hiding, so it does not keep running on the invisible
        // view.
        giftEffect.clearAnimation();
        giftEffect.setVisibility(View.INVISIBLE);
    }

    protected void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * 清除所有的fragment
     */
    private void clearFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment is removed in one transaction. commitAllowingStateLoss does not throw
        // after state is saved, but the removal may then be lost on restore.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    protected void startWebSockets() {
        LogUtil.d(TAG, "startWebSocket ---------- ", true);
        // Both login flags are cleared before connecting, so each socket counts as not logged in
        // until its login completes.
        chatLoginDone = false;
        flowerLoginDone = false;
        chatSocket.connect(buildChatUrl());
        chatSocketClient.connect(buildFlowerUrl());
        //启动心跳，每3分钟一次
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    chatSocket.sendHeartbeat();
                    chatSocketClient.sendHeartbeat();
                }
            }, 180000L, 180000L);
        }

    }

    protected void stopWebSockets() {
        LogUtil.d(TAG, "stopWebSocket ---------- ", true);
        chatLoginDone = true;
        flowerLoginDone = true;
        chatSocket.close();
        chatSocketClient.close();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

    }


    public void loadRoomInfo() {
        // Without room info nothing is loaded and the sockets are not started.
        if (roomInfo == null) {
            return;
        }
        this.adminIds = roomInfo.adminUids;
        // onlineNum is added to boxStatus, so repeated loads accumulate.
        boxStatus += roomInfo.onlineNum;
        initAnchorInfo();
        loadGuardList();

        //连接chatsocket
        startWebSockets();

        // pendingRoomId holds the moderator id and is what the PK handlers compare winner and
        // endMid against.
        pendingRoomId = roomInfo.moderator.id;
        presenter.loadAnchorConfig(pendingRoomId);
        presenter.loadGiftConfig();

        //私密主播不需要
        if (!Utils.strBool(params.get("anchor_private"))) {
            presenter.loadRoomData(roomInfo.id);
        }

        //宝箱数据加载
        boxLayout.setAnchorAndRoomId(pendingRoomId, roomInfo.id);
        final LiveBaseActivity activity = this;
        boxLayout.setOnGetBoxPackageGiftListener(() -> activity.loadGiftPanel());

        // Fans mode is on only when onlineNumber is exactly "s".
        setFansMode("s".equals(roomInfo.onlineNumber));
        pkView.setSeats(roomInfo.seats);

    }

    private void loadGiftPanel() {
        String rid = params.get("rid");
        giftPanel.loadPackageGifts(rid);
    }


    /**
     * 绑定福利盒子数据
     */
    private void bindWelfareBox() {
        Welfare welfare = welfareLayout.getWelfare();
        // Without welfare data the banner is left untouched.
        if (welfare == null) {
            return;
        }
        bannerImage.setVisibility(View.VISIBLE);
        bannerImage.setOnClickListener((v) -> onWelfareClick(welfare, v));
    }

    private void onWelfareClick(Welfare welfare, View v) {
        showHalfWebView(welfare.getJumpUrl(), 2);
    }

    /**
     * isBeginner是否新手
     * delay 延迟秒数
     * 有粉丝就不执行当前的动作
     */
    private void scheduleOneYuanFansTask(boolean isBeginner, int delay) {
        // The task is skipped for the camera stream side, for private anchors, for rooms that have
        // fans, and for non-beginners.
        if (this instanceof LiveCameraStreamActivity) {
            return;
        }

        if (Utils.strBool(params.get("anchor_private"))) {
            return;
        }

        if (roomInfo.hasFans) {
            return;
        }

        if (!isBeginner) {
            return;
        }

        //新手期已过则不执行
        if (UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000 < 0) {
            return;
        }

        if (oneYuanFansTask == null) {
            oneYuanFansTask = new OneYuanFansTask();
        }

        // delay is in seconds, e.g. 5 gives 5000 ms. The same task instance is reused across
        // calls.
        mHandler.postDelayed(oneYuanFansTask, delay * 1000);
    }
}
