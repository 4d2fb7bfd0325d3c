/*
 * Drives the screen where a host prepares a broadcast before going live. onCreate reads the mode
 * flags from the intent, and they select one of two flows. A single host sets the room title,
 * shares, then opens the live room. A multi-host room loads pre-live settings, calls beginLive,
 * shares, then closes this screen. In both flows, granted runtime permissions feed initLiveStream,
 * which builds the camera preview. The shared flags isCameraDenied and isAudioDenied, together
 * with liveType, decide whether the start button proceeds or shows a denial dialog, and
 * finishAfterShare ends every share path once.
 */
package com.lormedex.calridex.live.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.android.util.ChannelUtils;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.beauty.BeautyStrategyFactory;
import com.lormedex.calridex.common.ApiConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.ManifestUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.share.ShareCallback;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.ShareManager;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.fansmedal.activity.SetFansMedalActivity;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.api.SocialRoomApi;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.ui.AudioTagDialog;
import com.lormedex.calridex.live.ui.AudioTagPickerDialog;
import com.lormedex.calridex.live.ui.adapter.LiveFilterAdapter;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.model.AudioTag;
import com.lormedex.calridex.receiver.ConnectionChangeReceiver;
import com.lormedex.calridex.social.dialog.SocialRulesDialog;
import com.lormedex.calridex.ui.ConfirmDialog;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;
import com.beauty.api.BeautyStrategy;
import com.lonzh.lib.network.ApiObserver;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.AppUtil;

/**
 * 开播准备页
 */
@Route(path = "/activities/ReadyToLiveActivity")
public class ReadyToLiveActivity extends BaseFragmentActivity implements View.OnClickListener, ITXLivePushListener {
    /**
     * These values match the server's socialType codes read in applySocialLiveConfig, so liveType
     * can take the server value directly.
     */
    private static final int LIVE_TYPE_VIDEO = 1;//视频直播
    private static final int LIVE_TYPE_AUDIO = 2;//语音直播
    /**
     * Request code that onActivityResult checks before inserting the returned topic text at the
     * cursor of topicEdit.
     */
    public static final int REQUEST_TOPIC = 100;
    /**
     * Passed to RoomNavigator.openLocationSettings; when that screen returns, onActivityResult
     * re-checks whether system location is on.
     */
    public static final int REQUEST_LOCATION = 3;

    /**
     * Flipped on each camera switch, copied into the push config, and handed to the live room in
     * finishAfterShare.
     */
    public boolean isFrontCamera = true;

    private TextView protocolText;

    private ImageView backButton, cameraChangeButton;
    private EditText topicEdit;
    private ToggleButton locationToggle;
    private TextView locationCityText;
    private TextView startButton;
    private RadioGroup screenLayoutGroup, clarityGroup, shareGroup, liveTypeGroup;

    /**
     * When true, initWidgets shows a static background and the orientation picker instead of the
     * video view, and initLiveStream builds no pusher.
     */
    private boolean isRecord = false;
    private boolean isMultiLive;//多人聊直播
    private TextView liveTypeText;
    private ViewGroup audioTypeGroup, audioTagsGroup;
    private RadioGroup audioTypeRadioGroup;
    private RadioButton funAudioButton, gameAudioButton;
    private TextView audioTagText;
    private String roomId;
    public int screenOrientation = 1; //0->横屏，1->竖屏 默认是竖屏
    /**
     * Loaded from AppConfig in initClarity, written back on each change of clarityGroup, and
     * passed to both the pusher and the live room.
     */
    public int clarityType = 2;// 1->标清, 2->高清, 3->超清, 默认为高清

    //腾讯SDK的相关对象
    private TXLivePushConfig pushConfig;
    /**
     * Holds a value only while a camera preview exists: initLiveStream creates it and stopPusher
     * nulls it, so every user checks for null first.
     */
    private TXLivePusher pusher;
    private TXCloudVideoView videoView;
    private RelativeLayout screenOrientationLayout;
    private ViewGroup titleLayout, locationGroup;

    //分享相关变量
    private ShareManager shareHelper;
    private ImageView previewBackBg, previewAudioBg;
    /**
     * Both start true, so the start and camera-switch buttons show a denial dialog until a
     * permission grant reaches initLiveStream or the push SDK reports a camera-open success.
     */
    private boolean isCameraDenied = true, isAudioDenied = true;
    private TextView fansBadgeView;
    private EditText noticeEdit;
    protected InputMethodManager inputMethodManager;

    /**
     * Stay 0 until a successful location fix; startSocialLive sends them as "latitude,longitude"
     * only when the toggle is on.
     */
    private double longitude, latitude;
    private AMapLocationClient locationClient;
    /**
     * Set when a pre-live config request starts so overlapping calls to startLive return early;
     * cleared in onError so a later network change can retry.
     */
    private boolean isLoadingConfig;
    private boolean isPaoPao;
    private Button beautyButton;
    private BeautyStrategy beautyManager;
    private Button logoEditButton;
    private ConfirmDialog cameraDeniedDialog, audioDeniedDialog;
    private ImageButton socialHintButton;
    private SocialRulesDialog socialRulesDialog;
    private LiveRoomApi liveService;
    private int beautyStyle = 1;//美颜类型 0 光滑 ，1 自然
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * checkedLiveType is the radio id that onCheckedChangeListener handled last; liveType holds
     * LIVE_TYPE_VIDEO, LIVE_TYPE_AUDIO or 0 before any mode is picked.
     */
    private int checkedLiveType, liveType;
    /**
     * Attached to liveTypeGroup only in the multi-host mixed mode by setupLiveTypeUi. Switching
     * mode requests permissions again, which tears down any preview, and then reloads the pre-live
     * config for the new type.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = (radioGroup, checkedId) -> {
        // Skips a repeat of the id already handled, so re-checking the same button does not
        // restart the permission and config cycle.
        if (checkedId == checkedLiveType && !this.isOnlyAudio) {
            return;
        }
        checkedLiveType = checkedId;
        if (checkedId == R.id.rdbtn_video_live) {
            showVideoLiveMode();
        } else {
            showAudioLiveMode();
        }
        startLive();
    };
    private TextView onlyAudioHint;
    /**
     * Copied from the server's funRoom flag; applySocialConfig hides the fun audio option when it
     * is false.
     */
    private boolean isFunRoom;
    /**
     * Server-supplied tag list for audio rooms; null until the pre-live config arrives, in which
     * case the picker gets an empty list.
     */
    private List<AudioTag> audioTags;
    private AudioTagDialog audioTagDialog;
    private AudioTag selectedAudioTag;
    /**
     * True when the fun audio radio is checked; only the non-fun (game) type requires a tag before
     * starting.
     */
    private boolean isFunAudio;
    private boolean isOnlyAudio;
    /**
     * One-shot guard for finishAfterShare; it is never reset, so only the first share outcome
     * moves on.
     */
    private boolean isShareFinished;

    /**
     * Launches this screen with the four extras that onCreate reads back; the keys here and there
     * must stay identical.
     */
    public static void start(Context context, String rid, boolean isRecord, boolean isMultiLive, boolean onlyAudio) {
        Intent intent = new Intent(context, ReadyToLiveActivity.class);
        intent.putExtra("extra_rid", rid);
        intent.putExtra("extra_is_record", isRecord);
        intent.putExtra("extra_is_multi_live", isMultiLive);
        intent.putExtra("extra_only_audio", onlyAudio);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so anything super.onCreate runs already sees
        // the mode flags.
        Intent intent = getIntent();
        isRecord = intent.getBooleanExtra("extra_is_record", false);
        roomId = intent.getStringExtra("extra_rid");
        isMultiLive = intent.getBooleanExtra("extra_is_multi_live", false);
        isOnlyAudio = intent.getBooleanExtra("extra_only_audio", false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view this screen uses and hides share options that do not apply to this build or
     * channel.
     */
    @Override
    protected void initMembers() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton = findViewById(R.id.playing_btn_back);
        cameraChangeButton = findViewById(R.id.playing_btn_camera_change);
        liveTypeText = findViewById(R.id.tv_live_type);
        audioTypeGroup = findViewById(R.id.groupAudioType);
        audioTagsGroup = findViewById(R.id.group_audio_tags);
        audioTypeRadioGroup = findViewById(R.id.rdgp_audio_type);
        funAudioButton = findViewById(R.id.rb_audio_fun);
        gameAudioButton = findViewById(R.id.rb_audio_game);
        audioTagText = findViewById(R.id.tvAudioTag);
        titleLayout = findViewById(R.id.live_title_layout);
        topicEdit = findViewById(R.id.live_topic_title);
        locationToggle = findViewById(R.id.playing_btn_location_change);
        locationCityText = findViewById(R.id.playing_tv_location_city);
        previewBackBg = findViewById(com.tuhao.lulu.R.id.preview_back_bg);
        previewAudioBg = findViewById(com.tuhao.lulu.R.id.preview_audio_bg);
        protocolText = findViewById(R.id.live_agree_protocal);
        screenOrientationLayout = findViewById(R.id.live_screen_oriention);
        locationGroup = findViewById(com.tuhao.lulu.R.id.group_location);
        screenLayoutGroup = findViewById(R.id.live_screen_layout);
        clarityGroup = findViewById(R.id.live_clarity_layout);
        shareGroup = findViewById(R.id.fragment_share_rg);
        videoView = findViewById(com.tuhao.lulu.R.id.video_view);
        logoEditButton = findViewById(R.id.live_logo_edit);
        fansBadgeView = findViewById(R.id.tv_fans_badge);
        noticeEdit = findViewById(R.id.et_notice);
        socialHintButton = findViewById(R.id.ibtn_social_live_hint);
        liveTypeGroup = findViewById(R.id.rdgp_live_type);
        onlyAudioHint = findViewById(R.id.tvOnlyAudio);

        // The Weibo option and its separator are hidden when the manifest meta-data
        // "application_id" is greater than 17.
        if (ManifestUtils.getMetaDataInt("application_id") > 17) {
            findViewById(R.id.fragment_share_rb_weibo).setVisibility(View.GONE);
            findViewById(R.id.vSinaSep).setVisibility(View.GONE);
        }

        String channel = ChannelUtils.getChannel(CalridexApp.appContext);
        // A channel name containing the checked substring hides the QQ option and its separator;
        // an empty or null channel keeps it.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().contains("oppo")) {
            findViewById(R.id.fragment_share_rb_qq).setVisibility(View.GONE);
            findViewById(R.id.vQQSep).setVisibility(View.GONE);
        }
        beautyButton = findViewById(R.id.btn_live_beauty);
    }

    @Override
    public void initData() {
        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        bindStartButton();

        initClarity();

        // Returning true for a non-null Enter key event consumes it, so pressing Enter does not
        // add a line break or action to the topic.
        topicEdit.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }


    @Override
    protected void setEventsListeners() {
        startButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cameraChangeButton.setOnClickListener(this);
        logoEditButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        fansBadgeView.setOnClickListener(this);
        socialHintButton.setOnClickListener(this);

        // Turning the toggle on either opens system location settings, with the result handled in
        // onActivityResult under REQUEST_LOCATION, or asks for the location permission, which then
        // starts locating. Turning it off clears the city and stops the client, but keeps the
        // client so startLocating can restart it.
        locationToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenLocation");
                if (!Utils.isOPenLocation(mActivity)) { //未开启的
                    RoomNavigator.openLocationSettings(mActivity, REQUEST_LOCATION);
                } else { //已开启
                    requestLocationPermission();
                }
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseLocation");
                locationCityText.setText("");
                if (locationClient != null) {
                    locationClient.stopLocation(); // 停止定位
                }
            }
        });

        // Maps the checked button to clarity 1, 2 or 3, and any id other than standard or high
        // counts as 3. The new level is applied to a live pusher at once and saved to AppConfig
        // for the next visit.
        clarityGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int checkId = radioGroup.getCheckedRadioButtonId();
            if (checkId == R.id.live_clarity_standart) {
                clarityType = 1;
                if (pusher != null) {
                    pusher.setVideoQuality(1, false, false);
                }
            } else if (checkId == R.id.live_clarity_hight) {
                clarityType = 2;
                if (pusher != null) {
                    pusher.setVideoQuality(2, false, false);
                }
            } else {
                clarityType = 3;
                if (pusher != null) {
                    pusher.setVideoQuality(3, false, false);
                }
            }
            AppConfig.getInstance().updateClarityType(clarityType);
        });

        // Any checked id other than the portrait button counts as landscape (0).
        screenLayoutGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int id = radioGroup.getCheckedRadioButtonId();
            if (id == R.id.live_screen_portrait) {
                screenOrientation = 1;
            } else {
                screenOrientation = 0;
            }
        });

        topicEdit.requestFocus();
        // Called after the listeners are attached, so the mode setup and its permission request
        // see a fully wired screen.
        setupLiveTypeUi();

        // Does nothing without a pusher, which exists only during a video preview; initLiveStream
        // creates beautyManager together with it, so beautyManager is non-null here.
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pusher != null) {
                    // The effect list is fetched asynchronously, so the panel opens first and
                    // beautyManager receives the data when the request returns.
                    loadBeautyEffects();
                    beautyManager.showNormalLiveUI(pusher, getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Requests the face-effect list, disposes of the request on ON_DESTROY, and passes the result
     * to beautyManager when that is set.
     */
    private void loadBeautyEffects() {
        LiveRoomApi.getInstance().getFaceuEffects()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveBeautyEffect>>() {
                    @Override
                    public void onNext(List<LiveBeautyEffect> data) {
                        applyBeautyEffects(data);
                    }

                    public void applyBeautyEffects(List<LiveBeautyEffect> data) {
                        if (beautyManager != null) {
                            beautyManager.updateBeautyEffectData(data);
                        }
                    }
                });
    }

    /**
     * A single host needs no mode UI. A multi-host audio-only room gets the audio setup, and a
     * mixed multi-host room shows the video/audio radio group with its listener.
     */
    private void setupLiveTypeUi() {
        if (!isMultiLive) { //普通主播页
            return;
        }
        if (isOnlyAudio) { //语聊直播
            setupAudioLiveUi();
        } else {
            onlyAudioHint.setVisibility(View.GONE);
            liveTypeGroup.setVisibility(View.VISIBLE);
            liveTypeGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Turns the screen into audio-only form: shows the audio type choices, moves the title down 48
     * dp, hooks the tag and type listeners, and finally enters audio mode, which requests the
     * audio permission set.
     */
    private void setupAudioLiveUi() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        liveTypeText.setText(R.string.social_audio_live);
        onlyAudioHint.setVisibility(View.GONE);
        audioTypeGroup.setVisibility(View.VISIBLE);
        layoutParams.topMargin = AppUtil.dpToPx(48);
        topicEdit.setHint(R.string.audio_type_topic);
        audioTagText.setOnClickListener(this::onAudioTagClick);
        // Posting defers showAudioTypeDialog until the current check-change dispatch has finished.
        audioTypeRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> audioTypeRadioGroup.post(() -> showAudioTypeDialog(checkedId)));
        titleLayout.setLayoutParams(layoutParams);
        liveTypeGroup.setVisibility(View.GONE);
        showAudioLiveMode();
    }

    /**
     * Builds the tag dialog once and dismisses it if it is showing. It then records whether the
     * fun type is chosen and hides the tag row for the fun type, since only the game type needs a
     * tag.
     */
    private void showAudioTypeDialog(int checkedId) {
        if (audioTagDialog == null) {
            audioTagDialog = new AudioTagDialog(mActivity);
        } else if (audioTagDialog.isShowing()) {
            audioTagDialog.dismiss();
        }
        isFunAudio = checkedId == R.id.rb_audio_fun;
        RadioButton radioButton = isFunAudio ? funAudioButton : gameAudioButton;
        audioTagsGroup.setVisibility(isFunAudio ? View.GONE : View.VISIBLE);
        audioTagDialog.setAnchorView(radioButton);
        audioTagDialog.setFunType(isFunAudio);
    }

    /**
     * Restores the host's previous audio settings from the server config. A fun room selects fun
     * when the last type was fun or none, and game otherwise. A room that is not a fun room hides
     * the fun option and forces game.
     */
    private void applySocialConfig(SocialLiveConfig liveConfig) {
        if (isFunRoom) {
            if (liveConfig.lastAudioType == SocialLiveConfig.AUDIO_FUN || liveConfig.lastAudioType == SocialLiveConfig.AUDIO_NONE) {
                audioTypeRadioGroup.check(R.id.rb_audio_fun);
            } else {
                audioTypeRadioGroup.check(R.id.rb_audio_game);
            }
            funAudioButton.setVisibility(View.VISIBLE);
        } else {
            funAudioButton.setVisibility(View.GONE);
            audioTypeRadioGroup.check(R.id.rb_audio_game);
        }
        AudioTag audioTag = new AudioTag();
        // The probe tag carries only the last tag id, so indexOf finds a match only if
        // AudioTag.equals compares ids. Without a match, or without a tag list, the current
        // selection is left unchanged.
        audioTag.setId(liveConfig.lastTagId);
        if (audioTags != null) {
            int index = audioTags.indexOf(audioTag);
            if (index != -1) {
                selectedAudioTag = audioTags.get(index);
                selectedAudioTag.setSelected(true);
                updateAudioTagView();
            }
        }
    }

    private void onAudioTagClick(final View view) {
        showAudioTagPicker();
    }

    private void showAudioTagPicker() {
        AudioTagPickerDialog dialog = new AudioTagPickerDialog(mActivity,
                this::onAudioTagSelected);
        dialog.show();
        // The data is set after show(), and a null tag list is replaced by an empty one so the
        // picker always gets a list.
        dialog.setData(audioTags == null ? new ArrayList<AudioTag>() : audioTags, selectedAudioTag);
    }

    /**
     * Returns Kotlin's Unit type so it can serve as the picker's callback. A null tag clears the
     * selection but leaves the shown text as it was.
     */
    private Unit onAudioTagSelected(AudioTag tag) {
        selectedAudioTag = tag;
        if (tag != null) {
            updateAudioTagView();
        }
        return null;
    }

    /**
     * Requires selectedAudioTag to be non-null. The first call switches the label to wrap_content
     * with the "chosen" background, and later calls only change the text because the width is
     * already wrap_content.
     */
    private void updateAudioTagView() {
        audioTagText.setText(selectedAudioTag.getName());
        final ViewGroup.LayoutParams layoutParams = audioTagText.getLayoutParams();
        if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            audioTagText.setBackgroundDrawable(AppUtil.getResources().getDrawable(R.drawable.bg_audio_choosed_tag));
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            audioTagText.setLayoutParams(layoutParams);
        }
    }

    private void showAudioLiveMode() {
        // liveType is set before requesting permissions because requestLivePermissions picks the
        // permission set, and the grant handler picks its checks, from it.
        liveType = LIVE_TYPE_AUDIO;
        requestLivePermissions();
        cameraChangeButton.setVisibility(View.GONE);
        previewAudioBg.setVisibility(View.VISIBLE);
    }

    private void showVideoLiveMode() {
        // Same order as showAudioLiveMode: the camera permission is requested because liveType is
        // now video.
        liveType = LIVE_TYPE_VIDEO;
        requestLivePermissions();
        cameraChangeButton.setVisibility(View.VISIBLE);
        previewAudioBg.setVisibility(View.GONE);
    }

    /**
     * Lays out the screen by mode and starts the first permission requests. A non-recording single
     * host asks here directly. Multi-host rooms ask from setupLiveTypeUi or later mode changes,
     * and recording mode always asks here.
     */
    @Override
    protected void initWidgets(Bundle savedInstanceState) {

        liveService = LiveRoomApi.getInstance();
        // Returns at once for multi-host rooms, which use no location.
        requestLocationPermission();
        if (isMultiLive) {
            noticeEdit.setVisibility(View.VISIBLE);
            fansBadgeView.setVisibility(View.GONE);
            clarityGroup.setVisibility(View.GONE);
            shareGroup.setVisibility(View.GONE);
            locationGroup.setVisibility(View.GONE);
            findViewById(R.id.ry_live_type).setVisibility(View.VISIBLE);
            if (isOnlyAudio) {
                liveTypeGroup.setVisibility(View.GONE);
            } else {
                liveTypeGroup.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.title_line1).setVisibility(View.VISIBLE);
        } else {
            socialHintButton.setVisibility(View.GONE);
            findViewById(R.id.ry_live_type).setVisibility(View.GONE);
            liveTypeGroup.setVisibility(View.GONE);
            findViewById(R.id.title_line1).setVisibility(View.GONE);
        }

        //live ui
        if (!isRecord) {
            previewBackBg.setVisibility(View.GONE);
            if (isOnlyAudio) {
                cameraChangeButton.setVisibility(View.GONE);
            } else {
                cameraChangeButton.setVisibility(View.VISIBLE);
            }
            screenOrientationLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            // Multi-host rooms skip this request because their mode setup issues one with the
            // right permission set.
            if (!isMultiLive) {
                requestLivePermissions();
                beautyButton.setVisibility(View.VISIBLE);
            }
        } else { //live_no_camera
            previewBackBg.setVisibility(View.VISIBLE);
            com.gj.basemodule.image.ImageLoader.getInstance().loadImage(mActivity, previewBackBg, R.drawable.ic_bg_record_part);
            cameraChangeButton.setVisibility(View.GONE);
            screenOrientationLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            requestLivePermissions();
        }
    }

    /**
     * Any existing preview is stopped first, because a grant rebuilds it in initLiveStream. A
     * multi-host audio room asks for microphone and phone state; every other case also asks for
     * the camera.
     */
    private void requestLivePermissions() {
        stopPusher();
        PermissionRequest request;
        if (isMultiLive && liveType == LIVE_TYPE_AUDIO) {
            request = AndPermission.with(this).runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        } else {
            request = AndPermission.with(this).runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        }
        request.onGranted(this::onLivePermissionsGranted)
            .onDenied(this::onLivePermissionsDenied)
            .rationale(ReadyToLiveActivity::executeRationale)
            .start();
    }

    /**
     * The granted list must contain every permission that the current mode requested. Even then,
     * hasRecordPermission is checked as well, and a negative result shows the denial dialog
     * instead of building the stream.
     */
    private void onLivePermissionsGranted(List<String> permissions) {
        if (isMultiLive) {
            if (liveType == LIVE_TYPE_AUDIO && permissions.contains(Manifest.permission.RECORD_AUDIO)
                && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                // A multi-host grant also shows the play rules the first time, because
                // showPlayRules(true) returns early once the host has seen them.
                if (com.gj.basemodule.permission.PermissionCheckUtils.hasRecordPermission()) {
                    initLiveStream();
                    showPlayRules(true);
                } else {
                    showAudioDeniedDialog();
                }
            } else if (liveType == LIVE_TYPE_VIDEO && permissions.contains(Manifest.permission.RECORD_AUDIO)
                && permissions.contains(Manifest.permission.CAMERA)
                && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                if (com.gj.basemodule.permission.PermissionCheckUtils.hasRecordPermission()) {
                    initLiveStream();
                    showPlayRules(true);
                } else {
                    showCameraDeniedDialog();
                }
            }
        } else {
            // A single host needs only microphone and camera in the granted list; phone state is
            // requested but not checked here.
            if (permissions.contains(Manifest.permission.RECORD_AUDIO) && permissions.contains(Manifest.permission.CAMERA)) {
                if (com.gj.basemodule.permission.PermissionCheckUtils.hasRecordPermission()) {
                    initLiveStream();
                } else {
                    showCameraDeniedDialog();
                }
            }
        }
    }

    /**
     * A multi-host room in anything but video mode, including liveType 0, gets the audio-only
     * message; all other cases get the camera-and-audio message.
     */
    private void onLivePermissionsDenied(List<String> permissions) {
        if (isMultiLive && liveType != LIVE_TYPE_VIDEO) {
            showAudioDeniedDialog();
        } else {
            showCameraDeniedDialog();
        }
    }

    /**
     * Proceeds with the request at once without showing any explanation; the two other rationale
     * handlers below behave the same way.
     */
    private static void executeRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Builds three sections in order, each with a colored title followed by a black body text.
     */
    private SpannableStringBuilder buildPlayRulesText() {
        SpannableString rulesTitle = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_live_title_rules, com.sobot.chat.R.color.a_text_color_ff0071);
        SpannableString rules1 = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_audio_rules_1, com.tuhao.lulu.R.color.black);
        SpannableString connectionTitle = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_audio_title_connection, com.sobot.chat.R.color.a_text_color_ff0071);
        SpannableString rules2 = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_audio_rules_2, com.tuhao.lulu.R.color.black);
        SpannableString permissionTitle = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_audio_title_permission, com.sobot.chat.R.color.a_text_color_ff0071);
        SpannableString rules3 = SpanUtils.coloredString(AppUtil.getContext(), com.tuhao.lulu.R.string.social_audio_rules_3, com.tuhao.lulu.R.color.black);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(rulesTitle);
        builder.append(rules1);
        builder.append(connectionTitle);
        builder.append(rules2);
        builder.append(permissionTitle);
        builder.append(rules3);
        return builder;
    }

    /**
     * With checkShow true the rules appear only once per host, tracked in UserInfoConfig; the hint
     * button passes false to show them on demand. Audio-only rooms get a confirm dialog with the
     * rules text, and other rooms reuse one SocialRulesDialog.
     */
    private void showPlayRules(boolean checkShow) {
        if (checkShow && UserInfoConfig.getInstance().isHostShowNewSocialPlayRules) {
            return;
        }
        UserInfoConfig.getInstance().updateIsHostShowSocialPlayRules(true);
        if (isOnlyAudio) {
            new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(com.tuhao.lulu.R.string.social_live_voice_hint)
                .setMessage(buildPlayRulesText())
                .setCancelable(true)
                .setConfirmText(com.tuhao.lulu.R.string.i_know)
                .build()
                .show();
            return;
        }
        if (socialRulesDialog == null) {
            socialRulesDialog = new SocialRulesDialog(this);
        }
        if (!socialRulesDialog.isShowing()) {
            socialRulesDialog.show();
        }
    }

    /**
     * Applies the translate animations to this activity's exit.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.translate_enter, R.anim.translate_exit);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages so that handleMessage does not touch videoView after the
        // views are gone; the pusher, location client and share helper are then released before
        // the base teardown.
        mHandler.removeCallbacksAndMessages(null);
        stopPusher();
        destroyLocationClient();
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Asks for location permissions and, on grant, starts locating.
     */
    private void requestLocationPermission() {
        if (isMultiLive) { //多人聊不需要开启位置
            return;
        }
        AndPermission.with(this).runtime()
            .permission(Permission.Group.LOCATION)
            .onGranted(this::onLocationPermissionGranted)
            .onDenied(this::onLocationPermissionDenied)
            .rationale(ReadyToLiveActivity::executeLocationRationale)
            .start();
    }

    private void onLocationPermissionGranted(List<String> permissions) {
        startLocating();
    }

    /**
     * Unchecking the toggle also runs its listener's off branch, which stops any running location
     * client.
     */
    private void onLocationPermissionDenied(List<String> permissions) {
        locationToggle.setChecked(false);
        locationCityText.setText("");
    }

    private static void executeLocationRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Reuses an existing client when there is one. Otherwise it creates the client with a one-shot
     * option and a listener that maps each result onto the toggle and the city text.
     */
    private void startLocating() {
        if (locationClient != null) {
            locationClient.startLocation(); // 启动定位
            return;
        }
        locationCityText.setText(R.string.location_loading);
        locationClient = new AMapLocationClient(CalridexApp.appContext);
        locationClient.setLocationOption(buildLocationOption());
        // 定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // On success the coordinates are stored and the city is shown, or left blank when
                // the city is empty. A permission error turns the toggle off. Any other error
                // keeps the toggle on with the default text, which startSocialLive treats as no
                // position.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    locationToggle.setChecked(true);
                    if (!TextUtils.isEmpty(amapLocation.getCity())) {
                        locationCityText.setText(amapLocation.getCity());
                    } else {
                        locationCityText.setText("");
                    }
                    longitude = amapLocation.getLongitude();//获取经度
                    latitude = amapLocation.getLatitude();//获取纬度
                } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    locationToggle.setChecked(false);
                    locationCityText.setText("");
                } else {
                    locationToggle.setChecked(true);
                    locationCityText.setText(R.string.location_default);
                }
            }
        });

        locationClient.startLocation(); // 启动定位
    }

    /**
     * Asks for a single high-accuracy fix with address data, so that the city is available, and a
     * 20000 ms network timeout.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        option.setNeedAddress(true);//逆地理信息
        option.setWifiActiveScan(false); // 不强制刷新WIFI
        option.setHttpTimeOut(20000); // 网络请求超时时间
        return option;
    }

    /**
     * Nulling the field makes a later startLocating build a fresh client instead of reusing the
     * destroyed one.
     */
    private void destroyLocationClient() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Stops preview and push and detaches this activity as listener. Nulling the field makes every
     * pusher null check treat the preview as gone.
     */
    private void stopPusher() {
        if (pusher != null) {
            Logger.debug(TAG, "destroyPusher");
            pusher.stopCameraPreview(true);
            pusher.stopPusher();
            pusher.setPushListener(null);
            pusher = null;
        }
    }

    /**
     * Double taps that come too fast are ignored before the tap is dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.playing_btn_back) {
            finish();
        } else if (id == R.id.playing_btn_camera_change) {
            // Switching the camera needs both permission flags cleared and a live pusher.
            if (isAudioDenied || isCameraDenied) {
                showCameraDeniedDialog();
                return;
            }
            if (pusher == null) {
                return;
            }
            isFrontCamera = !isFrontCamera;
            pusher.switchCamera();
        } else if (id == R.id.live_agree_protocal) {
            UrlActivity.start(this, AppUrls.getUrl(AppUrls.LIVE_PROTOCOL));
        } else if (id == R.id.tv_fans_badge) {//设置粉丝徽章
            SetFansMedalActivity.start(this);
        } else if (id == R.id.ibtn_social_live_hint) {
            showPlayRules(false);
        } else if (id == R.id.btn_live) {
            startSocialLive();
        }
    }

    /**
     * Messages 2 and -2 come from onPushEvent and switch videoView between a transparent and a
     * black background. Message 741 shows the string carried in obj.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 740:
                AppUtil.showToast("上传封面成功");
                break;
            case 741:
                AppUtil.showToast((String) msg.obj);
                break;
            case 2: //恢复画面
                videoView.setBackgroundResource(com.tuhao.lulu.R.color.trans);
                break;
            case -2: //隐藏画面
                videoView.setBackgroundResource(com.tuhao.lulu.R.color.black);
                break;
        }

    }

    /**
     * Builds the share helper from the share fields of the config; a later call replaces the
     * earlier helper.
     */
    private void applyLiveRoomConfig(LiveRoomConfig liveRoomConfig) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = liveRoomConfig.shareTitle;
        shareEntity.content = liveRoomConfig.shareContent;
        shareEntity.url = liveRoomConfig.shareUrl;
        shareEntity.imageUrl = liveRoomConfig.sharePic;
        shareHelper = new ShareManager(this, shareEntity, liveRoomConfig.shareMp);
    }

    /**
     * Normalizes the stored clarity: any value other than 1 or 3 becomes 2, so a stored 0 selects
     * high. check() fires the clarity listener, which saves the value again.
     */
    private void initClarity() {
        clarityType = AppConfig.getInstance().clarity_type;
        if (clarityType == 1) {
            clarityGroup.check(R.id.live_clarity_standart);
        } else if (clarityType == 3) {
            clarityGroup.check(R.id.live_clarity_super);
        } else {
            clarityType = 2;
            clarityGroup.check(R.id.live_clarity_hight);
        }
    }

    /**
     * A touch-down that reaches the activity hides the soft keyboard of the focused view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The start button is re-enabled on every resume, so it works again after coming back from
     * sharing. The pusher resumes only if it was pushing.
     */
    @Override
    public void onResume() {
        super.onResume();
        setStartButtonState(true);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering the receiver can deliver the
        // current network state at once; the receiver's listener then decides whether
        // onNetworkChanged runs.
        registerNetworkReceiver();

        if (pusher != null && pusher.isPushing()) {
            pusher.resumePusher();
            pusher.resumeBGM();
        }
    }

    /**
     * Unregisters the network receiver and pauses push and background music while the screen is
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        if (pusher != null) {
            pusher.pausePusher();
            pusher.pauseBGM();
        }
    }

    /**
     * A new receiver is created on each resume. A Wi-Fi or mobile connection reloads the config
     * for the current flow, and the no-connection case only shows a long toast.
     */
    private void registerNetworkReceiver() {
        //网络监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {
            @Override
            public void onWifiConnected() {
                onNetworkChanged();
            }

            @Override
            public void onNoConnection() {
                AppUtil.showToastWithDuration("网络不给力", Toast.LENGTH_LONG);
            }

            @Override
            public void onGprsConnected() {
                onNetworkChanged();
            }
        });
        registerReceiver(connectionReceiver, filter);
    }

    /**
     * Reloads the server config for the active flow: pre-live settings for multi-host rooms and
     * the room config for a single host.
     */
    private void onNetworkChanged() {
        if (isMultiLive) {
            startLive();
        } else {
            startNormalLive();
        }
    }

    /**
     * Audio-only rooms always request the audio config; otherwise liveType decides, so liveType 0
     * requests video.
     */
    private void startLive() {
        if (isLoadingConfig) {
            return;
        }
        isLoadingConfig = true;
        boolean isAudio;
        if (isOnlyAudio) {
            isAudio = true;
        } else {
            isAudio = liveType == LIVE_TYPE_AUDIO;
        }
        SocialRoomApi.getInstance().getBeforeLiveConfig(roomId, true, isAudio)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<SocialLiveConfig>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    isLoadingConfig = false;
                }

                @Override
                public void onNext(SocialLiveConfig data) {
                    applySocialLiveConfig(data);
                }

                // Stores the two server messages in static fields of SocialLiveConfig and fills
                // the notice. It then takes the live type from socialType: a value of 0 or less,
                // or audio-only mode, means audio. For example, socialType 1 outside audio-only
                // mode selects video and checks the video button.
                public void applySocialLiveConfig(SocialLiveConfig data) {
                    SocialLiveConfig.sCloseConnMsg = data.closeConnMsg;
                    SocialLiveConfig.sLeaveRoomMsg = data.leaveRoomMsg;
                    String notice = data.roomNotice;
                    noticeEdit.setText(notice);
                    SocialLiveConfig.Share share = data.share;
                    isPaoPao = data.isPaoPao;
                    if (data.socialType <= 0 || isOnlyAudio) {
                        liveType = LIVE_TYPE_AUDIO;//0:未设置 1:视频 2:音频
                    } else {
                        liveType = data.socialType;
                    }
                    boolean checkVideo = liveType == LIVE_TYPE_VIDEO;
                    int checkId = checkVideo ? R.id.rdbtn_video_live : R.id.rdbtn_audio_live;
                    liveTypeGroup.check(checkId);

                    // The share row and the share helper appear only when the server enables
                    // sharing; otherwise shareHelper stays null and beginLive finishes without
                    // sharing.
                    if (share.isShowShare) {
                        shareGroup.setVisibility(View.VISIBLE);
                        LiveRoomConfig liveRoomConfig = new LiveRoomConfig();
                        liveRoomConfig.shareTitle = share.shareTitle;
                        liveRoomConfig.shareContent = share.shareContent;
                        liveRoomConfig.shareUrl = share.shareUrl;
                        liveRoomConfig.sharePic = share.sharePic;
                        liveRoomConfig.shareMp = data.shareMp;
                        applyLiveRoomConfig(liveRoomConfig);
                    }
                    isFunRoom = data.funRoom;
                    audioTags = data.tags;
                    if (isOnlyAudio) {
                        applySocialConfig(data);
                    }
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_live_duoren_ready);
                    Glide.with(mActivity).load(data.bgImg)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            // Returning true stops Glide from applying its own error handling, so
                            // the placeholder is set here by hand; onResourceReady returns false
                            // so Glide sets the loaded image.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                previewAudioBg.setImageResource(R.drawable.bg_live_duoren_ready);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(previewAudioBg);
                }
            });
    }

    /**
     * Loads the room config on the io scheduler and handles it on the main thread, then builds the
     * share helper and re-enables the start button.
     */
    private void startNormalLive() {
        liveService.getRoomConfig(roomId, true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<LiveRoomConfig>() {
                @Override
                public void onNext(LiveRoomConfig data) {
                    applyRoomConfig(data);
                }

                public void applyRoomConfig(LiveRoomConfig data) {
                    applyLiveRoomConfig(data);
                    setStartButtonState(true);
                }
            });
    }

    /**
     * Only unregisters when a receiver was created in onResume.
     */
    private void unregisterNetworkReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned topic goes in at the cursor, or at the end when the cursor is negative or
        // at the end. For example, "abc" with the cursor at 1 becomes "a" + topic + "bc".
        if (requestCode == REQUEST_TOPIC) {
            if (resultCode == RESULT_OK) {
                String topic = data.getStringExtra("topic");
                int start = topicEdit.getSelectionStart();
                Editable editable = topicEdit.getEditableText();
                if (start < 0 || start >= editable.length()) {
                    editable.append(topic);
                } else {
                    editable.insert(start, topic);
                }
            }
        } else if (requestCode == REQUEST_LOCATION) {
            // When the host returns from location settings, locating starts only if location is
            // now on; otherwise the toggle is turned off again.
            if (Utils.isOPenLocation(mActivity)) {
                locationToggle.setChecked(true);
                locationCityText.setText(R.string.location_loading);
                requestLocationPermission();
            } else {
                locationToggle.setChecked(false);
            }
        }
        // Every result is also forwarded to the share helper, whatever the request code.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks permissions according to mode before any request. A single host needs both camera and
     * audio. A multi-host video room needs both. A multi-host audio room needs only audio.
     */
    private void startSocialLive() {
        if (!isMultiLive && (isCameraDenied || isAudioDenied)) {
            showCameraDeniedDialog();
            return;
        } else if (isMultiLive && liveType == LIVE_TYPE_VIDEO && (isAudioDenied || isCameraDenied)) {
            showCameraDeniedDialog();
            return;
        } else if (isMultiLive && liveType == LIVE_TYPE_AUDIO && isAudioDenied) {
            showAudioDeniedDialog();
            return;
        }
        String position = "";
        // A position is sent only with the toggle on and a real fix. For example, latitude 31.2
        // and longitude 121.5 give "31.2,121.5", while the default text gives "".
        if (locationToggle.isChecked() && !locationCityText.getText().toString().equals(getString(R.string.location_default))) {
            position = latitude + "," + longitude;
        }
        String title = topicEdit.getText().toString().trim();
        if (isMultiLive) {
            String notice = noticeEdit.getText().toString();
            // Multi-host rooms require a notice, and audio-only rooms of the game type also
            // require a tag before the button is disabled.
            if (TextUtils.isEmpty(notice)) {
                AppUtil.showToastRes(R.string.set_announcement_first);
                return;
            } else if (isOnlyAudio && !isFunAudio && selectedAudioTag == null) {
                AppUtil.showToastRes(R.string.choose_audio_live_tag);
                return;
            }
            setStartButtonState(false);
            startSocialLiveRequest(title, notice);
        } else {
            setStartButtonState(false);
            startNormalLiveRequest(position, title);
        }
    }

    /**
     * Sends the tag id only when one is selected. An error re-enables the start button. Success
     * either finishes at once when there is no share helper, or shares to the checked platform and
     * lets finishAfterShare end the screen.
     */
    private void startSocialLiveRequest(String title, String notice) {
        SocialRoomApi.getInstance().beginLive(roomId, title, notice, liveType,
            isFunAudio, selectedAudioTag == null ? null : selectedAudioTag.getId())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<BaseResponse>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    setStartButtonState(true);
                }

                @Override
                public void onNext(BaseResponse data) {
                    onStartLiveResult(data);
                }

                public void onStartLiveResult(BaseResponse data) {
                    setStartButtonState(false);
                    if (shareHelper == null) { //无分享就直接结束，否则分享完成后再结束
                        stopPusher();
                        finish();
                    } else {
                        shareToPlatform(shareGroup.getCheckedRadioButtonId());
                    }
                }
            });
    }

    /**
     * The share starts right after the title request is sent, without waiting for its response;
     * the response only clears the saved playing settings, and an error re-enables the button.
     */
    private void startNormalLiveRequest(String position, String title) {
        StatReporter.getInstance().ignoreEvent("clickLiveButtonInPrepareLivingPage");
        liveService.setRoomTitle(roomId, title, position, null)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<BaseResponse>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    setStartButtonState(true);
                }

                @Override
                public void onNext(BaseResponse data) {
                    onSetTitleResult(data);
                }

                public void onSetTitleResult(BaseResponse data) {
                    //清空string setting
                    AppConfig.getInstance().removePlayingSetting();
                }
            });
        shareToPlatform(shareGroup.getCheckedRadioButtonId());
    }

    /**
     * Without a share helper, it builds one from a built-in default share entity. It then
     * dispatches on the checked share button, and no selection, -1, goes straight to
     * finishAfterShare.
     */
    private void shareToPlatform(int checkId) {
        if (shareHelper == null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.title = ApiConstants.SHARE_TITLE;
            shareEntity.content = "土豪都在围观的美女直播，你还不来！";
            shareEntity.url = "http://www.live-app.example/help/app";
            shareEntity.imageUrl = "";
            shareHelper = new ShareManager(this, shareEntity, null);
        }
        if (checkId == R.id.fragment_share_rb_weixin) {
            StatReporter.getInstance().reportEvent("ClickShareToWechatOfPreparationPage");
            shareHelper.setTag("AnchorWeChatShareBroadcast");
            shareHelper.shareToWechat(shareCallback);
        } else if (checkId == R.id.fragment_share_rb_pengyouyuan) {
            StatReporter.getInstance().reportEvent("ClickShareToFriendsOfPreparationPage");
            shareHelper.setTag("AnchorFriendShareBroadcast");
            shareHelper.shareToMoments(shareCallback);
        } else if (checkId == R.id.fragment_share_rb_qq) {
            requestQqShare();
        } else if (checkId == R.id.fragment_share_rb_qqzone) {
            requestQzoneShare();
        } else if (checkId == R.id.fragment_share_rb_weibo) {
            StatReporter.getInstance().reportEvent("ClickShareToWeiboOfPreparationPage");
            shareHelper.setTag("AnchorWeiboShareBroadcast");
            shareHelper.shareToWeibo(shareCallback);
        } else { // 未选分享平台：不分享，直接开播
            finishAfterShare();
        }
    }

    private void requestQzoneShare() {
        // The QQ zone share goes ahead only after this permission group is granted. A denial shows
        // a toast and goes on without the share.
        AndPermission.with(this).runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(this::onQzoneSharePermitted)
            .onDenied(this::onQzoneShareDenied)
            .rationale(ReadyToLiveActivity::executeQzoneRationale)
            .start();
    }

    /**
     * Runs once the storage group is granted; the share ends through shareCallback, which calls
     * finishAfterShare.
     */
    private void onQzoneSharePermitted(List<String> permissions) {
        StatReporter.getInstance().reportEvent("ClickShareToQQzoneOfPreparationPage");
        shareHelper.setTag("AnchorSpaceShareBroadcast");
        shareHelper.shareToQzone(shareCallback);
    }

    /**
     * A denied storage permission skips the share but still moves on to the live room or to
     * finishing.
     */
    private void onQzoneShareDenied(List<String> permissions) {
        AppUtil.showToastRes(com.tuhao.lulu.R.string.qzone_share_need_permission);
        finishAfterShare();
    }

    private static void executeQzoneRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Same flow as requestQzoneShare: the QQ share starts only after the storage group is granted,
     * and a denial toasts and moves on.
     */
    private void requestQqShare() {
        AndPermission.with(this).runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(this::onQqSharePermitted)
            .onDenied(this::onQqShareDenied)
            .rationale(ReadyToLiveActivity::executeQqRationale)
            .start();
    }

    private void onQqSharePermitted(List<String> permissions) {
        StatReporter.getInstance().reportEvent("ClickShareToQQOfPreparationPage");
        shareHelper.setTag("AnchorQqShareBroadcast");
        shareHelper.shareToQQ(shareCallback);
    }

    private void onQqShareDenied(List<String> permissions) {
        AppUtil.showToastRes(com.tuhao.lulu.R.string.qq_share_need_permission);
        finishAfterShare();
    }

    private static void executeQqRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    /**
     * Multi-host rooms just close this screen after beginLive. A single host opens the live room
     * with the chosen camera facing and clarity.
     */
    private void finishAfterShare() {
        // A share ends in onSuccess, onError or onCancel and then onComplete: only the first goes on.
        if (isShareFinished) {
            return;
        }
        isShareFinished = true;
        stopPusher();
        if (isMultiLive) {
            finish();
        } else {
            RoomNavigator.startLiveRoom(mActivity, roomId, isFrontCamera, clarityType);
        }
    }

    /**
     * Must run before setEventsListeners and setStartButtonState use startButton.
     */
    private void bindStartButton() {
        startButton = findViewById(R.id.btn_live);
    }

    /**
     * A grant clears both denial flags even when no preview is built. Audio-only, recording and
     * audio-mode sessions return before creating a pusher.
     */
    private void initLiveStream() {
        isCameraDenied = false;
        isAudioDenied = false;
        if (isOnlyAudio || isRecord || liveType == LIVE_TYPE_AUDIO) {
            return;
        }
        Logger.debug(TAG, "initLiveStream");
        pusher = new TXLivePusher(this);

        if (beautyManager == null) {
            beautyManager = BeautyStrategyFactory.getInstance().createStrategy(this);
            beautyManager.setupRender(this);
        }

        pushConfig = new TXLivePushConfig();

        // The config copies the current camera facing, a fixed beauty filter, and hardware
        // encoding mode 2 on supported systems or 0 otherwise.
        pushConfig.setFrontCamera(isFrontCamera);
        pushConfig.setBeautyFilter(5, 8, 1);//美白，红润

        if (!supportsHardwareAcceleration()) {
            pushConfig.setHardwareAcceleration(0);
        } else {
            pushConfig.setHardwareAcceleration(2);
        }
        pushConfig.enableNearestIP(false);

        // 曝光
        pusher.setExposureCompensation(-0.1f);
        // This starts at the quality clarityType holds (1, 2 or 3), as chosen on this page.
        pusher.setVideoQuality(clarityType, false, false);
        pusher.setConfig(pushConfig);

        pusher.setPushListener(this);

        // The host's saved beauty and whitening levels and beautyStyle override the config
        // defaults on the pusher.
        pusher.setBeautyFilter(0, UserInfoConfig.getInstance().txBeautyLevel, UserInfoConfig.getInstance().txWhiteLevel, beautyStyle);

        // A txFilter of 0 means no filter; any other value indexes FILTER_RES_IDS for the filter
        // image.
        if (UserInfoConfig.getInstance().txFilter != 0) {
            Bitmap bmp = decodeFilterBitmap(getResources(), LiveFilterAdapter.FILTER_RES_IDS[UserInfoConfig.getInstance().txFilter]);
            pusher.setFilter(bmp);
        }
        // 开始摄像头预览
        pusher.startCameraPreview(videoView);

        String txLiveSDKVersion = TXLiveBase.getSDKVersionStr();
        Logger.info(TAG, String.format("rtmp sdk version:%s ", txLiveSDKVersion));

        // The beauty manager is attached only after the preview starts, and then restores the
        // saved beauty settings.
        beautyManager.injectToPushSDK(pusher);
        beautyManager.restoreBeautyConfig(!isMultiLive, true);
    }

    protected Bitmap decodeFilterBitmap(Resources resources, int resID) {
        TypedValue value = new TypedValue();
        // getValue gives value the resource's density, opening no stream. Setting
        // inTargetDensity to that same density stops decodeResource from scaling to the screen.
        // For example, a 320 dpi filter image on a 480 dpi screen would otherwise come out 1.5
        // times larger.
        resources.getValue(resID, value, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;//设置对应的density
        return BitmapFactory.decodeResource(resources, resID, options);//加载资源
    }

    /**
     * Reports whether the system is API 18 or higher; initLiveStream uses it to pick the hardware
     * encoding mode.
     */
    @SuppressLint("NewApi")
    private static boolean supportsHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Marks both permissions denied, so the start and switch buttons keep showing this dialog. One
     * dialog is built once and shown only when it is not already visible.
     */
    private void showCameraDeniedDialog() {
        isAudioDenied = true;
        isCameraDenied = true;

        if (cameraDeniedDialog == null) {
            cameraDeniedDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessageRes(R.string.no_camera_audio_phone_state_permission_message)
                .setCancelable(true)
                .build();
        }
        if (!cameraDeniedDialog.isShowing()) {
            cameraDeniedDialog.show();
        }
    }

    /**
     * Marks only audio as denied, so a multi-host video room's camera state is left as it was.
     */
    private void showAudioDeniedDialog() {
        isAudioDenied = true;
        if (audioDeniedDialog == null) {
            audioDeniedDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessageRes(R.string.no_audio_phone_state_permission_message)
                .setCancelable(true)
                .build();
        }
        if (!audioDeniedDialog.isShowing()) {
            audioDeniedDialog.show();
        }
    }

    /**
     * Disabled, the button shows the "ready" text, which stops a second start while a request is
     * running.
     */
    private void setStartButtonState(boolean enabled) {
        if (enabled) {
            startButton.setText(R.string.live_start);
            startButton.setEnabled(true);
        } else {
            startButton.setText(R.string.live_ready);
            startButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return com.tuhao.lulu.R.layout.activity_ready_to_live;
    }

    /**
     * Camera-open success clears both denial flags and restores the view. A microphone failure
     * shows the audio dialog. A camera failure marks the camera denied and blacks out the view;
     * view changes go through the handler as messages 2 and -2.
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        String msg = param.getString(TXLiveConstants.EVT_DESCRIPTION);
        Logger.info(TAG, "onPushEvent msg " + msg + " event:" + event);
        switch (event) {
            case TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC: //摄像头打开成功，恢复画面
                Message viewMsg = Message.obtain();
                isAudioDenied = false;
                isCameraDenied = false;
                viewMsg.what = 2;
                sendMsg(viewMsg);
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL: //麦克风打开失败
                isAudioDenied = true;
                showAudioDeniedDialog();
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL: //摄像头打开失败，隐藏画面
                viewMsg = Message.obtain();
                isCameraDenied = true;
                viewMsg.what = -2;
                sendMsg(viewMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the push statistics that the SDK reports; nothing else reads them.
     */
    @Override
    public void onNetStatus(Bundle pushParams) {
        Log.d(TAG, "Current status, CPU:" + pushParams.getString("CPU_USAGE") +
            ", RES:" + pushParams.getInt("VIDEO_WIDTH") + "*" + pushParams.getInt("VIDEO_HEIGHT") +
            ", SPD:" + pushParams.getInt("NET_SPEED") + "Kbps" +
            ", FPS:" + pushParams.getInt("VIDEO_FPS") +
            ", ARA:" + pushParams.getInt("AUDIO_BITRATE") + "Kbps" +
            ", VRA:" + pushParams.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * Every outcome of a share, whether error, cancel, success or complete, calls
     * finishAfterShare, whose guard lets only the first one proceed. onStart only shows a toast.
     * Success types 1 to 5 each report their own statistics event.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onError(int type, @Nullable Throwable throwable) {
            AppUtil.showToastRes(com.tuhao.lulu.R.string.share_error);
            finishAfterShare();
        }

        @Override
        public void onCancel(int type) {
            AppUtil.showToastRes(com.tuhao.lulu.R.string.cancel_share);
            finishAfterShare();
        }

        @Override
        public void onSuccess(int type) {
            switch (type) {
                case 1:
                    StatReporter.getInstance().reportEvent("ShareToWechatSuccessfulInPreparationPage");
                    break;
                case 2:
                    StatReporter.getInstance().reportEvent("ShareToFriendsSuccessfulInPreparationPage");
                    break;
                case 3:
                    StatReporter.getInstance().reportEvent("ShareToWeiboSuccessfulInPreparationPage");
                    break;
                case 4:
                    StatReporter.getInstance().reportEvent("ShareToQQSuccessfulInPreparationPage");
                    break;
                case 5:
                    StatReporter.getInstance().reportEvent("ShareToQQzoneSuccessfulInPreparationPage");
                    break;
            }
            AppUtil.showToastRes(com.tuhao.lulu.R.string.share_success);
            finishAfterShare();
        }

        @Override
        public void onStart(int type) {
            AppUtil.showToastRes(com.tuhao.lulu.R.string.start_share);
        }

        @Override
        public void onComplete(int type) {
            finishAfterShare();
        }
    };
}
