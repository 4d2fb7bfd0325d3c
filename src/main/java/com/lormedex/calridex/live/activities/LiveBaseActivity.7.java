package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import com.bumptech.glide.d_2;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.WelfareBox;
import com.lormedex.calridex.live.presenter.callback.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.lonzh.lib.network.ApiObserver;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.p;
import com.theme.skin.config.SkinConfig;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.NetworkUtil;

import io.reactivex.ae;
import io.reactivex.z;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.MedalLayoutListener,
        LiveMessageCallback,RouteCallback{
    public static final String TAG;

    private TextView anchorNameTop;            /* 主播名称 */
    private TextView anchorNameBottom;         /* 主播名称 */
    private ImageView anchorAvatar;               /* 主播头像 */
    private ViewGroup anchorHeadContainer; /* 主播头像框 */

    protected int pendingCount;

    /* 连击礼物动画 */
    private SVGAImageView svgaImage;
    private RelativeLayout comboLayout;  //连击礼物布局
    private ImageView comboGiftImage;      //连击礼物图片
    private TextView comboNumText;        //连击的次数
    private TextView comboCoinText; //剩余金币
    private LuckyProgressView comboProgress; //动画的进度条
    private io.reactivex.a.c comboTimer;      //连击礼物的计时器
    private boolean comboAnimating;                         //动画正在播放

    protected static final int MSG_CODE_528 = 528;
    private ImageView boxIcon;
    private TextView boxTitle;
    private TextView boxSubtitle;
    private int boxStatus;
    private long boxTime;
    private TextView boxHint;


    protected SwipeBackLayout swipeBackLayout;

    protected Map<String, String> params;
    protected LiveRoomInfoBean roomInfo;
    protected LiveRoomApi hotRankPresenter;              //热门排名、守护列表请求

    // 热门排行榜模块
    protected TextView hotRankText;
    protected LiveDialog rankPopup; // 排行榜弹框

    private ImageView giftBadge;//守护角标
    private ShareEntity shareEntity;// 分享内容类
    protected CameraPreviewRelativeView cameraPreview;
    private String moderatorNickName;
    private RelativeLayout bannerContainer;

    protected RelativeLayout anchorInfoView;
    protected ImageView closeButton;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout bottomLayout2;
    protected TextView comboCountText;

    protected RelativeLayout bottomLayout3;
    private GiftPanelView giftPanel;

    public static final int MSG_CODE_4628 = 4628;
    protected static final int LEVEL_THREE = 3;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;

    private ImageView guardArrow;
    private ImageView guardLogo;
    private LiveMiniAppBean miniAppBean;
    protected LiveBaseActivity.ChatCallback actionCallback;            //聊天内容监听类
    private LiveFullWebViewDialog fullUrlDialog;
    private List<LiveGiftNum> giftNumList;
    private ImageView cornerIcon;
    LiveFullWebViewDialog fullWebViewDialog;
    volatile boolean isRunning = false;
    protected ConcurrentLinkedQueue<JSONObject> messageQueue = new ConcurrentLinkedQueue<>();


    public void showWelfareBox(final WelfareBox bean) {
        // 推流直播间不显示福利宝箱
        if (this instanceof LiveCameraStreamActivity) {
            return;
        }

        // 没有活动
        if (bean == null || !bean.show) {
            return;
        }

        bannerContainer.setOnClickListener(v -> onWelfareBoxClick(bean,v));

        if (UserInfoConfig.getInstance().isShowWelfareBoxAnim) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            mHandler.postDelayed(() -> playWelfareBoxAnim(bean),
                    1000 * bean.timeWait);
        }
    }

    /**
     * 点击宝箱,打开webView
     */
    private void onWelfareBoxClick(WelfareBox welfareBox, View view) {
        if (Utils.isFastDoubleClick()) return;
        if (!NetworkUtil.isNetworkAvailable(AppUtil.getContext())) {
            AppUtil.showToast(com.tuhao.lulu.R.string.net_err_not_force);
            return;
        }
        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_LuckyTreasureBoxButton");

        // 展示 fullWebView （强制）
        showFullUrlDialogForced(AppUrls.getFullUrl(welfareBox.url));
    }

    /**
     * 宝箱弹窗
     */
    private void playWelfareBoxAnim(WelfareBox bean) {
        UserInfoConfig.getInstance().updateIsShowWelfareBoxAnim(true);
        OnPlayAnimationBean tempBean = new OnPlayAnimationBean();
        tempBean.androidEffect = bean.androidEffect1;
        tempBean.isWelfareBox = true;
        playAnimation(tempBean);
    }

    /**
     * 是否是固定的礼物赠送
     */
    private boolean hasGiftNum(int num) {
        if (roomInfo == null || giftNumList == null) {
            return false;
        }
        for (LiveGiftNum giftNum : giftNumList) {
            try {
                if (giftNum.targetPid != null
                        && !giftNum.targetPid.equals("0")) {
                    if (Integer.parseInt(giftNum.num) == num) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    public void loadHotRank() {
        hotRankPresenter
                .getHotRank(roomInfo.moderator.id)
                .a(com.uber.autodispose.c.b(com.uber.autodispose.android.lifecycle.a_2.a(this, Lifecycle
                        .Event.ON_DESTROY)))
                .a(new ApiObserver() {
                    @Override
                    public void onNext(Object hotRank) {
                        handleHotRank((LiveHotRank) hotRank);
                    }

                    public void handleHotRank(LiveHotRank hotRank) {
                        updateHotRank(hotRank);
                    }
                });
    }

    /**
     * 更新分享配置
     */
    private void applyShareConfig(LiveRoomConfig result) {
        shareEntity = new ShareEntity();
        miniAppBean = result.shareMp;
        moderatorNickName = result.shareUrl;
        if (!TextUtils.isEmpty(result.shareTitle)) {
            shareEntity.c = result.shareTitle;
            shareEntity.a = result.shareContent;
            shareEntity.d = result.shareUrl;
            shareEntity.b = result.sharePic;
        } else {
            shareEntity.c = AppUtil.getString(com.lormedex.calridex.R.string.live_share_title);
            shareEntity.a = AppUtil.getString(com.lormedex.calridex.R.string.live_share_content, new Object[]{});
            shareEntity.d = AppUrls.getFullUrl(AppUrls.LIVE_SHARE_PATH) + roomInfo.moderator.id;
            shareEntity.b = result.sharePic;
        }
    }


    /**
     * 直播间活动
     */
    private void showActivities(List<LiveRoomActivityBean> actList) {
        if (Utils.strBool(params.get("anchor_private"))) {
            return;
        }
        if (actList == null || actList.size() == 0) {
            activityLayout.setVisibility(View.GONE);
        } else {
            activityLayout.setVisibility(View.VISIBLE);
            activityLayout.setData(actList);
            activityLayout.setOnItemClickListener(liveRoomActivityBean -> onActivityClick(liveRoomActivityBean));
        }
    }

    private void onActivityClick(LiveRoomActivityBean item) {
        if (!TextUtils.isEmpty(item.logoJumpKey) && !Utils.isFastDoubleClick()) {
            showHalfWebView(item.logoJumpUrl, 4);
        }
    }

    /**
     * 初始化守护头像列表
     */
    private void initGuardList() {
        anchorInfoView = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.guard_layout);
        guardArrow = (ImageView) findViewById(com.lormedex.calridex.R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(com.lormedex.calridex.R.id.guard_logo);
        guardListView = (HorizontalListView) findViewById(com.lormedex.calridex.R.id.guard_listview);
        closeButton = (ImageView) findViewById(com.tuhao.lulu.R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mActivity);
        if (AppConfig.getInstance().showGuard) {
            anchorInfoView.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener((parent, view, position, id) -> {
                LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                actionCallback.a(item.nickname, item.uid, item.headPic, item.type);
            });
            guardListView.setAdapter(guardAdapter);
        } else {
            anchorInfoView.setVisibility(View.INVISIBLE);
        }
        giftPanel.setGuardVisible(AppConfig.getInstance().showGuard);
    }

    /**
     * 打开点亮侧弹窗
     */
    private void showFullUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) return;

        try {
            fullUrlDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullUrlDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullUrlDialog.setJsCallback(new JsBridgeCallback());
        } catch (Exception e) {
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }
    }

    /**
     * 展示 fullWebView （强制全屏）
     */
    private void showFullUrlDialogForced(String url) {
        if (TextUtils.isEmpty(url)) return;

        LiveFullWebViewDialog fullWebViewDialog = LiveFullWebViewDialog.newInstance(url, 3);
        fullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        fullWebViewDialog.setJsCallback(new JsBridgeCallback());
    }

    //打开H5活动页
    private void openLiveFullWebView(String url) {

        if (swipeBackLayout.isSwipedOut) {
            messageQueue.clear();
            return;
        }
        try {
            if (isRunning) {
                return;
            }
            isRunning = true;
            Logger.debug(TAG, "");
            if (fullWebViewDialog == null || !fullWebViewDialog.isShowing()) {
                Logger.debug(TAG, "空的Dialog 或者Dialog 未展示");
                fullWebViewDialog = LiveFullWebViewDialog.newInstance(url,-1);
                fullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullWebViewDialog.setJsCallback(new JsBridgeCallback());
                return;
            } else if (fullWebViewDialog.isShowing() && fullWebViewDialog.isLoaded()) {
                Logger.info(TAG, "接着炸房... ,还有数据吗：" + !messageQueue.isEmpty());
                while (!messageQueue.isEmpty()) {
                    String message = String.valueOf(messageQueue.poll());
                    fullWebViewDialog.loadUrl("javascript:showWebviewAnimation(" + JSONObject.quote(message) + ")");
                }
            }
        } catch (Exception e) {
            LiveDialogShowTask task = new LiveDialogShowTask(2, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(task)) {
                LiveFullDialogQueue.INSTANCE.push(task);
            }
        }
    }

    //直播间固定消息
    private void scheduleRoomInfoMessages(LiveRoomInfoMessageBean liveRoomInfoMessageBean) {
        try {
            Map<Integer, LiveRoomInfoMsgDataBean> stringLongMap = liveRoomInfoMessageBean.loadList();
            for (int i : stringLongMap.keySet()) {
                Message msg = new Message();
                msg.what = 4361;
                msg.obj = stringLongMap.get(i);
                sendMsgDelayed(msg, i*1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGuardList() {
        z
                .c((Callable<String>) this::getModeratorId)
                .j((io.reactivex.functions.g<String, ae>) hotRankPresenter::getAnchorGuards)
                .a(com.uber.autodispose.c.b(com.uber.autodispose.android.lifecycle.a_2.a(this, Lifecycle
                        .Event.ON_DESTROY)))
                .a(new ApiObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleGuardList((List<LiveAnchorGuard>) result);
                    }

                    public void handleGuardList(List<LiveAnchorGuard> anchorGuards) {
                        refreshGuardList(anchorGuards);
                    }
                });
    }

    private String getModeratorId() throws Exception {
        return roomInfo.moderator.id;
    }

    protected void updateHotRank(LiveHotRank hotRankBean) {
        if (roomInfo == null) {
            return;
        }

        if ("-1".equals(hotRankBean.rank)) {
            // 没有排名
            roomInfo.isHot = false;
        } else {
            // 有排名
            roomInfo.isHot = true;
            hotRankText.setText(hotRankBean.rank);
            try {
                rankPopup.updateRank(hotRankBean, params.get(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshGuardList(List<LiveAnchorGuard> anchorGuards) {
        if (anchorGuards != null) {
            guardAdapter.clearData();
            ViewGroup.LayoutParams lp = guardListView.getLayoutParams();
            lp.width = Utils.dip2px(44) * anchorGuards.size();
            guardListView.setLayoutParams(lp);
            guardArrow.setVisibility(anchorGuards.size() > 0 ? View.VISIBLE : View.GONE);
            guardLogo.setVisibility(anchorGuards.size() > 0 ? View.GONE : View.VISIBLE);
            guardAdapter.addData(anchorGuards);
        }
    }

    /**
     * 礼物活动
     */
    public void onActivityGift(OnSendGifBean sendGifBean) {
        if (sendGifBean.activityTotalGiftNum == 0) {
            return;
        }
        boolean stMode = sendGifBean.activityType == 4;
        LiveRoomActivityBean actBean = new LiveRoomActivityBean();
        actBean.activityId = sendGifBean.activityId;
        actBean.activityPropertyCount = stMode ? sendGifBean.stBoCurNum : sendGifBean.activityTotalGiftNum;
        actBean.targetNum = stMode ? sendGifBean.stBoCurTarNum : -1;
        actBean.pairInfos = sendGifBean.pairInfos;
        activityLayout.updateActivity(actBean);
    }

    /**
     * 情侣活动
     */
    public void onActivityPairGift(OnSendGifBean sendGifBean) {
        LiveRoomActivityBean actBean = new LiveRoomActivityBean();
        actBean.activityId = sendGifBean.activityId;
        actBean.pairInfos = sendGifBean.pairInfos;
        activityLayout.updateActivity(actBean);
    }

    private void initAnchorInfo() {
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }

        Logger.debug(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);

        //修改主播的头像
        if (SkinConfig.getInstance().avatarStyle == 4) {
            ImageLoader.getInstance().loadImageOriginal(mActivity, anchorAvatar, roomInfo.moderator.headPic);
            anchorHeadContainer.setBackgroundColor(getResources().getColor(com.sobot.chat.R.color.white));
        } else {
            ImageLoader.getInstance().loadImage(mActivity, anchorAvatar, roomInfo.moderator.headPic);
        }

        //主播头像挂件
        if (null != cornerIcon) {
            if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
                cornerIcon.setVisibility(View.GONE);
            } else {
                cornerIcon.setVisibility(View.VISIBLE);
                d_2.a(this).b(roomInfo.moderator.headPicFrame).a(cornerIcon);
            }
        }

        boxTime = roomInfo.moderator.earnCoin;
        boxHint.setText(boxTime + "");

        boxIcon.setVisibility(AppConstants.ONE_FLAG.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);

        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNameTop.setText(roomInfo.moderator.trueName);
            anchorNameBottom.setText(roomInfo.moderator.trueName);
        }
        boxTitle.setText(AppUtil.getString(com.lormedex.calridex.R.string.live_current_uid,
                new Object[]{}));
        boxSubtitle.setText(AppUtil.getString(com.lormedex.calridex.R.string.live_current_uid,
                new Object[]{}));

        comboCountText.setText(String.valueOf(boxStatus));
    }

    // 守护新提示角标
    private void updateGuardTip() {
        if (AppConfig.getInstance().sp_guard_new_tip) {
            giftBadge.setVisibility(View.VISIBLE);
            giftPanel.guardTipView.setVisibility(View.VISIBLE);
        } else {
            giftBadge.setVisibility(View.GONE);
            giftPanel.guardTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示连击礼物动画
     */
    private void showComboGift(final OnSendGifBean sendGifBean) {
        if (comboTimer != null && !comboTimer.E_()) {
            comboTimer.a();
        }
        comboTimer = z
                .a(0L, 200, TimeUnit.MILLISECONDS)
                .a(io.reactivex.android.schedulers.a_2.a())
                .j((io.reactivex.functions.f<Long>) tick -> onComboTick(200, sendGifBean, tick));

        comboNumText.setText("" + sendGifBean.num);
        comboCoinText.setText("" + sendGifBean.leftCoin);
        ImageLoader.getInstance().loadImageOriginal(mActivity, comboGiftImage, sendGifBean.giftPic);
        comboLayout.setVisibility(View.VISIBLE);
    }

    private void onComboTick(int time, OnSendGifBean sendGifBean, Long tick) throws Exception {
        if (tick * time >= sendGifBean.criticalComboTime * 1000) {
            hideComboGift();
        } else {
            updateComboProgress(tick * time, sendGifBean.criticalComboTime * 1000);
        }
    }

    /**
     * 隐藏连击礼物动画
     */
    private void hideComboGift() {
        if (comboTimer != null && !comboTimer.E_()) {
            comboTimer.a();
        }
        comboLayout.setVisibility(View.INVISIBLE);
    }

    private void updateComboProgress(long currentTime, int totalTime) {
        comboProgress.setProgress(1.0f * currentTime / totalTime);
    }

    private BlockingQueue<Integer> criticalQueue = new LinkedBlockingQueue<>();

    private void playNextSvgaGift() {
        if (comboAnimating) {
            return;
        }
        final Integer value = criticalQueue.poll();
        if (value == null) {
            comboAnimating = false;
            return;
        }
        comboAnimating = true;
        com.opensource.svgaplayer.i mParser = new com.opensource.svgaplayer.i(mActivity);
        mParser.a("", new com.opensource.svgaplayer.i.b() {
            @Override
            public void a(@NonNull p videoItem) {
                com.opensource.svgaplayer.h dynamicEntity = new com.opensource.svgaplayer.h();
                com.opensource.svgaplayer.g drawable = new com.opensource.svgaplayer.g(videoItem, dynamicEntity);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(AppUtil.sp2px(20));
                dynamicEntity.a(value + "", textPaint, "kong");
                TextPaint textPaint1 = new TextPaint();
                textPaint1.setColor(Color.RED);
                textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint1.setTextSize(AppUtil.dip2px(20.3f));
                dynamicEntity.a(value + "", textPaint1, "kong1");
                svgaImage.setImageDrawable(drawable);
                svgaImage.setLoops(1);
                svgaImage.b();
                svgaImage.setCallback(new com.opensource.svgaplayer.e() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {
                        comboAnimating = false;
                        playNextSvgaGift();
                    }

                    @Override
                    public void a(int i, double v) {
                    }

                    @Override
                    public void c() {

                    }
                });
            }

            @Override
            public void a() {
            }
        });
    }

    public static class Marker {}

    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= 28) {
                    toggleInputPanel(false);
                }
            }
            return false;
        }
    }

    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageClickListener.setMode("0");
            barrageIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                // 切换弹幕输入框提示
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

    //点击弹幕头像的点击事件
    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                JSONObject user = (JSONObject) view.getTag();
                onBarrageClick(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
