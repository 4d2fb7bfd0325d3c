package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.anim.view.builder.ViewAnimations;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.stat.StatReporter;
import com.lormedex.calridex.library.bitmap.TimeUtils;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.widget.CornerImageView;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.image.ImageLoaderUtil;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadCallback;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.lonzh.lib.network.RxLoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback,
        CameraPreviewRelativeView.PreviewCallback, LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback,
        RouteCallback {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    // Keys into the SparseArray entries of sparseList
    protected static int STATE_IDLE;
    protected static int STATE_ACTIVE;
    protected static int STATE_PAUSED;
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    protected static final int MSG_CODE_528 = 528;
    protected static final int FLAG_DEFAULT = 1;
    protected static final int LEVEL_THREE = 3;
    protected static final int MSG_CODE_20481 = 20481;

    protected LiveRoomInfoBean roomInfo;
    protected String currentUid;
    protected CameraPreviewRelativeView cameraPreview; // 录制视频的Preview
    protected LiveRecordScreenFirstFragment recordScreenFragment; // 录屏
    protected LiveUploadRecordVideoFragment recordVideoFragment; // 录屏
    protected ImageView closeButton;
    protected LinearLayout bottomLayout;
    protected LinearLayout bottomLayout2;
    protected LiveChatFragment chatFragment;
    protected Animation countdownAnimation;
    protected TextView comboCountText;
    protected FavorLayout favorLayout;
    protected RelativeLayout giftEffectContainer; // 放礼物动效容器
    private ImageView guardIcon;
    private ImageView guardLogo;
    private HorizontalListView giftListView;
    private ModeratorGuardAdapter giftAdapter;
    private GiftPanelView giftPanel;
    private RelativeLayout giftLayout;
    private LiveGift lastSendGift;
    private RippleBackground rippleBackground;
    private TextView textCountdown;
    private RelativeLayout giftGlowLayout;
    private ImageView giftGlowIcon;
    private ImageView iconGlow;
    private AnimationSet giftIconAnim;
    private AnimationSet giftGlowAnim;
    private int comboCount;
    private long giftPrestigeCount;
    private TextView boxCost;
    private GJEffectView svgaView;
    private RelativeLayout svgaLayout;
    private GJEffectView svgaView2;
    private Dialog loadingDialog;
    private int messageCount;
    private RelativeLayout layoutMessage;
    private RelativeLayout bonusLayout2;
    private CornerImageView pkMvpAvatar;
    private TextView pkMvpText;
    protected int liveStatus;
    private boolean isPlaying;
    protected BlockingQueue<OnSendGifBean> giftQueue; // 礼物动效的单个队列
    protected List<RelativeLayout> animationViews;
    private long mCounddown;
    private Timer giftGlowTimer;
    protected BlockingQueue<String> giftGlowQueue;
    private BlockingQueue<Integer> girlQueue;
    private boolean isPlayingGlow;
    private int effectDuration;
    private BlockingQueue<Map<String, String>> enterQueue;
    private int counter;
    protected BlockingQueue<JSONObject> moderatorQueue;
    protected ArrayList<SparseArray<String>> sparseList;

    public static class Placeholder {}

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

    private class BarrageToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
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


    private void showNextBonusTimes() {
        if (isPlayingGlow) {
            return;
        }

        final String dictionary = giftGlowQueue.poll();
        if (TextUtils.isEmpty(dictionary)) {
            giftGlowQueue.clear();
            return;
        }

        isPlayingGlow = true;
        // 图片
        int id = Utils.getFiledDrawable("ic_icon_bonus_times_", dictionary);
        giftGlowIcon.setBackgroundResource(id);

        giftIconAnim.getAnimations().get(giftIconAnim.getAnimations().size() - 1).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
        cancelReconnectTimer();
        // 进入倒计时
        mCounddown = 5 * 1000;
        giftGlowTimer = new Timer();
        textCountdown.setText(TimeUtils.format(mCounddown, 0, ""));
        giftGlowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        mCounddown = mCounddown - 10;
                        textCountdown.setText(TimeUtils.format(mCounddown, 0, ""));
                        if (mCounddown <= 0) {
                            rippleBackground.setVisibility(View.GONE);
                            giftLayout.setVisibility(View.GONE);
                            cancelReconnectTimer();
                        }
                    }
                });
            }
        }, 10, 10);
    }

    @Override
    public boolean onPreviewTouch(MotionEvent event) {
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
        res.openRawResource(resid, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resid, opts);
    }

    @Override
    protected void handleMessage(Message msg) {

        switch (msg.what) {
            case 12289:
                if (sparseList.size() > 0) {
                    closeButton.setVisibility(View.VISIBLE);
                    SparseArray<String> array = sparseList.get(sparseList.size() - 1);
                    closeButton.setTag(com.lormedex.calridex.R.id.tag_second, array.get(STATE_IDLE));
                    closeButton.setTag(com.lormedex.calridex.R.id.tag_three, array.get(STATE_PAUSED));
                    closeButton.setTag(com.lormedex.calridex.R.id.tag_first, array.get(STATE_ACTIVE));
                    ImageLoaderUtil.getInstance().loadImage(mActivity.getApplicationContext(), closeButton, array.get(2));
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                break;
            case 4353:
                startFadeOut(animationViews.get(0));
                break;
            case 4354:
                startFadeOut(animationViews.get(1));
                break;
            case 4355:
                startFadeOut(animationViews.get(2));
                break;
            case 4356:
                comboCountText.setText(String.valueOf(comboCount));
                break;

            case 4358:
                final OnSendGifBean bean = (OnSendGifBean) msg.obj;

                try {
                    // 只看自己连击数。
                    if (bean.giftBonus.bonus_times != null && bean.giftBonus.bonus_times.length > 0
                            && bean.fromUid.equals(currentUid)) {
                        for (String two : bean.giftBonus.bonus_times) {
                            giftGlowQueue.offer(two);
                        }
                        showNextBonusTimes();
                        giftPanel.coin = bean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (bean.fromUid.equals(currentUid)) {
                    if (bean.criticalComboTime > 0) {
                        if (lastSendGift == null)
                            lastSendGift = new LiveGift();
                        lastSendGift.pkgItemsetId = bean.pkgItemsetId;
                        lastSendGift.pid = bean.pId;
                        lastSendGift.selectCount = bean.num;
                        lastSendGift.pkgItemsetId = bean.pkgItemsetId;

                        lastSendGift.id = bean.pId;
                        lastSendGift.num = 999999;
                        showComboGift(bean);

                        if (bean.criticalNum > 0) {
                            giftPanel.coin = bean.leftCoin;
                            giftPanel.coinView.setText(giftPanel.coin);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                        }
                        if (bean.criticalAnimate) {
                            girlQueue.offer(Integer.valueOf(bean.criticalNum));
                            playNextSvgaGift();
                        }
                    } else {
                        hideComboGift();
                    }
                }

                // 1: the room is joined
                if (!TextUtils.isEmpty(bean.androidSvgaEffect) && liveStatus == 1) {
                    for (int i = 0; i < bean.animationTimes; i++) {
                        giftQueue.offer(bean);
                        sendEmptyMsg(4359);
                    }
                }

                if (bean.combo) {
                    dispatchGift(bean);
                }

                if (bean.fromUid.equals(currentUid)) {
                    ToastUtils.showToast("");
                    if (!TextUtils.isEmpty(bean.pkgItemsetId)) {
                        giftPanel.dispatchDelayGiftCount("" + bean.num, bean.pkgItemsetId);
                    } else {
                        giftPanel.coin = bean.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.coin);
                        giftPanel.coinView.setText(giftPanel.coin);
                    }
                }
                long prestige = giftPrestigeCount;
                prestige += Integer.parseInt(bean.cost);
                giftPrestigeCount = prestige;
                boxCost.setText(String.valueOf(giftPrestigeCount));
                if (!TextUtils.isEmpty(bean.activityId)) {
                    onActivityGift(bean);
                }
                break;

            case 4359:
                if (!isPlaying) {
                    LogUtils.d(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    final OnSendGifBean sendGifBean = giftQueue.poll();
                    if (sendGifBean != null) {
                        isPlaying = true;
                        final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                showGifGift(sendGifBean);
                                if (sendGifBean.isPKMvp) {
                                    showPkMvpInfo(sendGifBean);
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(4372, effectDuration - 100);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                giftEffectContainer.setVisibility(View.GONE);
                                isPlaying = false;
                                sendEmptyMsg(4359);
                                if (sendGifBean.isPKMvp) {
                                    svgaView2.stopEffect();
                                    svgaView2.removeAllViews();
                                    svgaView2.setVisibility(View.GONE);
                                    svgaLayout.setVisibility(View.GONE);
                                } else {
                                    svgaView.stopEffect();
                                    svgaView.removeAllViews();
                                    svgaView.setVisibility(View.GONE);
                                }
                                if (sendGifBean.isWelfareBox) {
                                    layoutMessage.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        String url = sendGifBean.useSkottie ? sendGifBean.androidEffect1 : (sendGifBean.androidSvgaEffect == null ?
                                sendGifBean.androidEffect1 : sendGifBean.androidSvgaEffect);
                        if (sendGifBean.isPKMvp) {
                            url = url + ".android";
                        }
                        EffectLoader.with(mActivity).setLoadTask(new RxLoadTask()).load(url, sendGifBean.useSkottie ? "skottie" : null,
                                new EffectLoadCallback() {
                                    @Override
                                    public void onLoadComplete(final EffectComposition composition) {
                                        LogUtils.d(TAG, "showGifEffect...loading EffectComposition\uff1a" + composition);
                                        if (composition != null && liveStatus == 1) {
                                            if (sendGifBean.isPKMvp) {
                                                effectDuration = composition.getDuration();
                                                svgaView2.setConfig(composition);
                                                svgaView2.setVisibility(View.VISIBLE);
                                                svgaView2.playEffect(animationListener);
                                            } else {
                                                svgaView.setConfig(composition);
                                                svgaView.setVisibility(View.VISIBLE);
                                                svgaView.playEffect(animationListener);
                                            }
                                        } else {
                                            LogUtils.d(TAG, "showGifEffect...\u793c\u7269\u52a8\u6548\u64ad\u653e\u5931\u8d25\uff0c\u64ad\u653e\u4e0b\u4e00\u4e2a");
                                            isPlaying = false;
                                            sendEmptyMsg(4359);
                                        }
                                    }
                                });
                    }
                }
                break;
            case 4360:
                favorLayout.addFavor();
                break;
            case 4361:
                LiveRoomInfoMsgDataBean infoBean = (LiveRoomInfoMsgDataBean) msg.obj;
                SpannableString spanStr = chatFragment.buildMessageSpan(infoBean.msg);
                if (infoBean.url != null) {
                    chatFragment.addMessage(chatFragment.appendLink(spanStr, infoBean.url));
                } else {
                    chatFragment.addMessage(spanStr);
                }
                messageCount++;
                onChatMessageAdded();
                break;
            case 4368:
                giftPanel.updateGiftPanel(msg.arg1);
                break;
            // 守护
            case 4369:
                LiveAnchorGuard guard = (LiveAnchorGuard) msg.obj;
                if (!roomInfo.moderator.beautyId.equals(guard.mid)) return;
                long cost = giftPrestigeCount;
                cost += Integer.parseInt(guard.cost);
                giftPrestigeCount = cost;
                boxCost.setText(String.valueOf(giftPrestigeCount));
                List<LiveAnchorGuard> guards = giftAdapter.getData();
                Iterator<LiveAnchorGuard> iterator = guards.iterator();
                while (iterator.hasNext()) {
                    LiveAnchorGuard item = iterator.next();
                    if (item.uid.equals(guard.uid) && item.type.equals(guard.type)) {
                        iterator.remove();
                        break;
                    }
                }
                // Insert at the first guard with the same time type, else at the front
                int index = 0;
                for (int i = 0, len = guards.size(); i < len; i++) {
                    LiveAnchorGuard item = guards.get(i);
                    if (item.timeType.equals(guard.timeType)) {
                        index = i;
                        break;
                    }
                }
                guards.add(index, guard);
                ViewGroup.LayoutParams params = giftListView.getLayoutParams();
                params.width = Utils.dip2px(44) * guards.size();
                giftListView.setLayoutParams(params);
                guardIcon.setVisibility(giftAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                guardLogo.setVisibility(giftAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                giftAdapter.notifyDataSetChanged();

                if (guard.uid.equals(currentUid)) {
                    roomInfo.isGuard = true;
                    giftPanel.onGuardBought(Integer.valueOf(guard.cost));
                }
                break;
            case 4370:
                giftPrestigeCount += (long) ((Integer) msg.obj).intValue();
                boxCost.setText(String.valueOf(giftPrestigeCount));
                break;
            case 4371:
                break;
            case 4372:
                if (svgaLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimations.animate(pkMvpText, pkMvpAvatar).alpha(new float[]{0.0F}).duration(100L).start();
                }
                break;
            case 4384:
                if (counter == 0) {
                    Map<String, String> map = enterQueue.poll();
                    if (map != null) {
                        showUserEntry(map);
                        int mountId = Utils.getInteger(map.get("mountId"), 0);
                        if (mountId > 0) {
                            boolean useSkottie = Boolean.valueOf(map.get("useSkottie"));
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
            case 4385:
                if (bonusLayout2.getVisibility() != View.VISIBLE) {
                    JSONObject moderatorLevel = moderatorQueue.poll();
                    if (null != moderatorLevel)
                        showLevelUpAnimation(moderatorLevel.optString("nickname"), moderatorLevel.optString("moderatorLevel"),
                                moderatorLevel.optString("moderatorLevelName"));
                }
                break;
            // Insufficient balance: offer recharge
            case 4357:
            case 4627:
            case 4628:
            case 4629:
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatReporter.getInstance().onEvent("rechargeInNotSufficientFundsBox");
                            String url = AppUrls.getNoTokenUrl(AppUrls.RECHARGE_URL + "?via=room");
                            boolean hd = mActivity instanceof LiveCameraStreamActivity;
                            UrlActivity.launch(mActivity, url, hd, 513, null, false, false, 8);
                            StatReporter.getInstance().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id); // 确定充值
                        }
                    };
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消充值
                            if (roomInfo != null) {
                                StatReporter.getInstance().onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                            }
                        }
                    };
                    int resIds;
                    String errorMessage = "";
                    if (msg.what == 4627) {
                        resIds = com.lormedex.calridex.R.string.live_blance_lack_tip_for_broadcast;
                    } else if (msg.what == 4628) {
                        resIds = com.lormedex.calridex.R.string.live_blance_lack_tip_for_danmu;
                    } else if (msg.what == 4629) {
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

}
