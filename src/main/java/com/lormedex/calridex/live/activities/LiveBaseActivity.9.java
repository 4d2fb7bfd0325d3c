package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.GTValidateRequest;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.library.bitmap.StringUtils;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.receiver.ConnectionChangeReceiver;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.ui.dialog.ConfirmDialogBuilder;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderUtil;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.JSONParser;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.AppUtil;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, LivePresenterCallback, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.MedalLayoutListener, LiveMessageCallback, RouteCallback {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    /**
     * 记录上次入场动画展示的时间，防止同一人多次入场
     */
    private ArrayMap<String/*uid*/, Long> lastEnterTimes;

    private int boxStatus;

    protected LiveChatFragment chatFragment;
    private EditText inputEdit;
    protected ToggleButton barrageToggle;

    protected boolean barrageEnabled;
    private boolean fansModeOn;
    private int broadcastCardPrice;
    private boolean hasBroadcastCard; // (是否拥有广播卡)

    protected Animation animOut;
    protected Animation animIn;

    // 等级提升动画专用
    private TypeTextView levelUpTitleView;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpMessageView;
    private RelativeLayout bonusLayout2;
    private ImageView avatarA;
    private ImageView avatarB;
    private ImageView avatarC;
    private Animation fadeAnimationA;
    private Animation fadeAnimationB;

    protected static final int MSG_CODE_528 = 528;
    public static final int MSG_CODE_4628 = 4628;
    public static final int MSG_BROADCAST_ERROR = 4629;

    protected String currentUid;
    protected LiveRoomInfoBean roomInfo;

    protected Map<String, String> params;
    private LiveRoomExtraInfo roomExtraInfo;

    private boolean chatLoginDone; // 聊天socket是否已登录
    private boolean flowerLoginDone; // 送花socket是否已登录

    protected LiveSocketClient chatSocket;
    protected LiveSocketClient chatSocketClient; // 鲜花用的socket

    /**
     * 弹幕展示
     */
    protected DanmuBase.DanmakuManager danmuManager;
    private DanmuBase.DanmakuManager danmuController;

    protected ConcurrentLinkedQueue<JSONObject> messageQueue;
    private BlockingQueue<Map<String, String>> enterQueue;
    private BlockingQueue<JSONObject> moderatorQueue;// 等级提升动画队列

    protected CameraPreviewRelativeView cameraPreview;

    protected TextView hotRankText;
    protected LiveDialog rankPopup;

    protected LivePresenter presenter;

    protected boolean forceFlag;

    private boolean isBackground;

    protected int liveStatus; // 直播状态

    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;
    private ConnectionChangeReceiver connectionReceiver;

    static public class Placeholder {

    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject data = (JSONObject) v.getTag();
                onBarrageClick(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageClickListener.setType("0");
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

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                resetInputState();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    toggleInputPanel(false);
                }
            }
            return false;
        }
    }

    private class OneYuanFansDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    private void showLevelUpAnimation(final String name, final String level, String message) {
        if (fadeAnimationB == null) {
            fadeAnimationB = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.anim_anchor_level_up_tran);
        }
        if (fadeAnimationA == null) {
            fadeAnimationA = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.anim_anchor_level_up_rotate);
            fadeAnimationA.setInterpolator(new LinearInterpolator());
        }
        SpannableString typeMessage = new SpannableString(message);
        typeMessage.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, typeMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder messageBuilder = SpannableStringBuilder.valueOf("").append(typeMessage).append("");
        final AnimationDrawable drawable = (AnimationDrawable) avatarC.getBackground();
        fadeAnimationB.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                avatarA.setVisibility(View.VISIBLE);
                avatarA.startAnimation(fadeAnimationA);
                avatarB.setVisibility(View.VISIBLE);
                // 延迟显示文字
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpTitleView.startTyping("");
                        levelUpTitleView.setVisibility(View.VISIBLE);
                        levelUpNameView.startTyping(name, 80, 350);
                        levelUpNameView.setVisibility(View.VISIBLE);
                        levelUpMessageView.startTyping(messageBuilder, 80, 1300);
                        levelUpMessageView.setVisibility(View.VISIBLE);

                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bonusLayout2.setVisibility(View.VISIBLE);
        avatarA.setVisibility(View.INVISIBLE);
        bonusLayout2.startAnimation(fadeAnimationB);
        // 加载主播等级图标
        ImageLoaderUtil.getInstance().loadImage(activity, avatarB, Utils.getLevelImageResourceUri("user_anchor_", level));

        avatarB.setVisibility(View.INVISIBLE);
        levelUpTitleView.setVisibility(View.INVISIBLE);
        levelUpTitleView.setText("");
        TextPaint paint = levelUpTitleView.getPaint();
        float width = paint.measureText("");

        levelUpTitleView.setWidth((int) width);
        levelUpNameView.setVisibility(View.INVISIBLE);
        levelUpNameView.setText("");
        width = paint.measureText(name);

        levelUpNameView.setWidth((int) width);

        levelUpMessageView.setVisibility(View.INVISIBLE);
        levelUpMessageView.setText("");
        width = paint.measureText(messageBuilder, 0, messageBuilder.length());

        levelUpMessageView.setWidth((int) width);
        drawable.start();
        levelUpMessageView.setOnTypeViewListener(new TypeTextView.TypeViewListener() {

            @Override
            public void onTypeStart() {
            }

            @Override
            public void onTypeComplete() {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bonusLayout2.setVisibility(View.INVISIBLE);
                        avatarA.clearAnimation();
                        sendMessage(4385);
                    }
                }, 1000);
            }
        });
    }

    private String buildChatUrl() {
        String sess = ApiHelper.getInstance().getCookie("PHPSESSID");
        String uid = ApiHelper.getInstance().getCookie("uid");
        if (sess == null) {
            sess = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }

        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, roomInfo.getTargetDomain(),
                roomInfo.msgPort, sess, uid, params.get(""));
    }

    private String buildFlowerUrl() {
        String sess = ApiHelper.getInstance().getCookie("PHPSESSID");
        String uid = ApiHelper.getInstance().getCookie("uid");
        if (sess == null) {
            sess = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }

        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, roomInfo.flowerIp, roomInfo.flowerPort, sess, uid, params.get(""));
    }

    private void registerConnectionReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {

            @Override
            public void onWifiConnected() {
                LogUtil.d(TAG, "ConnectionChangeReceiver wifiConnected", true);
                reconnectRoom();
            }

            @Override
            public void onNoConnection() {
                LogUtil.d(TAG, "ConnectionChangeReceiver noConnected", true);
                AppUtil.showToast("", 1);
                chatFragment.addTipMessage("");
                forceFlag = true;
                isBackground = false;
            }

            @Override
            public void onGprsConnected() {
                LogUtil.d(TAG, "ConnectionChangeReceiver gprsConnected", true);
                AppUtil.showToast(com.tuhao.lulu.R.string.network_2G_msg_2, 1);
                chatFragment.addTipMessage(getResources().getString(com.tuhao.lulu.R.string.network_2G_msg_2));
                reconnectRoom();
            }
        });
        registerReceiver(connectionReceiver, mFilter);
    }

    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    protected void reconnectRoom() {
        if (roomInfo == null) { // 如果房间信息都没有，那就重新init一次
            presenter.initRoom(params.get(""), barrageEnabled);
        } else {
            if (!chatLoginDone) {
                chatSocket.connect(buildChatUrl());
            }
            if (!flowerLoginDone) {
                chatSocketClient.connect(buildFlowerUrl());
            }
            // 断线重连时重新加入房间，私密房间除外
            if (forceFlag) {
                if (!Utils.strBool(params.get("anchor_private"))) {
                    presenter.joinRoom(roomInfo.id, barrageEnabled);
                }
            }
        }
        if (giftPanel.giftData == null) {
            giftPanel.loadGifts(params.get(""));
        }
        forceFlag = false;
        isBackground = true;
    }

    public boolean isNetworkLost() {
        if (forceFlag) {
            AppUtil.showToast("");
            return true;
        }
        return false;
    }

    /**
     * 判断此人的入场动画是否需要因频率限制而跳过
     *
     * @param receiveUid 入场用户uid
     * @return 距上次入场未超过间隔时返回true
     */
    private boolean isEntryThrottled(String receiveUid) {
        if (lastEnterTimes == null) {
            lastEnterTimes = new ArrayMap<>();
        }
        Long lastEnterTime = lastEnterTimes.get(receiveUid);
        long curTime = SystemClock.elapsedRealtime() / 1000;
        if (lastEnterTime == null) { // 第一次入场
            lastEnterTimes.put(receiveUid, curTime);
        } else if (curTime - lastEnterTime <= AppConfig.getInstance().mountDisplayFreq) {
            return true;
        } else { // 将此人时间更新
            lastEnterTimes.put(receiveUid, curTime);
        }
        return false;
    }

    public void markChatLoggedIn() {
        chatLoginDone = true;
    }

    @Override
    public void onError2(String piErrCode, String errorMsg, String uid, String piType) {
        LogUtil.d(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + uid, true);
        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }
        if ("onSendGift".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(4357);
            return;
        }
        if ("onSendBarrage".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(MSG_CODE_4628);
            return;
        }
        if ("onBroadCast".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(4627);
            return;
        }
        if ("onConnectStatus".equals(uid)) {
            if (liveStatus == 1) {
                chatFragment.addChatMessage(chatFragment.addTipMessage(errorMsg));
                markChatLoggedIn();
            }
            if ("101".equals(piErrCode)) {
                onPageCreated();
            }
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(uid)) {
            if ("140".equals(piErrCode)) {
                if (roomExtraInfo != null) {
                    roomExtraInfo.hasBarrage = false;
                    inputEdit.setHint(R.string.live_input_danmu_tip);
                }
            }
        }
        AppUtil.showToast(errorMsg);
    }

    @Override
    public void onRankUpdated(String piUid, String piType, String piUName, String piUPhoto,
                                String piCouponIdentifier, String piNickName, String piPrivilege,
                                String piRank) {
        LogUtil.d(TAG, "initRoom(String piUid, String piType," + piUid + "," + piType);

    }

    /**
     * 人员登录
     *
     * @param bean 直播登录参数
     */
    @Override
    public void onLoginReceived(OnLoginBean bean) {
        LogUtil.d(TAG, "addUser(String piUid, String piType," + bean.uId + ","
                + bean.type);
        // 有人员进入房间，房间人数+1
        if (fansModeOn) {
            boxStatus = bean.onlineNumber;
        } else {
            boxStatus++;
        }
        sendMessage(4356);
        if ("-1".equals(bean.type)) {
            return;
        }
        if (Utils.getBooleanFlag(bean.lowKeyEnter)) {
            return;
        }
        try {
            if (Utils.getInteger(bean.mountId,0) > 0
                    || bean.level >= 10
                    || bean.isGuard) {// 坐骑和贵族入场特效播放
                // 判断入场信息播出的频率
                if (isEntryThrottled(bean.uId)) {
                    return;
                }
                Map<String, String> enterMsg = new HashMap<>();
                enterMsg.put("uid", bean.uId);
                enterMsg.put("nickName", bean.nickName);
                enterMsg.put("type", bean.type + "");
                enterMsg.put("level", bean.level + "");
                enterMsg.put("isGuard", bean.isGuard + "");
                enterMsg.put("guardTimeType", bean.guardTimeType + "");
                enterMsg.put("mountId", bean.mountId);
                enterMsg.put("mountName", bean.mountName);
                enterMsg.put("mountAction", bean.mountAction);
                enterMsg.put("androidMount", bean.androidMount);
                enterMsg.put("androidSvgaMount", bean.androidSvgaMount);
                enterMsg.put("useSkottie", String.valueOf(bean.useSkottie));
                enterQueue.offer(enterMsg);
                sendMessage(4384);
            }
            if (!isLandscape()) {
                bean.isNew = false;
            }
            SpannableStringBuilder sb = chatFragment.buildLoginMessage(bean, "");
            chatFragment.addChatMessage(sb,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBroadcastReceived(String piUid, String piType, String piUName,
                                     String piUPhoto, String piCouponIdentifier, String piNickName, int onlineCount) {
        LogUtil.d(TAG, "delUser(String piUid, String piType," + piUid + ","
                + piType, true);
        // 有人员退出房间，房间人数-1
        if (fansModeOn) {
            boxStatus = onlineCount;
        } else {
            boxStatus--;
        }
        sendMessage(4356);
    }

    /**
     * 发言
     */
    @Override
    public void onMessageSent(OnSendMsgBean onSendMsgBean) {
        try {
            int fromLevel = onSendMsgBean.fromLevel;
            if (!isLandscape()) {
                onSendMsgBean.isNew = false;
            }
            SpannableStringBuilder sb ;
            if (fromLevel >= 17) {
                sb = chatFragment.buildChatMessage(true, onSendMsgBean);
            } else {
                sb = chatFragment.buildChatMessage(false, onSendMsgBean);
            }
            chatFragment.addChatMessage(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(onSendMsgBean.msgId)) {
            String uidStr = onSendMsgBean.msgId.substring(0, onSendMsgBean.msgId.indexOf("_"));
            LogUtil.d(TAG, "onChatMsg  uid :" + uidStr);
            if (uidStr.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long time = Long.valueOf(onSendMsgBean.msgId.substring(onSendMsgBean.msgId.indexOf("_") + 1, onSendMsgBean.msgId.length()));
                    LogUtil.d(TAG, "onChatMsg  time :" + time);
                    long responseTime = System.currentTimeMillis() - time;
                    StatReporter.getInstance().reportCommandEvent(responseTime, "sendMsg", "messageLatency");
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public void onJsonReceived(JSONObject jsonObject) {
        DanmuBase.DanmakuMessage message = new DanmuBase.DanmakuMessage(jsonObject);
        int btype = jsonObject.optInt("btype", -1);
        switch (btype) {
            case 1:
                if (jsonObject.optString("uid").equals(currentUid)) {
                    Message message1 = new Message();
                    message1.arg1 = Integer.parseInt(jsonObject.optString("cost"));
                    message1.what = 4368;
                    sendMessage(message1);
                }
                danmuController.addDanmaku(message);
                break;
            case 0:
            case 6:
            case 10:
            case 12:
                danmuController.addDanmaku(message);
                break;
            case 2:
                LiveAnchorGuard anchorGuard = new LiveAnchorGuard();
                anchorGuard.uid = jsonObject.optString("openUid");
                anchorGuard.timeType = jsonObject.optString("openTimeType");
                anchorGuard.type = jsonObject.optString("openGuardType");
                anchorGuard.headPic = jsonObject.optString("openHeadPic");
                anchorGuard.cost = jsonObject.optString("cost");
                anchorGuard.mid = jsonObject.optString("mid");
                Message anchorMessage = new Message();
                anchorMessage.obj = anchorGuard;
                anchorMessage.what = 4369;
                sendMessage(anchorMessage);
                // 社交直播间在此状态下不展示弹幕
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(message.liveType)) {
                    return;
                }
                danmuManager.addDanmaku(message);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(message.liveType)) {
                    return;
                }
                danmuManager.addDanmaku(message);
                break;
            case 8:
                if (jsonObject.optString("uid").equals(currentUid)) {
                    Message broadcastMessage = new Message();
                    broadcastMessage.arg1 = hasBroadcastCard ? 0 : broadcastCardPrice;
                    broadcastMessage.what = 4368;
                    sendMessage(broadcastMessage);
                }
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(message.liveType)) {
                    return;
                }
                danmuManager.addDanmaku(message);
                break;
            default:
                break;
        }

    }

    @Override
    public void onGiftJsonReceived(JSONObject jsonObject) {
        LogUtil.d(TAG, "onNewRewards ---- ", true);
        messageQueue.offer(jsonObject);
        openLiveFullWebView(jsonObject.optString("boxOpenUrl"));
    }

    @Override
    public void onUserJsonReceived(JSONObject jsonObject) {
        Message message = Message.obtain();
        message.what = 4370;
        message.obj = jsonObject.optInt("cost", 0);
        sendMessage(message);
    }

    @Override
    public void onDanmuReceived(DanmuBase.DanmakuEvent data) {
        danmuController.addDanmaku(data);
    }

    @Override
    public void onRoomJsonReceived(JSONObject jsonObject) {
        boxStatus = jsonObject.optInt("num");
        sendMessage(4356);
    }

    @Override
    public void onAlertJsonReceived(final JSONObject alert) {
        if (alert == null) {
            return;
        }
        if ("1".equals(alert.optString("type"))) {// type为1时弹窗提示，否则在聊天区显示
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ConfirmDialogBuilder(
                            activity)
                            .setMessage(alert.optString("msg"))
                            .setCancelable(false).setSingleButton(true)
                            .create().show();
                }
            }, 0);
        } else {
            SpannableString spannableString = chatFragment.buildTipMessage(alert.optString("msg"));
            chatFragment.addChatMessage(spannableString);
        }
    }

    @Override
    public void onFollowJsonReceived(JSONObject jsonObject) {
        try {
            Map<String, String> map = JSONParser.parseOne(jsonObject);
            if (rankPopup != null && rankPopup.isShowing()) {
                loadHotRank();
            } else {
                if (roomInfo == null) return;
                if ("-1".equals(map.get("rank"))) {
                    roomInfo.isHot = false;

                    hotRankText.setVisibility(View.GONE);
                } else {
                    roomInfo.isHot = true;
                    hotRankText.setText(map.get("rank"));
                    hotRankText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLevelJsonReceived(JSONObject levelJsonObject) {
        int level = Integer.parseInt(levelJsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = level;
        if (level >= 20) {
            moderatorQueue.offer(levelJsonObject);
            sendMessage(4385);
        }
    }

    @Override
    public void onPrivilegeJsonReceived(JSONObject privilegeObject) {
        SpannableStringBuilder builder = chatFragment.buildLevelUpMessage(privilegeObject.optString("uid"), privilegeObject.optString("nickname"), null,
                privilegeObject.optString("level"));
        chatFragment.addChatMessage(builder);
        try {
            if (privilegeObject.optString("uid").equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = Integer.parseInt(privilegeObject.optString("level"));
                giftPanel.updateUserLevel();
            }
        } catch (Exception e) {
        }
    }
}
