package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppConstants;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.JsBridgeHandler;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.presenter.LivePresenter;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveWelfareLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.Result;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.ui.dialog.ConfirmDialogBuilder;
import com.lormedex.calridex.websocket.LiveSocketClient;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.sobot.chat.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.LogUtils;

/**
 * Abstract base for the live room screens. It wires chat input, barrage and broadcast-card
 * toggles, gift panel, web dialogs and socket reconnects, and leaves the presenter setup to
 * subclasses.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LivePresenterCallback, CameraPreviewRelativeView.PreviewCallback, LiveFansMedalLayout.MedalCallback, LiveMessageCallback, RouteCallback {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int LEVEL_THREE = 3;

    protected static final int MSG_CODE_20481 = 20481;
    protected static final int MSG_CODE_528 = 528;
    public static final int MSG_BROADCAST_ERROR = 4629;

    public static final int MSG_CODE_4628 = 4628;

    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";

    protected Map<String, String> params;

    protected LiveSocketClient chatSocket;

    protected LivePresenter presenter;
    protected LivePKView pkView;
    protected LiveRoomInfoBean roomInfo;

    /** 管理员列表 */
    protected List<String> adminIds;

    protected ImageView bannerImage;
    protected CameraPreviewRelativeView cameraPreview;
    protected FrameLayout container;
    protected DanmuBase.DanmakuManager danmuManager;
    protected LiveShareRecordVideoFragment shareRecordFragment;
    protected ToggleButton barrageToggle;
    protected Button sendButton2;
    private ImageView barrageToggle2;

    private ImageView barrageIcon;

    private EditText inputEdit;

    private LiveBoxLayout boxLayout;
    private LiveWelfareLayout welfareLayout;

    private RelativeLayout bannerContainer;
    private LiveHalfWebViewDialog halfWebDialog;
    private SocialShareDialog shareDialog;
    private boolean isPopupShowing;

    private SendClickListener barrageClickListener;

    private AlertDialog confirmDialog;
    private int broadcastCardPrice;
    private boolean hasBroadcastCard;

    private GameListDialog gameListDialog;
    private GameContentDialog gameContentDialog;


    private LiveRoomExtraInfo roomExtraInfo;
    protected String pendingRoomId;
    private GiftPanelView giftPanel;
    LinearLayout anchorPanel;
    private RelativeLayout emojiLayout;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Placeholder event) {
        // Closes the gift panel before the presenter is released.
        hideGiftPanel();
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.GameEvent event) {
        // On success a fixed message code is sent. On failure the package is refreshed for the
        // current room id.
        if (event.success) {
            sendEmptyMsg(4357);
        } else {
            giftPanel.refreshPackage(params.get("rid"));
        }
    }

    @Override
    public void finish() {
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
            // Stats are reported before the roomInfo check, so clicks are counted even before room
            // info has loaded.
            pkView.hideGuide();
            MobclickAgent.onEvent(CalridexApp.appContext, "ClickPresentButton");
            StatReporter.getInstance().reportEventWithRoom("CilckGiftButtonOfBroadcastRoom", params.get("rid"));
            if (roomInfo == null) {
                return;
            }
            // When the confirm dialog is up and the emoji layout is visible, the click only
            // dismisses the dialog. Otherwise the gift panel opens with the balance taken from the
            // user config.
            if (confirmDialog.isShowing() && emojiLayout.getVisibility() == View.VISIBLE) {
                confirmDialog.dismiss();
            } else {
                prepareGiftPanel();
                anchorPanel.setVisibility(View.INVISIBLE);
                sendButton2.setVisibility(View.GONE);
                giftPanel.balance = UserInfoConfig.getInstance().coin;
                giftPanel.balanceText.setText(giftPanel.balance);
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
            if (halfWebDialog != null && halfWebDialog.isDialogShowing()) {
                isPopupShowing = true;
                return;
            }
            if (gameContentDialog != null && gameContentDialog.isDialogShowing()) {
                isPopupShowing = true;
                return;
            }
            if (shareDialog != null && shareDialog.isDialogShowing()) {
                isPopupShowing = true;
                return;
            }

            isPopupShowing = false;
            if (gameListDialog != null && gameListDialog.isDialogShowing()) {
                gameListDialog.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            loadHalfWebView(AppUrls.getUrl(AppUrls.ONE_YUAN_FANS) + pendingRoomId);
        }
    }

    private class FansTaskDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Retries only after an earlier attempt was deferred. Posting to the handler makes the
            // task run after this dismiss callback returns.
            if (isPopupShowing && null != handler) {
                handler.post(new OneYuanFansTask());
            }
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
            // Status 3 also hides the banner container.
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
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            hideKeyboard();
            // The half-screen web dialog reopens only when the URL contains "rechargeApp" but not
            // "UseApplePay", and the source is not "充值". Both url and rechargeFrom must be
            // non-null.
            if (url.contains("rechargeApp") && !url.contains("UseApplePay") && !rechargeFrom.equals("充值")) {
                halfWebDialog.showAgain();
            }
        }

        @Override
        public void onSceneChanged(int gameScene) {
            // Only scene 2 is handled. Passing -1 refreshes the package without hiding the banner
            // container, since -1 is not 3.
            if (gameScene == 2) {
                refreshPackage(-1);
                welfareLayout.handleScene(gameScene);
                bannerImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(Result result) {

    }

    class ChatCallback implements LiveChatFragment.ChatListener {

        @Override
        public void onUserClick(String content, String id, String name, String level) {
            // Any exception, for example from roomInfo or adminIds not yet being loaded, is
            // printed, and no user card is shown.
            try {
                // role code: "2" for the moderator, "3" for ids in adminIds, else "1"
                String defaultUserRole = id.equals(roomInfo.moderator.id) ?
                        "2" : adminIds.contains(id)
                        ? "3" : "1";
                // A level is kept only when it is "6" or "7". Every other value, including empty,
                // is replaced by the role code.
                if (TextUtils.isEmpty(level) || (!level.equals("6") &&
                        !level.equals("7"))) {
                    level = defaultUserRole;
                }
                if (TextUtils.isEmpty(content)) {
                    buildUserCard(null, level, id, name);
                } else {
                    // Chat content arrives as HTML and is reduced to plain text for the card.
                    buildUserCard(Html.fromHtml(content).toString(), level, id, name);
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
            // The current room is finished first, and its rid is passed on as the room the user
            // came from.
            activity.finish();
            if (Utils.isSocialLive(roomId)) {
                RoomNavigator.openSocialRoom((Context) activity, roomId, params.get("rid"), 0);
            } else {
                enterRoomFrom(roomId, params.get("rid"));
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatActionListener {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // On finger lift the keyboard is hidden, and on Android P and later the input panel is
            // also collapsed. Returning false leaves the touch to the chat view.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    toggleInputPanel(false);
                }
            }
            return false;
        }
    }

    private class BarrageToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any toggle click resets the send mode to normal and hides the barrage icon. The hint
            // then follows the toggle state.
            barrageClickListener.setMode(SendClickListener.MODE_NORMAL);
            barrageIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    //有弹幕
                    inputEdit.setHint(roomExtraInfo.barrageTxt);
                }else{
                    //无弹幕
                    inputEdit.setHint(R.string.live_input_danmu_tip);
                }

            } else {
                inputEdit.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Barrage and broadcast card cannot both be on, so turning barrage on deselects the
            // broadcast toggle. The hint is updated only in MODE_NORMAL.
            if (isChecked) {
                if (barrageToggle2.isSelected()) {
                    barrageToggle2.setSelected(false);
                }
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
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
            // Selecting the broadcast card unchecks barrage, which also fires
            // BarrageCheckedListener. With no cards left, the hint shows broadcastCardPrice. The
            // selected state flips only after the hint is set.
            boolean selected = barrageToggle2.isSelected();
            if (selected) {
                inputEdit.setHint(R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                barrageClickListener.setMode(SendClickListener.MODE_NORMAL);
                barrageIcon.setVisibility(View.GONE);
                if (getBroadcastCardCount() <= 0) {
                    inputEdit.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
                } else {
                    inputEdit.setHint(R.string.chat_tips_with_broadcast_card);
                }
            }

            barrageToggle2.setSelected(!selected);
        }
    }

    private class SendClickListener implements View.OnClickListener {

        /**
         * Every new listener starts in MODE_NORMAL, and toggle clicks set it back to this value.
         */
        private static final String MODE_NORMAL = "0";
        private String mode = MODE_NORMAL;
        private void setMode(String mode){
            this.mode = mode;
        }

        private String getMode() {
            return mode;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: login, chat ban, phone binding. The bind-phone prompt only
            // blocks plain chat. A barrage or broadcast-card message skips it.
            if (!AppLocalConfig.getInstance().isLogged) {
                Utils.requestLoginOrRegister(activity, "在公聊大厅发言需要登录，请登录", AppConstants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isChatBanned()) {
                return;
            }

            if (AppConfig.getInstance().bindMobile
                    && !UserInfoConfig.getInstance().recordMobile
                    && !barrageToggle.isChecked()
                    && !barrageToggle2.isSelected()) {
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
                // broadcast when barrageToggle2 is selected, otherwise normal chat. The input is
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
                } else if (barrageToggle2.isSelected()) {
                    // Whether a broadcast card was held is recorded before sending, so the value
                    // reflects the count before this broadcast.
                    hasBroadcastCard = getBroadcastCardCount() > 0;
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
                inputEdit.setText("");
            }
        }

        private void openBindPhone(View view) {
            RoomNavigator.openBindMobile(activity, 4098, false);
        }
    }

    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The view's tag must be a JSONObject. A wrong type or a failure while handling is
                // printed and otherwise ignored.
                JSONObject tag = (JSONObject) v.getTag();
                handleTagClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook with an empty default. Subclasses override it to react when the chat area is shown or
     * hidden.
     */
    protected void onChatVisibilityChanged(boolean visible) {

    }

    protected void onResumeLive() {

    }

    public static class Placeholder {
    }

    protected void onRoomInfoUpdated(String avatar, String roomName) {
    }

    protected void onPageCreated() {

    }

    /**
     * Portrait by default. Subclasses that play in landscape override this.
     */
    protected boolean isLandscape() {
        return false;
    }



    protected void onRoomConfigLoaded(LiveRoomConfig roomConfig) {
    }

    /**
     * Null by default, meaning no page tag.
     */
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
        // The last flag passed to UrlActivity is true only when this activity is a
        // LiveCameraStreamActivity.
        UrlActivity.startForResult(this.activity, loadUrl, this instanceof LiveCameraStreamActivity, requestCode);
    }

    public void openUrl(String url, boolean needProcessClose) {
        UrlActivity.start(activity, url, this instanceof LiveCameraStreamActivity);
    }

    protected abstract void initPresenter();

    /**
     * 链接断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectWebSocketFailureEvent event) {
        // Reconnects only when the device reports a network connection. NORMAL_FIRST_PING is a
        // static flag, so only one reconnect happens across all rooms until something sets it back
        // to true.
        if (!CommonUtils.isNetWorkConnected(this)) {
        } else {
            if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
                LiveRoomInfoBean.NORMAL_FIRST_PING = false;
                // The target domain is reset before getSocketUrl() so that the new socket URL is
                // built from the reset domain.
                roomInfo.resetTargetDomain();
                final String socketUrl = getSocketUrl();
                chatSocket.reconnect(socketUrl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        if (roomInfo != null) {
            // Keeps the local upload count in step after a video is deleted. Nothing changes while
            // room info is not loaded.
            roomInfo.videoUploadNum--;
        }
    }

}
