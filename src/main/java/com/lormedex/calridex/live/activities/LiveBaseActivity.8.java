package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftAnimationUtil;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.TypeTextView;
import com.lormedex.calridex.websocket.live.LiveMessageCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.RouteCallback;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.element.AnchoredElement;
import com.gj.effect.element.EffectElement;
import com.gj.effect.element.FreeElement;
import com.lonzh.lib.network.RxLoadTask;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.AppUtil;

/**
 * Live base activity. contain basic methods for live
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LivePresenterCallback,
        CameraPreviewRelativeView.PreviewCallback,
        LiveFansMedalLayout.MedalCallback,
        LiveMessageCallback, RouteCallback {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static final int ABOVE_RULE = 2;
    private int counter;

    /**
     * Effect view for the effect animations
     */
    private GJEffectView effectViewC;

    protected CameraPreviewRelativeView cameraPreview;
    protected FrameLayout danmakuContainer;

    private TypeTextView entryText;

    private ImageView entryEffectImage;

    protected LiveUploadRecordVideoFragment recordVideoFragment;

    private View entryBackground;

    private ImageView gameIconA;

    private TextView gameTitle;
    private Animation bounceAnimation;
    protected List<RelativeLayout> animatedLayouts;
    protected String currentUid;
    private RippleBackground bonusRipple;
    private RelativeLayout bonusLayout;
    protected int liveStatus;

    protected Animation fadeAnimation;
    private Animation entryInAnimation;
    private Animation badgeFadeAnimation;

    protected ChatCallback actionCallback;
    private List<GiftEffectViewData> giftEffectData;

    public static class Placeholder {
    }

    /**
     * Chat button listener
     */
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

    /**
     * Dispatch the gift view
     *
     * @param giftEffectBean gift data
     */
    private void dispatchGift(OnSendGifBean giftEffectBean) {
        int minPrice = Integer.MAX_VALUE;
        int position = 0;
        int viewCount = animatedLayouts.size() - 1;
        boolean isSelf = currentUid.equals(giftEffectBean.fromUid);
        if (isSelf) {
            if (Utils.getBooleanFlag(giftEffectBean.bonusButtonEnabled)) {
                if (!bonusRipple.isShown()) {
                    bonusLayout.setVisibility(View.VISIBLE);
                    bonusRipple.setVisibility(View.VISIBLE);
                    onChatRetryClick();
                    startCountdown();
                }
            }
        }
        for (RelativeLayout _layout : animatedLayouts) {
            if (_layout.getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(position);
                if (data.giftPrice <= minPrice) {
                    minPrice = data.giftPrice;
                    viewCount = position;
                }

                if (giftEffectBean.fromUid.equals(data.uid)
                        && giftEffectBean.pId.equals(data.giftId)) {
                    fillGiftEffectData(giftEffectBean, data);
                    showGiftInSlot(_layout, data);
                    return;
                }
            }
            position++;
        }
        for (int index = animatedLayouts.size() - 1; index >= 0; index--) {
            if (animatedLayouts.get(index).getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftEffectData.get(index);
                fillGiftEffectData(giftEffectBean, data);
                showGiftInSlot(animatedLayouts.get(index), data);
                return;
            }
        }
        GiftEffectViewData data = giftEffectData.get(viewCount);
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        final RelativeLayout _layout = animatedLayouts.get(viewCount);
        _layout.setVisibility(View.INVISIBLE);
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
        data.isActivityFlag = hasGiftNum(data.giftNum);
        if (layout.getVisibility() == View.VISIBLE) {
            holder.tvGiftGroupCount.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimationUtil.backgroundResource(data));
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            final AnimatorSet set_1 = new AnimatorSet();
            boolean showHeight = data.giftNum >= 66;
            ObjectAnimator oa6 = GiftAnimationUtil.countAnimator(holder.tvGiftGroupCount);
            if (!showHeight) {
                set_1.play(oa6);
            } else {
                ObjectAnimator oa9 = GiftAnimationUtil.highLightAnimator(holder.bgHighLight);
                set_1.play(oa6).with(oa9);
            }
            set_1.start();
            if (showHeight) {
                set_1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        set_1.removeAllListeners();
                    }
                });
            }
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
                    new Object[]{}));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{}));
            holder.tvGiftGroupCount.setText(AppUtil.getString(com.lormedex.calridex.R.string.group_gift_num,
                    new Object[]{}));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimationUtil.backgroundResource(data));
            int resId = GiftAnimationUtil.highLightResource(data);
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
                set.play(oa6).after(oa1).with(oa2).with(oa3).with(oa4).with(oa5).with(oa8);
            } else {
                ObjectAnimator oa9 = GiftAnimationUtil.highLightAnimator(holder.bgHighLight);
                set.play(oa6).with(oa9).after(oa1).with(oa2).with(oa3).with(oa4).with(oa5).with(oa8);
            }
            set.start();
            if (showHeight) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        set.removeAllListeners();
                    }
                });
            }
            layout.setVisibility(View.VISIBLE);
        }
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
        counter += 1;
        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                effectViewC.clear();
                effectViewC.removeAllViews();
                effectViewC.setVisibility(View.GONE);
                counter -= 1;
                sendEmptyMsg(4384);
            }
        };
        EffectLoader.with(context).loadTask(new RxLoadTask())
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
        if (effect != null && liveStatus == 1) {
            try {
                LogUtil.info(TAG, "");
                int belowShow; int aboveShow;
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
                if (belowShow == 6) {
                    OnPlayAnimationBean playAnimationBean = new OnPlayAnimationBean();
                    playAnimationBean.androidEffect = androidEffect;
                    onPlayAnimation(playAnimationBean);
                    counter -= 1;
                    sendEmptyMsg(4384);
                    return;
                }
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) effectViewC.getLayoutParams();
                if (aboveShow != 0) {
                    param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    param.addRule(ABOVE_RULE, com.tuhao.lulu.R.id.item_user_entry_layout);
                } else {
                    param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    param.addRule(ABOVE_RULE, 0);
                }
                effectViewC.setLayoutParams(param);
            } catch (Exception e) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) effectViewC.getLayoutParams();
                p.addRule(ABOVE_RULE, 0);
                p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                effectViewC.setLayoutParams(p);
            }
            effect.setAutoPlay(true);
            effectViewC.setConfig(effect);
            effectViewC.setVisibility(View.VISIBLE);
            effectViewC.play(adapter);
        } else {
            counter -= 1;
            sendEmptyMsg(4384);
        }
    }

    /**
     * show user entry layout (car / guard / user level)
     *
     * @param userinfo user info
     */
    private void showUserEntry(Map<String, String> userinfo) {
        counter += 1;
        final String uid = userinfo.get("uid");
        final String nickName = userinfo.get("nickName");
        final String userDetail = userinfo.get("");
        final String level = userinfo.get("level");
        final String isGuard = userinfo.get("isGuard");
        final String guardTimeType = userinfo.get("guardTimeType");
        final boolean isMounted = Utils.getInteger(userinfo.get("mountId"), 0) > 0;
        final String mountName = userinfo.get("mountName");
        final String mountAction = userinfo.get("mountAction");
        if (badgeFadeAnimation == null) {
            badgeFadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            badgeFadeAnimation.setDuration(200L);
        }
        badgeFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final SpannableStringBuilder ssb;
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
                    cs.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                            0, cs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb = SpannableStringBuilder.valueOf(nickName).append(" ").append(cs);
                }
                entryText.startType(ssb);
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
                        danmakuContainer.setVisibility(View.INVISIBLE);
                        counter -= 1;
                        sendEmptyMsg(4384);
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
            } else {
                entryText.setTextColor(0xFFB0F1FF);
                entryBackground.setBackgroundResource(com.lormedex.calridex.R.drawable.bg_user_entry_high);
                entryEffectImage.setImageResource(com.lormedex.calridex.R.drawable.effect_user_entry_level);
            }
        }
        entryEffectImage.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().showImage(context, gameIconA, Utils.getLevelImageResourceUri(
                "userlevel_", level));

        gameIconA.setVisibility(View.INVISIBLE);
        gameTitle.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        entryText.setText("");
        danmakuContainer.startAnimation(entryInAnimation);
        danmakuContainer.setVisibility(View.VISIBLE);
        danmakuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                actionCallback.onUserClick(nickName, uid, userDetail, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.OnTypeViewListener() {
            @Override
            public void onTypeOver() {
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

}
