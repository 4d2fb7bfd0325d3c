/*
 * Runs the shared part of a live room screen. It binds the overlay views and reads the room map
 * from the intent. Once roomInfo is set and loadRoomInfo runs, it opens a chat socket and a flower
 * socket and turns their callbacks into chat lines, barrage, entry banners, level-up banners,
 * combo slots and full-screen gift effects. Callbacks that change views mostly go to handleMessage
 * as Message codes. There, queues such as giftQueue, enterQueue, moderatorQueue and giftGlowQueue
 * are drained one item at a time, each guarded by a flag or counter and restarted when the
 * previous animation ends. Subclasses supply stopLive, initPresenter and attachRecorder, and
 * override hooks such as isLandscape and getPageTag.
 */
package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.popup.UserCardPopup;
import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.bumptech.glide.Glide;
import com.core.common.app.MyApplication;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadCallback;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.element.AnchoredElement;
import com.gj.effect.element.EffectElement;
import com.gj.effect.element.FreeElement;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.manager.RongChatManager;
import com.gj.rong.observer.RongObserver;
import com.google.gson.reflect.TypeToken;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.EmptyObserver;
import com.lonzh.lib.network.JSONParser;
import com.lonzh.lib.network.MiniApiObserver;
import com.lonzh.lib.network.RxLoadTask;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.FragmentUtils;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.GTValidateRequest;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.common.toast.ToastHelper;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuEvent;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuMessage;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.library.bitmap.StringUtils;
import com.lormedex.calridex.library.bitmap.TimeUtils;
import com.lormedex.calridex.live.PkClosedEvent;
import com.lormedex.calridex.live.RankInfoEvent;
import com.lormedex.calridex.live.RecordFailedEvent;
import com.lormedex.calridex.live.RecordSavedEvent;
import com.lormedex.calridex.live.RecordSuccessEvent;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnLoginBean;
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
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.RecordEventModel;
import com.lormedex.calridex.live.model.Welfare;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.model.http.WelfareBox;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftAnimationUtil;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveManagePopup;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.model.Result;
import com.lormedex.calridex.model.ResultBean;
import com.lormedex.calridex.receiver.ConnectionChangeReceiver;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.ui.dialog.ConfirmDialogBuilder;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.FlowerCallbackListener;
import com.lormedex.calridex.websocket.live.FlowerSocketCallback;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.WeakCallbackListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.utils.CommonUtils;
import com.theme.skin.config.SkinConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.DataConverter;
import tv.zenlemex.core.util.JsonUtil;
import tv.zenlemex.core.util.NetworkUtil;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播基类
 * 直播间基类
 * 直播间基本视图加载、控件点击事件、socket监听等
 * Live base activity. contain basic methods for live
 * <p>
 * Abstract base for live-room screens. It wires the chat, gift, flower-socket and emoji callbacks
 * shared by subclasses. The lint suppression is needed because only concrete subclasses are
 * declared as activities.
 * <p>
 * Shared base for the live room screens. It holds the room state, the gift panel, the chat input
 * and the overlay views, and it receives presenter, socket, camera preview, medal and route
 * callbacks.
 * <p>
 * Abstract base for the live room screens. It wires chat input, barrage and broadcast-card
 * toggles, gift panel, web dialogs and socket reconnects, and leaves the presenter setup to
 * subclasses.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.PreviewCallback, LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback, RouteCallback {

    public static class Marker {}

    //tag点击
    //点击弹幕头像的点击事件
    /**
     * Forwards the JSONObject stored as a view's tag to onBarrageClick. Any exception is printed
     * and swallowed, so a bad click never escapes onClick. That covers a tag that is not a
     * JSONObject and any failure inside onBarrageClick.
     * 点击聊天内容：把标签中的数据交给 onBarrageClick 处理
     */
    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // A tag that is not a JSONObject throws ClassCastException here, which the catch
                // below absorbs. A null tag passes through, and onBarrageClick reports its click
                // event before returning early on null.
                JSONObject tag = (JSONObject) view.getTag();
                //拦截
                LiveBaseActivity.this.onBarrageClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The simple class name, used as the log tag by
     * the socket callbacks.
     */
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    // Keys into the SparseArray entries of sparseList
    protected static int STATE_IDLE;
    /**
     * STATE_IDLE is never assigned and stays 0. This key and STATE_PAUSED get 1 and 2 in the
     * static block, so the three keys read SparseArray entries 0, 1 and 2 in the 12289 case of
     * handleMessage.
     */
    protected static int STATE_ACTIVE;
    protected static int STATE_PAUSED;
    /**
     * handleMessage's case 12289 matches this value. It shows the last entry of sparseList on
     * audienceUserImage, or hides that image when the list is empty.
     */
    protected static final int MSG_CODE_12289 = 12289;
    private static final int MSG_CODE_514 = 514;
    private static final int MSG_CODE_515 = 515;
    /**
     * The handler case for this code copies onlineNum into onlineCountText. The login, logout and
     * online-count socket callbacks change onlineNum first and then send this code.
     */
    private static final int MSG_UPDATE_ONLINE_COUNT = 4356;
    /**
     * onSendGifReceived sends this code with the OnSendGifBean as obj. The handler case updates
     * coins, bonus times, the combo bar, the full-screen effect queue, the combo slots and the
     * anchor's prestige total for that one gift.
     */
    private static final int MSG_GIFT_RECEIVED = 4358;
    /**
     * Each message of this code tries to play the head of giftQueue. While isPlaying is set the
     * message does nothing, and the effect's end listener sends the code again, so the queue
     * drains one effect at a time.
     */
    private static final int MSG_PLAY_GIFT_EFFECT = 4359;
    protected static final String PAYMENT_TYPE_ID = "17";
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    /**
     * Sent from onFlowerSent through sendHandlerMessage.
     */
    private static final int MSG_FLOWER_SEND = 4360;
    /**
     * scheduleRoomInfoMessages sends one of these per configured room message, delayed by the
     * message's key in seconds. The handler appends the text, with a link when it has a URL, and
     * counts it in messageCount.
     */
    private static final int MSG_ROOM_INFO_MESSAGE = 4361;
    /**
     * arg1 carries a cost passed to giftPanel.updateGiftPanel. onJsonReceived sends it for the
     * user's own barrage (btype 1, the payload's cost) and broadcast (btype 8, 0 or
     * broadcastCardPrice).
     */
    private static final int MSG_UPDATE_GIFT_PANEL = 4368;
    /**
     * obj is a LiveAnchorGuard built by onJsonReceived for btype 2. The handler adds its cost to
     * the prestige total and reorders the guard avatar list.
     */
    private static final int MSG_GUARD_OPENED = 4369;
    /**
     * obj is an Integer cost from onUserJsonReceived, added to giftPrestigeCount and shown on
     * prestigeText.
     */
    private static final int MSG_ADD_PRESTIGE = 4370;
    private static final int MSG_CODE_4371 = 4371;
    /**
     * Sent with a delay of effectDuration minus 100 ms when a PK MVP effect starts. It fades the
     * MVP name and avatar to transparent over 100 ms if svgaLayout is still visible.
     */
    private static final int MSG_HIDE_MVP_INFO = 4372;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    public static final String LAST_SOCIAL_TYPE_EXTRA = "EXTRA_LAST_SOCAIL_TYPE";
    private static final int MAX_RETRY_COUNT = 5;
    protected static final int MSG_CODE_528 = 528;
    /**
     * Drains enterQueue. The handler acts only while counter is 0, so a new entry banner waits
     * until the banner and mount effect before it have both finished.
     */
    private static final int MSG_NEXT_USER_ENTRY = 4384;
    /**
     * Drains moderatorQueue. The handler acts only while anchorLevelUpLayout is not visible, and
     * the end of each level-up banner sends this code again.
     */
    private static final int MSG_NEXT_LEVEL_UP = 4385;
    public static final int MSG_CODE_513 = 513;
    public static final int MSG_CODE_517 = 517;
    public static final String ROOM_INFO_KEY = "room_info";
    /**
     * MSG_LOW_BALANCE_GIFT, MSG_LOW_BALANCE_BROADCAST, MSG_LOW_BALANCE_BARRAGE and
     * MSG_LOW_BALANCE_TEXT share one case in handleMessage that shows a recharge dialog. The code
     * only picks the text shown in it.
     */
    public static final int MSG_LOW_BALANCE_GIFT = 4357;
    public static final int MSG_LOW_BALANCE_BROADCAST = 4627;
    public static final int MSG_LOW_BALANCE_BARRAGE = 4628;
    /**
     * With this code the dialog text is msg.obj.toString() rather than a string resource, so the
     * sender must set obj.
     */
    public static final int MSG_LOW_BALANCE_TEXT = 4629;
    protected static final int FLAG_DEFAULT = 1;
    protected static final int LEVEL_THREE = 3;
    protected static final int MSG_CODE_20481 = 20481;
    /**
     * Has the same value as MSG_LOW_BALANCE_TEXT. A message sent with this code is handled as the
     * text low-balance case, with msg.obj as the dialog text.
     */
    public static final int MSG_BROADCAST_ERROR = 4629;
    // 聊天服务器
    /**
     * 聊天室socket
     */
    protected LiveSocketClient chatSocket;//聊天长连接
    // 鲜花用的socket
    /**
     * 聊天室socket
     */
    protected LiveSocketClient flowerSocket;//通知长连接
    /**
     * 进入主播房间信息
     */
    protected Map<String, String> params;
    /**
     * 直播间信息
     */
    protected LiveRoomInfoBean roomInfo;
    /**
     * Here only dismissAlert reads this field, and it closes the dialog only while it is showing.
     */
    protected AlertDialog alertDialog;
    /**
     * 房间号
     */
    protected String roomId;
    /**
     * Bound to play_main_layout. Unless getPageTag returns "2", its touch callback reaches
     * onPreviewTouch. switchToPortraitLayout inserts guardLayout into it at index 0.
     */
    protected CameraPreviewRelativeView cameraPreview; // 录制视频的Preview
    /**
     * 用户滑动返回布局
     */
    protected SwipeBackLayout swipeBackLayout;//视频根布局
    // 录屏第一页
    protected LiveRecordScreenFirstFragment recordScreenFragment; // 录屏
    // 录屏第二页
    protected LiveUploadRecordVideoFragment recordVideoFragment; // 录屏
    /**
     * The third recording page. All three recording fragments live in the flRecordScreen
     * container, and each page step replaces the previous one there.
     */
    protected LiveShareRecordVideoFragment shareRecordFragment;  // 录屏分享页
    /**
     * The flRecordScreen frame. showRecordScreen makes it visible while the normal overlay is
     * hidden, and hideRecordScreen reverses both.
     */
    protected FrameLayout container;
    /**
     * One of the two channels of danmuManager, which shows the broadcast types that onJsonReceived
     * routes to it. Its clicks go to TagClickListener.
     */
    protected BroadcastDanmakuChannel broadcastDanmakuChannel;//渲染广播弹幕视图
    /**
     * 弹幕通道B
     */
    protected BroadcastDanmakuChannel danmuChannelB;
    /**
     * 弹幕管理器
     * 弹幕展示
     */
    protected DanmakuManager danmuManager;//广播弹幕控制器
    /**
     * Set in initData(Bundle). It supplies fetchUserInfoConfig for the 513 activity result.
     */
    protected UserApi userApi;
    protected LiveRoomApi liveRoomApi;
    //主播头像
    /* 主播头像 */
    protected ImageView anchorAvatar;
    /**
     * Shown centred when the hot rank text is tapped, filled by updateHotRank, dismissed on room
     * reset and video unpublish, and released and nulled in onDestroy.
     */
    protected LiveDialog rankPopup; // 排行榜弹框
    // 热门排行榜模块
    protected TextView hotRankText;
    /**
     * Created in initData(). onResume starts it when the chat socket is not connected, and finish,
     * enterRoomWithLast and the LiveEvent subscriber release it.
     */
    protected LivePresenter presenter;
    /**
     * 当前用户ID
     */
    protected String currentUid;
    /**
     * Created first in initWidgets, because showGiftPanelDialog and the PK callbacks read its
     * state. It is released in onDestroy and reset on room switch or video unpublish.
     */
    protected LivePKView pkView;
    protected String videoRecordPath;
    protected String videoThumbPath;
    /**
     * Hidden while the recording screen is up and shown again by hideRecordScreen.
     */
    protected RelativeLayout topSecondRow;
    /**
     * The private_user_logo image, bound in initGuardList. The 12289 handler case fills its three
     * tags and picture from the last sparseList entry, and a click opens that user's card.
     */
    protected ImageView audienceUserImage;
    // 活动
    protected LiveActivityLayout activityLayout;// 活动区图标
    /**
     * In portrait switchToPortraitLayout sets its top margin to 130.66 dp.
     */
    protected LinearLayout bottomLayout;
    protected LinearLayout activityLeftLayout;
    /**
     * Checked means barrage mode. SendClickListener reads it to pick the send call, and checking
     * it clears broadcastCardToggle's selection.
     */
    protected ToggleButton barrageToggle;//弹幕开关
    /**
     * Built in initWidgets with actionCallback. Every chat, tip, gift and system line is built and
     * appended through it.
     */
    protected LiveChatFragment chatFragment;//聊天
    /**
     * animIn's duration also serves as the double-click window for the private message button in
     * onClick.
     */
    protected Animation animOut;
    /**
     * Its duration is the interval Utils.isFastDoubleClick uses for the message button.
     */
    protected Animation animIn;
    /**
     * Loaded from the slide-out-right animation in initData(Bundle).
     */
    protected Animation countdownAnimation;
    protected Animation shakeAnimation;
    /**
     * Shows onlineNum. A tap opens the audience dialog through showOnlineUsers, and setFansMode
     * hides it for private anchors.
     */
    protected TextView onlineCountText;//人气值
    /**
     * Hidden while recording and while the gift panel dialog is up, and made visible again when
     * that dialog closes. MSG_FLOWER_SEND adds favors to it.
     */
    protected FavorLayout favorLayout;//点赞
    /**
     * Bound to live_chat. Its click loads fan medals, marks live chat as read, opens the input
     * panel with the keyboard, and may show the broadcast hint.
     */
    protected Button sendButton;//聊天
    protected Button giftButton;//礼物
    protected View overlayView;
    //主播信息布局
    protected RelativeLayout bannerLayout;
    /**
     * The bonus countdown button. rippleTouchListener stops the ripple on ACTION_UP, and a click
     * restarts the 5 second countdown.
     */
    protected Button actionButton;
    protected RelativeLayout headerLayout;
    protected FrameLayout effectContainer;
    //ChatFragment回调
    protected LiveBaseActivity.ChatCallback actionCallback;            //聊天内容监听类
    /**
     * Bound to danA. Together with danmakuChannel it forms danmuController, the manager for normal
     * barrage types.
     */
    private DanmakuChannel danmakuChannelSecondary;
    /**
     * Takes btype 0, 1, 6, 10 and 12 and DanmakuEvent data. Broadcast types go to danmuManager
     * instead, so the two managers never share channels.
     */
    private DanmakuManager danmuController;//弹幕控制器
    /**
     * The TagClickListener shared by all four barrage channels. A clicked barrage view's
     * JSONObject tag reaches onBarrageClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Set by showFullUrlDialog. onFullWebViewDismiss closes it when the fans dialog is dismissed.
     */
    private LiveFullWebViewDialog fullUrlDialog;
    /**
     * Shown when at least one guard is listed, while guardLogo is shown only when the list is
     * empty. guardIcon refers to the same view.
     */
    private ImageView guardArrow;
    private ImageView guardLogo;
    /**
     * Its width is set to 44 dp per guard by refreshGuardList and the guard-opened handler.
     * guardListView and giftListView are the same view.
     */
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    /**
     * The groupChat input row. initData hides it at start, showInputPanel shows it, and the gift
     * dialog's dismiss listener makes it visible again.
     */
    private LinearLayout inputBar;
    private EditText inputEdit; // 弹幕输入框
    private ImageView emojiButton;//表情
    /**
     * Visible while the user replies to someone through the user card. Tapping it runs
     * BarrageToggleListener, which sets the send mode back to "0".
     */
    private ImageView clearMentionIcon;//清除图标
    private Button menuButton;
    private RelativeLayout emojiLayout;//表情布局
    /**
     * Created on the first keyboard-panel switch click, with emojiListener, because the emoji
     * panel is only needed once a sub panel is opened.
     */
    private EmojiPanel emojiManager;
    /**
     * The fan medal sub panel. Its trigger is medalOpenLayout, and it is filled by
     * onFansMedalListLoaded and updated by the medal callbacks.
     */
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout flowerPanel;
    private ImageView medalImage;
    /**
     * The medal red dot. It is shown when AppConfig.isShowMedalRed is set and cleared when the
     * medal panel trigger is tapped.
     */
    private ImageView medalRedDot;
    private TextView medalTipText;
    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;//礼物面板
    /**
     * The live_chat_fragment container. updateChatLayoutRule re-anchors it, and the layout switch
     * methods show or hide it.
     */
    private FrameLayout chatFragmentContainer;//聊天Fragment容器
    /* 主播名称 */
    private TextView anchorNameTop;//主播姓名
    /* 主播名称 */
    private TextView anchorNameBottom;//主播姓名
    private ImageView anchorHeadImage;
    /* 主播头像框 */
    private ViewGroup anchorHeadContainer;//主播容器
    /**
     * Sends a heartbeat on both sockets every 180000 ms, that is three minutes. It is created once
     * by startWebSockets and cancelled by stopWebSockets and clearRoomTimers.
     */
    private Timer heartbeatTimer;
    /**
     * Registered in initData(Bundle) for CONNECTIVITY_ACTION and unregistered at the start of
     * onDestroy.
     */
    private ConnectionChangeReceiver connectionReceiver;
    private long lastActionTime;
    private UserCardPopup userCardPopup;
    /**
     * Created on the first showUserOptions call and reused after that, with a fresh click listener
     * each time.
     */
    private LiveManagePopup liveMenu;
    private FragmentManager fragmentManager;
    /* 连击礼物动画 */
    private SVGAImageView svgaImage;
    private LinearLayout barrageLayout;
    private DanmakuChannel danmakuChannel;
    private RelativeLayout bonusLayout;
    private RelativeLayout anchorLevelUpLayout;
    private ImageView bonusIcon;
    /**
     * Refers to the same view as luckyCountText. showComboGift writes the gift count into it.
     */
    private TextView comboNumText;        //连击的次数
    private TextView bonusText;
    private LuckyProgressView luckyProgressView;
    //连击礼物的计时器
    private Disposable comboTimer;
    private LiveGift lastGift;
    private FrameLayout noticeContainer;
    /**
     * Only one notice is kept. showHoldScreenNotice releases the old one before adding a new one,
     * and hideNotice dismisses it and clears the field.
     */
    private NoticeView noticeView;
    /**
     * The ripple around the bonus countdown. It is shown with bonusLayout for the user's own
     * bonus-enabled gift and hidden when the countdown ends or is cancelled.
     */
    private RippleBackground bonusRipple;
    private Button rippleButton;
    private TextView rippleText;
    /**
     * Repositioned by the two layout methods: aligned to the top with a 130 dp margin in portrait,
     * centred in its parent in resetLayout.
     */
    private RelativeLayout centerLayout;// 公聊布局
    private ImageView centerImage;
    private ImageView centerCloseImage;
    /**
     * Set before the asynchronous SVGA parse starts and cleared when the animation finishes or
     * fails. While it is set, playNextSvgaGift returns at once, so critical-hit numbers play one
     * after another.
     */
    private boolean comboAnimating;                         //动画正在播放
    private AnimationSet comboInAnimation;
    private AnimationSet comboOutAnimation;
    private ImageView followButton;
    protected RelativeLayout guardLayout;
    private TextView anchorNameText;
    private TextView anchorIdText;
    /**
     * The audience count on onlineCountText. Each login adds one and each logout subtracts one,
     * unless fansModeOn, when the count sent by the server replaces it.
     */
    private int onlineNum;
    /**
     * The anchor's earnCoin from roomInfo. initAnchorInfo also uses it as the starting value of
     * giftPrestigeCount.
     */
    private long anchorEarnCoin;
    /**
     * Shows the broadcast card count. getBroadcastCount parses this text back, so the text is the
     * only store of the count.
     */
    private TextView boxText;//广播卡数量
    /**
     * The guard entry text in the entry banner. It is shown only for guards entering without a
     * mount.
     */
    private TextView gameTitle;//守护进场提示text
    /**
     * The ranking layout. A click opens LiveRankActivity with rankType and the room id.
     */
    private RelativeLayout chatLayout;
    /**
     * The welfare entry image. bindWelfareBox shows it and wires its click, and it is hidden on
     * room switch and for game scene 2.
     */
    protected ImageView bannerImage;//首充
    private View bannerCloseView;
    private Button retryButton;
    private TextView retryText;
    /**
     * Shown when games are unread or the game entry was never opened. It is hidden once no unread
     * games remain.
     */
    private ImageView gameUnreadDot;
    /**
     * The bottom button bar. isPanelHidden uses its on-screen state to tell whether the input UI
     * is open.
     */
    LinearLayout bottomMenuLayout;// 底部按钮栏父布局
    private View maskView;
    private RelativeLayout effectLayout;
    /**
     * Plays full-screen gift effects. svgaView refers to the same view, and the PK MVP effect uses
     * effectViewB instead.
     */
    private GJEffectView effectViewA;
    private RelativeLayout effectLayoutB;
    /**
     * Plays the PK MVP effect, also referred to as mvpEffectView, inside effectLayout, which is
     * also referred to as svgaLayout.
     */
    private GJEffectView effectViewB;
    private ImageView giftImage;
    private TextView giftSenderText;
    private TextView giftNameText;
    private LinearLayout chatParentLayout;
    /**
     * Built by applyShareConfig from the room config. shareLiveRoom does nothing while it is null.
     */
    private ShareEntity shareEntity;// 分享内容类
    private String lastSocialType;
    private AlertDialog tipDialog;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    /**
     * The low-balance recharge dialog. While it is showing, another low-balance message does not
     * open a second one.
     */
    private Dialog loadingDialog;
    /**
     * Set by onFansMedalListLoaded. The gift panel listener reads leftMedal and modHasMedal from
     * it, and gets -1 and false while it is null.
     */
    private FansMedalListBean fansMedalList;
    private LiveBoxLayout liveBoxLayout;
    private ImageView boxIcon;
    private TextView boxCountText;
    /**
     * The box layout. It is given the anchor and room ids in loadRoomInfo, reset on room switch,
     * and released in finish and onDestroy.
     */
    private LiveBoxLayout boxLayout;
    private int unreadMsgCount;
    private boolean msgScrolling;
    /**
     * Chat messages held back by setPendingMessages. flushPendingMessages replays them through
     * onMessageSent once messageCount is 3, then drops the list.
     */
    private List<OnSendMsgBean> msgQueue;
    private int msgIndex;
    private RelativeLayout hotRankLayout;
    private LiveHalfWebViewDialog halfWebViewDialog;
    /**
     * The broadcast-card hint popup. It is closed after 5 s or when the input panel hides.
     */
    private PopupWindow popupWindow;
    /**
     * Set when OneYuanFansTask finds another dialog open. The dismiss listeners of those dialogs
     * post the task again only while this is true.
     */
    private boolean oneYuanFansDeferred;
    /**
     * Created once by scheduleOneYuanFansTask and reused by the dismiss listeners.
     * onBeFansReceived removes it from the handler.
     */
    private OneYuanFansTask oneYuanFansTask;
    /* keyboard start */
    private KPSwitchPanelLinearLayout keyboardPanel;//键盘面板
    /**
     * The game list dialog. It is dismissed by game selection, by a JS recharge and by
     * OneYuanFansTask.
     */
    private GameListDialog gameListDialog;
    private View entryView;
    /**
     * The entry banner background. showUserEntry picks its drawable by mount, guard time type or
     * level.
     */
    private View entryBackground;//进场动画背景
    private ImageView entryEffectImage;//进场特效底图
    /**
     * Types the entry line once the level badge has faded in. Its type-complete callback starts
     * the effect image bounce.
     */
    private TypeTextView entryText;//房间用户进场文字提示
    private TextView entryNameText;
    /**
     * This animation and badgeFadeAnimation and bounceAnimation below are created on first use in
     * showUserEntry. They get new listeners on every entry, so each listener closes over the
     * current user's data.
     */
    private Animation entryInAnimation;
    private Animation badgeFadeAnimation;
    private Animation bounceAnimation;
    private ArrayMap<String, Long> enterTimeMap;
    /**
     * Effect view for the effect animations
     */
    private GJEffectView entryEffectView;
    // 等级提升动画专用
    private TypeTextView levelUpTitleView;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpMessageView;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBgImage;
    private ImageView anchorLevelImage;
    private ImageView levelUpAnimImage;
    private Animation levelUpInAnimation;
    private Animation levelUpOutAnimation;
    private boolean gameDialogShown;
    private boolean shareDialogShown;
    private LiveWelfareLayout welfareLayout;
    private GameContentDialog gameContentDialog;
    /**
     * The share dialog. onActivityResult forwards results to it while it is sharing, and
     * OneYuanFansTask defers while it is showing.
     */
    private SocialShareDialog shareDialog;
    private boolean activityPairEnabled;
    private boolean invitePkEnabled;
    /**
     * The share mini-app data from the room config, passed to SocialShareDialog.
     */
    private LiveMiniAppBean miniAppBean;
    /**
     * The reward dialog for openLiveFullWebView. It is reused while it is showing, so queued
     * rewards are played into the loaded page.
     */
    LiveFullWebViewDialog fullWebViewDialog;
    /**
     * The special gift counts from applyRoomGifts. hasGiftNum checks a slot's gift count against
     * it to show the activity icon.
     */
    private List<LiveGiftNum> giftNumList;
    private CornerImageView miniAppImage;
    private TextView miniAppText;
    private ImageView miniAppCloseImage;
    private LiveRoomExtraInfo extInfo;
    /**
     * The moderator id. The PK handlers compare the winner and endMid with it, and the one-yuan
     * fans URL ends with it.
     */
    protected String anchorId;
    volatile boolean released;
    protected boolean liveStarted;
    private final String giftSentText;
    /**
     * Starts at 1 and is copied into screenOrientation in the constructor.
     */
    protected int liveMode;
    private int pageNum;
    private boolean socketConnected;
    /**
     * True also means "do not reconnect": the flower onClosed handler and reconnectRoom reconnect
     * the flower socket only while it is false.
     */
    private boolean flowerLoginDone; // 送花socket是否已登录
    /**
     * Set when connectivity is lost and cleared at the end of reconnectRoom. While it is set,
     * isNetworkLost shows a toast and the socket close handlers do not reconnect.
     */
    protected boolean networkLost;
    private boolean isPaused;
    private boolean isStopped;
    private boolean exiting;
    protected List<String> pendingMessages;
    protected int chatMode;
    /**
     * Lock-free and thread-safe. poll() returns null when the queue is empty rather than blocking.
     * 消息队列
     */
    protected ConcurrentLinkedQueue<JSONObject> messageQueue;// 信息队列
    private boolean giftPlaying;
    // 礼物动效的单个队列
    protected BlockingQueue<OnSendGifBean> giftQueue;// 礼物队列
    /**
     * The three combo slots. animatedLayouts and animationViews are the same list, so slot indexes
     * match across dispatchGift, startFadeOut and handleMessage.
     */
    protected List<RelativeLayout> giftLayouts;
    /**
     * One GiftEffectViewData per slot at the same index. Each one's msgWhat is 4353 plus the
     * index, which is the handler case that fades that slot.
     */
    private List<GiftEffectViewData> giftEffectData;
    /**
     * These three hold 4353, 4354 and 4355, the same values as the fade cases in handleMessage and
     * the msgWhat values set by initGiftEffectData.
     */
    private final int msgCodeA;
    private final int msgCodeB;
    private final int msgCodeC;
    private long countdownMillis;
    private Timer timer;
    /**
     * Entry maps built by onLoginReceived for mounted, level 10 and up, or guard users. The
     * MSG_NEXT_USER_ENTRY case takes them one at a time.
     */
    private BlockingQueue<Map<String, String>> enterQueue;
    private BlockingQueue<Integer> comboQueue;
    private boolean comboPlaying;
    /**
     * Starts at 5000. A loaded PK MVP composition sets it to its own duration, and
     * MSG_HIDE_MVP_INFO is delayed by this value minus 100 ms.
     */
    private int effectDuration;
    private final int delayMs;
    private BlockingQueue<Map<String, String>> broadcastQueue;
    private int broadcastCount;
    private BlockingQueue<JSONObject> levelUpQueue;
    protected ArrayList<SparseArray<String>> sparseInfoList;
    /**
     * Set by applyGiftList. onPkTypeChanged refreshes gifts already loaded, or requests the list
     * when this is still false.
     */
    protected boolean giftListLoaded;
    /**
     * The room's share URL from the config, handed to the recording share page.
     */
    private String shareLinkUrl;
    private String textedString;
    private boolean keyboardShowing;
    public int signalCount;
    /**
     * Read from the room config's regimentPkWin. It starts as true.
     */
    protected boolean floatScreenEnabled;
    protected boolean publicScreenEnabled;
    /**
     * Returns false so the button still gets its click after ACTION_UP has stopped the ripple.
     */
    private View.OnTouchListener rippleTouchListener;
    // 重新连接次数
    private int reconnectCount;
    /**
     * Listens on the flower socket. On an unexpected close it reconnects after 2 s, and it turns
     * flower events into favors and chat lines.
     */
    FlowerSocketCallback flowerListener;
    /**
     * Inserts a chosen emoji at the cursor and deletes whole emoji codes before the cursor.
     */
    EmojiPanel.EmojiSelectListener emojiListener;
    /**
     * Bound to live_share. Its click clears the share red dot and opens the share dialog.
     */
    protected View anchorView;//分享
    protected Button exitButton;//退出按钮
    //礼物特效容器
    protected RelativeLayout giftEffectContainer; // 放礼物动效容器
    /**
     * The entry banner frame. The layout methods move it, and showUserEntry animates it and makes
     * its click open the user's card.
     */
    protected FrameLayout userEntryLayout;//进场布局
    private Button sendMsgButton;
    private RelativeLayout medalOpenLayout;
    private ImageView medalBackground;
    private ImageView medalPoint;
    private TextView medalMessage;
    private LinearLayout danmakuContainerLayout;
    private RelativeLayout countBonusLayout;
    private RelativeLayout luckyContainer;
    private ImageView luckyIcon;
    private TextView luckyCountText;
    private TextView luckyBalanceText;
    private LuckyProgressView luckyProgress;
    private Button countTimeButton;
    private TextView countTimeText;
    private RelativeLayout bonusTimesLayout;
    private ImageView bonusTimesNum;
    private ImageView bonusTimesNumBg;
    private ImageView verifiedIcon;
    private TextView uidTextTop;
    private TextView uidTextBottom;
    private TextView roomIdText;
    private TextView earnCoinText;
    private ImageView chatDot; // 聊天未读圆点标志
    /**
     * Shown in initWidgets from the share and record flags and hidden when the share button is
     * tapped.
     */
    private View shareUnreadDot;//分享小红点
    private Button messageButton;
    private TextView messageUnreadText;
    //守护角标
    private ImageView giftBadge;//礼物小红点
    private View menuLine;
    private ImageView giftUserPhoto;
    private TextView giftUserName;
    private TextView giftName;
    private LinearLayout batterEffectLayout;
    /**
     * Created once in setupGiftPanelDialog and reused for every opening. Its dismiss listener
     * restores the input bar and favor layout.
     */
    private AlertDialog giftPanelDialog;//礼物弹窗
    private RelativeLayout gameEntryLayout;
    /**
     * Selected means broadcast mode. The hint and the send path follow this state, and selecting
     * it unchecks barrageToggle.
     */
    private ImageView broadcastCardToggle;//广播卡icon
    /**
     * The broadcast card panel. hideBottomInput hides it in a private anchor's room.
     */
    private LinearLayout boxPanel;//广播卡面板
    /**
     * The welfare box. layoutMessage is the same view, so the end of a welfare-box effect makes
     * the box visible.
     */
    private RelativeLayout bannerContainer;//福利盒子
    private ImageView gameIconA;
    private CornerImageView avatarView;
    private TextView avatarNameText; //头像和名字
    private ImageView cornerIcon;//头像框
    /**
     * 管理员的ID集合
     * 管理员列表
     */
    protected List<String> adminIds;
    protected List<RelativeLayout> animatedLayouts;//礼物Lay放到集合做循环利用
    /**
     * Starts as "" and is stored as "" instead of null, so showGiftPanelDialog can compare the PK
     * gift and nick without null checks.
     */
    private String lastPkGift;
    private String lastNick;
    /**
     * 屏幕方向
     */
    protected int screenOrientation;
    protected Animation fadeAnimation;
    protected boolean isPrivateAnchor;
    protected boolean flagL;
    /**
     * enterRoomWithLast sets it to 3 before finishing. While it is 2, onBackPressed sends message
     * 0x5001 instead of running the exit flow.
     */
    protected int pendingCount;
    /**
     * Critical-hit numbers from the user's own combo gifts. playNextSvgaGift drains it one
     * animation at a time, and onDestroy and clearGiftViews clear it.
     */
    private BlockingQueue<Integer> criticalQueue = new LinkedBlockingQueue<>();
    /**
     * 上一次按返回键的时间
     */
    private long lastBackPressTime;
    /**
     * The user card currently shown. It is rebuilt on every showUserCard and dismissed in
     * onDestroy if showing.
     */
    private UserCardPopup userCard;
    /* widget */
    private ImageView giftSenderAvatar;
    /**
     * Updated by the keyboard listener. This flag and panelOpen below make onBackPressed and
     * isPanelHidden treat the input UI as open.
     */
    private boolean keyboardOpen = false;
    private boolean panelOpen = false;
    private RelativeLayout comboLayout;  //连击礼物布局
    /**
     * LiveRoomApi used for the hot rank and guard list requests, set in initData(Bundle).
     */
    protected LiveRoomApi hotRankPresenter;              //热门排名、守护列表请求
    private AnimationSet comboLoopAnimation;
    /**
     * Set by setPkMode. showOnlineUsers opens the audience dialog only while it is true.
     */
    private boolean audienceEnabled;
    /**
     * Created in the constructor, because several listeners call setMode on it before or after it
     * is attached to the send button.
     */
    private SendClickListener barrageClickListener;
    private View.OnTouchListener touchListener;
    /**
     * resetLayout moves it into headerLayout, to the right of the anchor info layout. This field
     * and infoLayout below are not bound in this file.
     */
    protected RelativeLayout anchorSideLayout;
    protected LinearLayout infoLayout;
    /**
     * Holds the NoticeView created by showHoldScreenNotice.
     */
    private FrameLayout noticeLayout;
    private View shareRedDot;
    private LinearLayout entryTipLayout;
    /**
     * The one half-screen web dialog. showHalfWebView will not open a second one while it is
     * showing, and OneYuanFansTask defers while it is up.
     */
    private LiveHalfWebViewDialog halfWebDialog;
    /**
     * Set by setFansMode when roomInfo.onlineNumber is "s". The login and logout callbacks then
     * take the server's count instead of counting.
     */
    private boolean fansModeOn;
    /**
     * A one-shot flag for the 513 result, so the coins are copied from the refreshed user config
     * only once per return from the recharge page.
     */
    private boolean isLoaded;
    public int rankType;
    protected boolean isEnabledA;
    /**
     * The same view as guardArrow. The guard-opened handler shows it while guards exist.
     */
    private ImageView guardIcon;
    /**
     * These two are the same list view and adapter as guardListView and guardAdapter. The
     * guard-opened handler edits the adapter's data directly.
     */
    private HorizontalListView giftListView;
    private ModeratorGuardAdapter giftAdapter;
    /**
     * The same view as countBonusLayout and bonusLayout. The countdown hides it when time runs
     * out.
     */
    private RelativeLayout giftLayout;
    /**
     * Rebuilt from the user's own gift whenever it has a combo time. Tapping the lucky container
     * sends it again.
     */
    private LiveGift lastSendGift;
    private RippleBackground rippleBackground;
    private TextView textCountdown;
    private RelativeLayout giftGlowLayout;
    private ImageView giftGlowIcon;
    private ImageView iconGlow;
    private AnimationSet giftIconAnim;
    private AnimationSet giftGlowAnim;
    private int comboCount;
    /**
     * Starts at the anchor's earnCoin. It grows by each gift's cost, each guard's cost and each
     * user payload's cost, and prestigeText shows it.
     */
    private long giftPrestigeCount;
    private TextView prestigeText;
    private GJEffectView svgaView;
    private RelativeLayout svgaLayout;
    private GJEffectView mvpEffectView;
    /**
     * Counts room info messages shown. The third one lets flushPendingMessages replay the messages
     * held in msgQueue.
     */
    private int messageCount;
    private RelativeLayout layoutMessage;
    private CornerImageView pkMvpAvatar;
    private TextView pkMvpText;
    /**
     * True from the moment an effect is taken from giftQueue until its end listener runs or its
     * load fails, so only one full-screen effect plays at a time.
     */
    private boolean isPlaying;
    protected List<RelativeLayout> animationViews;
    /**
     * Milliseconds left on the bonus countdown. It starts at 5000 and drops by 10 on each timer
     * tick, so it reaches 0 after about 500 ticks.
     */
    private long bonusCountdown;
    /**
     * The same Timer as countdownTimer, assigned together in startCountdown, so either cancel
     * stops the countdown.
     */
    private Timer giftGlowTimer;
    /**
     * Bonus multiplier values from the user's own gifts. showNextBonusTimes shows them one by one.
     */
    protected BlockingQueue<String> giftGlowQueue;
    private BlockingQueue<Integer> girlQueue;
    /**
     * Set while one bonus multiplier animation plays. showNextBonusTimes returns early while it is
     * set.
     */
    private boolean isPlayingGlow;
    /**
     * Entry animations in progress. The banner and the mount effect each add one and take it off
     * when they end, so the next entry starts only at 0.
     */
    private int counter;
    // 等级提升动画队列
    protected BlockingQueue<JSONObject> moderatorQueue;
    /**
     * The 12289 handler case shows only its last entry, reading keys 0, 1 and 2 of that
     * SparseArray.
     */
    protected ArrayList<SparseArray<String>> sparseList;
    protected CameraPreviewRelativeView cameraPreviewView;
    protected LiveShareRecordVideoFragment shareRecordVideoFragment;
    protected FrameLayout coverView;
    protected ImageView ivKeyboard;
    /**
     * The PK punish button, which pkView shows after a lost PK.
     */
    protected Button punishButton;
    private int broadcastCardPrice; //吹牛道具价格
    private ImageView avatarViewPlaceholderUnused;
    // 聊天socket是否已登录
    /**
     * 是否已经登陆了聊天室websocket
     */
    private boolean chatLoginDone = false;
    private ImageView comboGiftImage;      //连击礼物图片
    private TextView comboCoinText; //剩余金币
    private LuckyProgressView comboProgress; //动画的进度条
    /**
     * Stops openLiveFullWebView from being entered again while it runs. The finally block there
     * resets it on every path.
     */
    volatile boolean isRunning = false;
    /**
     * 记录上次入场动画展示的时间，防止同一人多次入场
     */
    private ArrayMap<String/*uid*/, Long> lastEnterTimes;
    /**
     * Set from the card count just before a broadcast is sent. When the broadcast comes back as
     * btype 8, it decides whether the charged cost is 0 or broadcastCardPrice.
     */
    private boolean hasBroadcastCard; // (是否拥有广播卡)
    private Animation levelUpRotateAnimation;
    private Animation levelUpDropAnimation;
    /**
     * Set by setExtraInfo. Its hasBarrage chooses between sendBarrage and sendDanmu and between
     * the room's barrage hint and the default one.
     */
    private LiveRoomExtraInfo roomExtraInfo;
    private boolean isBackground;
    private TextView effectTitle;
    private TextView effectSubtitle;
    /**
     * Cleared by onVideoUnpublished.
     */
    protected boolean isPublishing;
    private Timer countdownTimer;
    /**
     * The record button shows a "not started" toast until this is true.
     */
    protected boolean isLiveStarted;
    protected boolean isInitialized;

    static {
        // STATE_IDLE is left at its default value 0.
        STATE_ACTIVE = 1;
        STATE_PAUSED = 2;
    }

    public LiveBaseActivity() {
        giftSentText = "\u8d60\u9001\u6210\u529f";
        // screenOrientation below starts equal to liveMode, 1, which is portrait until
        // initViewState recomputes it.
        liveMode = 1;
        screenOrientation = liveMode;
        pageNum = 1;
        socketConnected = false;
        flowerLoginDone = false;
        networkLost = false;
        isPaused = false;
        isStopped = false;
        exiting = false;
        // Created here, ahead of setEventsListeners, so every listener that calls setMode shares
        // the same send listener.
        barrageClickListener = new SendClickListener();
        pendingMessages = new ArrayList<>();
        chatMode = 1;
        messageQueue = new ConcurrentLinkedQueue<>();
        giftPlaying = false;
        giftQueue = new LinkedBlockingQueue<>();
        giftLayouts = new ArrayList<>();
        // All three names refer to one list, so the slots added through animatedLayouts in
        // initWidgets are the ones animationViews indexes in handleMessage.
        animatedLayouts = animationViews = giftLayouts;
        giftEffectData = new ArrayList<>();
        lastPkGift = lastNick = "";
        msgCodeA = 4353;
        msgCodeB = 4354;
        msgCodeC = 4355;
        countdownMillis = 5000L;
        timer = null;
        enterQueue = new LinkedBlockingQueue<>();
        comboQueue = new LinkedBlockingQueue<>();
        giftGlowQueue = new LinkedBlockingQueue<>();
        comboPlaying = false;
        effectDuration = 5000;
        delayMs = 3500;
        broadcastQueue = new LinkedBlockingQueue<>();
        broadcastCount = 0;
        levelUpQueue = new LinkedBlockingQueue<>();
        // moderatorQueue and levelUpQueue are one queue, so level-up payloads added under either
        // name are drained by the MSG_NEXT_LEVEL_UP case.
        moderatorQueue = levelUpQueue;
        sparseList = new ArrayList<>();
        giftListLoaded = false;
        shareLinkUrl = "";
        textedString = "";
        keyboardShowing = false;
        signalCount = 0;
        floatScreenEnabled = true;
        publicScreenEnabled = true;
        rippleTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LiveBaseActivity.this.bonusRipple.stopRippleAnimation();
                }
                return false;
            }
        };
        reconnectCount = 0;
        flowerListener = new FlowerSocketCallback() {
            @Override
            public void onOpen() {
                Logger.debug(LiveBaseActivity.TAG, "flower websocket onOpen");
            }

            @Override
            public void onError(String errorCode, String errorMessage, String method, String log) {
                // Code "-300" starts a GTValidateRequest validation with a weak reference to this
                // activity. The error message is still toasted after that.
                if ("-300".equals(errorCode)) {
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // A connect status error marks the flower login as done, so a later close does not
                // reconnect. Code "100" then ends without a toast; any other code is toasted.
                if ("onConnectStatus".equals(method)) {
                    LiveBaseActivity.this.flowerLoginDone = true;
                    if ("100".equals(errorCode)) {
                        return;
                    }
                }
                AppUtil.showToast(errorMessage);
            }

            @Override
            public void onClosed(int code, String reason, int remote) {
                Logger.debug(LiveBaseActivity.TAG, "flower websocket onClose code:" + code + " errosMsg:" + reason);
                // reconnect after a short delay unless the close was expected
                if (code != 1005 && !LiveBaseActivity.this.isNetworkLost() && !LiveBaseActivity.this.flowerLoginDone) {
                    // The reconnect runs 2000 ms later. The URL is built at that time from the
                    // cookies and roomInfo of that moment.
                    LiveBaseActivity.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(LiveBaseActivity.TAG,
                                    "WebSocketEngine flower websocket onClose ------ ");
                            // Reconnects flowerSocket, not chatSocket, using a freshly built
                            // flower URL.
                            LiveBaseActivity.this.flowerSocket.connect(LiveBaseActivity.this.buildFlowerUrl());
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onFlowerSent() {
                Logger.debug(LiveBaseActivity.TAG, "flower websocket onSendFlower");
                // The handler's MSG_FLOWER_SEND case adds one favor to favorLayout on the main
                // thread.
                Message message = Message.obtain();
                message.what = MSG_FLOWER_SEND;
                LiveBaseActivity.this.sendHandlerMessage(message);
            }

            @Override
            public void onFirstFlowerReceived(OnSendFirstFlowerBean flowerBean) {
                // subscribeOn the main thread runs showFirstFlower there, so the chat fragment is
                // touched only from the UI thread. EmptyObserver takes the result.
                Observable.fromCallable((Callable<Integer>) () -> showFirstFlower(flowerBean))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptyObserver());
            }

            private Integer showFirstFlower(OnSendFirstFlowerBean flowerBean) throws Exception {
                // Outside landscape the bean's isNew flag is cleared before the line is built. The
                // same is done for logins, messages and gifts.
                if (!LiveBaseActivity.this.isLandscape()) {
                    flowerBean.isNew = false;
                }
                SpannableStringBuilder ssb = LiveBaseActivity.this.chatFragment.buildChatMessage(flowerBean.isNew,
                        flowerBean.uid, flowerBean.nickname, flowerBean.type, flowerBean.level, null, " 送了心",
                        DataConverter.getInstance().convert(flowerBean.medals), null, flowerBean.guardType, null);
                LiveBaseActivity.this.chatFragment.appendMessage(ssb);
                return 0;
            }
        };
        emojiListener = new EmojiPanel.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(SpannableString result) {
                if (result != null) {
                    // Inserts at selectionStart, so the emoji goes where the cursor is, not at the
                    // end of the text.
                    LiveBaseActivity.this.inputEdit.getText().insert(LiveBaseActivity.this.inputEdit.getSelectionStart(), result);
                }
            }

            @Override
            public void onEmojiDeleted() {
                // Deletes what sits before the cursor: a whole emoji code when a "]" sits there,
                // else one character. Example: "ab[smile]cd" with the cursor at 9 gives i = 8 and
                // "[" at 2, so 2 to 9 is deleted and "abcd" is left.
                int selectionStart = LiveBaseActivity.this.inputEdit.getSelectionStart();
                String str = LiveBaseActivity.this.inputEdit.getText().toString();
                // With the cursor at 0 there is nothing before it, and nothing is deleted.
                if (selectionStart > 0) {
                    int i = selectionStart - 1;
                    // a trailing "]" closes an emoji code, so the whole code is removed
                    if ("]".equals(str.substring(i, selectionStart))) {
                        // Searches for "[" backwards from the "]". When none exists, the code
                        // below deletes only the single "]".
                        int end = str.lastIndexOf("[", i);
                        if (end >= 0) {
                            LiveBaseActivity.this.inputEdit.getText().delete(end, selectionStart);
                            return;
                        }
                    }
                    LiveBaseActivity.this.inputEdit.getText().delete(i, selectionStart);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useDefaultSetup = false;
        super.onCreate(savedInstanceState);
        // keep the screen on while in the room
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registering also delivers any sticky UnreadCountEvent already posted to the
        // UnreadCountEvent subscriber. onDestroy unregisters after super.onDestroy.
        EventBus.getDefault().register(this);
    }

    public static class Holder {}

    //弹幕switch
    /**
     * 弹幕开关点击事件
     * Chat button listener
     */
    private class BarrageToggleListener implements View.OnClickListener {

        /**
         * setEventsListeners attaches this listener to clearMentionIcon, so it runs when the
         * reply-clear icon is tapped. It only reads barrageToggle's state and never changes it.
         */
        @Override
        public void onClick(View v) {
            // Any toggle resets the input mode to "0" and hides the clear icon. This matches the
            // state the gift panel dialog restores on dismiss.
            barrageClickListener.setMode("0");
            clearMentionIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {// 点击开启弹幕
                // With barrage on, the room's own barrage text is the hint when the room provides
                // one. Otherwise the default barrage hint is used.
                // 切换弹幕输入框提示
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {// 有权限发弹幕
                    //有弹幕
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                } else {
                    //无弹幕
                    inputEdit.setHint(com.lormedex.calridex.R.string.live_input_danmu_tip);
                }
            } else {
                inputEdit.setHint(com.lormedex.calridex.R.string.live_chat_hint);
            }
        }
    }

    /**
     * 聊天界面的触摸事件
     */
    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {

        /**
         * Returns false, so the chat list still gets the touch for scrolling and item clicks after
         * the keyboard is closed.
         */
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //点击聊天列表关闭键盘
                hideKeyboard(); // 隐藏下方的聊天输入框
                // On Android 9 and later the whole input panel is also closed on ACTION_UP. On
                // earlier versions only the keyboard is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 适配9.0
                    toggleInputPanel(false);
                }
            }
            return false;
        }

    }

    @Override
    protected void initWidgets() {
        // Created first, because showGiftPanelDialog and the PK callbacks read its state, and
        // onDestroy releases it.
        pkView = new LivePKView(this);
        punishButton = (Button) findViewById(com.lormedex.calridex.R.id.btn_pk_punish);
        swipeBackLayout = (SwipeBackLayout) findViewById(com.lormedex.calridex.R.id.swipebacklayout);
        // swipeBackLayout attaches itself to this activity, and its isDragging and isSwipedOut
        // flags are read later in onClick and openLiveFullWebView.
        swipeBackLayout.attachToActivity(mActivity);
        batterEffectLayout = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.live_batter_effect_layout));
        entryEffectView = ((GJEffectView) findViewById(com.lormedex.calridex.R.id.live_entry_effect));
        effectViewA = (GJEffectView) findViewById(com.tuhao.lulu.R.id.live_gift_effect);
        effectLayout = (RelativeLayout) findViewById(com.tuhao.lulu.R.id.rl_mvp_container);//礼物动画时的mvp布局
        effectViewB = ((GJEffectView) findViewById(com.tuhao.lulu.R.id.live_gift_effect_mvp));
        // The next three lines give the effect views their second names. Code using svgaView,
        // mvpEffectView and svgaLayout touches the same views as effectViewA, effectViewB and
        // effectLayout.
        svgaView = effectViewA;
        mvpEffectView = effectViewB;
        svgaLayout = effectLayout;
        giftEffectContainer = ((RelativeLayout) findViewById(com.tuhao.lulu.R.id.live_gift_gifview_info));
        giftUserPhoto = (ImageView) findViewById(com.tuhao.lulu.R.id.item_gif_user_photo);
        giftUserName = (TextView) findViewById(com.tuhao.lulu.R.id.item_gif_user_name);
        giftName = (TextView) findViewById(com.tuhao.lulu.R.id.item_gif_gift_name);
        // The gift sender strip also has three names. effectTitle and effectSubtitle are the name
        // and gift text views filled by showGifGiftInfo.
        giftSenderAvatar = giftUserPhoto;
        effectTitle = giftUserName;
        effectSubtitle = giftName;

        // The slots must be added in this order. Index i pairs with giftEffectData entry i, whose
        // msgWhat is 4353 plus i, the handler case that fades slot i.
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group1));
        bindGiftEffectHolder(animatedLayouts.get(0));
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group2));
        bindGiftEffectHolder(animatedLayouts.get(1));
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group3));
        bindGiftEffectHolder(animatedLayouts.get(2));
        // Must run after the three slots are added, because it creates one GiftEffectViewData per
        // entry of animatedLayouts.
        initGiftEffectData();

        danmakuContainerLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.danmu_layout);
        // danA and danB become danmuController's channels in initData, and the two broadcast
        // channels below become danmuManager's.
        danmakuChannelSecondary = (DanmakuChannel) findViewById(com.lormedex.calridex.R.id.danA);
        danmakuChannel = (DanmakuChannel) findViewById(com.lormedex.calridex.R.id.danB);
        broadcastDanmakuChannel = ((BroadcastDanmakuChannel) findViewById(com.lormedex.calridex.R.id.broadcastDanmuA));
        danmuChannelB = ((BroadcastDanmakuChannel) findViewById(com.lormedex.calridex.R.id.broadcastDanmuB));

        //初始化进场布局
        userEntryLayout = (FrameLayout) findViewById(com.tuhao.lulu.R.id.item_user_entry_layout);
        // These children are looked up inside userEntryLayout, so the ids resolve within the entry
        // banner item.
        entryBackground = userEntryLayout.findViewById(com.tuhao.lulu.R.id.item_user_entry_bg);
        entryEffectImage = (ImageView) userEntryLayout.findViewById(com.tuhao.lulu.R.id.item_effect_background);
        gameIconA = (ImageView) userEntryLayout.findViewById(com.tuhao.lulu.R.id.item_level);
        gameTitle = (TextView) userEntryLayout.findViewById(com.tuhao.lulu.R.id.item_user_guard_entry_text);
        entryText = (TypeTextView) userEntryLayout.findViewById(com.tuhao.lulu.R.id.item_user_entry_text);

        activityLayout = (LiveActivityLayout) findViewById(com.tuhao.lulu.R.id.activity_layout);
        activityLeftLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.playing_activity_left_layout);
        bottomLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.playing_activity_linearlayout);

        cameraPreview = (CameraPreviewRelativeView) findViewById(com.lormedex.calridex.R.id.play_main_layout);
        bannerLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_anchor_info_layout1);
        exitButton = ((Button) findViewById(com.lormedex.calridex.R.id.live_btn_exit));
        anchorAvatar = ((ImageView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_iv_photo1));//主播头像
        cornerIcon = ((ImageView) findViewById(com.tuhao.lulu.R.id.iv_avatar_box));//头像框
        anchorHeadContainer = ((ViewGroup) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_layout_photo1));
        verifiedIcon = ((ImageView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_iv_photo_v1));
        anchorNameTop = ((TextView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_tv_nickname));
        anchorNameBottom = ((TextView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_tv_nickname1));
        uidTextTop = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_activity_tv_uid));
        uidTextBottom = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_activity_tv_uid1));
        onlineCountText = ((TextView) findViewById(com.lormedex.calridex.R.id.live_audience));//人气值
        roomIdText = ((TextView) findViewById(com.lormedex.calridex.R.id.roomId));
        earnCoinText = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_p_total));
        // prestigeText and earnCoinText are one view, so prestige updates overwrite the earnCoin
        // text that initAnchorInfo sets.
        prestigeText = earnCoinText;
        chatLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.playing_ranking_layout_show);
        inputBar = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.groupChat));
        chatFragmentContainer = ((FrameLayout) findViewById(com.lormedex.calridex.R.id.live_chat_fragment));
        sendButton = ((Button) findViewById(com.lormedex.calridex.R.id.live_chat));
        chatDot = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_unread_chat));

        giftButton = ((Button) findViewById(com.lormedex.calridex.R.id.playing_rl_gift));
        anchorView = findViewById(com.lormedex.calridex.R.id.live_share);
        shareUnreadDot = findViewById(com.lormedex.calridex.R.id.live_share_unread);
        messageButton = ((Button) findViewById(com.lormedex.calridex.R.id.live_conversation_message));
        messageUnreadText = ((TextView) findViewById(com.lormedex.calridex.R.id.live_conversation_message_unread));
        giftBadge = ((ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_unread));
        favorLayout = (FavorLayout) findViewById(com.lormedex.calridex.R.id.favorLayout);
        countBonusLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_gift_rl_count_bonus_times);
        // bonusLayout and giftLayout both refer to countBonusLayout. The click handler and the
        // countdown hide the same view under different names.
        bonusLayout = giftLayout = countBonusLayout;
        luckyContainer = (RelativeLayout) findViewById(com.tuhao.lulu.R.id.rlLuckyContainer);
        luckyIcon = (ImageView) findViewById(com.tuhao.lulu.R.id.ivLuckyIcon);
        luckyCountText = (TextView) findViewById(com.tuhao.lulu.R.id.tvLuckyCount);
        luckyBalanceText = (TextView) findViewById(com.tuhao.lulu.R.id.tvLuckyBalance);
        luckyProgress = (LuckyProgressView) findViewById(com.tuhao.lulu.R.id.luckProgress);
        // The combo bar fields are second names for the lucky container views. showComboGift fills
        // them, and rlLuckyContainer's click resends lastSendGift.
        comboLayout = luckyContainer;
        comboGiftImage = luckyIcon;
        comboNumText = luckyCountText;
        comboCoinText = luckyBalanceText;
        comboProgress = luckyProgress;
        bonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_gift_rl_bonus_times);
        bonusTimesNumBg = (ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_num_bg);
        bonusTimesNum = (ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_num);
        // The bonus multiplier views: giftGlowLayout holds the multiplier picture giftGlowIcon and
        // the rotating glow iconGlow behind it.
        giftGlowLayout = bonusTimesLayout;
        giftGlowIcon = bonusTimesNum;
        iconGlow = bonusTimesNumBg;
        bonusRipple = (RippleBackground) findViewById(com.lormedex.calridex.R.id.live_gift_rl_bonus_times_count_time);
        countTimeButton = (Button) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_btn_count_time);
        countTimeText = (TextView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_tv_count_time);
        // The countdown fields are second names for the ripple, the button and its text, used by
        // startCountdown and the click handler.
        rippleBackground = bonusRipple;
        actionButton = countTimeButton;
        textCountdown = countTimeText;
        // Refers to the ripple-stopping touch listener from the constructor. setEventsListeners
        // puts it on actionButton.
        touchListener = rippleTouchListener;
        clearMentionIcon = (ImageView) findViewById(com.lormedex.calridex.R.id.playing_iv_clear_msg_content);
        barrageToggle = (ToggleButton) findViewById(com.lormedex.calridex.R.id.input_type_button);
        inputEdit = (EditText) findViewById(com.lormedex.calridex.R.id.playing_et_msg_content);
        emojiButton = (ImageView) findViewById(com.lormedex.calridex.R.id.ivEmoji);
        sendMsgButton = (Button) findViewById(com.lormedex.calridex.R.id.playing_btn_send_msg);
        emojiLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.panel_emoji);
        fansMedalLayout = (LiveFansMedalLayout) findViewById(com.lormedex.calridex.R.id.panel_fans_medal);
        medalOpenLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.ry_medal_open);
        medalImage = (ImageView) findViewById(com.lormedex.calridex.R.id.iv_medal_bg);
        medalRedDot = (ImageView) findViewById(com.lormedex.calridex.R.id.iv_medal_point);
        medalTipText = (TextView) findViewById(com.lormedex.calridex.R.id.tv_medal_msg);
        bottomMenuLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.live_bottom_menu_layout);
        menuLine = findViewById(com.lormedex.calridex.R.id.menu_line_2);
        headerLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_top_layout);
        topSecondRow = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_top_layout1);
        container = (FrameLayout) findViewById(com.tuhao.lulu.R.id.flRecordScreen);
        // Created before the chat fragment, because the fragment is built with it and reports
        // user, URL and room clicks through it.
        actionCallback = new ChatCallback();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        chatFragment = new LiveChatFragment(actionCallback, isLandscape());
        chatFragment.setChatActionListener(new ChatTouchListener());
        // The chat fragment replaces whatever is in the live_chat_fragment container, which is the
        // same view as chatFragmentContainer. updateChatLayoutRule later moves it by changing
        // chatFragmentContainer's rules.
        fragmentTransaction.replace(com.lormedex.calridex.R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss does not throw when the state is already saved. The transaction
        // still runs later, so the fragment is not attached at this point.
        fragmentTransaction.commitAllowingStateLoss();

        noticeLayout = (FrameLayout) findViewById(com.tuhao.lulu.R.id.flNoticeCon);
        levelUpTitleView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip1);
        levelUpNameView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip2);
        levelUpMessageView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip3);
        anchorLevelImage = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level);
        levelUpAnimImage = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level_anim);
        levelUpBgImage = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_bg);
        anchorLevelUpLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.anchor_level_up_layout);
        hotRankText = (TextView) findViewById(com.lormedex.calridex.R.id.hot_rank_now_rank);
        // Created here and shown by the hot rank click. resetRoom, onVideoUnpublished and
        // onDestroy dismiss or release it.
        rankPopup = new LiveDialog(this);
        // Must exist before initGuardList, which calls giftPanel.setGuardVisible.
        giftPanel = new GiftPanelView(mActivity);
        // The dismiss listener set up here uses clearMentionIcon, inputBar and favorLayout. It must run
        // after those views are found above.
        setupGiftPanelDialog();
        boxLayout = (LiveBoxLayout) findViewById(com.lormedex.calridex.R.id.live_box_layout);
        broadcastCardToggle = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_broadcast_card));
        boxText = ((TextView) findViewById(com.lormedex.calridex.R.id.tv_broadcast_card_count));
        boxPanel = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.ll_broadcast_card));
        // Binds guardLayout, guardArrow, guardLogo, the guard list and audienceUserImage.
        // setEventsListeners later puts click listeners on those views.
        initGuardList();
        bannerImage = (ImageView) findViewById(com.sobot.chat.R.id.iv_first_charge);
        gameEntryLayout = ((RelativeLayout) findViewById(com.lormedex.calridex.R.id.rl_game));
        gameUnreadDot = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_game_unread));
        bannerContainer = ((RelativeLayout) findViewById(com.tuhao.lulu.R.id.rl_welfare_box));
        // layoutMessage and bannerContainer are one view, so a welfare-box effect's end listener
        // shows the welfare box.
        layoutMessage = bannerContainer;
        keyboardPanel = ((KPSwitchPanelLinearLayout) findViewById(com.lormedex.calridex.R.id.panel_root));
        welfareLayout = ((LiveWelfareLayout) findViewById(com.lormedex.calridex.R.id.welfare_layout));
        svgaImage = (SVGAImageView) findViewById(com.tuhao.lulu.R.id.live_gift_lucky);
        avatarView = (CornerImageView) findViewById(com.tuhao.lulu.R.id.civMVP);
        avatarNameText = (TextView) findViewById(com.tuhao.lulu.R.id.tvMvpNickname);
        pkMvpAvatar = avatarView;
        pkMvpText = avatarNameText;

        // When peopleId is 7, the earnCoin, its label and the hot rank texts use the
        // a_bg_color_333333 colour.
        if (7 == MyApplication.getInstance().peopleId) {
            TextView totalLabel = (TextView) findViewById(com.lormedex.calridex.R.id.playing_p_total_label);
            earnCoinText.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
            totalLabel.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
        }
        // Groups as (!landscape && share flag) || record flag. In landscape the dot shows only
        // when the record flag is set. In portrait either flag shows it.
        if (!isLandscape() && AppConfig.getInstance().isUserShowShareMenuRed || AppConfig.getInstance().isUserShowRecordPoint) {
            shareUnreadDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is created once here and reused, and showGiftPanelDialog only shows it again. Its
     * dismiss listener therefore runs after every close.
     */
    private void setupGiftPanelDialog() {
        // Created once and reused, so a listener set here applies to every later show, and
        // onDestroy clears it.
        giftPanelDialog = new AlertDialog.Builder(mActivity).create();
        giftPanelDialog.setOnDismissListener(dialog -> {
            clearMentionIcon.setVisibility(View.GONE);
            barrageClickListener.setMode("0");
            inputBar.setVisibility(View.VISIBLE);
            favorLayout.setVisibility(View.VISIBLE);

            // In landscape, closing the gift panel anchors the chat list above the bottom menu
            // again.
            if (isLandscape()){
                updateChatLayoutRule(false);
            }
        });
    }

    /**
     * true anchors the chat container above the groupChat input bar, false above the bottom menu.
     * addRule with the same verb replaces the old anchor, so only one ABOVE rule is ever set.
     */
    private void updateChatLayoutRule(boolean aboveInputBar) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatFragmentContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE,
                aboveInputBar ? com.lormedex.calridex.R.id.groupChat : com.lormedex.calridex.R.id.live_bottom_menu_layout);
        chatFragmentContainer.setLayoutParams(params);
    }

    private void showGiftPanelDialog() {
        // The content view is set after show on every opening. The window attributes below are
        // applied once the dialog has a window.
        giftPanelDialog.show();
        giftPanelDialog.setContentView(giftPanel);
        Window window = giftPanelDialog.getWindow();
        // PK gifts apply only while a PK is running and not closed and pkView's state is 3. In
        // every other case the panel's PK gifts are cleared.
        if (pkView.isPking() && !pkView.isClosed() && pkView.getPkState() == 3) {
            // A new PK opponent nick empties lastPkGift, so the same gift counts as changed. For
            // example, old nick "A" and gift "rose", new nick "B": lastPkGift becomes "", and
            // updatePkGifts runs.
            if (!lastNick.equals(pkView.getNick())) {
                lastPkGift = "";
            }
            boolean pkGiftChanged = !lastPkGift.equals(pkView.getGift());
            boolean isClose = pkView.isClosed();
            // The PK gifts are rebuilt only when the gift differs from the one last applied, so
            // reopening the panel during one PK does not rebuild them.
            if (pkView == null || !pkGiftChanged || isClose) {

            } else {
                giftPanel.updatePkGifts();
                // Nulls are stored as "" so that the equals calls on lastPkGift and lastNick have a
                // non-null receiver the next time the panel opens.
                lastPkGift = pkView.getGift() == null ? "" : pkView.getGift();
                lastNick = pkView.getNick() == null ? "" : pkView.getNick();
            }
            // Runs for every PK opening, even when the gifts were not rebuilt.
            setPkState(3);
        }else {
            giftPanel.clearPkGifts();
        }
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.gravity = Gravity.BOTTOM;
        windowLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayout);
        window.setWindowAnimations(com.lormedex.calridex.R.style.bottom_dialog);
        // A dim amount of 0 keeps the room behind the gift panel undimmed.
        window.setDimAmount(0f);
    }

    /** The gift panel's PK state (3: PK gifts go first). */
    private void setPkState(int state) {
        giftPanel.setPkState(state);
    }

    private void hideGiftPanel() {
        // Checks isShowing so that dismiss, and with it the dialog's dismiss listener, runs only
        // for an open panel.
        if (giftPanelDialog != null && giftPanelDialog.isShowing()) {
            giftPanelDialog.dismiss();
        }
    }

    @Override
    public void initData() {
        onlineCountText.setText("0");
        // INVISIBLE keeps the input row's space in the layout until showInputPanel or the gift
        // dialog listener shows it.
        inputBar.setVisibility(View.INVISIBLE);
        // danmuController serves the two normal barrage channels (danB added first, then danA).
        // danmuManager, created below, serves the two broadcast channels.
        danmuController = new DanmakuManager();
        clickListener = new TagClickListener();
        /** 添加弹幕渲染管道 */
        danmuController.addChannel(danmakuChannel);
        danmuController.addChannel(danmakuChannelSecondary);
        // 添加点击listener
        danmakuChannelSecondary.setOnClickListener(clickListener);
        // All four channels share one TagClickListener, so a click on any barrage reads that
        // view's JSONObject tag and goes to onBarrageClick.
        danmakuChannel.setOnClickListener(clickListener);

        /**
         * 特殊广播弹幕管理器设置
         */
        danmuManager = new DanmakuManager();
        danmuManager.addChannel(broadcastDanmakuChannel);
        danmuManager.addChannel(danmuChannelB);
        /** 广播弹幕添加点击listener */
        broadcastDanmakuChannel.setOnClickListener(clickListener);
        danmuChannelB.setOnClickListener(clickListener);

        // The chat socket reports to this activity through WeakCallbackListener. The flower socket
        // reports through FlowerCallbackListener wrapping flowerListener.
        WeakCallbackListener callback = new WeakCallbackListener(this);
        // Built without a URL. startWebSockets and reconnectRoom later connect it with
        // buildChatUrl, which needs roomInfo.
        chatSocket = new LiveSocketClient.SocketClientBuilder(callback).build();
        /**
         * 通知长连接
         */
        LiveSocketClient.SocketClientBuilder socketClientBuilder = new LiveSocketClient.SocketClientBuilder(new FlowerCallbackListener(flowerListener));
        flowerSocket = socketClientBuilder.build();

        // The presenter gets this activity as both its context and its callback, with the
        // orientation from isLandscape.
        presenter = new LivePresenter(this, this, isLandscape());
        fansMedalLayout.setFansEmblemCallBack(this);//勋章
        fansMedalLayout.setLiveRouteService(this);//路由

        // A tap on the online count opens the audience dialog, subject to the checks in
        // showOnlineUsers.
        onlineCountText.setOnClickListener((view) -> showOnlineUsers(view));

    }

    /**
     * 点击消息时以其 tag 中的数据进入聊天公屏
     */
    private class ChatMessageClickListener implements View.OnClickListener {
        /**
         * Does the same as TagClickListener: casts the view's tag to a JSONObject, passes it to
         * onBarrageClick, and prints any exception.
         */
        @Override
        public void onClick(View view) {
            try {
                JSONObject tag = (JSONObject) view.getTag();
                LiveBaseActivity.this.onBarrageClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showOnlineUsers(View view) {
        // Does nothing until the room has an id and setPkMode has enabled the audience list.
        if (roomInfo == null || roomInfo.id == null || !audienceEnabled) {
            return;
        }

        // With networkLost set, only a toast is shown and the dialog is never opened.
        if (networkLost) {
            AppUtil.showToast(com.tuhao.lulu.R.string.net_err_not_force);
        } else {
            // A new LiveAudienceDialog for the room id is created on every tap.
            LiveAudienceDialog onlineUserDialog = LiveAudienceDialog.newInstance(roomInfo.id, false);
            onlineUserDialog.show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
        }
    }

    public static class EditClickListener {
    }

    @Override
    protected void setEventsListeners() {
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for events carrying KEYCODE_ENTER, which consumes them. An IME
                // action without a KeyEvent returns false and keeps its default behaviour.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Sets up the keyboard and sub-panel switching before the other listeners.
        setupKeyboardSwitch();
        bannerLayout.setOnClickListener(this);

        chatLayout.setOnClickListener(this);

        exitButton.setOnClickListener(this);
        // 弹幕按钮
        clearMentionIcon.setOnClickListener(new BarrageToggleListener());
        // 弹幕发送按钮
        sendMsgButton.setOnClickListener(barrageClickListener);
        // Checking barrage mode clears the broadcast card selection, and in normal mode it also
        // sets the hint. It reports analytics in both directions.
        barrageToggle.setOnCheckedChangeListener(new BarrageCheckedListener());
        broadcastCardToggle.setOnClickListener(new BroadcastCardListener());
        chatFragmentContainer.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        comboLayout.setOnClickListener(this);
        actionButton.setOnTouchListener(touchListener);
        // When the page tag is "2" the preview keeps no listener, so touching it does not call
        // onPreviewTouch.
        if (getPageTag() == null || !"2".equals(getPageTag())) {
            cameraPreview.setListener(this);
        }
        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(new GiftButtonListener());
        anchorView.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        giftSenderAvatar.setOnClickListener(this);
        // These views are bound in initGuardList, which initWidgets calls, so initWidgets must
        // have run before this method.
        guardArrow.setOnClickListener(this);
        guardLogo.setOnClickListener(this);
        audienceUserImage.setOnClickListener(this);
        hotRankText.setOnClickListener(this);
        //福利活动回调
        welfareLayout.setOnWelfareClickListener((url, btnType) -> LiveBaseActivity.this.showHalfWebView(url, btnType));
    }

    @Override
    protected void initData(Bundle arg0) {
        userApi = UserApi.getInstance();
        hotRankPresenter = LiveRoomApi.getInstance();
        LogUtil.debug(TAG, "initData");

        animOut = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.actionsheet_dialog_out);
        animIn = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.actionsheet_dialog_in);

        // fadeAnimation uses the slide-in-right animation and countdownAnimation the
        // slide-out-right one.
        fadeAnimation = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.a_slide_in_right);
        countdownAnimation = AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.a_slide_out_right);

        // The casts need both animation resources to have a set root. giftIconAnim and
        // giftGlowAnim, assigned next, are the same objects.
        comboInAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.anim_live_gift_num_times_scale);
        comboLoopAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, com.lormedex.calridex.R.anim.rotate_0_360_anim);
        giftIconAnim = comboInAnimation;
        giftGlowAnim = comboLoopAnimation;

        // 我的ID
        currentUid = UserInfoConfig.getInstance().id;
        // Must run before setupRoom and before anything that checks screenOrientation.
        initViewState();
        // Fills params from the intent. The next line reads params, so setupRoom must come first.
        setupRoom();
        roomId = params.get("rid");
        //房间号
        roomIdText.setText(String.format("房间号：%s", roomId));
        //金币数
        if (AppLocalConfig.getInstance().isLogged) {
            // The coin balance is copied only when it is not empty. Otherwise the panel keeps its
            // current value.
            String coin = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(coin)) {
                giftPanel.coin = coin;
            }

            String lowCoin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(lowCoin)) {
                giftPanel.lowCoin = lowCoin;
            }
        }

        // Hides the broadcast card panel in a private anchor's room. isPrivateAnchor was set by
        // setupRoom just above.
        hideBottomInput(isPrivateAnchor);
        giftPanel.setListener(new GiftPanelView.GiftPanelListener() {

            @Override
            public void onRetry() {
                LiveBaseActivity.this.startBonusRipple();
            }

            @Override
            public void onGuardTip() {
                LiveBaseActivity.this.updateGuardTip();
            }

            // -1 means the medal list has not loaded yet, as distinct from zero medals left.
            @Override
            public int getLeftMedal() {
                if (null != fansMedalList) {
                    return fansMedalList.leftMedal;
                } else {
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

            // Lets the gift panel show or hide the gift red dot on the bottom bar.
            @Override
            public void showGiftBadge(boolean flag) {
                giftBadge.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        });

        boolean isReadLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        // The chat red dot stays until the user opens the chat input once. onClick then records
        // the read flag.
        chatDot.setVisibility(isReadLiveChat ? View.GONE : View.VISIBLE);
        // a sticky network broadcast reaches the receiver at once (reconnectRoom reads roomId)
        registerConnectionReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(TAG, "onSaveInstanceState");
        // "room_info" is the same key as ROOM_INFO_KEY. params is saved with a Serializable cast
        // because it is the map read from the intent extra.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) params);
        outState.putInt("screenOrientation", screenOrientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the orientation, params and roomInfo saved in onSaveInstanceState, after the
        // superclass has restored its own state.
        screenOrientation = savedInstanceState.getInt("screenOrientation");
        LogUtil.info(TAG, "onRestoreInstanceState : " + screenOrientation);
        params = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // connect() without a URL reuses the socket's existing address. The presenter is started
        // only when the chat socket was not connected.
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
            presenter.start();
        }
        if (!flowerSocket.isConnected()) {
            flowerSocket.connect();
        }

        // Resets giftPlaying on every return to the foreground.
        giftPlaying = false;
        // Shows the dialogs that showFullUrlDialog or openLiveFullWebView queued when they could
        // not be shown at the time.
        processPendingDialogs();
    }

    private void processPendingDialogs() {
        // Polls exactly as many times as the queue held at entry, so a task re-queued by a failing
        // show cannot make the loop run forever.
        int size = LiveFullDialogQueue.INSTANCE.size();
        for (int i = 0; i < size; i++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                // Type 1 tasks come from showFullUrlDialog and type 2 from openLiveFullWebView.
                // They are replayed through the same methods.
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
        // With the keyboard or a sub panel open, back only closes them and clears both flags. The
        // room stays open.
        if (keyboardOpen || panelOpen) {
            // 先隐藏键盘和面板
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
            toggleInputPanel(false);
            keyboardOpen = false;
            panelOpen = false;
        } else if (isPanelHidden()) {
            toggleInputPanel(false);
        } else {
            // While pendingCount is 2, back sends message 0x5001 and does nothing else.
            if (2 == pendingCount) {
                sendEmptyMsg(0x5001);
                return;
            } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                AppUtil.showToast(com.lormedex.calridex.R.string.a_playing_exit_confirm);
                lastBackPressTime = System.currentTimeMillis();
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
        // Always true while keyboardOpen or panelOpen is set. Otherwise true only when
        // bottomMenuLayout is not on screen.
        if (!keyboardOpen && !panelOpen) {
            // Neither flag is set here, so the answer rests only on whether bottomMenuLayout is on
            // screen.
            return !bottomMenuLayout.isShown();
        } else {
            return true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cancels any toast left over from the previous room.
        ToastHelper.cancel();
        if (intent != null) {
            // The old rid is read before params is replaced, so the two rooms can be compared.
            String lastRoom = params.get("rid");
            params = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            // isPrivateAnchor is recomputed before resetRoom, so hideBottomInput inside the reset
            // uses the new room's value.
            isPrivateAnchor = Utils.strBool(params.get("anchor_private"));

            // 切换房间
            if (!lastRoom.equals(params.get("rid"))) {
                // Only a different rid clears the room. The same room passed again keeps its
                // state.
                resetRoom();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so a connectivity broadcast cannot call reconnectRoom during
        // teardown.
        unregisterConnectionReceiver();

        // Stops the stream through the subclass's stopLive before timers and views are released.
        releaseLiveResources();
        clearRoomTimers();

        if (null != userCard) {
            if (userCard.isShowing()) {
                userCard.dismiss();
            }
        }

        danmuController.release();
        danmuManager.release();

        handler.removeCallbacksAndMessages(null);
        // Pending messages and runnables are removed, then the handler is nulled. startFadeOut,
        // dispatchGift, showGiftInSlot and the fans dismiss listeners check for null before using
        // it.
        handler = null;

        favorLayout.removeAllViews();
        // 移除礼物效果
        clearGiftViews();
        cancelBonusCountdown();
        ToastHelper.cancel();

        if (rankPopup != null) {
            rankPopup.release();
            rankPopup = null;
        }
        presenter.stop();
        if (null != giftPanelDialog) {
            // Clears the listener so a dismissal during teardown does not touch the input bar and
            // favor views.
            giftPanelDialog.setOnDismissListener(null);
        }
        // Disposes the gift panel's running subscription, if any, so it does not deliver into a
        // destroyed panel.
        if (giftPanel != null && giftPanel.disposable != null && !giftPanel.disposable.isDisposed()) {
            giftPanel.disposable.dispose();
        }

        super.onDestroy();
        // The unregister comes after super.onDestroy, so the EventBus subscribers stay registered
        // until then.
        EventBus.getDefault().unregister(this);
        pkView.release();
        boxLayout.release();
        // disconnect here, where stopWebSockets and closeSockets use close.
        chatSocket.disconnect();
        flowerSocket.disconnect();
        // Stops the combo progress interval, which would otherwise keep ticking on the main
        // thread.
        if (comboTimer != null && !comboTimer.isDisposed()) {
            comboTimer.dispose();
        }
        criticalQueue.clear();
        comboAnimating = false;
        svgaImage.clearAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.verbose(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation. No layout change happens here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.info(TAG, "change screen full...begin");
            LogUtil.info(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.info(TAG, "change PORTRAIT_SREEN...begin");
            LogUtil.info(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    protected void resetRoom() {
        // With roomInfo null, reconnectRoom calls presenter.initRoom instead of reconnecting to
        // the old room.
        roomInfo = null;
        onlineNum = 0;
        giftPanel.reset();
        messageQueue.clear();
        giftQueue.clear();
        // Drops pending slot fades, delayed room messages and hint dismissals that belonged to the
        // previous room.
        handler.removeCallbacksAndMessages(null);
        clearRoomTimers();

        chatFragment.clearMessages();
        userEntryLayout.setVisibility(View.GONE);
        danmuController.reset();
        danmuManager.reset();

        // 清理礼物效果
        giftEffectContainer.setVisibility(View.GONE);
        // Every combo slot has its animation cleared and is hidden, so the next room's gifts start
        // from free slots.
        for (RelativeLayout r : animatedLayouts) {
            r.clearAnimation();
            r.setVisibility(View.GONE);
        }

        hotRankText.setVisibility(View.GONE);

        if (rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
        // Dismissing runs the dialog's dismiss listener, which restores the input bar and favor
        // layout.
        giftPanelDialog.dismiss();

        // 隐藏礼物效果布局
        effectViewA.removeAllViews();
        effectViewA.stopEffect();
        effectViewA.setVisibility(View.GONE);

        effectViewB.removeAllViews();
        effectViewB.stopEffect();
        effectViewB.setVisibility(View.GONE);

        effectLayout.setVisibility(View.GONE);

        // Uses isPrivateAnchor as onNewIntent set it for the new room.
        hideBottomInput(isPrivateAnchor);

        boxLayout.reset();
        fansMedalLayout.reset();
        pkView.reset();
        activityLayout.reset();
        bannerImage.setVisibility(View.GONE);//切换房间时，将banner图片隐藏掉

        // Drops dialogs queued for the old room, so onResume does not show them in the new one.
        LiveFullDialogQueue.INSTANCE.reset();

    }

    protected void hideBottomInput(boolean isShow) {
        // Only hides. false leaves boxPanel's visibility as it was.
        if (isShow) {
            boxPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 切换为竖屏布局
     */
    protected void switchToPortraitLayout() {
        // 修改当前屏幕方向为竖屏
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ((ViewGroup)guardLayout.getParent()).removeView(guardLayout);
        // 采用代码恢复竖屏时预览布局视频区域的各个参数
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // guardLayout is placed at the right edge, below the top layout and to the right of the
        // ranking layout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, com.lormedex.calridex.R.id.live_top_layout);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, com.lormedex.calridex.R.id.playing_ranking_layout_show);
        // guardLayout is detached from its old parent before this call, because a view that
        // already has a parent cannot be added again. Index 0 places it beneath the other children
        // of cameraPreview.
        cameraPreview.addView(guardLayout, 0, layoutParams);
        LayoutParams bottomParams = (LayoutParams) bottomLayout.getLayoutParams();
        // The top margin is 130.66 dp, which Utils.dip2px turns into pixels for this screen.
        bottomParams.topMargin = Utils.dip2px(130.66f);
        bottomLayout.setLayoutParams(bottomParams);

        // 恢复底部按钮栏布局
        LayoutParams paramAnchorPanel = (LayoutParams) bottomMenuLayout.getLayoutParams();
        paramAnchorPanel.width = LayoutParams.MATCH_PARENT;
        paramAnchorPanel.height = LayoutParams.WRAP_CONTENT;
        // Full width along the bottom, left of the gift button layout, and horizontal, which is
        // the opposite of resetLayout's vertical bar.
        paramAnchorPanel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramAnchorPanel.addRule(RelativeLayout.LEFT_OF, com.lormedex.calridex.R.id.live_gift_btn_layout);
        bottomMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLine.setVisibility(View.VISIBLE);
        bottomMenuLayout.setLayoutParams(paramAnchorPanel);

        //恢复飘屏消息
        LayoutParams paramRightSmSystemMsgContainer = (LayoutParams) userEntryLayout.getLayoutParams();
        // In portrait the entry banner sits above the chat list with no left margin.
        paramRightSmSystemMsgContainer.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.live_chat_fragment);
        paramRightSmSystemMsgContainer.leftMargin = 0;
        userEntryLayout.setLayoutParams(paramRightSmSystemMsgContainer);

        //聊天父布局恢复默认位置
        LayoutParams chatParams = (LayoutParams) chatParentLayout.getLayoutParams();
        // The chat parent sits above the entry banner, so the vertical order is barrage, chat,
        // entry banner.
        chatParams.addRule(RelativeLayout.ABOVE, com.tuhao.lulu.R.id.item_user_entry_layout);
        chatParams.leftMargin = 0;
        chatParams.rightMargin = 0;
        chatParentLayout.setLayoutParams(chatParams);

        //弹幕恢复默认位置
        LayoutParams barrageParams = (LayoutParams) barrageLayout.getLayoutParams();
        barrageParams.leftMargin = 0;
        // The barrage layout sits above danmu_layout with no left margin.
        barrageParams.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.danmu_layout);
        barrageLayout.setLayoutParams(barrageParams);
        // 礼物效果恢复至默认竖屏
        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        // The chat container is visible in portrait, while resetLayout hides it.
        chatFragmentContainer.setVisibility(View.VISIBLE);
        // Portrait shows the level-up banner at 100 dp and full scale. resetLayout uses 50 dp and
        // 0.7 scale.
        LayoutParams bonusParams = (LayoutParams) anchorLevelUpLayout.getLayoutParams();
        bonusParams.topMargin = Utils.dip2px(100);
        anchorLevelUpLayout.setScaleX(1);
        anchorLevelUpLayout.setScaleY(1);
        anchorLevelUpLayout.setLayoutParams(bonusParams);

        //恢复中间公聊布局的顶部margin
        LayoutParams topMarginParams = (LayoutParams) centerLayout.getLayoutParams();
        topMarginParams.topMargin = Utils.dip2px(130);
        topMarginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists from API 17. Older versions clear CENTER_IN_PARENT by setting it to 0.
        if (Build.VERSION.SDK_INT >= 17) {
            topMarginParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            topMarginParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        centerLayout.setLayoutParams(topMarginParams);
    }

    // 清除聊天对象并恢复输入框提示
    private class ClearReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does the same reset as BarrageToggleListener: mode "0", clear icon hidden, and the
            // hint chosen from the barrage state.
            barrageClickListener.setMode("0");
            clearMentionIcon.setVisibility(View.GONE);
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

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs the fans task deferred while this dialog was open. handler is null after
            // onDestroy, and the post is then skipped.
            if (oneYuanFansDeferred && null != handler) {
                handler.post(oneYuanFansTask);
            }
        }
    }

    /**
     * Moves the views back into the layout this method defines and sets screenOrientation to 0.
     * Every view field used here must already be bound.
     */
    protected void resetLayout() {
        screenOrientation = 0;
        ((ViewGroup) anchorSideLayout.getParent()).removeView(anchorSideLayout);
        // -2 is LayoutParams.WRAP_CONTENT, so anchorSideLayout wraps in both directions.
        RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams(-2, -2);
        sideParams.addRule(RelativeLayout.RIGHT_OF, com.tuhao.lulu.R.id.live_anchor_info_layout);
        headerLayout.addView(anchorSideLayout, sideParams);

        RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        // The info layout's top margin becomes 94 dp.
        infoParams.topMargin = Utils.dip2px(94);
        infoLayout.setLayoutParams(infoParams);

        RelativeLayout.LayoutParams anchorPanelParams = (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        anchorPanelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        anchorPanelParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The bottom bar moves to the bottom-left corner and stacks vertically, and its divider is
        // hidden.
        anchorPanelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        anchorPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomMenuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLine.setVisibility(View.GONE);
        bottomMenuLayout.setLayoutParams(anchorPanelParams);
        // 清除礼物队列
        giftQueue.clear();
        // The entry banner goes above sv_danmaku, 55 dp from the left.
        RelativeLayout.LayoutParams danmuRlp = (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        danmuRlp.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.sv_danmaku);
        danmuRlp.leftMargin = Utils.dip2px(55);
        userEntryLayout.setLayoutParams(danmuRlp);

        RelativeLayout.LayoutParams entryParams = (RelativeLayout.LayoutParams) entryTipLayout.getLayoutParams();
        // The entry tip layout goes above the entry banner, 95 dp from the left.
        entryParams.leftMargin = Utils.dip2px(95);
        entryParams.addRule(RelativeLayout.ABOVE, com.tuhao.lulu.R.id.item_user_entry_layout);
        entryTipLayout.setLayoutParams(entryParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) chatParentLayout.getLayoutParams();
        bottomParams.addRule(RelativeLayout.ABOVE, com.lormedex.calridex.R.id.sv_danmaku);
        // The chat parent gets 55 dp margins on both sides.
        bottomParams.leftMargin = Utils.dip2px(55);
        bottomParams.rightMargin = Utils.dip2px(55);
        chatParentLayout.setLayoutParams(bottomParams);

        effectViewA.setVisibility(View.GONE);
        effectViewB.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        // The chat fragment container is hidden in this layout.
        chatFragmentContainer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) anchorLevelUpLayout.getLayoutParams();
        anchorLevelUpLayout.setScaleX(0.7f);
        anchorLevelUpLayout.setScaleY(0.7f);
        bonusParams.topMargin = Utils.dip2px(50);
        anchorLevelUpLayout.setLayoutParams(bonusParams);
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        centerLayoutParams.topMargin = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            centerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            centerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        // The centre layout's top margin is cleared and it is centred in its parent.
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(centerLayoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only while the share dialog reports that it is sharing.
        if (shareDialog != null && shareDialog.isSharing()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == AppConstants.REQUEST_CODE_LOGIN) {
            Logger.log(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // Result 100 from the login screen refreshes the balance and uid. Both sockets get new
            // URLs, because the URLs carry the session and uid cookies.
            if (resultCode == 100) {
                String coin = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.coin = coin;
                }
                // Runs even when the stored coin was empty, so the view then shows the panel's
                // previous balance.
                giftPanel.coinView.setText(giftPanel.coin);
                currentUid = UserInfoConfig.getInstance().id;
                //重新设置websocket相关的行为
                chatSocket.resetUrl(buildChatUrl());
                flowerSocket.resetUrl(buildFlowerUrl());
            }
        } else if (requestCode == 513) {
            isLoaded = true;
            userApi.fetchUserInfoConfig().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                    .from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver() {
                @Override
                public void onNext(Object response) {
                    handleUserInfo((UserInfoConfig) response);
                }

                public void handleUserInfo(UserInfoConfig data) {
                    refreshUserInfo();
                    // isLoaded makes the balance copy happen once for this return.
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
                    // Even if the user config request fails, the package is refreshed, because
                    // recharge rewards may already be there.
                    super.onError(e);
                    refreshUserInfo();
                }
            });
        } else if (requestCode == 514) {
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
            presenter.refreshRoomState().subscribe(new MiniApiObserver(false));
        }
    }

    /** After the recharge page: what a recharge may change besides the coins (rewards land in the package). */
    private void refreshUserInfo() {
        giftPanel.refreshPackage(params.get("rid"));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.lormedex.calridex.R.id.live_chat) {
            // Fan medals are requested only when the moderator is known.
            if (roomInfo != null && roomInfo.moderator != null) {
                presenter.loadFansMedalList(roomInfo.moderator.id);
            }
            UserInfoConfig.getInstance().updateIsReadLiveChat(true);
            chatDot.setVisibility(View.GONE);
            // The input row opens first, so the keyboard has the focused edit text to attach to.
            showInputPanel();
            // 只有打开输入板才出现键盘
            KeyboardUtil.showKeyboard(inputEdit);
            // Runs after the input opens, because the hint popup is anchored to
            // broadcastCardToggle in the input row.
            showBroadcastHint();
        } else if (i == com.lormedex.calridex.R.id.live_btn_exit) {
            showExitDialog();
        } else if (i == com.lormedex.calridex.R.id.playing_ranking_layout_show) {
            MobclickAgent.onEvent(CalridexApp.appContext, "rankingListInLiveroom");
            LiveRankActivity.start(this, rankType, params.get("rid"));
        } else if (i == com.lormedex.calridex.R.id.live_share) {
            AppConfig.getInstance().updateUserShareMenuRed(false);
            shareUnreadDot.setVisibility(View.GONE);
            shareLiveRoom(true, true);
        } else if (i == com.lormedex.calridex.R.id.live_conversation_message) {
            // Taps closer together than animIn's duration are ignored.
            if (Utils.isFastDoubleClick(animIn.getDuration())) return;
            if (roomInfo == null || roomInfo.moderator == null) return;
            MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInButtomButton");
            RoomNavigator.startChat(activity, roomInfo.moderator.id, roomInfo.moderator.nickName, roomInfo.moderator.headPic);
        } else if (i == com.lormedex.calridex.R.id.live_anchor_info_layout1) {
            // A tap that ends a swipe-back drag does not open the anchor's card.
            if (swipeBackLayout.isDragging) return;
            if (roomInfo == null || roomInfo.moderator == null) return;
            // Passes the moderator's trueName and the role code "2" as the first two arguments,
            // the same order ChatCallback uses for a name and a role code.
            showUserCard(roomInfo.moderator.trueName, "2", roomInfo.moderator.id, roomInfo.moderator.headPic, anchorAvatar);
        } else if (i == com.tuhao.lulu.R.id.item_gif_user_photo) {
            MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInGift");
            // The tags are nickname, uid and head picture as showGifGiftInfo set them. "-1" as the
            // level makes ChatCallback work out the role itself.
            actionCallback.onUserClick((String) v.getTag(com.lormedex.calridex.R.id.tag_first),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_second),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_three), "-1");
        } else if (i == com.lormedex.calridex.R.id.swipebacklayout) {
            MobclickAgent.onEvent(CalridexApp.appContext, "clickScreenToSendFlower");
            StatReporter.getInstance().reportEvent("clickScreenToSendFlower");
            // Does not open the input row. It asks a logged-in user's flower socket to be
            // connected, or shows the login prompt.
            openChatInput();
        } else if (i == com.lormedex.calridex.R.id.sv_danmaku) {
            hideKeyboard();
        } else if (i == com.lormedex.calridex.R.id.guard_arrow || i == com.lormedex.calridex.R.id.guard_logo
                || i == com.lormedex.calridex.R.id.playing_gifts_guard_tip_btn) {
            if (roomInfo == null || roomInfo.moderator == null) return;
            StatReporter.getInstance().reportEventWithRoom("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
            // Opens the guard page for this moderator in a half-screen web view with style 4.
            showHalfWebView(AppUrls.getUrl(AppUrls.GUARD_PATH) + roomInfo.moderator.id, 4);
        } else if (i == com.lormedex.calridex.R.id.live_gift_rl_count_bonus_times) {
            // A tap on the bonus area, while the ripple shows, closes the bonus UI and stops its
            // countdown.
            if (bonusRipple.isShown()) {
                bonusRipple.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
                cancelBonusCountdown();
            }
        } else if (i == com.lormedex.calridex.R.id.live_gift_bonus_times_btn_count_time) {
            // The countdown restarts first. When the panel cannot send a bonus, the bonus UI is
            // closed again at once.
            startCountdown();
            if (!giftPanel.canSendBonus()) {
                bonusRipple.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
                cancelBonusCountdown();
                return;
            }
            bonusRipple.start();
        } else if (i == com.lormedex.calridex.R.id.hot_rank_now_rank) {
            // The popup is centred in the window of menuLine, and the rank is then requested.
            rankPopup.showAtLocation(menuLine, Gravity.CENTER, 0, 0);
            loadHotRank();
        } else if (i == com.tuhao.lulu.R.id.private_user_logo) {
            MobclickAgent.onEvent(CalridexApp.appContext, "clickUserImgOfTheOnlineAudience");
            StatReporter.getInstance().reportEvent("clickUserImgOfTheOnlineAudience");
            actionCallback.onUserClick((String) v.getTag(com.lormedex.calridex.R.id.tag_first),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_second),
                    (String) v.getTag(com.lormedex.calridex.R.id.tag_three), "-1");
        } else if (i == com.tuhao.lulu.R.id.rlLuckyContainer) {
            // Resends the last combo gift. Without one, canSendBonus is called and its result is
            // not used.
            if (lastSendGift != null) {
                giftPanel.sendLuckyGift(lastSendGift);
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
        // Visibility depends only on isPrivateAnchor. The fans mode flag only affects how the
        // count is kept.
        if (isPrivateAnchor) {
            onlineCountText.setVisibility(View.GONE);
        } else {
            onlineCountText.setVisibility(View.VISIBLE);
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
        // Only stores the room and runs the onResumeLive hook. loadRoomInfo is what uses it to
        // start the sockets.
        roomInfo = bodyBean;
        onResumeLive();
    }

    public void applyRoomActivities(LiveRoomActivities data) {
        // Order matters here: showWelfareBox and bindWelfareBox read welfare data before
        // refreshWelfare reloads it. The hold-screen notice is shown only when endTime is above 1.
        showActivities(data.activityLists);
        scheduleOneYuanFansTask(data.showFans, data.fansTime);
        showWelfareBox(data.welfareBox);
        bindWelfareBox();
        refreshWelfare();
        if (data.screen != null && data.screen.endTime > 1) {
            showHoldScreenNotice(data.screen);
        }
    }

    public void applyRoomGifts(LiveRoomGifts data) {
        // giftNumList is stored first, so hasGiftNum can use it as soon as gifts are shown.
        giftNumList = data.giftSendItem;
        // The panel is given the room and chat socket before the gifts and extra gift numbers are
        // applied.
        giftPanel.init(roomInfo, null, chatSocket);
        giftPanel.applyGifts(data);
        applyExtraGiftNums(data.giftSendItem);
    }

    public void applyGiftList(List<LiveGift> gifts) {
        // The flag tells onPkTypeChanged that a refresh is enough, without a new request.
        giftListLoaded = true;
        giftPanel.applyGiftList(gifts);
    }

    public void applyRoomConfig(LiveRoomConfig config) {
        // The share config needs roomInfo for its default URL. The room messages are scheduled
        // next, then the subclass hook runs.
        applyShareConfig(config);
        scheduleRoomInfoMessages(config.messages);
        onRoomConfigLoaded(config);
        if (config.regimentPkWin != null) {
            // The regimentPkWin flags are read only when the config has that section. Otherwise
            // the previous values stay.
            isEnabledA = config.regimentPkWin.isPublicityCard();
            floatScreenEnabled = config.regimentPkWin.isFloatScreen();
        }
    }

    public void showHoldScreenNotice(OnHoldScreen hold) {
        // Only one notice is kept. The old one is released before the new one is added.
        if (noticeView != null) {
            noticeView.release();
            noticeView = null;
        }

        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams noticeViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(noticeViewLp);
        noticeLayout.addView(noticeView);

        // The message is repeated three times with two spaces between copies. For example, "hi"
        // becomes "hi  hi  hi ".
        String holdMsg = hold.msg + "  " + hold.msg + "  " + hold.msg + " ";
        noticeView.setMessage(holdMsg).setOnNoticeClick(v -> onHoldScreenClick(hold, v))
                .setEndTime(hold.endTime)
                .setAnchorAvatar(hold.modHeadPic)
                .setUserAvatar(hold.userHeadPic).show();
    }

    private void onHoldScreenClick(OnHoldScreen data, View view) {
        // A notice for the current room, or any notice in landscape, does nothing. Otherwise the
        // other room is entered with this room as the last one.
        if (data.rid.equals(roomId)) return;
        if (isLandscape()) return;
        enterRoomFrom(data.rid, roomId);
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
        // An instance of LiveCameraStreamActivity counts as the anchor's side.
        boolean isAnchor = this instanceof LiveCameraStreamActivity;
        // Only one half-screen dialog at a time. A new request while one is showing is dropped.
        if (null != halfWebDialog && halfWebDialog.isShowing()) return;
        // The field is assigned before the state check, so it holds the new dialog even when it is
        // not shown.
        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isAnchor, style);
        // After state is saved the dialog is not shown, because showing it then would change saved
        // state.
        if (getSupportFragmentManager().isStateSaved()) return;
        halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
        // The JS bridge and the fans dismiss listener are set after show.
        halfWebDialog.setJsBridgeCallback(new JsBridgeCallback());
        halfWebDialog.setOnDismissListener(new FansTaskDismissListener());
    }

    private void showInputPanel() {
        // INVISIBLE keeps the bottom bar's space while the input row replaces it. toggleInputPanel
        // then hides the bar fully.
        bottomMenuLayout.setVisibility(View.INVISIBLE);
        inputBar.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        inputEdit.requestFocus();
        toggleInputPanel(true);

    }

    /**
     * 显示 【弹幕栏的引导tip】
     */
    private void showBroadcastHint() {
        // Never shown in a private anchor's room, and only once per user, because of the stored
        // isShowUseBroadcast flag.
        if (Utils.strBool(params.get("anchor_private"))) {
            return;
        }
        if (UserInfoConfig.getInstance().isShowUseBroadcast) {
            return;
        }
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View hintView = View.inflate(AppUtil.getContext(), com.lormedex.calridex.R.layout.dialog_broadcast_hint, null);
        popupWindow.setContentView(hintView);
        // 显示视图
        popupWindow.showAsDropDown(broadcastCardToggle, -AppUtil.dpToPx(50), -AppUtil.dpToPx(80));
        // The flag is stored as soon as the hint is shown, so the user sees it only once.
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        // 5秒后
        handler.postDelayed(() -> {
            dismissBroadcastHint();
        }, 5000l);
    }

    private void dismissBroadcastHint() {
        // popupWindow is always set here, because this runs only from the runnable posted after it
        // is created.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    // 私聊
    protected void checkAndOpenChat(String uid, String nick, String headPic) {
        RongChatManager.getInstance().checkCanChat(uid).subscribe(new RongObserver() {
            @Override
            public void onNext(Object response) {
                handleResult((ChatCheckResult) response);
            }

            public void handleResult(ChatCheckResult data) {
                // The server's check decides whether the conversation opens. Otherwise its message
                // is toasted.
                if (data.canChat) {
                    RoomNavigator.startConversation(activity, uid, nick, headPic);
                } else {
                    AppUtil.showToast(data.message);
                }
            }
        });
    }

    /**
     * The subscriber for this event hides the gift panel and releases the presenter.
     */
    public static class LiveEvent {}

    private void showNextBonusTimes() {
        // One multiplier at a time. The end of the running one calls this method again.
        if (isPlayingGlow) {
            return;
        }

        final String bonusTimes = giftGlowQueue.poll();
        // An empty value ends the chain and clears the queue.
        if (TextUtils.isEmpty(bonusTimes)) {
            giftGlowQueue.clear();
            return;
        }

        isPlayingGlow = true;
        // 图片
        int id = Utils.getFiledDrawable("ic_icon_bonus_times_", bonusTimes);
        giftGlowIcon.setBackgroundResource(id);

        // The listener is on the last animation of the scale set, so the glow runs from its start
        // to its end.
        giftIconAnim.getAnimations().get(giftIconAnim.getAnimations().size() - 1).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The glow repeats without end until the scale animation ends and clears it.
                giftGlowAnim.getAnimations().get(0).setRepeatCount(Animation.INFINITE);
                iconGlow.setVisibility(View.VISIBLE);
                iconGlow.startAnimation(giftGlowAnim);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftGlowIcon.clearAnimation();
                iconGlow.clearAnimation();
                giftGlowIcon.setVisibility(View.GONE);
                iconGlow.setVisibility(View.GONE);
                giftGlowLayout.setVisibility(View.GONE);
                isPlayingGlow = false;
                // Shows the next queued multiplier, if any.
                showNextBonusTimes();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        giftGlowLayout.setVisibility(View.VISIBLE);
        giftGlowIcon.setVisibility(View.VISIBLE);
        giftGlowIcon.startAnimation(giftIconAnim);

    }

    private void startCountdown() {
        // Any running countdown is cancelled first, so two timers never tick together.
        cancelBonusCountdown();
        // 进入倒计时
        bonusCountdown = 5 * 1000;
        // One Timer is stored in both fields, so either cancelBonusCountdown or clearRoomTimers
        // stops it.
        countdownTimer = giftGlowTimer = new Timer();
        textCountdown.setText(TimeUtils.format(bonusCountdown, 0, ""));
        // The timer thread runs every 10 ms. Each tick moves the view work onto the UI thread with
        // runOnUiThread.
        giftGlowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        // 5000 ms drops by 10 per tick, so it reaches 0 after about 500 ticks. The
                        // view updates to 0 and the bonus UI closes.
                        bonusCountdown = bonusCountdown - 10;
                        textCountdown.setText(TimeUtils.format(bonusCountdown, 0, ""));
                        if (bonusCountdown <= 0) {
                            rippleBackground.setVisibility(View.GONE);
                            giftLayout.setVisibility(View.GONE);
                            cancelBonusCountdown();
                        }
                    }
                });
            }
        }, 10, 10);
    }

    @Override
    public boolean onPreviewTouch(MotionEvent event) {
        // Returns false, so the preview still handles the touch after the flower socket check.
        openChatInput();
        return false;
    }

    protected static boolean isJellyBeanMr2OrLater() {
        // 18 is Build.VERSION_CODES.JELLY_BEAN_MR2
        return Build.VERSION.SDK_INT >= 18;
    }

    protected Bitmap
    loadBitmapResource(Resources res, int resid) {
        TypedValue value = new TypedValue();
        res.getValue(resid, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The target density is set to the resource's own density, so decodeResource does not
        // scale the bitmap for the screen. An xhdpi drawable keeps its pixel size on an xxhdpi
        // device.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resid, opts);
    }

    @Override
    protected void handleMessage(Message msg) {

        switch (msg.what) {
            case 12289:
                // With entries, the last one is shown. Its keys map as: 0 to tag_second, 2 to
                // tag_three, 1 to tag_first, and key 2 is also the picture URL.
                if (sparseList.size() > 0) {
                    audienceUserImage.setVisibility(View.VISIBLE);
                    SparseArray<String> array = sparseList.get(sparseList.size() - 1);
                    audienceUserImage.setTag(com.lormedex.calridex.R.id.tag_second, array.get(STATE_IDLE));
                    audienceUserImage.setTag(com.lormedex.calridex.R.id.tag_three, array.get(STATE_PAUSED));
                    audienceUserImage.setTag(com.lormedex.calridex.R.id.tag_first, array.get(STATE_ACTIVE));
                    ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), audienceUserImage, array.get(2));
                } else {
                    audienceUserImage.setVisibility(View.GONE);
                }
                break;
            // Cases 4353 to 4355 fade slots 0 to 2. These are the msgWhat values showGiftInSlot
            // schedules 3500 ms after a slot is shown.
            case 4353:
                startFadeOut(animationViews.get(0));
                break;
            case 4354:
                startFadeOut(animationViews.get(1));
                break;
            case 4355:
                startFadeOut(animationViews.get(2));
                break;
            case MSG_UPDATE_ONLINE_COUNT:
                onlineCountText.setText(String.valueOf(onlineNum));
                break;

            case MSG_GIFT_RECEIVED:
                final OnSendGifBean bean = (OnSendGifBean) msg.obj;

                try {
                    // 只看自己连击数。
                    if (bean.giftBonus.bonus_times != null && bean.giftBonus.bonus_times.length > 0
                            && bean.fromUid.equals(currentUid)) {
                        // Every multiplier of the user's own gift is queued, then shown in order.
                        // The coins from the bean also update the stored balance.
                        for (String bonusTimes : bean.giftBonus.bonus_times) {
                            giftGlowQueue.offer(bonusTimes);
                        }
                        showNextBonusTimes();
                        giftPanel.coin = bean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                    }
                } catch (Exception ex) {
                    // A bean without bonus data throws inside the try. The rest of the gift
                    // handling still runs.
                    ex.printStackTrace();
                }

                // Only the user's own gift with a critical combo time sets up the combo bar.
                // Without a combo time the bar is hidden.
                if (bean.fromUid.equals(currentUid)) {
                    if (bean.criticalComboTime > 0) {
                        if (lastSendGift == null)
                            lastSendGift = new LiveGift();
                        // lastSendGift is rebuilt from this gift so that the lucky container can
                        // resend it.
                        lastSendGift.pkgItemsetId = bean.pkgItemsetId;
                        lastSendGift.pid = bean.pId;
                        lastSendGift.selectCount = bean.num;
                        lastSendGift.pkgItemsetId = bean.pkgItemsetId;

                        lastSendGift.id = bean.pId;
                        lastSendGift.num = 999999;
                        showComboGift(bean);

                        // A critical hit with a count above 0 also refreshes the shown and stored
                        // balance.
                        if (bean.criticalNum > 0) {
                            giftPanel.coin = bean.leftCoin;
                            giftPanel.coinView.setText(giftPanel.coin);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                        }
                        // The critical-hit count is queued and played as a number animation when
                        // the bean asks for one.
                        if (bean.criticalAnimate) {
                            criticalQueue.offer(Integer.valueOf(bean.criticalNum));
                            playNextSvgaGift();
                        }
                    } else {
                        hideComboGift();
                    }
                }

                // 1: the room is joined
                if (!TextUtils.isEmpty(bean.androidSvgaEffect) && screenOrientation == 1) {
                    // One queue entry and one message per animationTimes. With 3, the effect is
                    // queued three times. Messages sent while one plays are ignored, and each end
                    // sends the code again.
                    for (int i = 0; i < bean.animationTimes; i++) {
                        giftQueue.offer(bean);
                        sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
                    }
                }

                // Only combo gifts take a combo slot.
                if (bean.combo) {
                    dispatchGift(bean);
                }

                if (bean.fromUid.equals(currentUid)) {
                    ToastUtils.showToast("");
                    // A package gift lowers that item's count in the panel. A coin gift updates
                    // the balance instead.
                    if (!TextUtils.isEmpty(bean.pkgItemsetId)) {
                        giftPanel.dispatchDelayGiftCount("" + bean.num, bean.pkgItemsetId);
                    } else {
                        giftPanel.coin = bean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                        giftPanel.coinView.setText(giftPanel.coin);
                    }
                }
                // The gift's cost is parsed as an int and added. For example, cost "100" raises
                // the total by 100.
                long prestige = giftPrestigeCount;
                prestige += Integer.parseInt(bean.cost);
                giftPrestigeCount = prestige;
                prestigeText.setText(String.valueOf(giftPrestigeCount));
                // Gifts carrying an activity id also update the activity layout's progress.
                if (!TextUtils.isEmpty(bean.activityId)) {
                    onActivityGift(bean);
                }
                break;

            case MSG_PLAY_GIFT_EFFECT:
                // While an effect plays, this message is ignored. The running effect's end
                // listener sends it again.
                if (!isPlaying) {
                    LogUtils.d(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    final OnSendGifBean sendGifBean = giftQueue.poll();
                    if (sendGifBean != null) {
                        isPlaying = true;
                        final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The sender strip appears when the animation starts. For a PK MVP
                                // the MVP info is hidden 100 ms before the effect's duration ends.
                                showGifGiftInfo(sendGifBean);
                                if (sendGifBean.isPKMvp) {
                                    showMvpEffect(sendGifBean);
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MVP_INFO, effectDuration - 100);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // On end the strip is hidden, the next effect is requested, and
                                // the view that played is stopped, cleared and hidden.
                                giftEffectContainer.setVisibility(View.GONE);
                                isPlaying = false;
                                sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
                                if (sendGifBean.isPKMvp) {
                                    mvpEffectView.stopEffect();
                                    mvpEffectView.removeAllViews();
                                    mvpEffectView.setVisibility(View.GONE);
                                    svgaLayout.setVisibility(View.GONE);
                                } else {
                                    svgaView.stopEffect();
                                    svgaView.removeAllViews();
                                    svgaView.setVisibility(View.GONE);
                                }
                                // The welfare-box effect ends by showing the box, because
                                // layoutMessage is bannerContainer.
                                if (sendGifBean.isWelfareBox) {
                                    layoutMessage.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        // The URL choice: with useSkottie, androidEffect1. Otherwise
                        // androidSvgaEffect, or androidEffect1 when that is null.
                        String url = sendGifBean.useSkottie ? sendGifBean.androidEffect1 : (sendGifBean.androidSvgaEffect == null ?
                                sendGifBean.androidEffect1 : sendGifBean.androidSvgaEffect);
                        if (sendGifBean.isPKMvp) {
                            // PK MVP effects load the URL with ".android" appended.
                            url = url + ".android";
                        }
                        EffectLoader.with(mActivity).setLoadTask(new RxLoadTask()).load(url, sendGifBean.useSkottie ? "skottie" : null,
                                new EffectLoadCallback() {
                                    @Override
                                    public void onLoadComplete(final EffectComposition composition) {
                                        LogUtils.d(TAG, "showGifEffect...loading EffectComposition\uff1a" + composition);
                                        // A failed load, or a switch away from portrait before
                                        // loading finished, skips this effect and moves on to the
                                        // next.
                                        if (composition != null && screenOrientation == 1) {
                                            if (sendGifBean.isPKMvp) {
                                                // The MVP hide delay uses this duration. The load
                                                // finishes before the effect starts, so the value is
                                                // in place in time.
                                                effectDuration = composition.getDuration();
                                                mvpEffectView.setConfig(composition);
                                                mvpEffectView.setVisibility(View.VISIBLE);
                                                mvpEffectView.playEffect(animationListener);
                                            } else {
                                                svgaView.setConfig(composition);
                                                svgaView.setVisibility(View.VISIBLE);
                                                svgaView.playEffect(animationListener);
                                            }
                                        } else {
                                            LogUtils.d(TAG, "showGifEffect...\u793c\u7269\u52a8\u6548\u64ad\u653e\u5931\u8d25\uff0c\u64ad\u653e\u4e0b\u4e00\u4e2a");
                                            isPlaying = false;
                                            sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
                                        }
                                    }
                                });
                    }
                }
                break;
            case MSG_FLOWER_SEND:
                favorLayout.addFavor();
                break;
            case MSG_ROOM_INFO_MESSAGE:
                LiveRoomInfoMsgDataBean infoBean = (LiveRoomInfoMsgDataBean) msg.obj;
                SpannableString spanStr = chatFragment.buildMessageSpan(infoBean.msg);
                // A message with a URL becomes a link line. Each one counts toward the three that
                // release the held chat messages.
                if (infoBean.url != null) {
                    chatFragment.addMessage(chatFragment.appendLink(spanStr, infoBean.url));
                } else {
                    chatFragment.addMessage(spanStr);
                }
                messageCount++;
                flushPendingMessages();
                break;
            case MSG_UPDATE_GIFT_PANEL:
                giftPanel.updateGiftPanel(msg.arg1);
                break;
            // 守护
            case MSG_GUARD_OPENED:
                LiveAnchorGuard guard = (LiveAnchorGuard) msg.obj;
                // Guards opened for another moderator's beautyId are ignored. The return leaves
                // handleMessage at once.
                if (!roomInfo.moderator.beautyId.equals(guard.mid)) return;
                long cost = giftPrestigeCount;
                cost += Integer.parseInt(guard.cost);
                giftPrestigeCount = cost;
                prestigeText.setText(String.valueOf(giftPrestigeCount));
                // The adapter's own list is edited in place and the adapter is notified at the
                // end.
                List<LiveAnchorGuard> guards = giftAdapter.getData();
                Iterator<LiveAnchorGuard> iterator = guards.iterator();
                // An existing entry with the same uid and guard type is removed first, so a
                // renewal moves rather than duplicates.
                while (iterator.hasNext()) {
                    LiveAnchorGuard item = iterator.next();
                    if (item.uid.equals(guard.uid) && item.type.equals(guard.type)) {
                        iterator.remove();
                        break;
                    }
                }
                // Insert at the first guard with the same time type, else at the front
                int index = 0;
                // For example, timeTypes [1, 1, 2] and a new guard of type 2 give index 2, just
                // before the old type 2 entry. A type with no match goes to the front.
                for (int i = 0, len = guards.size(); i < len; i++) {
                    LiveAnchorGuard item = guards.get(i);
                    if (item.timeType.equals(guard.timeType)) {
                        index = i;
                        break;
                    }
                }
                guards.add(index, guard);
                // 44 dp per guard. Four guards make the list 176 dp wide.
                ViewGroup.LayoutParams params = giftListView.getLayoutParams();
                params.width = Utils.dip2px(44) * guards.size();
                giftListView.setLayoutParams(params);
                guardIcon.setVisibility(giftAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                guardLogo.setVisibility(giftAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                giftAdapter.notifyDataSetChanged();

                // The user's own guard purchase marks roomInfo.isGuard and tells the gift panel
                // its cost.
                if (guard.uid.equals(currentUid)) {
                    roomInfo.isGuard = true;
                    giftPanel.onGuardBought(Integer.valueOf(guard.cost));
                }
                break;
            case MSG_ADD_PRESTIGE:
                giftPrestigeCount += (long) ((Integer) msg.obj).intValue();
                prestigeText.setText(String.valueOf(giftPrestigeCount));
                break;
            case MSG_CODE_4371:
                break;
            case MSG_HIDE_MVP_INFO:
                // Fades only while the MVP layout is still visible.
                if (svgaLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(pkMvpText, pkMvpAvatar).alpha(new float[]{0.0F}).duration(100L).start();
                }
                break;
            case MSG_NEXT_USER_ENTRY:
                // Nothing happens while an entry is running. The next one starts when the running
                // banner and effect have both finished.
                if (counter == 0) {
                    Map<String, String> map = enterQueue.poll();
                    if (map != null) {
                        showUserEntry(map);
                        // mountId parses with default 0. Only a positive id plays a mount effect
                        // after the banner.
                        int mountId = Utils.getInteger(map.get("mountId"), 0);
                        if (mountId > 0) {
                            boolean useSkottie = Boolean.valueOf(map.get("useSkottie"));
                            // A non-Skottie entry with an SVGA mount plays that SVGA and returns.
                            // Otherwise androidMount plays when set.
                            if (!TextUtils.isEmpty(map.get("androidSvgaMount")) && !useSkottie) {
                                //svga
                                playEffectAnimation(map.get("androidSvgaMount"), useSkottie);
                                return;
                            }
                            if (!TextUtils.isEmpty(map.get("androidMount"))) {
                                playEffectAnimation(map.get("androidMount"), useSkottie);
                            }
                        }
                    }
                }

                break;
            case MSG_NEXT_LEVEL_UP:
                // A banner that is still visible makes the next payload wait for its end.
                if (anchorLevelUpLayout.getVisibility() != View.VISIBLE) {
                    JSONObject moderatorLevel = moderatorQueue.poll();
                    if (null != moderatorLevel)
                        showLevelUpAnimation(moderatorLevel.optString("nickname"), moderatorLevel.optString("moderatorLevel"),
                                moderatorLevel.optString("moderatorLevelName"));
                }
                break;
            // Insufficient balance: offer recharge
            case MSG_LOW_BALANCE_GIFT:
            case MSG_LOW_BALANCE_BROADCAST:
            case MSG_LOW_BALANCE_BARRAGE:
            case MSG_LOW_BALANCE_TEXT:
                // A recharge dialog that is already showing blocks another one.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatReporter.getInstance().reportEvent("rechargeInNotSufficientFundsBox");
                            String url = AppUrls.getUrl(AppUrls.RECHARGE_URL + "?via=room");
                            // hd is true on the anchor's screen. Request code 513 brings the
                            // result back to onActivityResult.
                            boolean hd = mActivity instanceof LiveCameraStreamActivity;
                            UrlActivity.launch(mActivity, url, hd, 513, null, false, false, 8);
                            StatReporter.getInstance().reportEventWithRoom("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id); // 确定充值
                        }
                    };
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消充值
                            if (roomInfo != null) {
                                StatReporter.getInstance().reportEventWithRoom("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                            }
                        }
                    };
                    int resIds;
                    String errorMessage = "";
                    // The code picks the string resource. MSG_LOW_BALANCE_TEXT uses msg.obj's text
                    // and marks that with -1.
                    if (msg.what == MSG_LOW_BALANCE_BROADCAST) {
                        resIds = com.lormedex.calridex.R.string.live_blance_lack_tip_for_broadcast;
                    } else if (msg.what == MSG_LOW_BALANCE_BARRAGE) {
                        resIds = com.lormedex.calridex.R.string.live_blance_lack_tip_for_danmu;
                    } else if (msg.what == MSG_LOW_BALANCE_TEXT) {
                        errorMessage = msg.obj.toString();
                        resIds = -1;
                    } else {
                        resIds = com.lormedex.calridex.R.string.live_blance_lack_tip_for_gift;
                    }
                    if (resIds != -1) {
                        loadingDialog = DialogUtils.showDialog(mActivity, resIds, com.lormedex.calridex.R.string.recharge,
                                com.tuhao.lulu.R.string.cancel, okListener, cancelListener);
                    } else {
                        loadingDialog = DialogUtils.showDialog(mActivity, errorMessage, com.lormedex.calridex.R.string.recharge,
                                com.tuhao.lulu.R.string.cancel, okListener, cancelListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setBoxes(List<LiveBoxBean> boxes) {
        // Replaces the boxes, while addBoxes appends to the current set.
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
        // The price is stored first, because updateBroadcastCount may put it into the hint.
        broadcastCardPrice = card.price;
        int num = card.cardNum;
        updateBroadcastCount(num);
    }

    /**
     * 获取当前吹牛道具数量
     */
    private int getBroadcastCount() {
        try {
            // Reads the count back from boxText. "3" gives 3, a negative number gives 0, and an
            // empty or non-numeric text gives 0.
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
        effectLayout.setVisibility(View.VISIBLE);
        avatarNameText.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);

        avatarNameText.setText(sendGifBean.mvpNickname);
        ImageLoader.getInstance().loadImage(mActivity, avatarView, sendGifBean.mvpHeadPic);

        // Posted, so the positioning runs after layout, when the measured heights are known.
        effectLayout.post(() -> adjustMvpPosition());

        // The name and avatar stay transparent for 1 ms and then 1300 ms, fade in over 370 ms, and
        // are then made visible.
        ViewAnimator.animate(avatarNameText, avatarView)
                .alpha(0f).duration(1L).thenAnimate(avatarNameText, avatarView)
                .alpha(0f).duration(1300L).thenAnimate(avatarNameText, avatarView)
                .alpha(0f, 1f).duration(370L).onStop(() -> {
            showMvpContent();
        }).start();

    }

    private void adjustMvpPosition() {
        RelativeLayout.LayoutParams helper = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams mvp = (RelativeLayout.LayoutParams) effectLayout.getLayoutParams();
        // For example, helper margin 200 px, helper height 300 px, 14 dp as 42 px and MVP height
        // 100 px give 200 + 300 − 42 − 100 = 358. The MVP's bottom sits 14 dp above the helper's
        // bottom.
        mvp.topMargin = helper.topMargin
                + findViewById(R.id.rl_preview_helper).getMeasuredHeight()
                - AppUtil.dpToPx(14)
                - effectLayout.getMeasuredHeight();
        effectLayout.setLayoutParams(mvp);
    }

    private void showMvpContent() {
        avatarNameText.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
    }

    public void updateBroadcastCount(int count) {
        boxText.setText(count + "");
        // INVISIBLE keeps the badge's space when there are no cards.
        boxText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

        // The hint changes only while broadcastCardToggle is selected.
        if (broadcastCardToggle.isSelected()) {
            // With no cards the hint shows the price. With cards it shows the with-card text.
            if (count <= 0) {
                String noCardHint = getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice);
                inputEdit.setHint(noCardHint);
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
        // Recording is in progress while the first recording page exists.
        boolean recording = recordScreenFragment != null;
        pkView.onInvitePK(body, recording);
    }

    //邀请被更新
    public void onInviteUpdated(OnInvitePK body) {
        boolean recording = recordScreenFragment != null;
        pkView.onInviteUpdated(body, recording);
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
        // The recorder is told a PK started. onPkEnd tells it the PK ended.
        if (recordScreenFragment != null) {
            recordScreenFragment.setInPk(true);
        }

        pkView.onPKStart(body);
        // PK type 3 also loads or refreshes the PK gifts.
        onPkTypeChanged(body.pkType);
    }

    //pk结果
    public void onPkResult(OnPKResult body) {
        pkView.onPKResult(body);

        //mvp
        if (body.mvpInfo != null && !TextUtils.isEmpty(body.pkMvpEffectUrl)) {
            // The MVP effect goes through giftQueue like any gift effect, marked isPKMvp so it
            // plays in the MVP view.
            OnSendGifBean gifBean = new OnSendGifBean();
            gifBean.androidSvgaEffect = body.pkMvpEffectUrl;
            gifBean.mvpNickname = body.mvpInfo.nickname;
            gifBean.mvpHeadPic = body.mvpInfo.headPic;
            gifBean.isPKMvp = true;

            giftQueue.offer(gifBean);
            sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
        }

        //是否显示惩罚按钮，输的一方可以显示，否则不能显示
        if (!body.showPunish) {
            return;
        }
        // Only the losing side sees the punish button. The button stays hidden when our anchor
        // (anchorId) won, and also when the winner is "0".
        if (!body.winner.equals(anchorId) && !"0".equals(body.winner)) {
            // The punish button is attached, and the punishment is shown with false as its second
            // argument.
            pkView.attachPunishButton(punishButton);
            pkView.showPunish(body.punishPic, false);
        }
    }

    //结束pk
    public void onPkEnd(OnPKEnd body) {
        if (recordScreenFragment != null) {
            recordScreenFragment.setInPk(false);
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
            sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
        }

        // Only a type 2 end whose endMid is this room's anchor shows the punishment. Otherwise it
        // is hidden.
        if (body.showPunish && body.type == 2 && body.endMid != null && body.endMid.equals(anchorId)) {
            final LiveBaseActivity activity = this;
            // The button is attached 100 ms later. The punishment itself is shown at once.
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

            // Type 2 plays the punishment effect through the gift effect queue. Type 1 adds a
            // system line to the chat.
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
        // isPk is a Boolean and may be null. Null counts as no PK.
        if (body.isPk != null && body.isPk) {
            pkView.setPkType(body.pkType);
        }

        // The anchor's own screen marks the room as playing before the config is applied.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }

        pkView.applyConfig(body.isPk != null && body.isPk, anchorId, body, roomInfo.isPlaying);
        onPkTypeChanged(body.pkType);
    }

    private void onPkTypeChanged(int pkType) {
        // Only PK type 3 touches the gift list. It refreshes loaded gifts or requests them for
        // this room.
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
        // These beans have no gift name, so showGifGiftInfo hides the sender strip while they
        // play.
        gifBean.isWelfareBox = effect.isWelfareBox;
        giftQueue.offer(gifBean);
        sendEmptyMsg(MSG_PLAY_GIFT_EFFECT);
    }

    public void showGameEntry(List<LiveGame> games) {
        if (games == null || games.size() == 0) {
            gameEntryLayout.setVisibility(View.GONE);
            return;
        }

        //游戏入口初始化
        if (!UserInfoConfig.getInstance().isOpenGame2 || GameListDialog.hasUnreadGames(games)) {
            gameUnreadDot.setVisibility(View.VISIBLE);
        }
        gameEntryLayout.setVisibility(View.VISIBLE);
        gameEntryLayout.setOnClickListener((v) -> onGameEntryClick(games, v));
    }

    private void onGameEntryClick(List games, View v) {
        // Fast repeated taps are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_GameButton");
        UserInfoConfig.getInstance().updateIsOpenGame(true);

        if (!GameListDialog.hasUnreadGames(games)) {
            gameUnreadDot.setVisibility(View.GONE);
        }
        gameListDialog = GameListDialog.newInstance(((ArrayList) games));
        gameListDialog.show(getSupportFragmentManager(), "GameListDialogFragment");
        gameListDialog.setItemClickListener((item) -> onGameSelected(games, item));
    }

    private void onGameSelected(List games, LiveGame item) {
        // The list closes before the double-click check, so even an ignored tap closes it.
        gameListDialog.dismiss();
        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (item == null) {
            return;
        }

        if (!GameListDialog.hasUnreadGames(games) && gameUnreadDot.isShown()) {
            gameUnreadDot.setVisibility(View.GONE);
        }

        // A game without a URL only closes the list.
        if (item.url == null) {
            return;
        }

        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_Game_" + item.type);

        // A widthHeight of 0 opens the game in its own activity. Any other value opens the content
        // dialog, whose closing releases a deferred fans task.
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
        // Only changes for the logged-in user update the balance.
        if (body.uid != null && body.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(body.coin);
            giftPanel.setBalance(body.coin);
        }
    }

    public void updateCoins(String coin) {
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }

    public void setPendingMessages(List<OnSendMsgBean> msg) {
        // The list is kept until three room messages have shown. If that point has already passed,
        // the call does nothing.
        this.msgQueue = msg;
        flushPendingMessages();
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;

    }

    public void flushPendingMessages() {
        // Flushes only when messageCount is exactly 3, replays each held message as if just
        // received, then drops the list.
        if (messageCount == 3 && msgQueue != null && msgQueue.size() != 0) {
            for (OnSendMsgBean msg : msgQueue) {
                onMessageSent(msg);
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
        KeyboardUtil.hideKeyboard(inputEdit);
    }

    private void bindGiftEffectHolder(View v) {
        GiftEffectViewHolder e = new GiftEffectViewHolder();
        e.tvNickname = v.findViewById(com.tuhao.lulu.R.id.tv_nickname);
        e.tvGiftName = v.findViewById(R.id.tv_gift_name);
        e.tvGroupGiftNum = v.findViewById(R.id.tv_group_gift_num);
        e.tvGiftGroupCount = v.findViewById(R.id.tv_gift_group_count);

        e.ivAvatar = (ImageView) v.findViewById(com.tuhao.lulu.R.id.iv_avatar);
        // The avatar's tags are set by showGiftInSlot, so a tap opens the card of the sender shown
        // in that slot.
        e.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInGift");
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
        // The holder is stored as the slot's tag, and showGiftInSlot reads it back with getTag.
        v.setTag(e);
    }

    private void initGiftEffectData() {
        for (int i = 0; i < animatedLayouts.size(); i++) {
            // Slot i gets msgWhat 4353 + i, so slots 0 to 2 fade through cases 4353 to 4355.
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }

    /**
     * A combo slot whose 3.5 s are up fades out; a slot shown again meanwhile (its message posted
     * anew) stays.
     */
    private void startFadeOut(final RelativeLayout layout) {
        // The slot's index in animationViews finds its data and its fade code.
        final int msgWhat = giftEffectData.get(animationViews.indexOf(layout)).msgWhat;
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A slot shown again during the 300 ms fade has its code pending again and stays
                // visible. After onDestroy, handler is null and the slot is hidden.
                if (handler == null || !handler.hasMessages(msgWhat)) {
                    hideView(layout);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(fade);
    }

    private void hideView(View giftEffect) {

        giftEffect.clearAnimation();
        giftEffect.setVisibility(View.INVISIBLE);
    }

    protected void dismissAlert() {
        // Closes the dialog only while it is showing.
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
        // Every fragment the manager holds is removed in one transaction.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    protected void startWebSockets() {
        LogUtil.d(TAG, "startWebSocket ---------- ", true);
        // Both login flags are cleared, so a close before login reconnects.
        chatLoginDone = false;
        flowerLoginDone = false;
        // Both URLs are built from roomInfo, so roomInfo must be set before this call.
        chatSocket.connect(buildChatUrl());
        flowerSocket.connect(buildFlowerUrl());
        //启动心跳，每3分钟一次
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread every three minutes, first after three minutes.
                    chatSocket.sendHeartbeat();
                    flowerSocket.sendHeartbeat();
                }
            }, 180000L, 180000L);
        }

    }

    protected void stopWebSockets() {
        LogUtil.d(TAG, "stopWebSocket ---------- ", true);
        // Both flags are set, so the close handlers do not try to reconnect after this deliberate
        // close.
        chatLoginDone = true;
        flowerLoginDone = true;
        chatSocket.close();
        flowerSocket.close();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

    }

    public void loadRoomInfo() {
        // Without roomInfo nothing is loaded and the sockets stay closed.
        if (roomInfo == null) {
            return;
        }
        this.adminIds = roomInfo.adminUids;
        // The online count starts from roomInfo. Login and logout events then adjust it.
        onlineNum = roomInfo.onlineNum;
        // The anchor header and the guard list load first, then the sockets start.
        initAnchorInfo();
        loadGuardList();

        //连接chatsocket
        startWebSockets();

        // anchorId holds the moderator id and is what the PK handlers compare winner and
        // endMid against.
        anchorId = roomInfo.moderator.id;
        // anchorId is set just above, so the config requests and the box layout receive this
        // moderator's id.
        presenter.loadAnchorConfig(anchorId);
        presenter.loadGiftConfig();

        //私密主播不需要
        if (!Utils.strBool(params.get("anchor_private"))) {
            // A private anchor's room skips the room data request.
            presenter.loadRoomData(roomInfo.id);
        }

        //宝箱数据加载
        boxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        final LiveBaseActivity activity = this;
        // When the box reports a package gift, the gift panel reloads its package for this room.
        boxLayout.setOnGetBoxPackageGiftListener(() -> activity.loadGiftPanel());

        // The "s" value of onlineNumber turns on fans mode, where the server's count is shown.
        setFansMode("s".equals(roomInfo.onlineNumber));
        pkView.setSeats(roomInfo.seats);

    }

    private void loadGiftPanel() {
        // The room id comes from params, not from roomInfo.
        String rid = params.get("rid");
        giftPanel.loadPackageGifts(rid);
    }

    /**
     * 绑定福利盒子数据
     */
    private void bindWelfareBox() {
        Welfare welfare = welfareLayout.getWelfare();
        // Does nothing until the welfare layout has data.
        if (welfare == null) {
            return;
        }
        bannerImage.setVisibility(View.VISIBLE);
        bannerImage.setOnClickListener((v) -> onWelfareClick(welfare, v));
    }

    private void onWelfareClick(Welfare welfare, View v) {
        // Opens the welfare page in the half-screen web view with style 2.
        showHalfWebView(welfare.getJumpUrl(), 2);
    }

    /**
     * isBeginner是否新手
     * delay 延迟秒数
     * 有粉丝就不执行当前的动作
     */
    private void scheduleOneYuanFansTask(boolean isBeginner, int delay) {
        // The one-yuan fans offer is skipped on the anchor's screen, in private rooms, when the
        // room already has fans, and for non-beginners.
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
            // beginnerDeadline is compared in seconds. A deadline already passed skips the offer.
            return;
        }

        if (oneYuanFansTask == null) {
            oneYuanFansTask = new OneYuanFansTask();
        }

        // delay is in seconds. 30 posts the task 30000 ms later on mHandler.
        mHandler.postDelayed(oneYuanFansTask, delay * 1000);
    }

    public void showWelfareBox(final WelfareBox bean) {
        // 推流直播间不显示福利宝箱
        if (this instanceof LiveCameraStreamActivity) {
            // The anchor's screen never shows the welfare box.
            return;
        }

        // 没有活动
        if (bean == null || !bean.show) {
            // A null box or one not meant to show does nothing.
            return;
        }

        bannerContainer.setOnClickListener(v -> onWelfareBoxClick(bean,v));

        // Once the box's animation has been seen, the box shows at once. Otherwise its effect
        // plays after timeWait seconds, and the effect's end shows the box.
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
        // A double tap is ignored, and offline it shows a toast and opens nothing.
        if (Utils.isFastDoubleClick()) return;
        if (!NetworkUtil.isNetworkAvailable(AppUtil.getContext())) {
            AppUtil.showToast(com.tuhao.lulu.R.string.net_err_not_force);
            return;
        }
        StatReporter.getInstance().reportEvent("ClickBroadcastRoom_LuckyTreasureBoxButton");

        // 展示 fullWebView （强制）
        showFullUrlDialogForced(AppUrls.getUrl(welfareBox.url));
    }

    /**
     * 宝箱弹窗
     */
    private void playWelfareBoxAnim(WelfareBox bean) {
        // The seen flag is stored before the effect plays, so later visits show the box without
        // the animation.
        UserInfoConfig.getInstance().updateIsShowWelfareBoxAnim(true);
        OnPlayAnimationBean tempBean = new OnPlayAnimationBean();
        tempBean.androidEffect = bean.androidEffect1;
        tempBean.isWelfareBox = true;
        // The effect goes through the gift effect queue marked isWelfareBox, and its end shows the
        // box.
        onPlayAnimation(tempBean);
    }

    /**
     * 是否是固定的礼物赠送
     */
    private boolean hasGiftNum(int num) {
        if (roomInfo == null || giftNumList == null) {
            return false;
        }
        // Only entries with a targetPid other than "0" count. Entries whose num does not parse are
        // skipped.
        for (LiveGiftNum giftNum : giftNumList) {
            try {
                if (giftNum.targetPid != null
                        && !giftNum.targetPid.equals("0")) {
                    // For example, entries {targetPid "0", num "520"} and {targetPid "12", num
                    // "1314"}: 1314 matches, 520 does not.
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
        // Needs roomInfo and its moderator. The request is disposed when the activity is
        // destroyed.
        hotRankPresenter
                .getHotRank(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                        .Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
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
        // A new share entity is built each time. Without a share title, the defaults and the
        // moderator's share link are used.
        shareEntity = new ShareEntity();
        miniAppBean = result.shareMp;
        shareLinkUrl = result.shareUrl;
        if (!TextUtils.isEmpty(result.shareTitle)) {
            shareEntity.title = result.shareTitle;
            shareEntity.content = result.shareContent;
            shareEntity.url = result.shareUrl;
            shareEntity.imageUrl = result.sharePic;
        } else {
            shareEntity.title = AppUtil.getString(com.lormedex.calridex.R.string.live_share_title);
            shareEntity.content = AppUtil.getString(com.lormedex.calridex.R.string.live_share_content, new Object[]{});
            shareEntity.url = AppUrls.getUrl(AppUrls.LIVE_SHARE_PATH) + roomInfo.moderator.id;
            shareEntity.imageUrl = result.sharePic;
        }
    }

    /**
     * 直播间活动
     */
    private void showActivities(List<LiveRoomActivityBean> actList) {
        // Private rooms never show activities.
        if (Utils.strBool(params.get("anchor_private"))) {
            return;
        }
        // An empty list hides the activity bar. Otherwise it is filled and its items open their
        // jump URLs.
        if (actList == null || actList.size() == 0) {
            activityLayout.setVisibility(View.GONE);
        } else {
            activityLayout.setVisibility(View.VISIBLE);
            activityLayout.setData(actList);
            activityLayout.setOnItemClickListener(liveRoomActivityBean -> onActivityClick(liveRoomActivityBean));
        }
    }

    private void onActivityClick(LiveRoomActivityBean item) {
        // Items without a jump URL, and double taps, do nothing.
        if (!TextUtils.isEmpty(item.logoJumpUrl) && !Utils.isFastDoubleClick()) {
            showHalfWebView(item.logoJumpUrl, 4);
        }
    }

    /**
     * 初始化守护头像列表
     */
    private void initGuardList() {
        guardLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.guard_layout);
        // guardIcon and guardArrow are one view, as are guardListView and giftListView, and the
        // two adapter fields below are one adapter.
        guardIcon = guardArrow = (ImageView) findViewById(com.lormedex.calridex.R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(com.lormedex.calridex.R.id.guard_logo);
        giftListView = guardListView = (HorizontalListView) findViewById(com.lormedex.calridex.R.id.guard_listview);
        audienceUserImage = (ImageView) findViewById(com.tuhao.lulu.R.id.private_user_logo);
        giftAdapter = guardAdapter = new ModeratorGuardAdapter(mActivity);
        // With guards turned off the layout becomes INVISIBLE and keeps its space. The gift panel
        // is told the same setting.
        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener((parent, view, position, id) -> {
                LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                actionCallback.onUserClick(item.nickname, item.uid, item.headPic, item.type);
            });
            guardListView.setAdapter(guardAdapter);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }
        giftPanel.setGuardVisible(AppConfig.getInstance().showGuard);
    }

    /**
     * 打开点亮侧弹窗
     */
    private void showFullUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) return;

        try {
            // The dialog is created and shown. A failure such as a saved state queues it as type 1
            // for onResume.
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

        // Style 3 is the forced full-screen style. Unlike showFullUrlDialog, a failure here is not
        // queued.
        LiveFullWebViewDialog fullWebViewDialog = LiveFullWebViewDialog.newInstance(url, 3);
        fullWebViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        fullWebViewDialog.setJsCallback(new JsBridgeCallback());
    }

    //打开H5活动页
    private void openLiveFullWebView(String url) {

        // After the room is swiped away, queued rewards are dropped and nothing is shown.
        if (swipeBackLayout.isSwipedOut) {
            messageQueue.clear();
            return;
        }
        try {
            // isRunning blocks re-entry. The finally block resets it on every return and on
            // exceptions.
            if (isRunning) {
                return;
            }
            isRunning = true;
            Logger.debug(TAG, "");
            // With no dialog showing, a new one loads the URL. Queued rewards stay queued until a
            // later call finds the page loaded.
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
            // A failure queues the URL as type 2 unless an equal task is already queued.
            LiveDialogShowTask task = new LiveDialogShowTask(2, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(task)) {
                LiveFullDialogQueue.INSTANCE.push(task);
            }
        } finally {
            isRunning = false;
        }
    }

    //直播间固定消息
    private void scheduleRoomInfoMessages(LiveRoomInfoMessageBean liveRoomInfoMessageBean) {
        try {
            // The keys are delays in seconds. Keys 5 and 10 post two messages at 5000 and 10000
            // ms.
            Map<Integer, LiveRoomInfoMsgDataBean> stringLongMap = liveRoomInfoMessageBean.loadList();
            for (int i : stringLongMap.keySet()) {
                Message msg = new Message();
                msg.what = MSG_ROOM_INFO_MESSAGE;
                msg.obj = stringLongMap.get(i);
                sendMsgDelayed(msg, i*1000);
            }
        } catch (Exception e) {
            // A null message bean or a failing loadList is caught and only printed.
            e.printStackTrace();
        }
    }

    private void loadGuardList() {
        // fromCallable reads the moderator id on subscription, so a missing roomInfo reaches the
        // observer as an error instead of throwing here.
        Observable
                .fromCallable((Callable<String>) this::requireModeratorId)
                .flatMap((io.reactivex.functions.Function<String, ObservableSource<List<LiveAnchorGuard>>>) hotRankPresenter::getAnchorGuards)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                        .Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleGuardList((List<LiveAnchorGuard>) result);
                    }

                    public void handleGuardList(List<LiveAnchorGuard> anchorGuards) {
                        refreshGuardList(anchorGuards);
                    }
                });
    }

    /** The moderator id for the guard request; throws while roomInfo is not loaded. */
    private String requireModeratorId() throws Exception {
        // Throws NullPointerException while roomInfo or its moderator is null. fromCallable passes
        // that on to the observer.
        return roomInfo.moderator.id;
    }

    protected void updateHotRank(LiveHotRank hotRankBean) {
        // Updates run only while a room is loaded.
        if (roomInfo == null) {
            return;
        }

        // "-1" means no rank. Only the flag is cleared; this method does not hide the text.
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
        // A null result leaves the list as it was. Otherwise the list is cleared, resized to 44 dp
        // per guard and filled.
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
        // Gifts with no activity total are skipped.
        if (sendGifBean.activityTotalGiftNum == 0) {
            return;
        }
        // Activity type 4 uses the stBo current and target numbers. Other types use the total gift
        // count with target -1.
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
        // Without a moderator id the header stays unchanged.
        if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
            return;
        }

        Logger.debug(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);

        //修改主播的头像
        if (SkinConfig.getInstance().avatarStyle == 4) {
            // Avatar style 4 loads the original picture and sets a white background behind it.
            ImageLoader.getInstance().loadImageOriginal(mActivity, anchorAvatar, roomInfo.moderator.headPic);
            anchorHeadContainer.setBackgroundColor(getResources().getColor(com.sobot.chat.R.color.white));
        } else {
            ImageLoader.getInstance().loadImage(mActivity, anchorAvatar, roomInfo.moderator.headPic);
        }

        //主播头像挂件
        if (null != cornerIcon) {
            // An empty frame URL hides the frame. Otherwise Glide loads it.
            if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
                cornerIcon.setVisibility(View.GONE);
            } else {
                cornerIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(roomInfo.moderator.headPicFrame).into(cornerIcon);
            }
        }

        // The prestige counter starts from the anchor's earnCoin, and every gift adds to it.
        giftPrestigeCount = anchorEarnCoin = roomInfo.moderator.earnCoin;
        earnCoinText.setText(anchorEarnCoin + "");

        // The verified badge shows only when verified equals ONE_FLAG.
        verifiedIcon.setVisibility(AppConstants.ONE_FLAG.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);

        if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
            anchorNameTop.setText(roomInfo.moderator.trueName);
            anchorNameBottom.setText(roomInfo.moderator.trueName);
        }
        uidTextTop.setText(AppUtil.getString(com.lormedex.calridex.R.string.live_current_uid,
                new Object[]{}));
        uidTextBottom.setText(AppUtil.getString(com.lormedex.calridex.R.string.live_current_uid,
                new Object[]{}));

        onlineCountText.setText(String.valueOf(onlineNum));
    }

    // 守护新提示角标
    private void updateGuardTip() {
        // One stored flag drives both the bottom bar red dot and the panel's guard tip.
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
        // A running combo timer is disposed first, so only one progress bar runs.
        if (comboTimer != null && !comboTimer.isDisposed()) {
            comboTimer.dispose();
        }
        // Ticks every 200 ms from 0 on the main thread. onComboTick compares elapsed ms with
        // criticalComboTime seconds × 1000.
        comboTimer = Observable
                .interval(0L, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Long>) tick -> onComboTick(200, sendGifBean, tick));

        comboNumText.setText("" + sendGifBean.num);
        comboCoinText.setText("" + sendGifBean.leftCoin);
        ImageLoader.getInstance().loadImageOriginal(mActivity, comboGiftImage, sendGifBean.giftPic);
        comboLayout.setVisibility(View.VISIBLE);
    }

    private void onComboTick(int time, OnSendGifBean sendGifBean, Long tick) throws Exception {
        // With criticalComboTime 3, tick 5 gives 1000 of 3000 ms, a progress of 0.333. Tick 15
        // reaches 3000 and hides the bar.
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
        if (comboTimer != null && !comboTimer.isDisposed()) {
            comboTimer.dispose();
        }
        // INVISIBLE keeps the layout's space after the combo ends.
        comboLayout.setVisibility(View.INVISIBLE);
    }

    private void updateComboProgress(long currentTime, int totalTime) {
        // Multiplying by 1.0f makes the division a float one. Integer division would give 0 until
        // the end.
        comboProgress.setProgress(1.0f * currentTime / totalTime);
    }

    private void playNextSvgaGift() {
        // While a number plays, new numbers wait in criticalQueue.
        if (comboAnimating) {
            return;
        }
        final Integer value = criticalQueue.poll();
        if (value == null) {
            comboAnimating = false;
            return;
        }
        // Set before the asynchronous parse, so a second call during parsing also waits.
        comboAnimating = true;
        com.opensource.svgaplayer.SVGAParser mParser = new com.opensource.svgaplayer.SVGAParser(mActivity);
        mParser.parse("", new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                com.opensource.svgaplayer.SVGADynamicEntity dynamicEntity = new com.opensource.svgaplayer.SVGADynamicEntity();
                com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(AppUtil.sp2px(20));
                // The same number is drawn into two text slots of the animation, white at 20 sp
                // and red at 20.3 dp.
                dynamicEntity.setDynamicText(value + "", textPaint, "kong");
                TextPaint redTextPaint = new TextPaint();
                redTextPaint.setColor(Color.RED);
                redTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                redTextPaint.setTextSize(AppUtil.dpToPx(20.3f));
                dynamicEntity.setDynamicText(value + "", redTextPaint, "kong1");
                svgaImage.setImageDrawable(drawable);
                // Plays once. onFinished then clears the flag and starts the next queued number.
                svgaImage.setLoops(1);
                svgaImage.startAnimation();
                svgaImage.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        comboAnimating = false;
                        playNextSvgaGift();
                    }

                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
            }

            @Override
            public void onError() {
                // A parse failure also clears the flag and moves on, so one bad item does not stop
                // the queue.
                comboAnimating = false;
                playNextSvgaGift();
            }
        });
    }

    /**
     * Dispatch the gift view
     *
     * @param giftEffectBean gift data
     */
    private void dispatchGift(OnSendGifBean giftEffectBean) {
        // Slot choice in three steps: a visible slot with the same sender and gift is updated,
        // else a free slot is taken from the last index down, else the cheapest visible slot is
        // replaced.
        int minPrice = Integer.MAX_VALUE;
        int position = 0;
        int viewCount = animatedLayouts.size() - 1;
        boolean isSelf = currentUid.equals(giftEffectBean.fromUid);
        if (isSelf) {
            // The user's own bonus-enabled gift opens the bonus ripple and countdown when they are
            // not already shown.
            if (Utils.getBooleanFlag(giftEffectBean.bonusButtonEnabled)) {
                if (!bonusRipple.isShown()) {
                    bonusLayout.setVisibility(View.VISIBLE);
                    bonusRipple.setVisibility(View.VISIBLE);
                    startBonusRipple();
                    startCountdown();
                }
            }
        }
        for (RelativeLayout layout : animatedLayouts) {
            if (layout.getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(position);
                // <= makes ties go to the later slot. Visible prices [100, 50, 50] pick slot 2.
                if (data.giftPrice <= minPrice) {
                    minPrice = data.giftPrice;
                    viewCount = position;
                }

                // The same sender and gift id makes a visible slot count up instead of taking a
                // new one.
                if (giftEffectBean.fromUid.equals(data.uid)
                        && giftEffectBean.pId.equals(data.giftId)) {
                    fillGiftEffectData(giftEffectBean, data);
                    showGiftInSlot(layout, data);
                    return;
                }
            }
            position++;
        }
        // Free slots are searched from the last index down, so slot 2 fills first.
        for (int index = animatedLayouts.size() - 1; index >= 0; index--) {
            if (animatedLayouts.get(index).getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(index);
                fillGiftEffectData(giftEffectBean, data);
                showGiftInSlot(animatedLayouts.get(index), data);
                return;
            }
        }
        GiftEffectViewData data = giftEffectData.get(viewCount);
        // The replaced slot's pending fade is removed, and the slot is set INVISIBLE so
        // showGiftInSlot runs its full entry animation.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        final RelativeLayout layout = animatedLayouts.get(viewCount);
        layout.setVisibility(View.INVISIBLE);
        fillGiftEffectData(giftEffectBean, data);
        showGiftInSlot(animatedLayouts.get(viewCount), data);
    }

    /**
     * Show the gift view
     *
     * @param layout view data
     * @param data   gift data
     */
    public void showGiftInSlot(RelativeLayout layout, final GiftEffectViewData data) {
        final GiftEffectViewHolder holder = (GiftEffectViewHolder) layout.getTag();
        // The activity icon shows when this slot's gift count is one of the configured special
        // counts.
        data.isActivityFlag = hasGiftNum(data.giftNum);
        // A slot that is already visible only updates its counts and plays the count pop.
        if (layout.getVisibility() == View.VISIBLE) {
            holder.tvGiftGroupCount.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{data.groupCount}));
            // A group of one hides the group count text.
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{data.giftNum}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimationUtil.backgroundResource(data));
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            final AnimatorSet countSet = new AnimatorSet();
            // A count of 66 or more adds the highlight animation and the stars.
            boolean showHeight = data.giftNum >= 66;
            ObjectAnimator oa6 = GiftAnimationUtil.countAnimator(holder.tvGiftGroupCount);
            if (!showHeight) {
                countSet.play(oa6);
            } else {
                ObjectAnimator oa9 = GiftAnimationUtil.highLightAnimator(holder.bgHighLight);
                countSet.play(oa6).with(oa9);
            }
            if (showHeight) {
                countSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        // The listener removes itself at the end, so the stars play only for this
                        // run.
                        countSet.removeAllListeners();
                    }
                });
            }
            countSet.start();
        } else {
            ImageLoader.getInstance().loadImage(context, holder.ivAvatar,
                    data.avatar,
                    com.sobot.chat.R.drawable.bg_user_default,
                    com.sobot.chat.R.drawable.bg_user_default);
            ImageLoader.getInstance().loadImage(context, holder.ivGiftIcon,
                    data.giftIcon,
                    com.sobot.chat.R.drawable.bg_user_default,
                    com.sobot.chat.R.drawable.bg_user_default);
            holder.ivAvatar.setTag(com.lormedex.calridex.R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(com.lormedex.calridex.R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(com.lormedex.calridex.R.id.tag_three, data.avatar);
            holder.tvNickname.setText(data.nickname);
            holder.tvGiftName.setText(AppUtil.getString(com.lormedex.calridex.R.string.send_gift,
                    new Object[]{data.giftName}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{data.giftNum}));
            holder.tvGiftGroupCount.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{data.groupCount}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimationUtil.backgroundResource(data));
            int resId = GiftAnimationUtil.highLightResource(data);
            // -1 means no highlight background for this gift.
            if (resId != -1) {
                holder.bgHighLight.setBackgroundResource(resId);
            }
            ObjectAnimator oa1 = GiftAnimationUtil.contentAnimator(holder.content);
            ObjectAnimator oa2 = GiftAnimationUtil.itemAnimator(holder.tvNickname);
            ObjectAnimator oa3 = GiftAnimationUtil.itemAnimator(holder.tvGiftName);
            ObjectAnimator oa4 = GiftAnimationUtil.itemAnimator(holder.ivGiftIcon);
            ObjectAnimator oa5 = GiftAnimationUtil.itemAnimator(holder.tvGiftGroupCount);
            ObjectAnimator oa8 = GiftAnimationUtil.itemAnimator(holder.ivAvatar);
            ObjectAnimator oa6 = GiftAnimationUtil.countAnimator(holder.tvGiftGroupCount);

            final AnimatorSet set = new AnimatorSet();
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            boolean showHeight = data.giftNum >= 66;
            if (!showHeight) {
                // AnimatorSet.Builder ties every with() to the play() animation. oa2, oa3, oa4,
                // oa5 and oa8 start together with oa6, and all of them start after oa1.
                set.play(oa6).after(oa1).with(oa2).with(oa3).with(oa4).with(oa5).with(oa8);
            } else {
                ObjectAnimator oa9 = GiftAnimationUtil.highLightAnimator(holder.bgHighLight);
                set.play(oa6).with(oa9).after(oa1).with(oa2).with(oa3).with(oa4).with(oa5).with(oa8);
            }
            if (showHeight) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        set.removeAllListeners();
                    }
                });
            }
            set.start();
            // The slot is shown after the set starts.
            layout.setVisibility(View.VISIBLE);
        }
        // The fade is re-scheduled 3500 ms from now, so each repeat gift keeps the slot up longer.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        sendEmptyMsgDelayed(data.msgWhat, 3500);
    }

    /**
     * Loads and plays an effect animation
     *
     * @param androidEffect animation effect
     * @param isSkottie     is skottie
     */
    private void playEffectAnimation(String androidEffect, boolean isSkottie) {
        // The effect adds one to counter. Its end listener, or a skip in onEffectLoaded, takes it
        // off and asks for the next entry.
        counter += 1;
        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                entryEffectView.stopEffect();
                entryEffectView.removeAllViews();
                entryEffectView.setVisibility(View.GONE);
                counter -= 1;
                sendEmptyMsg(MSG_NEXT_USER_ENTRY);
            }
        };
        EffectLoader.with(context).setLoadTask(new RxLoadTask())
                .load(androidEffect, isSkottie ? "skottie" : null,
                        effect -> onEffectLoaded(androidEffect, adapter, effect));
    }

    /**
     * Shows the loaded effect, or moves on to the next animation when nothing can be shown
     *
     * @param androidEffect animation effect
     * @param adapter       listener called when the effect ends
     * @param effect        loaded effect config
     */
    private void onEffectLoaded(String androidEffect, AnimatorListenerAdapter adapter, EffectConfig effect) {
        // Effects play only in portrait. Otherwise the counter is released and the next entry
        // runs.
        if (effect != null && screenOrientation == 1) {
            try {
                LogUtil.info(TAG, "");
                int belowShow; int aboveShow;
                // The first element's mode and kind decide placement. Anchored elements go above
                // the entry banner, free elements lose that rule.
                EffectElement part = (EffectElement) effect.getElements().get(0);
                if (part instanceof AnchoredElement) {
                    belowShow = ((AnchoredElement) (part)).getMode();
                    aboveShow = 1;
                } else if (part instanceof FreeElement) {
                    belowShow = ((FreeElement) (part)).getMode();
                    aboveShow = 0;
                } else {
                    belowShow = 0;
                    aboveShow = 0;
                }
                // Mode 6 is not played here. It is queued as a full-screen effect, the counter is
                // released, and the next entry runs.
                if (belowShow == 6) {
                    OnPlayAnimationBean playAnimationBean = new OnPlayAnimationBean();
                    playAnimationBean.androidEffect = androidEffect;
                    onPlayAnimation(playAnimationBean);
                    counter -= 1;
                    sendEmptyMsg(MSG_NEXT_USER_ENTRY);
                    return;
                }
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) entryEffectView.getLayoutParams();
                if (aboveShow != 0) {
                    param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    param.addRule(RelativeLayout.ABOVE, com.tuhao.lulu.R.id.item_user_entry_layout);
                } else {
                    param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    param.addRule(RelativeLayout.ABOVE, 0);
                }
                entryEffectView.setLayoutParams(param);
            } catch (Exception e) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) entryEffectView.getLayoutParams();
                p.addRule(RelativeLayout.ABOVE, 0);
                p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                entryEffectView.setLayoutParams(p);
            }
            // The config auto-plays, and the adapter runs when it ends.
            effect.setAutoPlay(true);
            entryEffectView.setConfig(effect);
            entryEffectView.setVisibility(View.VISIBLE);
            entryEffectView.playEffect(adapter);
        } else {
            counter -= 1;
            sendEmptyMsg(MSG_NEXT_USER_ENTRY);
        }
    }

    /**
     * show user entry layout (car / guard / user level)
     *
     * @param userinfo user info
     */
    private void showUserEntry(Map<String, String> userinfo) {
        // The banner's steps: slide in, fade in the level badge, type the text, bounce the effect
        // image 500 ms later, and hide 1000 ms after the bounce, which releases counter.
        counter += 1;
        final String uid = userinfo.get("uid");
        final String nickName = userinfo.get("nickName");
        final String userDetail = userinfo.get("");
        final String level = userinfo.get("level");
        final String isGuard = userinfo.get("isGuard");
        final String guardTimeType = userinfo.get("guardTimeType");
        // A positive mountId marks a mount entry, which changes the text and the styling.
        final boolean isMounted = Utils.getInteger(userinfo.get("mountId"), 0) > 0;
        final String mountName = userinfo.get("mountName");
        final String mountAction = userinfo.get("mountAction");
        if (badgeFadeAnimation == null) {
            badgeFadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            badgeFadeAnimation.setDuration(200L);
        }
        // The listener is replaced on each call, so it uses this user's name and mount.
        badgeFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final SpannableStringBuilder ssb;
                // A mount entry reads name, action, coloured mount name and the entry text.
                // Otherwise it reads name and coloured entry text.
                if (isMounted) {
                    final SpannableString cs = new SpannableString(mountName);
                    cs.setSpan(new ForegroundColorSpan(0xFFFFF000), 0, cs.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb = SpannableStringBuilder.valueOf(nickName)
                            .append(" ")
                            .append(mountAction)
                            .append(cs)
                            .append(context.getResources()
                                    .getString(com.tuhao.lulu.R.string.live_user_entry_text));
                } else {
                    final SpannableString cs = new SpannableString(context.getResources()
                            .getString(com.tuhao.lulu.R.string.live_user_entry_text));
                    cs.setSpan(new ForegroundColorSpan(Color.YELLOW),
                            0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb = SpannableStringBuilder.valueOf(nickName).append(" ").append(cs);
                }
                entryText.startTyping(ssb);
                entryText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (bounceAnimation == null) {
            bounceAnimation = AnimationUtils.loadAnimation(context,
                    com.tuhao.lulu.R.anim.anim_live_user_effect_trans);
        }
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                entryEffectImage.setVisibility(View.INVISIBLE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The banner hides 1000 ms after the bounce. Only then does counter drop
                        // and the next entry start.
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        counter -= 1;
                        sendEmptyMsg(MSG_NEXT_USER_ENTRY);
                    }
                }, 1000l);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (entryInAnimation == null) {
            entryInAnimation = AnimationUtils.loadAnimation(context,
                    com.tuhao.lulu.R.anim.anim_live_user_entry_trans);
        }
        entryInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The guard text shows only for guards without a mount.
                if ((Boolean.valueOf(isGuard) && !isMounted)) {
                    gameTitle.setVisibility(View.VISIBLE);
                }
                gameIconA.setVisibility(View.VISIBLE);
                gameIconA.startAnimation(badgeFadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Styling priority: mount, then guard (year for guardTimeType "1", else month), then user
        // level below 17 or 17 and up.
        if (isMounted) {
            entryText.setTextColor(Color.WHITE);
            entryBackground.setBackgroundResource(com.tuhao.lulu.R.drawable.bg_car_user_entry);
            entryEffectImage.setImageResource(com.tuhao.lulu.R.drawable.effect_user_entry_car);
        } else if (Boolean.valueOf(isGuard)) {
            entryText.setTextColor(Color.WHITE);
            if ("1".equals(guardTimeType)) {
                entryBackground.setBackgroundResource(com.lormedex.calridex.R.drawable.bg_guard_user_entry_year);
            } else {
                entryBackground.setBackgroundResource(com.lormedex.calridex.R.drawable.bg_guard_user_entry_month);
            }
            entryEffectImage.setImageResource(com.lormedex.calridex.R.drawable.effect_user_entry_guard);
        } else {
            if (Utils.getInteger(level, 0) < 17) {
                entryText.setTextColor(0xFFFDEAD5);
                entryBackground.setBackgroundResource(com.lormedex.calridex.R.drawable.bg_user_entry_low);
                entryEffectImage.setImageDrawable(null);
            } else {
                entryText.setTextColor(0xFFB0F1FF);
                entryBackground.setBackgroundResource(com.lormedex.calridex.R.drawable.bg_user_entry_high);
                entryEffectImage.setImageResource(com.lormedex.calridex.R.drawable.effect_user_entry_level);
            }
        }
        // The views are reset before the slide-in, so leftovers from the previous banner do not
        // show.
        entryEffectImage.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().showImage(context, gameIconA, Utils.getLevelImageResourceUri(
                "userlevel_", level));

        gameIconA.setVisibility(View.INVISIBLE);
        gameTitle.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        entryText.setText("");
        userEntryLayout.startAnimation(entryInAnimation);
        userEntryLayout.setVisibility(View.VISIBLE);
        // A tap on the banner opens the entering user's card.
        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                actionCallback.onUserClick(nickName, uid, userDetail, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeComplete() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entryEffectImage.setVisibility(View.VISIBLE);
                        entryEffectImage.startAnimation(bounceAnimation);
                    }
                }, 500);
            }

            @Override
            public void onTypeStart() {

            }
        });
    }

    private class BarrageResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does the same reset as BarrageToggleListener.
            barrageClickListener.setMode("0");
            clearMentionIcon.setVisibility(View.GONE);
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

    private class OneYuanFansDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs the deferred fans task once this dialog closes, unless the handler is gone.
            if (oneYuanFansDeferred && handler != null) {
                handler.post(oneYuanFansTask);
            }
        }
    }

    private void showLevelUpAnimation(final String name, final String level, String message) {
        if (levelUpDropAnimation == null) {
            levelUpDropAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.anim_anchor_level_up_tran);
        }
        if (levelUpRotateAnimation == null) {
            levelUpRotateAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.anim_anchor_level_up_rotate);
            // A linear interpolator keeps the background rotation at a steady speed.
            levelUpRotateAnimation.setInterpolator(new LinearInterpolator());
        }
        SpannableString typeMessage = new SpannableString(message);
        typeMessage.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, typeMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder messageBuilder = SpannableStringBuilder.valueOf("").append(typeMessage).append("");
        // The level animation image's background must be an AnimationDrawable, because it is cast
        // and started here.
        final AnimationDrawable drawable = (AnimationDrawable) levelUpAnimImage.getBackground();
        // When the drop ends, the background starts rotating and the level icon appears. The three
        // lines start typing 500 ms later.
        levelUpDropAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                levelUpBgImage.setVisibility(View.VISIBLE);
                levelUpBgImage.startAnimation(levelUpRotateAnimation);
                anchorLevelImage.setVisibility(View.VISIBLE);
                // 延迟显示文字
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelUpTitleView.startTyping("");
                        levelUpTitleView.setVisibility(View.VISIBLE);
                        // The extra arguments are the typing speed and start delay passed to
                        // startTyping: name at 80 and 350, message at 80 and 1300.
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
        anchorLevelUpLayout.setVisibility(View.VISIBLE);
        levelUpBgImage.setVisibility(View.INVISIBLE);
        anchorLevelUpLayout.startAnimation(levelUpDropAnimation);
        // 加载主播等级图标
        ImageLoader.getInstance().loadImage(activity, anchorLevelImage, Utils.getLevelImageResourceUri("user_anchor_", level));

        anchorLevelImage.setVisibility(View.INVISIBLE);
        levelUpTitleView.setVisibility(View.INVISIBLE);
        levelUpTitleView.setText("");
        // The widths are measured with the title's paint and fixed before typing, so the views do
        // not resize while letters appear.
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
                // 1000 ms after the message finishes, the banner hides and MSG_NEXT_LEVEL_UP lets
                // the next level-up show.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        anchorLevelUpLayout.setVisibility(View.INVISIBLE);
                        levelUpBgImage.clearAnimation();
                        sendMessage(MSG_NEXT_LEVEL_UP);
                    }
                }, 1000);
            }
        });
    }

    private String buildChatUrl() {
        String sess = ApiHelper.getInstance().getCookie("PHPSESSID");
        String uid = ApiHelper.getInstance().getCookie("uid");
        // A missing session cookie becomes "xxx" and a missing uid "-1", so String.format always
        // gets five values.
        if (sess == null) {
            sess = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }

        // Uses the chat domain and msgPort. buildFlowerUrl uses the same format with flowerIp and
        // flowerPort.
        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, roomInfo.getTargetDomain(),
                roomInfo.msgPort, sess, uid, roomInfo.id);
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

        return String.format(AppConstants.WS_URL_WITH_RID_FORMAT, roomInfo.flowerIp, roomInfo.flowerPort, sess, uid, roomInfo.id);
    }

    private void registerConnectionReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        // Wi-Fi and mobile connections call reconnectRoom. Losing the connection only marks
        // networkLost and adds a tip.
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
                // networkLost makes reconnectRoom rejoin the room once the connection returns.
                networkLost = true;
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
            // Skipped when the receiver was never registered.
            unregisterReceiver(connectionReceiver);
        }
    }

    protected void reconnectRoom() {
        // Without room info the presenter is asked to initialise the room again.
        if (roomInfo == null) { // 如果房间信息都没有，那就重新init一次
            presenter.initRoom(roomId, isPrivateAnchor);
        } else {
            // Each socket reconnects only when it has not logged in, using a freshly built URL.
            if (!chatLoginDone) {
                chatSocket.connect(buildChatUrl());
            }
            if (!flowerLoginDone) {
                flowerSocket.connect(buildFlowerUrl());
            }
            // 断线重连时重新加入房间，私密房间除外
            if (networkLost) {
                if (!Utils.strBool(params.get("anchor_private"))) {
                    presenter.joinRoom(roomInfo.id, isPrivateAnchor);
                }
            }
        }
        // Gifts are loaded again when the panel never received them.
        if (giftPanel.giftData == null) {
            giftPanel.loadGifts(roomId);
        }
        // Clears the lost flag after every reconnect attempt.
        networkLost = false;
        isBackground = true;
    }

    public boolean isNetworkLost() {
        // Also shows a toast. Every caller that checks this flag therefore tells the user.
        if (networkLost) {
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
        // The map is created on first use.
        if (lastEnterTimes == null) {
            lastEnterTimes = new ArrayMap<>();
        }
        Long lastEnterTime = lastEnterTimes.get(receiveUid);
        // Times are seconds since boot. With mountDisplayFreq 60: enter at 100 is stored, 150 is
        // throttled and not stored, 170 shows and stores 170.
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
    public void onCommandError(String piErrCode, String errorMsg, String uid, String piType) {
        LogUtil.d(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + uid, true);
        // "-300" starts validation, and the error is still handled below.
        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }
        // The uid parameter holds the command name here. Code 101 on a gift, barrage or broadcast
        // opens the matching recharge dialog and skips the toast.
        if ("onSendGift".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(MSG_LOW_BALANCE_GIFT);
            return;
        }
        if ("onSendBarrage".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(MSG_LOW_BALANCE_BARRAGE);
            return;
        }
        if ("onBroadCast".equals(uid) && "101".equals(piErrCode)) {
            sendMessage(MSG_LOW_BALANCE_BROADCAST);
            return;
        }
        // A connect status error adds a tip in portrait and marks the login done. 101 also runs
        // onPageCreated, and 100 ends without a toast.
        if ("onConnectStatus".equals(uid)) {
            if (screenOrientation == 1) {
                chatFragment.addChatMessage(chatFragment.buildTipMessage(errorMsg));
                markChatLoggedIn();
            }
            if ("101".equals(piErrCode)) {
                onPageCreated();
            }
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(uid)) {
            // Code 140 on a barrage withdraws barrage rights and switches to the default barrage
            // hint.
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
    public void onInitRoom(String piUid, String piType, String piUName, String piUPhoto,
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
            onlineNum = bean.onlineNumber;
        } else {
            onlineNum++;
        }
        sendMessage(MSG_UPDATE_ONLINE_COUNT);
        // Type "-1" only updates the count, with no banner or chat line, and a low-key entry
        // likewise.
        if ("-1".equals(bean.type)) {
            return;
        }
        if (Utils.getBooleanFlag(bean.lowKeyEnter)) {
            return;
        }
        try {
            // Only mounted, level 10 and up, or guard users get a banner, and each uid is limited
            // by isEntryThrottled.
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
                // The banner data is queued, and MSG_NEXT_USER_ENTRY shows it when no entry is
                // running.
                enterQueue.offer(enterMsg);
                sendMessage(MSG_NEXT_USER_ENTRY);
            }
            if (!isLandscape()) {
                bean.isNew = false;
            }
            // Each login that gets this far also adds a chat line.
            SpannableStringBuilder sb = chatFragment.buildLoginMessage(bean, "");
            chatFragment.addChatMessage(sb,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutReceived(String piUid, String piType, String piUName,
                                     String piUPhoto, String piCouponIdentifier, String piNickName, int onlineCount) {
        LogUtil.d(TAG, "delUser(String piUid, String piType," + piUid + ","
                + piType, true);
        // 有人员退出房间，房间人数-1
        if (fansModeOn) {
            onlineNum = onlineCount;
        } else {
            onlineNum--;
        }
        sendMessage(MSG_UPDATE_ONLINE_COUNT);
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
            // Level 17 and up builds the line with true as the first argument.
            if (fromLevel >= 17) {
                sb = chatFragment.buildChatMessage(true, onSendMsgBean);
            } else {
                sb = chatFragment.buildChatMessage(false, onSendMsgBean);
            }
            chatFragment.addChatMessage(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // msgId has the form uid_time. For the user's own message the send latency is reported:
        // "123_456" gives uid "123" and time 456.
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
        DanmakuMessage message = new DanmakuMessage(jsonObject);
        int btype = jsonObject.optInt("btype", -1);
        // btype routes the payload: 0, 1, 6, 10 and 12 go to normal barrage, the broadcast types
        // to danmuManager, and unknown types are ignored.
        switch (btype) {
            case 1:
                // The user's own barrage also updates the gift panel with its cost.
                if (jsonObject.optString("uid").equals(currentUid)) {
                    Message costMessage = new Message();
                    costMessage.arg1 = Integer.parseInt(jsonObject.optString("cost"));
                    costMessage.what = MSG_UPDATE_GIFT_PANEL;
                    sendMessage(costMessage);
                }
                danmuController.addDanmaku(message);
                break;
            case 0:
            case 6:
            case 10:
            case 12:
                danmuController.addDanmaku(message);
                break;
            // A guard opening updates the guard list and also appears as a broadcast barrage.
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
                anchorMessage.what = MSG_GUARD_OPENED;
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
                // The user's own broadcast updates the panel with cost 0 when a card was used,
                // otherwise with the card price.
                if (jsonObject.optString("uid").equals(currentUid)) {
                    Message broadcastMessage = new Message();
                    broadcastMessage.arg1 = hasBroadcastCard ? 0 : broadcastCardPrice;
                    broadcastMessage.what = MSG_UPDATE_GIFT_PANEL;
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
    public void onRewardsJsonReceived(JSONObject jsonObject) {
        LogUtil.d(TAG, "onNewRewards ---- ", true);
        // The reward is queued before the dialog opens or plays it.
        messageQueue.offer(jsonObject);
        openLiveFullWebView(jsonObject.optString("boxOpenUrl"));
    }

    @Override
    public void onUserJsonReceived(JSONObject jsonObject) {
        Message message = Message.obtain();
        message.what = MSG_ADD_PRESTIGE;
        // A missing cost counts as 0.
        message.obj = jsonObject.optInt("cost", 0);
        sendMessage(message);
    }

    @Override
    public void onDanmuReceived(DanmakuEvent data) {
        danmuController.addDanmaku(data);
    }

    @Override
    public void onOnlineCountJsonReceived(JSONObject jsonObject) {
        onlineNum = jsonObject.optInt("num");
        sendMessage(MSG_UPDATE_ONLINE_COUNT);
    }

    @Override
    public void onAlertJsonReceived(final JSONObject alert) {
        if (alert == null) {
            return;
        }
        // Type "1" shows a modal dialog through the handler. Any other type adds a tip line to the
        // chat.
        if ("1".equals(alert.optString("type"))) {// type为1时弹窗提示，否则在聊天区显示
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    new ConfirmDialogBuilder(
                            activity)
                            .setMessage(alert.optString("msg"))
                            .setCancelable(false).setSingleButton(true)
                            .build().show();
                }
            }, 0);
        } else {
            SpannableString spannableString = chatFragment.buildTipMessage(alert.optString("msg"));
            chatFragment.addChatMessage(spannableString);
        }
    }

    @Override
    public void onHotRankJsonReceived(JSONObject jsonObject) {
        try {
            Map<String, String> map = JSONParser.parseOne(jsonObject);
            // While the rank popup is open, the full rank is reloaded. Otherwise only the rank
            // text changes, and "-1" hides it.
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
    public void onModeratorLevelJsonReceived(JSONObject levelJsonObject) {
        // The moderator level is stored. Level 20 and up also queues the level-up banner.
        int level = Integer.parseInt(levelJsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = level;
        if (level >= 20) {
            moderatorQueue.offer(levelJsonObject);
            sendMessage(MSG_NEXT_LEVEL_UP);
        }
    }

    @Override
    public void onUserLevelJsonReceived(JSONObject privilegeObject) {
        SpannableStringBuilder builder = chatFragment.buildLevelUpMessage(privilegeObject.optString("uid"), privilegeObject.optString("nickname"), null,
                privilegeObject.optString("level"));
        chatFragment.addChatMessage(builder);
        try {
            // The user's own level change updates the stored level and the gift panel.
            if (privilegeObject.optString("uid").equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = Integer.parseInt(privilegeObject.optString("level"));
                giftPanel.updateUserLevel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 聊天室链接成功
     */
    @Override
    public void onOpen() {
        Logger.d(TAG, "onOpen", true);
        // A successful open resets the failure count.
        reconnectCount = 0;
    }

    private void cancelBonusCountdown() {
        // Clearing the field makes later calls do nothing.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClosed(int code, String errorMsg, int extra) {
        Logger.d(TAG, "websocket onClose code:" + code + " errosMsg:" + errorMsg, true);

        // Code 1005 never reconnects, nor does a close while offline or after login. Other closes
        // retry 2000 ms later.
        if (code != 1005) {
            if (!isNetworkLost())
                if (!chatLoginDone) {
                    reconnectCount++;
                    // From the fifth failure on, each close shows the anchor or the audience error
                    // toast.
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

    @Override
    public void onVideoUnpublished() {
        Logger.d(TAG, "onUnPublish ----- ", true);

        // Unpublishing clears the hot flag, hides the rank text and popup, and resets PK.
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
    public void onUserKicked(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onTi -----tiNickname \uff1a" + operatorName, true);
        SpannableStringBuilder builder = chatFragment.buildNoticeMessage(false, operatorId, operatorName, null, null,
                String.format(mActivity.getResources().getString(com.tuhao.lulu.R.string.ti_room), praiseTxt));
        chatFragment.appendMessage(builder);
    }

    @Override
    public void onModeratorKicked(String msg) {
        Logger.d(TAG, "onTiModerator -----msg \uff1a" + msg, true);
        SpannableString message = chatFragment.buildTextMessage(msg);
        chatFragment.appendMessage(message);
    }

    @Override
    public void onAccessBlocked(String msg) {
        Logger.d(TAG, "onBlockAccess -----msg \uff1a" + msg, true);
        // The stream stops before the message appears.
        stopLive();
        AppUtil.showToast(msg);
    }

    @Override
    public void onVideoPublished(JSONObject message) {
        loadHotRank();
    }

    @Override
    public void onUserBanned(String praiseType, String praiseTxt, String operatorId, String operatorName, String time) {
        Logger.d(TAG, "onBan -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(operatorId, operatorName, null, null,
                mActivity.getString(com.tuhao.lulu.R.string.by_admin), praiseTxt,
                mActivity.getString(com.tuhao.lulu.R.string.ban_tip_1));
        chatFragment.appendMessage(builder);
        // operatorId is compared with the user's own id. A match sets chatBanned through
        // showBanToast.
        if (UserInfoConfig.getInstance().id.equals(operatorId)) {
            showBanToast(true);
        }
    }

    @Override
    public void onUserUnbanned(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onUnBan -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(operatorId, operatorName, null, null,
                mActivity.getString(com.tuhao.lulu.R.string.by_admin), praiseTxt,
                mActivity.getString(com.tuhao.lulu.R.string.unban_tip_1));
        chatFragment.appendMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(operatorId)) {
            showBanToast(false);
        }
    }

    @Override
    public void onAdminSet(String praiseType, String praiseTxt, String operatorId, String operatorName) {
        Logger.d(TAG, "onSetAdmin -----operatorUid \uff1a" + praiseType, true);
        SpannableStringBuilder builder = chatFragment.buildNoticeMessage(false, operatorId, operatorName, null, null,
                String.format(mActivity.getResources().getString(com.tuhao.lulu.R.string.setadmin_tip),
                        getString(com.tuhao.lulu.R.string.anchor)));
        chatFragment.appendMessage(builder);
        // The list and, for the user's own id, the user type (3 for admin, 1 after removal) follow
        // each change.
        adminIds.add(operatorId);
        if (operatorId.equals(currentUid)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onAdminUnset(String praiseType, String praiseTxt, String operatorId, String operatorName) {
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
    public void onUserFollowed(boolean islive, String uid, String type, String isSc, String nick,
                                String level, String familyMedal, String medals) {
        // The landscape style applies only when both the screen and the event say live.
        boolean isLand = isLandscape() && islive;
        SpannableStringBuilder builder = chatFragment.buildUserMessage(isLand, uid, nick, type, level, familyMedal,
                " \u5173\u6ce8\u4e86\u4e3b\u64ad", medals,
                null, isSc, null);
        chatFragment.appendMessage(builder);
    }

    @Override
    public void onSendGifReceived(OnSendGifBean giftInfo) {
        Logger.d(TAG, "onSendGift-------androidEffect : " + giftInfo.androidSvgaEffect, true);
        if (!isLandscape()) {
            giftInfo.isNew = false;
        }

        SpannableStringBuilder spannableString = chatFragment.buildGiftMessage(giftInfo);
        chatFragment.appendMessage(spannableString);
        //礼物特效展示
        Message message = Message.obtain();
        message.what = MSG_GIFT_RECEIVED;
        message.obj = giftInfo;
        // The handler's MSG_GIFT_RECEIVED case does the effects after the chat line is added.
        sendMsg(message);

        // The user's own gift reports its send latency from the msgId time.
        if (!StringUtils.isEmpty(giftInfo.msgId)) {
            String senderId = giftInfo.msgId.substring(0, giftInfo.msgId.indexOf("_"));
            Logger.d(TAG, "onChatMsg  uid :" + senderId);
            if (senderId.equals(UserInfoConfig.getInstance().id)) {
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
    public void onFlowerSent() {
        Message message = Message.obtain();
        message.what = MSG_FLOWER_SEND;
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
        // The gift panel closes before the chat input opens.
        giftPanelDialog.dismiss();
        startPlayChat();
    }

    /**
     * 断开连接
     */
    public void closeSockets() {
        chatSocket.close();
        flowerSocket.close();
    }

    /**
     * 进入直播间
     */
    public boolean enterRoom(String rid, String videoPlayUrl, boolean finishCurrent, int liveType) {
        return enterRoomWithLast(rid, videoPlayUrl, finishCurrent, liveType, null);
    }

    public boolean enterRoomWithLast(String rid, String videoPlayUrl,
                      boolean finishCurrent, int liveType, String lastRid) {
        // A double tap, or the same room, does nothing and returns false.
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        if (params.get("rid").equals(rid)) {
            return false;
        }
        // The current stream and presenter are released and this activity finishes before the next
        // room opens.
        stopLive();
        presenter.release();
        pendingCount = 3;
        finish();

        // Social rooms open through openSocialRoom, with or without the last room and live type.
        // Others get a map with rid and optional last rid and play URL.
        if (Utils.isSocialLive(rid)) {
            if (!TextUtils.isEmpty(lastRid)) {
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
        // The sockets close after the next room has been requested.
        closeSockets();
        return true;
    }

    @Override
    public void enterRoomByRid(String rid) {
        enterRoom(rid, null, true, 0);
    }

    public void enterRoomFrom(String rid, String lastRid) {
        // Enters with finishCurrent true and this room as the last one.
        enterRoomWithLast(rid, null, true, 0, lastRid);
    }

    /**
     * 打开浏览器/WebView
     */
    protected void openUrl(String url) {
        UrlActivity.open(mActivity, url);
    }

    private void setupKeyboardSwitch() {
        KeyboardUtil.attach(this, keyboardPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Logger.d(TAG, "onKeyboardShowing : " + isShowing);
                // When the keyboard goes down with neither sub panel showing, the whole input
                // closes.
                if (!isShowing && !emojiLayout.isShown() && !fansMedalLayout.isShown()) { // 键盘下降 且表情/勋章面板没有显示
                    Logger.d(TAG, "\u9690\u85cf\u8f93\u5165\u5e03\u5c40");
                    toggleInputPanel(false);
                }

                keyboardOpen = isShowing;
            }
        });

        // The emoji panel opens from emojiButton and the medal panel from medalOpenLayout. The
        // switch listener keeps panelOpen in step.
        KPSwitchConflictUtil.attach(keyboardPanel, inputEdit, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View triggerView, boolean panelOpen) {
                Logger.i(TAG, "\u70b9\u51fb triggerView : ");
                if (emojiManager == null) {
                    emojiManager = new EmojiPanel(mActivity, emojiLayout);
                    emojiManager.setEmojiSelectListener(emojiListener);
                }
                // Opening the medal panel clears its red dot and stores that.
                if (triggerView.getId() == com.lormedex.calridex.R.id.ry_medal_open) {
                    medalRedDot.setVisibility(View.GONE);
                    if (AppConfig.getInstance().isShowMedalRed) {
                        AppConfig.getInstance().updateLiveMedalRed(false);
                    }
                }
                LiveBaseActivity.this.panelOpen = panelOpen;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiLayout, emojiButton),
                new KPSwitchConflictUtil.SubPanelAndTrigger(fansMedalLayout, medalOpenLayout));
    }

    /**
     * 点击"我要说话"：显示聊天输入布局，显示键盘
     * 点击"上锁"：隐藏聊天输入布局，隐藏键盘
     */
    private void toggleInputPanel(boolean show) {
        setInputLayoutVisible(show);

        // Opening hides the bottom bar and exit button and closes the gift panel. Closing reverses
        // this and dismisses the hint popup.
        if (show) {
            // Swipe-back is disabled while typing and re-enabled on close, but only when
            // screenOrientation is 1. In other states swipe is left unchanged.
            if (screenOrientation == 1) {
                swipeBackLayout.setScrollEnable(false);// 打开聊天关闭滑动
            }
            bottomMenuLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            // giftPanelDialog must be non-null whenever the input panel is shown.
            giftPanelDialog.dismiss();

        } else {
            if (screenOrientation == 1) {
                swipeBackLayout.setScrollEnable(true);// 关闭聊天打开滑动
            }
            inputBar.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        // Subclasses get every open and close through the hook.
        onChatVisibilityChanged(show);
    }

    /* keyboard end */

    /**
     * 显示礼物赠送者和礼物信息
     */
    private void showGifGiftInfo(OnSendGifBean giftInfo) {
        // Beans without a gift name, such as MVP and onPlayAnimation beans, hide the sender strip.
        if (giftInfo.pName == null) {
            giftEffectContainer.setVisibility(View.GONE);
            return;
        }
        giftEffectContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), giftSenderAvatar, giftInfo.fromHeadPic);
        giftSenderAvatar.setTag(com.lormedex.calridex.R.id.tag_first, giftInfo.fromNickName);
        giftSenderAvatar.setTag(com.lormedex.calridex.R.id.tag_second, giftInfo.fromUid);
        giftSenderAvatar.setTag(com.lormedex.calridex.R.id.tag_three, giftInfo.fromHeadPic);
        effectTitle.setText(giftInfo.fromNickName);
        // The count reads "1" when animationTimes equals num. With num 10 and animationTimes 1 it
        // reads "10".
        effectSubtitle.setText(AppUtil.getString(com.tuhao.lulu.R.string.live_gif_gift_name_tip,
                new Object[]{giftInfo.pName, giftInfo.animationTimes == giftInfo.num ? "1" : "" + giftInfo.num}));
    }

    /**
     * 打开用户名片
     */
    private void showUserCard(String rid, String name, String uid, String to, ImageView icon) {
        buildUserCard(rid, name, uid, to);
        // icon may be null when the card opens from a rank event or a chat click.
        userCard.showFrom(icon);
    }

    /**
     * 获取用户卡片信息
     */
    private void buildUserCard(final String rid, final String name, final String uid, final String to) {
        boolean isMine = currentUid.equals(uid);
        // Any value other than 1 counts as landscape for the card.
        boolean isLand = screenOrientation != 1;
        userCard = new UserCardPopup(mActivity, rid, name, uid, roomInfo.moderator.id, isLand);
        userCard.setPageTag(getPageTag());
        userCard.setSelf(isMine);
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // The manager icon's tag holds the target's admin state as "true" or "false".
                if (i == com.tuhao.lulu.R.id.iv_tl_mananger) {
                    boolean isAdmin = Boolean.parseBoolean((String) v.getTag());
                    showUserOptions(uid, isAdmin);
                } else if (i == com.tuhao.lulu.R.id.tv_at_ta) {
                    // Replying sets the hint from the first argument and the send mode to the
                    // target's uid.
                    showInputWithHint(rid, uid);
                } else if (i == com.tuhao.lulu.R.id.tv_user_home) {
                    onRoomInfoUpdated(name, uid);
                } else if (i == com.tuhao.lulu.R.id.btn_follow) {
                    MobclickAgent.onEvent(CalridexApp.appContext, "followBroadcasterInPersonalCard");
                    StatReporter.getInstance().ignoreEvent("followBroadcasterInPersonalCard");
                    userCard.setBroadcastEnabled(Utils.strBool((String) v.getTag()));
                } else if (i == com.tuhao.lulu.R.id.tv_private_msg) {
                    presenter.startPrivateChat(uid, rid, to);
                    MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInPersonalCard");
                } else if (i == com.tuhao.lulu.R.id.iv_report) {
                    // Reporting the anchor passes the room id. Reporting anyone else passes their
                    // uid.
                    String type = AppConstants.FOUR_TEXT;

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
        userCard.setClickListener(lis);
        userCard.setHeadClickListener(lis);

        userCard.requestUserInfo();
    }

    public void openPrivateChat(String uid, String rid, String headPic) {

        StatReporter.getInstance().ignoreEvent("privateMessageInPersonalCard");
        // The card's second argument is the nickname, given to checkAndOpenChat.
        checkAndOpenChat(uid, rid, headPic);
    }

    public void showTip(String noMicContext) {
        AppUtil.showToast(noMicContext);
    }

    /**
     * 用户名片内：操作
     */
    private void showUserOptions(final String uid, final boolean isAdmin) {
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
                    showBanDialog(uid, isAdmin);
                }
            }
        };
        liveMenu.setClickListener(click);
        liveMenu.setBanText(isAdmin);
        // The menu shows only the items allowed for this page tag, then appears at the bottom of
        // the content view.
        liveMenu.updateVisibilityByRole(getPageTag());
        liveMenu.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void confirmTi(final String uid) {
        // Kicking asks for confirmation. Confirming sends the kick for that uid on the chat
        // socket.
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
        chatBanned = isAdd;
        String toast;
        if (isAdd) {
            // banTime is in seconds. 7200 shows 2 hours, and 1800 shows 0 because of integer
            // division.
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

    /**
     * 禁言或解除禁言确认框
     */
    private void showBanDialog(String uid, boolean isBanned) {
        // true shows the unban text and unbans on confirm. false bans.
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
        // Sends the room notice only when asked to.
        if (shouldSend) {
            chatSocket.sendNotice(LiveSocketClient.NOTICE_ROOM);
        }
    }

    /**
     * 广播点击事件
     */
    protected void onBarrageClick(JSONObject object) {
        // The click is reported before the null check, so even a null tag counts.
        MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInBarrage");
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
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfAllIn");
                StatReporter.getInstance().reportEvent("clickBroadcastOfAllIn");
                showLivingNowTip(object);
                break;
            case 4:
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfFeatureOne");
                StatReporter.getInstance().reportEvent("clickBroadcastOfFeatureOne");
                showLivingNowTip(object);
                break;
            case 5:
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfDaBaoJian");
                StatReporter.getInstance().reportEvent("clickBroadcastOfDaBaoJian");
                showLivingNowTip(object);
                break;
            default:
                break;
        }
        // A user jump key opens that user's card, whatever the btype.
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(object.optString("jumpKey"))) {
            actionCallback.onUserClick(object.optString("nickname"), object.optString("uid"),
                    object.optString(""), "-1");
        }
    }

    private void showLivingNowTip(JSONObject object) {
        // 主播正在直播时点击其他直播间的广播，只提示正在直播
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)
                && !roomInfo.id.equals(object.opt(""))
                && this instanceof LiveCameraStreamActivity) {
            AppUtil.showToast(com.lormedex.calridex.R.string.you_are_living_now);
        }
    }

    /**
     * 显示输入框并弹出键盘、设置hint
     */
    private void showInputWithHint(String hint, String mode) {
        // Replying clears broadcast mode first, so the message goes out as chat or barrage.
        if (broadcastCardToggle.isSelected()) {
            broadcastCardToggle.setSelected(false);
        }
        showInputPanel();
        clearMentionIcon.setVisibility(View.VISIBLE);
        barrageClickListener.setMode(mode);
        inputEdit.setHint("" + hint + "");
        inputEdit.setText("");
        // The keyboard opens 100 ms later, after the input row has been shown and focused.
        postDelayed(this::showKeyboardForInput, 100L);
    }

    /**
     * 弹出键盘为了输入
     */
    private void showKeyboardForInput() {
        KeyboardUtil.showKeyboard(inputEdit);
    }

    public void fillGiftEffectData(OnSendGifBean gifBean, GiftEffectViewData dataBean) {
        dataBean.isVisible = true;
        dataBean.giftNum = gifBean.num;
        dataBean.groupCount = gifBean.comboNum;
        // comboGiftNum and cost must parse as ints. They feed totalNum and the price used to pick
        // a slot to replace.
        dataBean.totalNum = Integer.parseInt(gifBean.comboGiftNum);
        dataBean.giftId = gifBean.pId;
        dataBean.giftName = gifBean.pName;
        dataBean.giftIcon = gifBean.giftPic;
        dataBean.uid = gifBean.fromUid;
        dataBean.nickname = gifBean.fromNickName;
        dataBean.avatar = gifBean.fromHeadPic;
        dataBean.giftPrice = Integer.parseInt(gifBean.cost);
        dataBean.bonusButtonEnabled = gifBean.bonusButtonEnabled;
        // visibleTime is 3500, the same delay showGiftInSlot uses for the fade.
        dataBean.visibleTime = 3500;
    }

    /**
     * 打开文本输入框
     */
    private void openChatInput() {
        // A guest sees the login prompt. A logged-in user resets the favors and the flower socket
        // connection check runs.
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(rootView, "在公聊大厅发言需要登录，请登录", AppConstants.DEFAULT_LIMIT);
            return;
        }

        favorLayout.reset();

        flowerSocket.ensureConnected();
    }

    /**
     * 分享直播间
     *
     * @param isStartMiniApp 开启小程序
     */
    protected void shareLiveRoom(boolean isStartMiniApp, boolean canRecord) {
        // Nothing happens until the room and share data exist. Guests and offline users see a
        // prompt or toast.
        if (roomInfo == null || shareEntity == null) {
            return;
        }
        MobclickAgent.onEvent(CalridexApp.appContext, "shareLiveRoom");
        StatReporter.getInstance().reportEventWithRoom("ClickShareButtonOfBroadcastRoom", roomInfo.id);
        if (!AppLocalConfig.getInstance().isLogged) {
            Utils.requestLoginOrRegister(rootView, "分享需要先登录", AppConstants.REQUEST_CODE_LOGIN);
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
                // A successful share sends the share notice on the chat socket.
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
        // Recording needs a network and a live stream that has started.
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
        // Recording is allowed while uploads are under the maximum: max 5 and 4 uploaded is
        // allowed, 5 uploaded is not.
        boolean canRecord = roomInfo.videoMaxNum > roomInfo.videoUploadNum;
        recordScreenFragment = LiveRecordScreenFirstFragment.newInstance(roomId, this instanceof LiveCameraStreamActivity, canRecord,
                roomInfo.videoUploadNum);
        // The recorder gets its stream before the fragment is added.
        attachRecorder(recordScreenFragment);
        FragmentUtils.addFragment(getSupportFragmentManager(), recordScreenFragment, com.tuhao.lulu.R.id.flRecordScreen);
    }

    /** Hands the recorder this room's stream: the anchor's pusher or the audience's player, and whether it is live. */
    protected abstract void attachRecorder(LiveRecordScreenFirstFragment recorder);

    /**
     * 显示第二页录屏上传
     */
    private void showUploadRecordVideo(RecordEventModel model) {
        recordVideoFragment = LiveUploadRecordVideoFragment.newInstance(model, roomInfo.moderator.id, isLandscape());
        FragmentUtils.replaceFragment(getSupportFragmentManager(), recordVideoFragment, com.tuhao.lulu.R.id.flRecordScreen);
        // The first page is replaced, so its field is cleared.
        recordScreenFragment = null;
    }

    /**
     * 显示录屏分享页
     */
    private void showShareRecordVideo(RecordEventModel model) {
        shareRecordFragment = LiveShareRecordVideoFragment.newInstance(model, this instanceof LiveCameraStreamActivity,
                roomInfo.moderator.nickName, roomInfo.moderator.id, shareLinkUrl);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), shareRecordFragment, com.tuhao.lulu.R.id.flRecordScreen);
        // Both earlier pages were replaced, so both fields are cleared.
        recordVideoFragment = null;
        recordScreenFragment = null;
    }

    /**
     * 显示录屏界面
     */
    protected void showRecordScreen() {
        // The first page is created only when none exists, then the presenter hook runs and the
        // overlay hides.
        if (recordScreenFragment == null) {
            showRecordScreenFirst();
        }
        initPresenter();
        favorLayout.setVisibility(View.GONE);
        swipeBackLayout.setVisibility(View.GONE);
        if (!isLandscape()) {
            rootView.findViewById(com.tuhao.lulu.R.id.scrollPager).setVisibility(View.GONE);
        }
        topSecondRow.setVisibility(View.GONE);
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
        topSecondRow.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        // Each recording page that still exists is removed and its field cleared.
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
        // A failure that counts still uses up an upload.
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
        // A saved video counts as an upload, and the share page opens.
        if (commonEvent.getModel().isVideo) {
            roomInfo.videoUploadNum += 1;
        }
        showShareRecordVideo(commonEvent.getModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkClosedEvent event) {
        if (recordScreenFragment != null) {
            recordScreenFragment.onPkClosed();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> ResultBean<T> parseResultBean(Class<T> clazz, String jsonStr) {
        // TypeToken builds ResultBean<clazz>, so Gson parses the data field as the given class.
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
        messageUnreadText.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
        String newCount;
        // Counts above 99 show "99+", and 0 hides the badge.
        if (event.count > 99) {
            newCount = "99+";
        } else {
            newCount = String.valueOf(event.count);
        }
        messageUnreadText.setText(newCount);
    }

    /**
     * 显示榜单用户的信息卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RankInfoEvent commonEvent) {
        PKRankInfo rankInfo = commonEvent.getRankInfo();
        // Role "2" for the moderator, "3" for admins, "1" for others.
        String role = rankInfo.uid.equals(roomInfo.moderator.id) ? "2"
                : adminIds.contains(rankInfo.uid) ? "3" : "1";
        showUserCard(rankInfo.nickname, role, rankInfo.uid, rankInfo.headPic, null);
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

        // With no medals, or none worn, the placeholder and a tip show. A worn medal loads its
        // picture.
        if (data.list == null || data.list.isEmpty()) {
            // 没有粉丝团可佩戴
            medalImage.setImageResource(com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
            medalTipText.setVisibility(View.VISIBLE);
            medalTipText.setText(getString(com.lormedex.calridex.R.string.live_fans_medal_no_have_control));
        } else {
            if (TextUtils.isEmpty(data.currentMedal)) {
                medalImage.setImageResource(com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
                medalTipText.setVisibility(View.VISIBLE);
                medalTipText.setText(getString(com.lormedex.calridex.R.string.live_fans_medal_no_adorn_control));
            } else {
                ImageLoader.getInstance().loadImage(CalridexApp.appContext, medalImage,
                        AppConfig.getInstance().usermodel_base + data.currentMedal,
                        com.lormedex.calridex.R.drawable.bg_live_medal_no_take,
                        com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
                medalTipText.setVisibility(View.GONE);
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
        // State 1 marks the medal as worn.
        fansMedalLayout.updateMedalState(medalBean, 1);
        ImageLoader.getInstance().loadImage(this, medalImage,
                AppConfig.getInstance().usermodel_base + medalBean.medalPic,
                0, com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
        medalTipText.setVisibility(View.GONE);
    }

    @Override
    public void onMedalRemoved(FansMedalBean medalBean) {
        // State 2 removes it, and the unworn picture replaces the medal.
        fansMedalLayout.updateMedalState(medalBean, 2);
        ImageLoader.getInstance().loadImage(this, medalImage,
                fansMedalList.unUseMedal,
                0, com.lormedex.calridex.R.drawable.bg_live_medal_no_take);
        medalTipText.setVisibility(View.VISIBLE);
        setMedalTip(getString(com.lormedex.calridex.R.string.live_fans_medal_no_adorn_control));
    }

    @Override
    public void onMedalUpdated(FansMedalBean data) {
        // Gaining the current room's medal hides the fan medal tip in the gift panel.
        if (data.mid.equals(roomInfo.moderator.beautyId)) {
            giftPanel.setFansMedalTip(false);
        }
        fansMedalLayout.refreshMedal(data);

    }

    private void setMedalTip(String tip) {
        medalTipText.setText(tip);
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
        // Returns null while no room is loaded.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    @Override
    public void onInputDismissed() {
        hideKeyboard();
    }

    @Override
    public void onBeFansReceived(OnBeFansBean msg) {
        Logger.d(TAG, "");
        SpannableString ss = new SpannableString(AppUtil.getString(com.lormedex.calridex.R.string.live_fans_medal_get_msg2));
        // Three fixed character ranges of the resource text are coloured #FF9500.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9500")), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9500")), 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9500")), 53, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //显示提示
        ConfirmDialog dialog = new ConfirmDialog.Builder(this)
                .setTitle(Html.fromHtml(AppUtil.formatString(com.lormedex.calridex.R.string.live_fans_medal_get_msg,
                        new Object[]{})))
                .setMessage(ss)
                .setSingleButton(true)
                .setSingleButtonText(AppUtil.getString(com.tuhao.lulu.R.string.i_know))
                .build();
        dialog.show();
        // Closing this dialog also closes the full URL dialog.
        dialog.setOnDismissListener(this::onFullWebViewDismiss);
        giftPanel.setFansMedalTip(true);
        giftPanel.setFansMedalUrl(params.get(""));
        giftPanel.refreshFansMedal();
        // The user is now a fan, so the pending one-yuan offer is removed.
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
        // jumpType 2 always links. On the anchor's screen or for this room the line stays plain.
        // Other rooms link.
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
        showInputPanel();
        // The text is set, then the keyboard opens after 100 ms.
        inputEdit.setText(text);
        postDelayed(this::showKeyboardForText, 100L);
    }

    /**
     * 弹出键盘填充消息
     */
    private void showKeyboardForText() {
        KeyboardUtil.showKeyboard(inputEdit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        hideGiftPanel();
        // Hides the gift panel and releases the presenter.
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        // A successful game event opens the gift recharge dialog. Otherwise the package is
        // refreshed.
        if (event.success) {
            sendEmptyMsg(MSG_LOW_BALANCE_GIFT);
        } else {
            giftPanel.refreshPackage(params.get("rid"));
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then the gift panel, boxes, presenter and dialog queue are
        // released.
        super.finish();
        hideGiftPanel();
        boxLayout.release();
        presenter.release();
        LiveFullDialogQueue.INSTANCE.reset();
    }

    /**
     * 发送礼物列表的按钮点击事件
     */
    public class GiftButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.hideGuide();
            MobclickAgent.onEvent(CalridexApp.appContext, "ClickPresentButton");
            StatReporter.getInstance().reportEventWithRoom("CilckGiftButtonOfBroadcastRoom", params.get("rid"));
            if (roomInfo == null) {
                return;
            }
            // When the gift panel dialog is up and the emoji layout is visible, the click only
            // dismisses the dialog. Otherwise the gift panel opens with the balance taken from the
            // user config.
            if (giftPanelDialog.isShowing() && emojiLayout.getVisibility() == View.VISIBLE) {
                giftPanelDialog.dismiss();
            } else {
                showGiftPanelDialog();
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.GONE);
                giftPanel.coin = UserInfoConfig.getInstance().coin;
                giftPanel.coinView.setText(giftPanel.coin);
                giftPanel.showPanel();
            }
        }
    }

    @Override
    public boolean onZoom(float delta) {
        return false;
    }

    /**
     * 1元粉丝任务
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            // An open half-screen, game or share dialog defers the offer until it closes.
            if (halfWebDialog != null && halfWebDialog.isShowing()) {
                oneYuanFansDeferred = true;
                return;
            }
            if (gameContentDialog != null && gameContentDialog.isShowing()) {
                oneYuanFansDeferred = true;
                return;
            }
            if (shareDialog != null && shareDialog.isDialogShowing()) {
                oneYuanFansDeferred = true;
                return;
            }

            // Game lists and the gift panel close so the offer shows on top.
            oneYuanFansDeferred = false;
            if (gameListDialog != null && gameListDialog.isShowing()) {
                gameListDialog.dismiss();
            }
            if (giftPanelDialog != null && giftPanelDialog.isShowing()) {
                giftPanelDialog.dismiss();
            }
            showHalfWebView(AppUrls.getUrl(AppUrls.ONE_YUAN_FANS) + anchorId, 0);
        }
    }

    private class JsBridgeCallback extends JsBridgeHandler {

        JsBridgeCallback() {}

        @Override
        public void onCoinChanged(int v) {
            LogUtils.d(TAG, "onCoinChanged : " + v);
            giftPanel.onCoinChanged(v);
        }

        @Override
        public void refreshPackage(int status) {
            LogUtils.d(TAG, "直播间准备刷新背包了");
            giftPanel.refreshPackage(params.get("rid"));
            // Status 3 also hides the welfare box.
            if (status == 3) {
                bannerContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void refreshCoin(@NonNull String balance) {
            LogUtils.d(TAG, "refreshCoin : " + balance);

            giftPanel.setBalance(balance);
        }

        @Override
        public void onRecharge(boolean success, String url, String rechargeFrom) {
            if (gameListDialog != null) {
                gameListDialog.dismiss();
            }
            if (giftPanelDialog != null && giftPanelDialog.isShowing()) {
                giftPanelDialog.dismiss();
            }
            hideKeyboard();
            // The half-screen dialog shows again only for an app recharge URL without Apple Pay,
            // when the recharge did not come from the recharge button.
            if (halfWebDialog != null && url.contains("rechargeApp") && !url.contains("UseApplePay") && !rechargeFrom.equals("充值")) {
                halfWebDialog.showAgain();
            }
        }

        @Override
        public void onSceneChanged(int gameScene) {
            // Scene 2 refreshes the package, updates welfare and hides the welfare entry.
            if (gameScene == 2) {
                refreshPackage(-1);
                welfareLayout.handleScene(gameScene);
                bannerImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultReceived(Result result) {

    }

    class ChatCallback implements LiveChatFragment.ChatListener {

        @Override
        public void onUserClick(String content, String id, String name, String level) {
            try {
                // role code: "2" for the moderator, "3" for ids in adminIds, else "1"
                String defaultUserRole = id.equals(roomInfo.moderator.id) ?
                        "2" : adminIds.contains(id)
                        ? "3" : "1";
                // Levels "6" and "7" are kept, and any other level is replaced by the role.
                if (TextUtils.isEmpty(level) || (!level.equals("6") &&
                        !level.equals("7"))) {
                    level = defaultUserRole;
                }
                if (TextUtils.isEmpty(content)) {
                    showUserCard(null, level, id, name, null);
                } else {
                    // HTML in the content is reduced to plain text. "<b>Ann</b>" becomes "Ann".
                    showUserCard(Html.fromHtml(content).toString(), level, id, name, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUrlClick(final String url) {
            showHalfWebView(url, 4);
        }

        @Override
        public void onRoomClick(String roomId) {
            // The current room finishes first. Social rooms open directly, others through
            // enterRoomFrom.
            activity.finish();
            if (Utils.isSocialLive(roomId)) {
                RoomNavigator.openSocialRoom((Context) activity, roomId, params.get("rid"), 0);
            } else {
                enterRoomFrom(roomId, params.get("rid"));
            }
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                if (broadcastCardToggle.isSelected()) {
                    broadcastCardToggle.setSelected(false);
                }
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // The hint changes only in normal mode, so a reply hint stays.
            if (SendClickListener.MODE_NORMAL.equals(barrageClickListener.getMode())) {
                if (isChecked) {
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
    }

    /**
     * 点击广播卡
     */
    private class BroadcastCardListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean selected = broadcastCardToggle.isSelected();
            // Deselecting restores the chat hint. Selecting turns off barrage, clears any reply,
            // and shows the card count hint.
            if (selected) {
                inputEdit.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                barrageClickListener.setMode(SendClickListener.MODE_NORMAL);
                clearMentionIcon.setVisibility(View.GONE);
                if (getBroadcastCount() <= 0) {
                    inputEdit.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    inputEdit.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }

            broadcastCardToggle.setSelected(!selected);
        }
    }

    private class SendClickListener implements View.OnClickListener {

        private static final String MODE_NORMAL = "0";
        /**
         * "0" is normal chat. Any other value is the uid being replied to, set through
         * showInputWithHint.
         */
        private String mode = MODE_NORMAL;
        private void setMode(String mode){
            this.mode = mode;
        }

        private String getMode() {
            return mode;
        }

        @Override
        public void onClick(View v) {
            if (!AppLocalConfig.getInstance().isLogged) {
                Utils.requestLoginOrRegister(activity, "在公聊大厅发言需要登录，请登录", AppConstants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isChatBanned()) {
                return;
            }

            // Phone binding is required only for normal chat, when the app asks for it and the
            // user has none recorded.
            if (AppConfig.getInstance().bindMobile
                    && !UserInfoConfig.getInstance().recordMobile
                    && !barrageToggle.isChecked()
                    && !broadcastCardToggle.isSelected()) {
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
                builder.setGravity(Gravity.CENTER)
                        .setMessage(R.string.need_bind_phone)
                        .setCancelable(false)
                        .setNegativeText(com.tuhao.lulu.R.string.bind_dialog_cancel)
                        .setPositiveText(R.string.bind_dialog_go)
                        .setPositiveListener(view -> openBindPhone(view))
                        .build().show();
                return;

            } else {
                StatReporter.getInstance().reportEvent("clickSendButtonOfFreeMessageInChatPanelOfLivingRoom");
                String context = inputEdit.getText().toString();
                // The message takes one of three paths: barrage when barrageToggle is checked,
                // broadcast when broadcastCardToggle is selected, otherwise normal chat. The input is
                // cleared after any of them.
                if (barrageToggle.isChecked()) {
                    //弹幕
                    if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                        //有弹幕
                        chatSocket.sendBarrage(mode, context);
                    }else {
                        //无弹幕
                        chatSocket.sendDanmu(getMode(), context);
                    }
                    if (roomInfo != null) {
                        StatReporter.getInstance().reportEventWithRoom("SendBulletMessageInBroadcastRoom", roomInfo.id);
                    }
                } else if (broadcastCardToggle.isSelected()) {
                    // Whether a card is used is recorded before sending. The btype 8 echo reads
                    // it.
                    hasBroadcastCard = getBroadcastCount() > 0;
                    chatSocket.sendBroadcast(context);
                    if (roomInfo != null && roomInfo.id != null) {
                        StatReporter.getInstance().reportEventWithRoom("SendBroadcastInBroadcastRoom", roomInfo.id);
                    }
                } else {
                    if (roomInfo != null && roomInfo.id != null) {
                        StatReporter.getInstance().reportEventWithRoom("SendMessageInBroadcastRoom", roomInfo.id);
                    }
                    chatSocket.sendChat(mode, context, false);
                }
                // The input is cleared after every send path.
                inputEdit.setText("");
            }
        }

        private void openBindPhone(View view) {
            RoomNavigator.openBindMobile(activity, 4098, false);
        }
    }

    protected void onChatVisibilityChanged(boolean visible) {

    }

    protected void onResumeLive() {

    }

    protected void onRoomInfoUpdated(String avatar, String roomName) {
    }

    protected void onPageCreated() {

    }

    protected boolean isLandscape() {
        // The base class reports portrait. Landscape screens override this.
        return false;
    }

    protected void onRoomConfigLoaded(LiveRoomConfig roomConfig) {
    }

    protected String getPageTag() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return com.tuhao.lulu.R.layout.include_live_play_control_layout;
    }

    public void setExtraInfo(LiveRoomExtraInfo roomExtraInfo) {
        this.roomExtraInfo = roomExtraInfo;
    }

    /**
     * @param requestCode 跳转结果requestCode
     */
    public void openUrlWithCode(String loadUrl, boolean withWebView, int requestCode) {
        // The anchor's screen sets the flag passed to UrlActivity, and the result comes back with
        // requestCode.
        UrlActivity.startForResult(this.activity, loadUrl, this instanceof LiveCameraStreamActivity, requestCode);
    }

    public void openUrl(String url, boolean needProcessClose) {
        UrlActivity.start(activity, url, this instanceof LiveCameraStreamActivity);
    }

    /**
     * showRecordScreen calls this every time recording opens.
     */
    protected abstract void initPresenter();

    /**
     * 链接断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectWebSocketFailureEvent event) {
        if (!CommonUtils.isNetWorkConnected(this)) {
        } else {
            // The static first-ping flag lets only the first failure while online reset the target
            // domain and reconnect.
            if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
                LiveRoomInfoBean.NORMAL_FIRST_PING = false;
                roomInfo.resetTargetDomain();
                final String socketUrl = buildChatUrl();
                chatSocket.reconnect(socketUrl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        if (roomInfo != null) {
            // A deleted video frees one upload slot.
            roomInfo.videoUploadNum--;
        }
    }

    /** Whether the user was banned from chatting here (by an admin, while in this room). */
    private boolean chatBanned;

    /** True, with a toast, when the user may not chat (banned); chatting goes on otherwise. */
    private boolean isChatBanned() {
        // A banned user gets a toast, and the send listener stops.
        if (chatBanned) {
            AppUtil.showToast(com.lormedex.calridex.R.string.room_chat_banned);
        }
        return chatBanned;
    }

    /** Shows the input bar, or hides it with its keyboard and panels. */
    private void setInputLayoutVisible(boolean visible) {
        inputBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // Hiding also closes the keyboard and sub panels.
            KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
        }
    }

    /** Opens the chat input with the keyboard. */
    private void startPlayChat() {
        showInputPanel();
        KeyboardUtil.showKeyboard(inputEdit);
    }

    /** Starts the bonus button's ripple. */
    private void startBonusRipple() {
        bonusRipple.start();
    }

    /** The state that follows the room's orientation: screenOrientation is 1 in portrait, 0 in landscape. */
    protected void initViewState() {
        // Landscape gives 0, portrait gives SCREEN_ORIENTATION_PORTRAIT, which is 1.
        screenOrientation = isLandscape() ? 0 : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the room from the intent: the "anchor_rid" map (rid, and anchor_private for a private
     * anchor's room, whose bottom input is hidden).
     */
    @SuppressWarnings("unchecked")
    protected void setupRoom() {
        params = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        // anchor_private marks a private anchor's room, whose broadcast card panel is hidden.
        isPrivateAnchor = Utils.strBool(params.get("anchor_private"));
    }

    /** Stops pushing or playing the stream; the room is being left. */
    protected abstract void stopLive();

    /** Releases the stream (push or play) when the room is destroyed. */
    protected void releaseLiveResources() {
        // The subclass's stopLive does the release.
        stopLive();
    }

    /** Cancels the room's timers: the socket heartbeat and the bonus countdowns. */
    private void clearRoomTimers() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // giftGlowTimer and countdownTimer are the same Timer. Timer.cancel has no further effect
        // when called again.
        if (giftGlowTimer != null) {
            giftGlowTimer.cancel();
            giftGlowTimer = null;
        }
        cancelBonusCountdown();
    }

    /** Drops the gift effects still queued or showing. */
    private void clearGiftViews() {
        // Both effect queues are emptied and every slot is cleared and hidden.
        giftQueue.clear();
        criticalQueue.clear();
        giftEffectContainer.setVisibility(View.GONE);
        if (animatedLayouts != null) {
            for (RelativeLayout layout : animatedLayouts) {
                layout.clearAnimation();
                layout.setVisibility(View.GONE);
            }
        }
    }
}
