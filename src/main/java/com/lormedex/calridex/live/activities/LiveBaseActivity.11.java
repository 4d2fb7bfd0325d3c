package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.FragmentUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.PkClosedEvent;
import com.lormedex.calridex.live.RankInfoEvent;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSavedEvent;
import com.lormedex.calridex.live.RecordSuccessEvent;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.ResultBean;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderUtil;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.rong.event.UnreadCountEvent;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.util.NetworkUtil;

/**
 * 直播间基本视图加载、控件点击事件、socket监听等
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.MedalLayoutListener,
        LiveMessageCallback, RouteCallback {
    public static final String TAG = "LiveBaseActivity";
    protected static final int MSG_CODE_528 = 528;
    public static final int MSG_CODE_4628 = 4628;
    public static final int MSG_BROADCAST_ERROR = 4629;
    protected LiveRoomInfoBean roomInfo;

    protected static final int FLAG_DEFAULT = 1;
    protected boolean isLiveStarted;
    protected boolean isInitialized;
    protected LiveSocketClient chatSocketClient;
    protected LiveChatFragment chatFragment;

    protected Map<String, String> params;
    protected ChatCallback actionCallback;
    protected Button button2, sendButton;
    protected View anchorView;
    protected RelativeLayout bottomLayout3;
    private TextView guardText;
    protected FavorLayout favorLayout;
    protected AlertDialog alertDialog;
    protected FrameLayout container;
    protected LiveRecordScreenFirstFragment recordScreenFragment;// 录屏第一页
    protected LiveUploadRecordVideoFragment recordVideoFragment;// 录屏第二页
    protected LiveShareRecordVideoFragment shareRecordFragment;  // 录屏分享页
    private LiveMiniAppBean miniAppBean;
    protected DanmuBase.DanmakuManager danmuManager;
    protected LivePresenter presenter;


    private TextView flowerCount;


    private LiveFansMedalLayout fansMedalLayout;
    private ImageView flowerIcon, medalRedDot;
    private FansMedalListBean fansMedalList;
    protected LiveSocketClient chatSocket;

    private OneYuanFansTask oneYuanFansTask;

    private Animation entryInAnimation;

    private ShareEntity shareEntity;
    private SocialShareDialog shareDialog;

    private String moderatorNickName;

    private LiveFullWebViewDialog fullUrlDialog;

    private String roomId;
    private ImageView barrageIcon;
    private ImageView barrageToggle2;
    private EditText inputEdit;

    protected CameraPreviewRelativeView cameraPreview;

    /**
     * 用户滑动返回布局
     */
    protected SwipeBackLayout swipeBackLayout;

    /**
     * 管理员的ID集合
     */
    protected List<String> adminIds;

    private GiftPanelView giftPanel;

    private SendClickListener barrageClickListener;

    public static class Placeholder {
    }

    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            barrageClickListener.setMode("0");
            barrageIcon.setVisibility(View.GONE);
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

    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject object = (JSONObject) v.getTag();
                onBarrageClick(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 禁言或解除禁言确认框
     */
    private void showBanDialog(String uid, boolean isBanned) {
        String message = isBanned ? AppUtil.getString(com.lormedex.calridex.R.string.unban_user)
                : AppUtil.formatString(com.lormedex.calridex.R.string.ban_user, new Object[]{});
        new ConfirmDialog.Builder(rootView).setMessage(message)
                .setNegativeText(com.tuhao.lulu.R.string.cancel)
                .setPositiveText(com.tuhao.lulu.R.string.confirm)
                .setPositiveListener(view -> onBanConfirmed(isBanned, uid, view))
                .build().show();
    }

    private void onBanConfirmed(boolean isBanned, String uid, View view) {
        if (!isBanned) {
            chatSocket.banUser(uid);
        } else {
            chatSocket.unbanUser(uid);
        }
    }

    protected void sendRoomNotice(boolean shouldSend) {
        if (shouldSend) {
            chatSocket.sendNotice(LiveSocketClient.NOTICE_ROOM);
        }
    }

    /**
     * 广播点击事件
     */
    protected void onBarrageClick(JSONObject object) {
        MobclickAgent.c(CalridexApp.appContext, "clickHeadInBarrage");
        if (object == null) {
            return;
        }
        switch (object.optInt("btype", -1)) {
            case 0:
            case 7:
            case 8:
            case 9:
            case 10:
                showLivingNowTip(object);
                break;
            case 3:
                MobclickAgent.c(CalridexApp.appContext, "clickBroadcastOfAllIn");
                StatReporter.getInstance().reportEvent("clickBroadcastOfAllIn");
                showLivingNowTip(object);
                break;
            case 4:
                MobclickAgent.c(CalridexApp.appContext, "clickBroadcastOfFeatureOne");
                StatReporter.getInstance().reportEvent("clickBroadcastOfFeatureOne");
                showLivingNowTip(object);
                break;
            case 5:
                MobclickAgent.c(CalridexApp.appContext, "clickBroadcastOfDaBaoJian");
                StatReporter.getInstance().reportEvent("clickBroadcastOfDaBaoJian");
                showLivingNowTip(object);
                break;
            default:
                break;
        }
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(object.optString("jumpKey"))) {
            actionCallback.onChatUserClick(object.optString("nickname"), object.optString("uid"),
                    object.optString(""), "-1");
        }
    }

    private void showLivingNowTip(JSONObject object) {
        // 主播正在直播时点击其他直播间的广播，只提示正在直播
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)
                && !object.opt("").equals(roomInfo.id)
                && this instanceof LiveCameraStreamActivity) {
            AppUtil.showToast(com.lormedex.calridex.R.string.you_are_living_now);
        }
    }

    /**
     * 显示输入框并弹出键盘、设置hint
     */
    private void showInputWithHint(String hint, String mode) {
        if (barrageToggle2.isSelected()) {
            barrageToggle2.setSelected(false);
        }
        resetInput();
        barrageIcon.setVisibility(View.VISIBLE);
        barrageClickListener.setMode(mode);
        inputEdit.setHint("" + hint + "");
        inputEdit.setText("");
        postDelayed(this::showKeyboardForInput, 100L);
    }

    /**
     * 弹出键盘为了输入
     */
    private void showKeyboardForInput() {
        cn.dreamtobe.kpswitch.b.c.a(inputEdit);
    }

    public void fillGiftEffectData(OnSendGifBean gifBean, GiftEffectViewData dataBean) {
        dataBean.isVisible = true;
        dataBean.giftNum = gifBean.num;
        dataBean.groupCount = gifBean.comboNum;
        dataBean.totalNum = Integer.parseInt(gifBean.comboGiftNum);
        dataBean.giftId = gifBean.pId;
        dataBean.giftName = gifBean.pName;
        dataBean.giftIcon = gifBean.giftPic;
        dataBean.uid = gifBean.fromUid;
        dataBean.nickname = gifBean.fromNickName;
        dataBean.avatar = gifBean.fromHeadPic;
        dataBean.giftPrice = Integer.parseInt(gifBean.cost);
        dataBean.bonusButtonEnabled = gifBean.bonusButtonEnabled;
        dataBean.visibleTime = 3500;
    }

    /**
     * 打开文本输入框
     */
    private void openChatInput() {
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(rootView, "在公聊大厅发言需要登录，请登录", AppConstants.DEFAULT_LIMIT);
            return;
        }

        favorLayout.reset();

        chatSocketClient.ensureConnected();
    }

    /**
     * 分享直播间
     *
     * @param isStartMiniApp 开启小程序
     */
    protected void shareLiveRoom(boolean isStartMiniApp, boolean canRecord) {
        if (roomInfo == null || shareEntity == null) {
            return;
        }
        MobclickAgent.c(CalridexApp.appContext, "shareLiveRoom");
        StatReporter.getInstance().reportEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(rootView, "分享需要先登录", AppConstants.DEFAULT_LIMIT);
            return;
        }
        if (isNetworkLost()) {
            return;
        }
        shareDialog = SocialShareDialog.newInstance(shareEntity, miniAppBean, isStartMiniApp, canRecord);
        shareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
        shareDialog.setOnShareListener(new SocialShareDialog.ShareListener() {

            @Override
            public void onShareSuccess() {
                chatSocket.sendNotice(LiveSocketClient.NOTICE_SHARE);
            }
        });
        shareDialog.setOnRecordClickListener(this::onRecordClick);
        // 1元粉丝弹窗挂起逻辑
        shareDialog.setDismissListener(new FansTaskDismissListener());
    }

    /**
     * 录屏按钮被点击
     *
     * @param v
     */
    private void onRecordClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(rootView)) {
            AppUtil.showToast(com.lormedex.calridex.R.string.record_not_net);
            return;
        }
        if (!isLiveStarted) {
            AppUtil.showToast(com.lormedex.calridex.R.string.record_host_no_start);
            return;
        }
        showRecordScreen();
    }

    /**
     * 显示第一页录屏
     */
    private void showRecordScreenFirst() {
        boolean canRecord = roomInfo.videoMaxNum > roomInfo.videoUploadNum;
        recordScreenFragment = LiveRecordScreenFirstFragment.newInstance(roomId, isLandscape(), canRecord,
                roomInfo.videoUploadNum);
        FragmentUtils.addFragment(getSupportFragmentManager(), recordScreenFragment, com.tuhao.lulu.R.id.flRecordScreen);
    }

    /**
     * 显示第二页录屏上传
     */
    private void showUploadRecordVideo(RecordEventModel model) {
        recordVideoFragment = LiveUploadRecordVideoFragment.newInstance(model, roomInfo.moderator.id, isLandscape());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), recordVideoFragment, com.tuhao.lulu.R.id.flRecordScreen);
        recordScreenFragment = null;
    }

    /**
     * 显示录屏分享页
     */
    private void showShareRecordVideo(RecordEventModel model) {
        shareRecordFragment = LiveShareRecordVideoFragment.newInstance(model, isLandscape(),
                roomInfo.moderator.nickName, roomInfo.moderator.id, moderatorNickName);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), shareRecordFragment, com.tuhao.lulu.R.id.flRecordScreen);
        recordVideoFragment = null;
        recordScreenFragment = null;
    }

    /**
     * 显示录屏界面
     */
    protected void showRecordScreen() {
        if (recordScreenFragment == null) {
            showRecordScreenFirst();
        }
        initPresenter();
        favorLayout.setVisibility(View.GONE);
        swipeBackLayout.setVisibility(View.GONE);
        if (!isLandscape()) {
            rootView.findViewById(com.tuhao.lulu.R.id.scrollPager).setVisibility(View.GONE);
        }
        bottomLayout3.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏录屏界面
     */
    protected void hideRecordScreen() {
        favorLayout.setVisibility(View.VISIBLE);
        swipeBackLayout.setVisibility(View.VISIBLE);
        if (!isLandscape()) {
            rootView.findViewById(com.tuhao.lulu.R.id.scrollPager).setVisibility(View.VISIBLE);
        }
        bottomLayout3.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        if (recordScreenFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), recordScreenFragment);
            recordScreenFragment = null;
        }
        if (recordVideoFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), recordVideoFragment);
            recordVideoFragment = null;
        }
        if (shareRecordFragment != null) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), shareRecordFragment);
            shareRecordFragment = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordFailedEvent commonEvent) {
        if (commonEvent.isCounted()) {
            roomInfo.videoUploadNum += 1;
        }
        hideRecordScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordSuccessEvent commonEvent) {
        showUploadRecordVideo(commonEvent.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordSavedEvent commonEvent) {
        if (commonEvent.getModel().isVideo) {
            roomInfo.videoUploadNum += 1;
        }
        showShareRecordVideo(commonEvent.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkClosedEvent event) {
        if (recordScreenFragment != null) {
            recordScreenFragment.stopRecord();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> ResultBean<T> parseResultBean(Class<T> clazz, String jsonStr) {
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return (ResultBean<T>) JsonUtil.getInstance().fromJson(jsonStr, type);
    }

    /**
     * 监听融云接收到红点的回调接口
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        Logger.d("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + event.count);
        guardText.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
        String newCount;
        if (event.count > 99) {
            newCount = "99+";
        } else {
            newCount = String.valueOf(event.count);
        }
        guardText.setText(newCount);
    }

    /**
     * 显示榜单用户的信息卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RankInfoEvent commonEvent) {
        PKRankInfo rankInfo = commonEvent.getRankInfo();
        String role = rankInfo.uid.equals(roomInfo.moderator.id) ? "2"
                : adminIds.contains(rankInfo.uid) ? "3" : "1";
        buildUserCard(rankInfo.nickname, role, rankInfo.uid, rankInfo.headPic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent userLevelChangeEvent) {
        if (giftPanel != null) {
            giftPanel.refreshGifts();
        }
    }

    @Override
    public void onFansMedalListLoaded(FansMedalListBean data) {
        fansMedalList = data;
        fansMedalLayout.setData(data);

        if (data.list == null || data.list.isEmpty()) {
            // 没有粉丝团可佩戴
            flowerIcon.setImageResource(com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
            flowerCount.setVisibility(View.VISIBLE);
            flowerCount.setText(getString(com.lormedex.calridex.R.string.live_fans_medal_no_have_control));
        } else {
            if (TextUtils.isEmpty(data.currentMedal)) {
                flowerIcon.setImageResource(com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
                flowerCount.setVisibility(View.VISIBLE);
                flowerCount.setText(getString(com.lormedex.calridex.R.string.live_fans_medal_no_adorn_control));
            } else {
                ImageLoaderUtil.getInstance().loadImage(CalridexApp.appContext, flowerIcon,
                        AppConfig.getInstance().usermodel_base + data.currentMedal,
                        com.lormedex.calridex.R.drawable.bg_live_medal_no_take,
                        com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
                flowerCount.setVisibility(View.GONE);
            }
        }
        if (AppConfig.getInstance().isShowMedalRed) {
            medalRedDot.setVisibility(View.VISIBLE);
        } else {
            medalRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMedalAdorned(FansMedalBean medalBean) {
        fansMedalLayout.updateMedalState(medalBean, 1);
        ImageLoaderUtil.getInstance().loadImage(this, flowerIcon,
                AppConfig.getInstance().usermodel_base + medalBean.medalPic,
                0, com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
        flowerCount.setVisibility(View.GONE);
    }

    @Override
    public void onMedalRemoved(FansMedalBean medalBean) {
        fansMedalLayout.updateMedalState(medalBean, 2);
        ImageLoaderUtil.getInstance().loadImage(this, flowerIcon,
                fansMedalList.unUseMedal,
                0, com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
        flowerCount.setVisibility(View.VISIBLE);
        setMedalTip(getString(com.lormedex.calridex.R.string.live_fans_medal_no_adorn_control));
    }

    @Override
    public void onMedalUpdated(FansMedalBean data) {
        if (data.mid.equals(roomInfo.moderator.beautyId)) {
            giftPanel.setFansMedalTip(false);
        }
        fansMedalLayout.refreshMedal(data);

    }

    private void setMedalTip(String tip) {
        flowerCount.setText(tip);
    }

    @Override
    public void onFansMedalRequest(int type, String medalId) {
        if (roomInfo != null) {
            presenter.requestFansMedal(type, medalId, roomInfo.id);
        }
    }

    @Override
    public void showNoMedalTip() {
        setMedalTip(getString(com.lormedex.calridex.R.string.live_fans_medal_no_have_control));
    }

    @Override
    public String getModeratorId() {
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void onInputDismissed() {
        resetInputPanel();
    }


    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    @Override
    public void onBeFansReceived(OnBeFansBean msg) {
        Logger.d(TAG, "");
        SpannableString ss = new SpannableString(AppUtil.getString(com.lormedex.calridex.R.string.live_fans_medal_get_msg2));
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 53, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //显示提示
        ConfirmDialog dialog = new ConfirmDialog.Builder(this)
                .setTitle(Html.fromHtml(AppUtil.formatString(com.lormedex.calridex.R.string.live_fans_medal_get_msg,
                        new Object[]{})))
                .setMessage(ss)
                .setSingleButton(true)
                .setSingleButtonText(AppUtil.getString(com.tuhao.lulu.R.string.i_know))
                .build();
        dialog.show();
        dialog.setOnDismissListener(this::onFullWebViewDismiss);
        giftPanel.setFansMedalTip(true);
        giftPanel.setFansMedalUrl(params.get(""));
        giftPanel.refreshFansMedal();
        handler.removeCallbacks(oneYuanFansTask);
    }

    private void onFullWebViewDismiss(DialogInterface dialog) {
        Logger.d(TAG, "dismiss 1元粉丝dialog");
        if (fullUrlDialog != null && fullUrlDialog.isShowing()) {
            fullUrlDialog.dismiss();
        }
    }

    @Override
    public void onSysMessageReceived(OnSysMessageBean sysMessageBean) {
        if (sysMessageBean == null) return;
        SpannableString span = chatFragment.buildSysMessage(sysMessageBean.msg);
        if (sysMessageBean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.buildLinkMessage(span, sysMessageBean.jumpUrl, sysMessageBean.jumpType));
        } else if (this instanceof LiveCameraStreamActivity ||
                roomId.equals(sysMessageBean.jumpUrl)) {
            chatFragment.addMessage(span);
        } else {
            chatFragment.addMessage(chatFragment.buildLinkMessage(span, sysMessageBean.jumpUrl, sysMessageBean.jumpType));
        }
    }

    @Override
    public void setInputText(String text) {
        resetInput();
        inputEdit.setText(text);
        postDelayed(this::showKeyboardForText, 100L);
    }

    /**
     * 弹出键盘填充消息
     */
    private void showKeyboardForText() {
        cn.dreamtobe.kpswitch.b.c.a(inputEdit);
    }

    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                resetInputPanel();
                if (Build.VERSION.SDK_INT >= 28) {
                    toggleInputPanel(false);
                }
            }
            return false;
        }
    }
}
