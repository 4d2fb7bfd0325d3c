package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.popup.UserCardPopup;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.GTValidateRequest;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveManagePopup;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.receiver.ConnectionChangeReceiver;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.FlowerSocketCallback;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.GJEffectView;
import com.lonzh.lib.network.EmptyObserver;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtil;
import tv.zenlemex.core.util.DataConverter;

/**
 * Abstract base for live-room screens. It wires the chat, gift, flower-socket and emoji callbacks
 * shared by subclasses. The lint suppression is needed because only concrete subclasses are
 * declared as activities.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback, CameraPreviewRelativeView.PreviewCallback, LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback, RouteCallback {

    public static class Marker {}

    /**
     * Forwards the JSONObject stored as a view's tag to onBarrageClick. Any exception is printed
     * and swallowed, so a bad click never escapes onClick. That covers a tag that is not a
     * JSONObject and any failure inside onBarrageClick.
     */
    private class TagClickListener implements View.OnClickListener {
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
    /**
     * Assigned in the static block to the fully qualified class name, and used as the log tag by
     * the socket callbacks.
     */
    public static final String TAG;
    /**
     * STATE_IDLE is never assigned, so it stays 0. STATE_ACTIVE is 1 and STATE_PAUSED is 2, both
     * set in the static block.
     */
    protected static int STATE_IDLE;
    protected static int STATE_ACTIVE;
    protected static int STATE_PAUSED;
    /**
     * Message.what codes for this activity's handler. Each value must differ from every other code
     * here and from msgCodeA to msgCodeC (4353 to 4355). Otherwise two messages would be
     * indistinguishable.
     */
    protected static final int MSG_CODE_12289 = 12289;
    private static final int MSG_CODE_514 = 514;
    private static final int MSG_CODE_515 = 515;
    private static final int MSG_CODE_4356 = 4356;
    private static final int MSG_CODE_4358 = 4358;
    private static final int MSG_CODE_4359 = 4359;
    protected static final String PAYMENT_TYPE_ID = "17";
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    /**
     * Sent from onFirstFlowerSent through sendHandlerMessage.
     */
    private static final int MSG_FLOWER_SEND = 4360;
    private static final int MSG_CODE_4361 = 4361;
    private static final int MSG_CODE_4368 = 4368;
    private static final int MSG_CODE_4369 = 4369;
    private static final int MSG_CODE_4370 = 4370;
    private static final int MSG_CODE_4371 = 4371;
    private static final int MSG_CODE_4372 = 4372;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    public static final String LAST_SOCIAL_TYPE_EXTRA = "EXTRA_LAST_SOCAIL_TYPE";
    private static final int MAX_RETRY_COUNT = 5;
    protected static final int MSG_CODE_528 = 528;
    private static final int MSG_CODE_4384 = 4384;
    private static final int MSG_CODE_4385 = 4385;
    public static final int MSG_CODE_513 = 513;
    public static final int MSG_CODE_517 = 517;
    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_CODE_4357 = 4357;
    public static final int MSG_CODE_4627 = 4627;
    public static final int MSG_CODE_4628 = 4628;
    public static final int MSG_CODE_4629 = 4629;
    protected static final int FLAG_DEFAULT = 1;
    protected static final int ABOVE_RULE = 2;
    protected static final int LEVEL_THREE = 3;
    protected static final int MSG_CODE_20481 = 20481;
    protected LiveSocketClient chatSocket;
    protected LiveSocketClient chatSocketClient;
    protected Map<String, String> params;
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String roomId;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected LiveUploadRecordVideoFragment recordVideoFragment;
    protected LiveShareRecordVideoFragment shareRecordFragment;
    protected FrameLayout container;
    protected BroadcastDanmakuChannel broadcastDanmakuChannel;
    protected BroadcastDanmakuChannel danmuChannelB;
    protected DanmakuManager danmuManager;
    protected UserApi userApi;
    protected LiveRoomApi liveRoomApi;
    protected ImageView anchorAvatar;
    protected LiveDialog rankPopup;
    protected TextView hotRankText;
    protected LivePresenter presenter;
    protected String currentUid;
    protected LivePKView pkView;
    protected String videoRecordPath;
    protected String videoThumbPath;
    protected RelativeLayout bottomLayout3;
    protected ImageView closeButton;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout bottomLayout2;
    protected ToggleButton barrageToggle;
    protected LiveChatFragment chatFragment;
    protected Animation animOut;
    protected Animation animIn;
    protected Animation countdownAnimation;
    protected Animation shakeAnimation;
    protected TextView comboCountText;
    protected FavorLayout favorLayout;
    protected Button sendButton;
    protected Button button2;
    protected View overlayView;
    protected RelativeLayout bannerLayout;
    protected Button actionButton;
    protected RelativeLayout headerLayout;
    protected FrameLayout effectContainer;
    protected LiveBaseActivity.ChatCallback actionCallback;
    private DanmakuChannel danmakuChannelSecondary;
    private DanmakuManager danmuController;
    private View.OnClickListener clickListener;
    private LiveFullWebViewDialog fullUrlDialog;
    private ImageView guardArrow;
    private ImageView guardLogo;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout inputBar;
    private EditText inputEdit;
    private ImageView emojiButton;
    private ImageView barrageIcon;
    private Button menuButton;
    private RelativeLayout emojiLayout;
    private EmojiPanel emojiManager;
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout flowerPanel;
    private ImageView flowerIcon;
    private ImageView medalRedDot;
    private TextView flowerCount;
    private GiftPanelView giftPanel;
    private FrameLayout giftFrame;
    private TextView anchorNameTop;
    private TextView anchorNameBottom;
    private ImageView anchorHeadImage;
    private ViewGroup anchorHeadContainer;
    private Timer heartbeatTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private long lastActionTime;
    private UserCardPopup userCardPopup;
    private LiveManagePopup liveMenu;
    private FragmentManager fragmentManager;
    private SVGAImageView svgaImage;
    private LinearLayout barrageLayout;
    private DanmakuChannel danmakuChannel;
    private RelativeLayout bonusLayout;
    private RelativeLayout bonusLayout2;
    private ImageView bonusIcon;
    private TextView comboNumText;
    private TextView bonusText;
    private LuckyProgressView luckyProgressView;
    private io.reactivex.a.c comboTimer;
    private LiveGift lastGift;
    private FrameLayout noticeContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private Button rippleButton;
    private TextView rippleText;
    private RelativeLayout centerLayout;
    private ImageView centerImage;
    private ImageView centerCloseImage;
    private boolean comboAnimating;
    private AnimationSet comboInAnimation;
    private AnimationSet comboOutAnimation;
    private ImageView followButton;
    private RelativeLayout anchorInfoView;
    private TextView anchorNameText;
    private TextView anchorIdText;
    private int boxStatus;
    private long boxTime;
    private TextView boxText;
    private TextView gameTitle;
    private RelativeLayout chatLayout;
    private ImageView bannerImage;
    private View bannerCloseView;
    private Button retryButton;
    private TextView retryText;
    private ImageView medalBadge;
    LinearLayout anchorPanel;
    private View maskView;
    private RelativeLayout effectLayout;
    private GJEffectView effectViewA;
    private RelativeLayout effectLayoutB;
    private GJEffectView effectViewB;
    private ImageView giftImage;
    private TextView giftSenderText;
    private TextView giftNameText;
    private LinearLayout bottomLayout4;
    private ShareEntity shareEntity;
    private String lastSocialType;
    private AlertDialog tipDialog;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private Dialog loadingDialog;
    private FansMedalListBean fansMedalList;
    private LiveBoxLayout liveBoxLayout;
    private ImageView boxIcon;
    private TextView boxCountText;
    private LinearLayout boxLayout;
    private int unreadMsgCount;
    private boolean msgScrolling;
    private List<OnSendMsgBean> msgQueue;
    private int msgIndex;
    private RelativeLayout hotRankLayout;
    private LiveHalfWebViewDialog halfWebViewDialog;
    private PopupWindow popupWindow;
    private boolean isPopupShowing;
    private OneYuanFansTask oneYuanFansTask;
    private KPSwitchPanelLinearLayout keyboardPanel;
    private GameListDialog gameListDialog;
    private View entryView;
    private ImageView entryBackground;
    private ImageView entryEffectImage;
    private TypeTextView entryText;
    private TextView entryNameText;
    private Animation entryInAnimation;
    private Animation badgeFadeAnimation;
    private Animation bounceAnimation;
    private ArrayMap<String, Long> enterTimeMap;
    private GJEffectView effectViewC;
    private TypeTextView levelUpTitleView;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpMessageView;
    private RelativeLayout levelUpLayout;
    private ImageView avatarA;
    private ImageView avatarB;
    private ImageView avatarC;
    private Animation levelUpInAnimation;
    private Animation levelUpOutAnimation;
    private boolean gameDialogShown;
    private boolean shareDialogShown;
    private LiveWelfareLayout welfareLayout;
    private GameContentDialog gameContentDialog;
    private SocialShareDialog shareDialog;
    private boolean activityPairEnabled;
    private boolean invitePkEnabled;
    private LiveMiniAppBean miniAppBean;
    LiveFullWebViewDialog fullWebViewDialog;
    private List<LiveGiftNum> giftNumList;
    private CornerImageView miniAppImage;
    private TextView miniAppText;
    private ImageView miniAppCloseImage;
    private LiveRoomExtraInfo extInfo;
    private String pendingRoomId;
    /**
     * Volatile, so a write is visible to any thread that reads it without a lock. A check followed
     * by a write is still not atomic.
     */
    volatile boolean released;
    protected boolean liveStarted;
    private final String giftSentText;
    protected int liveMode;
    private int pageNum;
    private boolean socketConnected;
    private boolean flowerLoginDone;
    protected boolean forceFlag;
    private boolean isPaused;
    private boolean isStopped;
    private boolean exiting;
    private PanelClickListener panelClickListener;
    protected List<String> pendingMessages;
    protected int chatMode;
    /**
     * Lock-free and thread-safe. poll() returns null when the queue is empty rather than blocking.
     */
    protected ConcurrentLinkedQueue<JSONObject> messageQueue;
    private boolean giftPlaying;
    /**
     * Unbounded queue. offer() always succeeds, and take() blocks while the queue is empty.
     */
    protected BlockingQueue<OnSendGifBean> giftQueue;
    protected List<RelativeLayout> giftLayouts;
    private List<GiftEffectViewData> giftEffectData;
    private final int msgCodeA;
    private final int msgCodeB;
    private final int msgCodeC;
    private long countdownMillis;
    private Timer timer;
    protected BlockingQueue<String> enterQueue;
    private BlockingQueue<Integer> comboQueue;
    private boolean comboPlaying;
    private int effectDuration;
    private final int delayMs;
    private BlockingQueue<Map<String, String>> broadcastQueue;
    private int broadcastCount;
    private BlockingQueue<JSONObject> levelUpQueue;
    protected ArrayList<SparseArray<String>> sparseInfoList;
    protected boolean giftListLoaded;
    private String moderatorNickName;
    private String textedString;
    private boolean keyboardShowing;
    public int signalCount;
    protected boolean floatScreenEnabled;
    protected boolean publicScreenEnabled;
    private View.OnTouchListener rippleTouchListener;
    private int reconnectCount;
    FlowerSocketCallback flowerListener;
    EmojiPanel.EmojiSelectListener emojiListener;

    static {
        TAG = "com.lormedex.calridex.live.activities.LiveBaseActivity";
        STATE_ACTIVE = 1;
        STATE_PAUSED = 2;
    }

    /**
     * Sets the defaults and builds the listeners. rippleTouchListener dereferences bonusRipple,
     * and emojiListener dereferences inputEdit. Attach them only after those views are assigned,
     * or they throw NullPointerException.
     */
    public LiveBaseActivity() {
        giftSentText = "\u8d60\u9001\u6210\u529f";
        liveMode = 1;
        pageNum = 1;
        socketConnected = false;
        flowerLoginDone = false;
        forceFlag = false;
        isPaused = false;
        isStopped = false;
        exiting = false;
        panelClickListener = new PanelClickListener();
        pendingMessages = new ArrayList<>();
        chatMode = 1;
        messageQueue = new ConcurrentLinkedQueue<>();
        giftPlaying = false;
        giftQueue = new LinkedBlockingQueue<>();
        giftLayouts = new ArrayList<>();
        giftEffectData = new ArrayList<>();
        msgCodeA = 4353;
        msgCodeB = 4354;
        msgCodeC = 4355;
        // 5000 ms, which is 5 seconds.
        countdownMillis = 5000L;
        timer = null;
        enterQueue = new LinkedBlockingQueue<>();
        comboQueue = new LinkedBlockingQueue<>();
        comboPlaying = false;
        effectDuration = 5000;
        // 3500 ms. Final, so it cannot be changed after construction.
        delayMs = 3500;
        broadcastQueue = new LinkedBlockingQueue<>();
        broadcastCount = 0;
        levelUpQueue = new LinkedBlockingQueue<>();
        sparseInfoList = new ArrayList<>();
        giftListLoaded = false;
        moderatorNickName = "";
        textedString = "";
        keyboardShowing = false;
        signalCount = 0;
        floatScreenEnabled = true;
        publicScreenEnabled = true;
        // Stops the ripple when the finger lifts. It returns false so the touch is not consumed
        // and the view's own click handling still runs.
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
                // On "-300" a validation request starts. It holds the activity only through a
                // WeakReference, so the request does not keep a finished activity alive. The toast
                // below is still shown.
                if ("-300".equals(errorCode)) {
                    GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
                }
                // Any onConnectStatus error sets flowerLoginDone, even code "100". That stops
                // onClosed from reconnecting afterwards. Only "100" suppresses the toast.
                if ("onConnectStatus".equals(method)) {
                    LiveBaseActivity.this.flowerLoginDone = true;
                    if ("100".equals(errorCode)) {
                        return;
                    }
                }
                // Every other error, including "-300", is shown to the user.
                AppUtil.showToast(errorMessage);
            }

            @Override
            public void onClosed(int code, String reason, int remote) {
                Logger.debug(LiveBaseActivity.TAG, "flower websocket onClose code:" + code + " errosMsg:" + reason);
                // reconnect after a short delay unless the close was expected
                if (code != 1005 && !LiveBaseActivity.this.isNetworkLost() && !LiveBaseActivity.this.flowerLoginDone) {
                    // Each qualifying close schedules exactly one attempt 2000 ms later. If that
                    // attempt closes again, the same check schedules the next one. Close code 1005
                    // is the WebSocket code for a close frame with no status.
                    LiveBaseActivity.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(LiveBaseActivity.TAG,
                                    "WebSocketEngine flower websocket onClose ------ ");
                            // Reconnects chatSocketClient, not chatSocket, using a freshly built
                            // flower URL.
                            LiveBaseActivity.this.chatSocketClient.connect(LiveBaseActivity.this.buildFlowerUrl());
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onFirstFlowerSent() {
                Logger.debug(LiveBaseActivity.TAG, "flower websocket onSendFlower");
                // Message.obtain() takes a message from the platform pool instead of allocating a
                // new one.
                Message message = Message.obtain();
                message.what = MSG_FLOWER_SEND;
                LiveBaseActivity.this.sendHandlerMessage(message);
            }

            @Override
            public void onFirstFlowerReceived(OnSendFirstFlowerBean flowerBean) {
                // The Callable's Integer result exists only to fit Observable.fromCallable.
                // EmptyObserver discards it.
                Observable.fromCallable((Callable<Integer>) () -> showFirstFlower(flowerBean))
                        .c(AndroidSchedulers.mainThread())
                        .e(new EmptyObserver());
            }

            private Integer showFirstFlower(OnSendFirstFlowerBean flowerBean) throws Exception {
                // Mutates the incoming bean. In portrait, isNew is forced false before the chat
                // line is built.
                if (!LiveBaseActivity.this.isLandscape()) {
                    flowerBean.isNew = false;
                }
                SpannableStringBuilder ssb = LiveBaseActivity.this.chatFragment.buildChatMessage(flowerBean.isNew,
                        flowerBean.uid, flowerBean.nickname, flowerBean.type, flowerBean.level, null, " 送了心",
                        DataConverter.getInstance().convert(flowerBean.medals), null, flowerBean.guardType, null);
                // Appended to the chat list only after the message text is fully built.
                LiveBaseActivity.this.chatFragment.appendMessage(ssb);
                return 0;
            }
        };
        emojiListener = new EmojiPanel.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(SpannableString result) {
                // A null selection inserts nothing. Otherwise the emoji is inserted at the cursor
                // and any selected text is kept.
                if (result != null) {
                    LiveBaseActivity.this.inputEdit.getText().insert(LiveBaseActivity.this.inputEdit.getSelectionStart(), result);
                }
            }

            @Override
            public void onEmojiDeleted() {
                // Deletes what sits before the cursor. substring(i) runs to the end of the text,
                // so it equals "]" only when the cursor is at the end. lastIndexOf("[") then
                // searches the whole text. Example: "ab[smile]" with the cursor at 9 gives i = 8
                // and "[" at 2, so 2 to 9 is deleted and "ab" is left. With the cursor elsewhere,
                // one character is removed.
                int selectionStart = LiveBaseActivity.this.inputEdit.getSelectionStart();
                String str = LiveBaseActivity.this.inputEdit.getText().toString();
                // The cursor at 0, or -1 with no selection, deletes nothing.
                if (selectionStart > 0) {
                    int i = selectionStart - 1;
                    // a trailing "]" closes an emoji code, so the whole code is removed
                    if ("]".equals(str.substring(i))) {
                        int end = str.lastIndexOf("[");
                        // A "]" with no "[" before it falls through to a single-character delete.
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
        // Must be set before super.onCreate, because the base class reads it during its own setup.
        useDefaultSetup = false;
        super.onCreate(savedInstanceState);
        // keep the screen on while in the room
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers this activity for EventBus events. EventBus throws if this class has no
        // @Subscribe method, or if the same instance is registered twice. A matching unregister is
        // needed before the activity is destroyed.
        EventBus.getDefault().register(this);
    }
}
