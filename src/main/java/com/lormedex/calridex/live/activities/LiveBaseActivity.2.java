package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.core.common.app.MyApplication;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuManager;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.LuckyProgressView;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.FlowerCallbackListener;
import com.lormedex.calridex.websocket.live.FlowerSocketCallback;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.lormedex.calridex.websocket.live.WeakCallbackListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.GJEffectView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;

/**
 * 直播基类
 */

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LivePresenterCallback,
        CameraPreviewRelativeView.PreviewCallback , LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback, RouteCallback
{
    public static final String TAG;
    protected static final int MSG_CODE_528 = 528;
    public static final int MSG_CODE_4628 = 4628;
    protected LiveSocketClient chatSocket;//聊天长连接
    protected LiveSocketClient chatSocketClient;//通知长连接
    protected String currentUid;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;//视频根布局
    protected FrameLayout container;
    protected BroadcastDanmakuChannel broadcastDanmakuChannel;//渲染广播弹幕视图
    protected BroadcastDanmakuChannel danmuChannelB;
    protected DanmakuManager danmuManager;//广播弹幕控制器
    protected ImageView bannerImage;//首充
    protected LiveDialog rankPopup;
    protected TextView hotRankText;
    protected LivePresenter presenter;
    protected LivePKView pkView;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout bottomLayout2;
    protected ToggleButton barrageToggle;//弹幕开关
    protected LiveChatFragment chatFragment;//聊天
    protected TextView comboCountText;//人气值
    protected FavorLayout favorLayout;//点赞
    protected Button sendButton;//聊天
    protected Button button2;//礼物
    protected View anchorView;//分享
    protected RelativeLayout bottomLayout3;
    protected Button sendButton2;//退出按钮
    protected RelativeLayout giftEffectContainer;
    protected FrameLayout danmakuContainer;//进场布局
    protected ChatCallback actionCallback;//ChatFragment回调
    private DanmakuChannel danmakuChannel;
    private DanmakuManager danmuController;//弹幕控制器
    private View.OnClickListener clickListener;
    private LinearLayout inputBar;
    private EditText inputEdit;
    private ImageView emojiButton;//表情
    private ImageView barrageIcon;//清除图标
    private Button sendMsgButton;
    private RelativeLayout emojiLayout;//表情布局
    private LiveFansMedalLayout fansMedalLayout;
    private RelativeLayout medalOpenLayout;
    private ImageView medalBackground;
    private ImageView medalPoint;
    private TextView medalMessage;
    private GiftPanelView giftPanel;//礼物面板
    private FrameLayout giftFrame;//聊天Fragment容器
    private TextView anchorNameTop;//主播姓名
    private TextView anchorNameBottom;//主播姓名
    private ImageView anchorAvatar;//主播头像
    private ViewGroup anchorHeadContainer;//主播容器
    private FragmentManager fragmentManager;
    private SVGAImageView svgaImage;
    private LinearLayout danmakuContainerLayout;
    private DanmakuChannel danmakuChannelSecondary;
    private RelativeLayout countBonusLayout;
    private RelativeLayout luckyContainer;
    private ImageView luckyIcon;
    private TextView luckyCountText;
    private TextView luckyBalanceText;
    private LuckyProgressView luckyProgress;
    private FrameLayout noticeContainer;
    private RippleBackground bonusRipple;
    private Button countTimeButton;
    private TextView countTimeText;
    private RelativeLayout bonusTimesLayout;
    private ImageView bonusTimesNum;
    private ImageView bonusTimesNumBg;
    private ImageView comboIcon;
    private RelativeLayout bannerLayout;//主播信息布局
    private TextView boxTitle;
    private TextView boxSubtitle;
    private TextView boxCountdown;
    private TextView boxHint;
    private RelativeLayout chatLayout;
    private ImageView chatDot;
    private View guardDivider;//分享小红点
    private Button guardButton;
    private TextView guardText;
    private ImageView giftBadge;//礼物小红点
    LinearLayout anchorPanel;
    private View anchorView2;
    private RelativeLayout headerLayout;
    private GJEffectView effectViewA;
    private RelativeLayout effectLayout;
    private GJEffectView effectViewB;
    private ImageView giftUserPhoto;
    private TextView giftUserName;
    private TextView giftName;
    private LinearLayout batterEffectLayout;
    private AlertDialog confirmDialog;//礼物弹窗
    private RelativeLayout medalContainer;
    private ImageView medalBadge;
    private LiveBoxLayout boxLayout;
    private ImageView barrageToggle2;//广播卡icon
    private TextView boxText;//广播卡数量
    private LinearLayout boxPanel;//广播卡面板
    private RelativeLayout bannerContainer;//福利盒子
    private KPSwitchPanelLinearLayout keyboardPanel;//键盘面板
    private View entryBackground;//进场动画背景
    private ImageView gameIconA;
    private ImageView entryEffectImage;//进场特效底图
    private TypeTextView entryText;//房间用户进场文字提示
    private TextView gameTitle;//守护进场提示text
    private GJEffectView effectViewC;
    private TypeTextView levelUpTitleView;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpMessageView;
    private RelativeLayout bonusLayout2;
    private ImageView avatarA;
    private ImageView avatarB;
    private ImageView avatarC;
    private LiveWelfareLayout welfareLayout;
    private CornerImageView avatarView;
    private TextView avatarNameText;
    private ImageView cornerIcon;//头像框
    protected List<String> adminIds;
    /**
     * 消息队列
     */
    protected ConcurrentLinkedQueue<JSONObject> messageQueue;
    protected List<RelativeLayout> animatedLayouts;//礼物Lay放到集合做循环利用
    private String lastGift2;
    private String lastNick;
    FlowerSocketCallback flowerListener;

    public static class Holder {}

    /**
     * 弹幕开关点击事件
     */
    private class BarrageToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any toggle resets the input mode to "0" and hides the clear icon. This matches the
            // state the confirm dialog restores on dismiss.
            barrageClickListener.setMode("0");
            barrageIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                // With barrage on, the room's own barrage text is the hint when the room provides
                // one. Otherwise the default barrage hint is used.
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                } else {
                    inputEdit.setHint(com.lormedex.calridex.R.string.live_input_danmu_tip);
                }
            } else {
                // With barrage off, the hint goes back to ordinary chat.
                inputEdit.setHint(com.lormedex.calridex.R.string.live_chat_hint);
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift reacts, so scrolling the chat list still works.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                dismissKeyboard();
                // From Android P onward the input panel is also closed explicitly. On older
                // versions only the keyboard is dismissed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    toggleInputPanel(false);
                }
            }
            // Returning false leaves the event unconsumed, so the chat list still receives its own
            // touch handling.
            return false;
        }
    }

    @Override
    protected void initWidgets() {
        pkView = new LivePKView(this);
        swipeBackLayout = (SwipeBackLayout) findViewById(com.lormedex.calridex.R.id.swipebacklayout);
        swipeBackLayout.attachToActivity(mActivity);
        batterEffectLayout = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.live_batter_effect_layout));
        effectViewC = ((GJEffectView) findViewById(com.lormedex.calridex.R.id.live_entry_effect));
        effectViewA = (GJEffectView) findViewById(com.tuhao.lulu.R.id.live_gift_effect);
        effectLayout = (RelativeLayout) findViewById(com.tuhao.lulu.R.id.rl_mvp_container);//礼物动画时的mvp布局
        effectViewB = ((GJEffectView) findViewById(com.tuhao.lulu.R.id.live_gift_effect_mvp));
        giftEffectContainer = ((RelativeLayout) findViewById(com.tuhao.lulu.R.id.live_gift_gifview_info));
        giftUserPhoto = (ImageView) findViewById(com.tuhao.lulu.R.id.item_gif_user_photo);
        giftUserName = (TextView) findViewById(com.tuhao.lulu.R.id.item_gif_user_name);
        giftName = (TextView) findViewById(com.tuhao.lulu.R.id.item_gif_gift_name);

        // animatedLayouts must already exist when this runs. Each group is added and then
        // initialised by index, so indices 0 to 2 always match gift groups 1 to 3. The rest of the
        // class reuses the layouts in this order.
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group1));
        initGiftGroup(animatedLayouts.get(0));
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group2));
        initGiftGroup(animatedLayouts.get(1));
        animatedLayouts.add((RelativeLayout) findViewById(com.lormedex.calridex.R.id.item_gift_group3));
        initGiftGroup(animatedLayouts.get(2));

        danmakuContainerLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.danmu_layout);
        danmakuChannelSecondary = (DanmakuChannel) findViewById(com.lormedex.calridex.R.id.danA);
        danmakuChannel = (DanmakuChannel) findViewById(com.lormedex.calridex.R.id.danB);
        broadcastDanmakuChannel = ((BroadcastDanmakuChannel) findViewById(com.lormedex.calridex.R.id.broadcastDanmuA));
        danmuChannelB = ((BroadcastDanmakuChannel) findViewById(com.lormedex.calridex.R.id.broadcastDanmuB));

        //初始化进场布局
        danmakuContainer = (FrameLayout) findViewById(com.tuhao.lulu.R.id.item_user_entry_layout);
        // The entry views are looked up inside the entry layout only, so ids with the same name
        // elsewhere in the activity are not picked up.
        entryBackground = danmakuContainer.findViewById(com.tuhao.lulu.R.id.item_user_entry_bg);
        entryEffectImage = (ImageView) danmakuContainer.findViewById(com.tuhao.lulu.R.id.item_effect_background);
        gameIconA = (ImageView) danmakuContainer.findViewById(com.tuhao.lulu.R.id.item_level);
        gameTitle = (TextView) danmakuContainer.findViewById(com.tuhao.lulu.R.id.item_user_guard_entry_text);
        entryText = (TypeTextView) danmakuContainer.findViewById(com.tuhao.lulu.R.id.item_user_entry_text);

        activityLayout = (LiveActivityLayout) findViewById(com.tuhao.lulu.R.id.activity_layout);
        bottomLayout2 = (LinearLayout) findViewById(com.lormedex.calridex.R.id.playing_activity_left_layout);
        bottomLayout = (LinearLayout) findViewById(com.lormedex.calridex.R.id.playing_activity_linearlayout);

        cameraPreview = (CameraPreviewRelativeView) findViewById(com.lormedex.calridex.R.id.play_main_layout);
        bannerLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_anchor_info_layout1);
        sendButton2 = ((Button) findViewById(com.lormedex.calridex.R.id.live_btn_exit));
        anchorAvatar = ((ImageView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_iv_photo1));//主播头像
        cornerIcon = ((ImageView) findViewById(com.tuhao.lulu.R.id.iv_avatar_box));//头像框
        anchorHeadContainer = ((ViewGroup) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_layout_photo1));
        comboIcon = ((ImageView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_iv_photo_v1));
        anchorNameTop = ((TextView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_tv_nickname));
        anchorNameBottom = ((TextView) findViewById(com.lormedex.calridex.R.id.fragment_playing_other_anchor_tv_nickname1));
        boxTitle = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_activity_tv_uid));
        boxSubtitle = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_activity_tv_uid1));
        comboCountText = ((TextView) findViewById(com.lormedex.calridex.R.id.live_audience));//人气值
        boxCountdown = ((TextView) findViewById(com.lormedex.calridex.R.id.roomId));
        boxHint = ((TextView) findViewById(com.lormedex.calridex.R.id.playing_p_total));
        chatLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.playing_ranking_layout_show);
        inputBar = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.groupChat));
        giftFrame = ((FrameLayout) findViewById(com.lormedex.calridex.R.id.live_chat_fragment));
        sendButton = ((Button) findViewById(com.lormedex.calridex.R.id.live_chat));
        chatDot = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_unread_chat));

        button2 = ((Button) findViewById(com.lormedex.calridex.R.id.playing_rl_gift));
        anchorView = findViewById(com.lormedex.calridex.R.id.live_share);
        guardDivider = findViewById(com.lormedex.calridex.R.id.live_share_unread);
        guardButton = ((Button) findViewById(com.lormedex.calridex.R.id.live_conversation_message));
        guardText = ((TextView) findViewById(com.lormedex.calridex.R.id.live_conversation_message_unread));
        giftBadge = ((ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_unread));
        favorLayout = (FavorLayout) findViewById(com.lormedex.calridex.R.id.favorLayout);
        countBonusLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_gift_rl_count_bonus_times);
        luckyContainer = (RelativeLayout) findViewById(com.tuhao.lulu.R.id.rlLuckyContainer);
        luckyIcon = (ImageView) findViewById(com.tuhao.lulu.R.id.ivLuckyIcon);
        luckyCountText = (TextView) findViewById(com.tuhao.lulu.R.id.tvLuckyCount);
        luckyBalanceText = (TextView) findViewById(com.tuhao.lulu.R.id.tvLuckyBalance);
        luckyProgress = (LuckyProgressView) findViewById(com.tuhao.lulu.R.id.luckProgress);
        bonusTimesLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_gift_rl_bonus_times);
        bonusTimesNumBg = (ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_num_bg);
        bonusTimesNum = (ImageView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_num);
        bonusRipple = (RippleBackground) findViewById(com.lormedex.calridex.R.id.live_gift_rl_bonus_times_count_time);
        countTimeButton = (Button) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_btn_count_time);
        countTimeText = (TextView) findViewById(com.lormedex.calridex.R.id.live_gift_bonus_times_tv_count_time);
        barrageIcon = (ImageView) findViewById(com.lormedex.calridex.R.id.playing_iv_clear_msg_content);
        barrageToggle = (ToggleButton) findViewById(com.lormedex.calridex.R.id.input_type_button);
        inputEdit = (EditText) findViewById(com.lormedex.calridex.R.id.playing_et_msg_content);
        emojiButton = (ImageView) findViewById(com.lormedex.calridex.R.id.ivEmoji);
        sendMsgButton = (Button) findViewById(com.lormedex.calridex.R.id.playing_btn_send_msg);
        emojiLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.panel_emoji);
        fansMedalLayout = (LiveFansMedalLayout) findViewById(com.lormedex.calridex.R.id.panel_fans_medal);
        medalOpenLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.ry_medal_open);
        medalBackground = (ImageView) findViewById(com.lormedex.calridex.R.id.iv_medal_bg);
        medalPoint = (ImageView) findViewById(com.lormedex.calridex.R.id.iv_medal_point);
        medalMessage = (TextView) findViewById(com.lormedex.calridex.R.id.tv_medal_msg);
        anchorPanel = (LinearLayout) findViewById(com.lormedex.calridex.R.id.live_bottom_menu_layout);
        anchorView2 = findViewById(com.lormedex.calridex.R.id.menu_line_2);
        headerLayout = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_top_layout);
        bottomLayout3 = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.live_top_layout1);
        container = (FrameLayout) findViewById(com.tuhao.lulu.R.id.flRecordScreen);
        // The callback must exist before the fragment, which receives it in its constructor.
        actionCallback = new ChatCallback();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        chatFragment = new LiveChatFragment(actionCallback, isLandscape());
        chatFragment.setChatActionListener(new ChatTouchListener());
        // The chat fragment replaces whatever is in the live_chat_fragment container, which is the
        // same view as giftFrame. updateChatLayoutRule later moves it by changing giftFrame's
        // rules.
        fragmentTransaction.replace(com.lormedex.calridex.R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, instead of throwing. A fragment added this late may not survive state
        // restore.
        fragmentTransaction.commitAllowingStateLoss();

        noticeContainer = (FrameLayout) findViewById(com.tuhao.lulu.R.id.flNoticeCon);
        levelUpTitleView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip1);
        levelUpNameView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip2);
        levelUpMessageView = (TypeTextView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_tip3);
        avatarB = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level);
        avatarC = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level_anim);
        avatarA = (ImageView) findViewById(com.lormedex.calridex.R.id.anchor_level_up_bg);
        bonusLayout2 = (RelativeLayout) findViewById(com.lormedex.calridex.R.id.anchor_level_up_layout);
        hotRankText = (TextView) findViewById(com.lormedex.calridex.R.id.hot_rank_now_rank);
        rankPopup = new LiveDialog(this);
        giftPanel = new GiftPanelView(mActivity);
        // The dismiss listener set up here uses barrageIcon, inputBar and favorLayout. It must run
        // after those views are found above.
        setupConfirmDialog();
        boxLayout = (LiveBoxLayout) findViewById(com.lormedex.calridex.R.id.live_box_layout);
        barrageToggle2 = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_broadcast_card));
        boxText = ((TextView) findViewById(com.lormedex.calridex.R.id.tv_broadcast_card_count));
        boxPanel = ((LinearLayout) findViewById(com.lormedex.calridex.R.id.ll_broadcast_card));
        initGuardList();
        bannerImage = (ImageView) findViewById(com.sobot.chat.R.id.iv_first_charge);
        medalContainer = ((RelativeLayout) findViewById(com.lormedex.calridex.R.id.rl_game));
        medalBadge = ((ImageView) findViewById(com.lormedex.calridex.R.id.iv_game_unread));
        bannerContainer = ((RelativeLayout) findViewById(com.tuhao.lulu.R.id.rl_welfare_box));
        keyboardPanel = ((KPSwitchPanelLinearLayout) findViewById(com.lormedex.calridex.R.id.panel_root));
        welfareLayout = ((LiveWelfareLayout) findViewById(com.lormedex.calridex.R.id.welfare_layout));
        svgaImage = (SVGAImageView) findViewById(com.tuhao.lulu.R.id.live_gift_lucky);
        avatarView = (CornerImageView) findViewById(com.tuhao.lulu.R.id.civMVP);
        avatarNameText = (TextView) findViewById(com.tuhao.lulu.R.id.tvMvpNickname);

        if (7 == MyApplication.getInstance().peopleId) {
            TextView boxHint2 = (TextView) findViewById(com.lormedex.calridex.R.id.playing_p_total_label);
            boxHint.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
            boxHint2.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(com.tuhao.lulu.R.color.a_bg_color_333333));
        }
        // This reads as (portrait and share-menu red) or record-point. The record-point flag alone
        // shows the dot in either orientation, while the share-menu flag only counts in portrait.
        if (!isLandscape() && AppConfig.getInstance().isUserShowShareMenuRed || AppConfig.getInstance().isUserShowRecordPoint) {
            guardDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is created once here and reused, and showConfirmDialog only shows it again. Its
     * dismiss listener therefore runs after every close.
     */
    private void setupConfirmDialog() {
        confirmDialog = new AlertDialog.Builder(mActivity).create();
        // Closing the gift panel restores the chat input bar and the favour animation, and resets
        // the input mode to "0". In landscape the chat list also moves back above the bottom menu.
        confirmDialog.setOnDismissListener(dialog -> {
            barrageIcon.setVisibility(View.GONE);
            barrageClickListener.setMode("0");
            inputBar.setVisibility(View.VISIBLE);
            favorLayout.setVisibility(View.VISIBLE);


            if (isLandscape()){
                updateChatLayoutRule(false);
            }
        });
    }

    /**
     * Passing true places the chat fragment above the input bar, and false places it above the
     * bottom menu. addRule replaces the previous ABOVE anchor, and setLayoutParams triggers the
     * new layout.
     */
    private void updateChatLayoutRule(boolean arg) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftFrame.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE,
                arg ? com.lormedex.calridex.R.id.groupChat : com.lormedex.calridex.R.id.live_bottom_menu_layout);
        giftFrame.setLayoutParams(params);
    }

    private void showConfirmDialog() {
        // The dialog is shown before its content is set because an AlertDialog installs its own
        // layout when it is first shown. Setting giftPanel earlier would be overwritten, so this
        // order must stay.
        confirmDialog.show();
        // This replaces the whole dialog content with the gift panel, so the AlertDialog title and
        // buttons never appear.
        confirmDialog.setContentView(giftPanel);
        Window window = confirmDialog.getWindow();
        // PK gifts are loaded only while a PK is running, not closed, and in PK state 3. Every
        // other case clears them, so a finished PK leaves no stale gifts in the panel.
        if (pkView.isPking() && !pkView.isClosed() && pkView.getPkState() == 3) {
            // A different PK opponent nick resets the remembered gift to "". The gift comparison
            // below then counts as changed, and the panel reloads even if both opponents share the
            // same gift.
            if (!lastNick.equals(pkView.getNick())) {
                lastGift2 = "";
            }
            // True when the PK gift differs from the one last loaded. An unchanged gift skips
            // updatePkGifts, so reopening the panel does not rebuild the PK gift list.
            boolean lastGift2Change = !lastGift2.equals(pkView.getGift()) ? true : false;
            boolean isClose = pkView.isClosed();
            if (pkView == null || !lastGift2Change || isClose) {

            } else {
                giftPanel.updatePkGifts();
                // Nulls are stored as "" so that the equals calls on lastGift2 and lastNick have a
                // non-null receiver the next time the panel opens.
                lastGift2 = pkView.getGift() == null ? "" : pkView.getGift();
                lastNick = pkView.getNick() == null ? "" : pkView.getNick();
            }
            // The panel is kept in PK state 3 whether or not the gift list was reloaded.
            setPkState(3);
        }else {
            giftPanel.clearPkGifts();
        }
        // Window attributes are changed only after show, when the dialog window exists. The panel
        // sits full width at the bottom and sizes to its content.
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.gravity = Gravity.BOTTOM;
        windowLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayout);
        window.setWindowAnimations(com.lormedex.calridex.R.style.bottom_dialog);
        // A dim amount of 0 keeps the live video behind the gift panel at full brightness.
        window.setDimAmount(0f);
    }

    @Override
    public void initData() {
        // The popularity count starts at "0" until server data arrives.
        comboCountText.setText("0");
        // INVISIBLE rather than GONE keeps the input bar's space in the layout while it is hidden.
        inputBar.setVisibility(View.INVISIBLE);
        // Ordinary danmaku go through danmuController and its two channels. Broadcast danmaku use
        // the separate danmuManager below, so the two kinds never share channels.
        danmuController = new DanmakuManager();
        clickListener = new TagClickListener();
        /** 添加弹幕渲染管道 */
        danmuController.addChannel(danmakuChannel);
        danmuController.addChannel(danmakuChannelSecondary);
        // 添加点击listener
        danmakuChannelSecondary.setOnClickListener(clickListener);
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



        // The chat socket reports to this activity through a WeakCallbackListener rather than
        // directly.
        WeakCallbackListener callback = new WeakCallbackListener(this);
        chatSocket = new LiveSocketClient.SocketClientBuilder(callback).build();
        /**
         * 通知长连接
         */
        LiveSocketClient.SocketClientBuilder socketClientBuilder = new LiveSocketClient.SocketClientBuilder(new FlowerCallbackListener(flowerListener));
        chatSocketClient = socketClientBuilder.build();


        // The presenter is created after both sockets, so both socket fields are already set when
        // it is constructed.
        presenter = new LivePresenter(this, this, isLandscape());
        fansMedalLayout.setFansEmblemCallBack(this);//勋章
        fansMedalLayout.setLiveRouteService(this);//路由

        // Tapping the popularity count opens the online user list.
        comboCountText.setOnClickListener((view) -> showOnlineUsers(view));


    }
}
