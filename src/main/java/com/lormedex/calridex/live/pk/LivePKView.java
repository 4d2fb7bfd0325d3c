/*
 * Keeps one PK bar for a live room. The room feeds it the push events (invite, start, gift,
 * result, end, close, publish, punish) and the room-entry config, and each of these moves pkState
 * and updates the texts, progress bar and visibility. A main-looper Handler runs a one-second
 * countdown. onPKStart starts it; result, end, close, reset and release stop it. An AlertDialog
 * answers invites through LiveRoomApi.dealInvite. End and close post a PkClosedEvent on EventBus.
 * reset brings the bar back to idle, and release drops any pending tick and any open dialog when
 * the owner goes.
 */
package com.lormedex.calridex.live.pk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lonzh.lib.network.EmptyObserver;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.PkClosedEvent;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtil;

/**
 * 直播间的 PK 条：对手、双方分数和进度、倒计时、结果和惩罚图；主播端收到邀请时弹出接受/拒绝。
 * 它把自己放进 activity 里 id 为 live_pk_container 的布局（有的话）。
 * <p>
 * 状态：{@link #STATE_IDLE}，{@link #STATE_INVITED} 收到邀请，{@link #STATE_PKING} 比赛中，
 * {@link #STATE_RESULT} 出了结果（惩罚时间）。
 */
public class LivePKView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_INVITED = 1;
    public static final int STATE_PKING = 3;
    public static final int STATE_RESULT = 4;

    private final Activity activity;
    /**
     * Bound to the main looper, so tick runs on the UI thread and may touch views. reset, release
     * and startCountdown remove its callbacks so that only one countdown ever runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView nickText;
    private final TextView myScoreText;
    private final TextView otherScoreText;
    private final TextView timeText;
    private final TextView resultText;
    private final TextView guideText;
    private final ImageView punishImage;
    private final ProgressBar progressBar;

    /**
     * At most one invite dialog exists at a time. showInviteDialog dismisses the previous one
     * before building a new one, and dismissInvite nulls the field.
     */
    private AlertDialog inviteDialog;
    /**
     * The last invite received. inviteMessage and showInviteDialog read it, so they only work
     * after onInvitePK or onInviteUpdated has set it.
     */
    private OnInvitePK invite;
    private Button punishButton;
    /** Between showPunish and hidePunish. */
    private boolean punishing;

    private int pkState = STATE_IDLE;
    /**
     * Set only by onPKClose. It is cleared by onPKStart, by applyConfig when a PK is running, and
     * by reset.
     */
    private boolean closed;
    private int pkType;
    private String pkId;
    /**
     * The local side's id, set by applyConfig. showResult compares the winner against it.
     */
    private String mid;
    private String otherMid;
    private String nick;
    private String gift;
    private long myScore;
    private long otherScore;
    /**
     * Seconds left in the PK, shown as minutes:seconds. tick lowers it by one each second until it
     * reaches 0.
     */
    private int leftSeconds;
    private Object seats;

    /**
     * Lowers leftSeconds by one and reposts itself one second later. At 0 it stops reposting, so
     * the timer rests at 0:00. For example, a start of 90 shows 1:30, then 1:29 after the first
     * tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (leftSeconds > 0) {
                leftSeconds--;
                showTime();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public LivePKView(Activity activity) {
        super(activity);
        this.activity = activity;
        // attachToRoot is true, so the layout's views become this FrameLayout's children and the
        // findViewById calls below can find them.
        LayoutInflater.from(activity).inflate(R.layout.view_live_pk, this, true);
        nickText = findViewById(R.id.tv_pk_nick);
        myScoreText = findViewById(R.id.tv_pk_my_score);
        otherScoreText = findViewById(R.id.tv_pk_other_score);
        timeText = findViewById(R.id.tv_pk_time);
        resultText = findViewById(R.id.tv_pk_result);
        guideText = findViewById(R.id.tv_pk_guide);
        punishImage = findViewById(R.id.iv_pk_punish);
        progressBar = findViewById(R.id.pb_pk);
        // Hidden until onPKStart, applyConfig with a running PK, onPKPublish or an ended
        // showPunish makes it visible.
        setVisibility(GONE);
        View container = activity.findViewById(R.id.live_pk_container);
        // If the activity has no live_pk_container, or it is not a ViewGroup, the view stays
        // detached and nothing it does appears on screen.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(this);
        }
    }

    public boolean isPking() {
        // RESULT still counts as a PK, so the punish time after a result is treated as part of it.
        return pkState == STATE_PKING || pkState == STATE_RESULT;
    }

    /** Whether the PK panel was closed (onPKClose) since the last start. */
    public boolean isClosed() {
        return closed;
    }

    public int getPkState() {
        return pkState;
    }

    /** The opponent's nickname. */
    public String getNick() {
        return nick;
    }

    /** This PK's gift. */
    public String getGift() {
        return gift;
    }

    /**
     * An anchor is invited: asks to accept or refuse (answered through /pk/dealInvite). While the
     * room is recording the question waits for the next update of the invite.
     */
    public void onInvitePK(OnInvitePK body, boolean recording) {
        invite = body;
        pkState = STATE_INVITED;
        // While recording, the state still becomes INVITED but no dialog opens. A later
        // onInviteUpdated outside recording will open it.
        if (!recording) {
            showInviteDialog();
        }
    }

    public void onInviteUpdated(OnInvitePK body, boolean recording) {
        invite = body;
        // An open dialog only has its text refreshed. Its buttons keep answering with the pkId
        // captured when the dialog was built.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.setMessage(inviteMessage());
        } else if (!recording) {
            showInviteDialog();
        }
    }

    public void onRefusePK(OnRefusePK body) {
        dismissInvite();
        pkState = STATE_IDLE;
        AppUtil.showToast(activity.getString(R.string.pk_refused, body.nickname));
    }

    public void onPKStart(OnPKStart body) {
        dismissInvite();
        pkState = STATE_PKING;
        closed = false;
        // Every field of the new PK comes from the start push. The scores go back to 0, so
        // showScores puts the bar at 50.
        pkId = body.pkId;
        pkType = body.pkType;
        otherMid = body.otherMid;
        nick = body.otherNickname;
        gift = body.pkGift;
        myScore = 0;
        otherScore = 0;
        nickText.setText(activity.getString(R.string.pk_vs, nick));
        resultText.setVisibility(GONE);
        guideText.setVisibility(VISIBLE);
        // Clears any punish picture or button left over from a previous PK.
        hidePunish();
        showScores();
        startCountdown(body.time);
        setVisibility(VISIBLE);
    }

    /** A gift in the PK: the score of the anchor who got it. */
    public void onPKGift(OnPKGift body) {
        // Any mid other than the opponent's, including null, counts for the local side. Scores are
        // replaced, not added, so each push carries the side's running total.
        if (body.mid != null && body.mid.equals(otherMid)) {
            otherScore = body.score;
        } else {
            myScore = body.score;
        }
        showScores();
    }

    public void onPKResult(OnPKResult body) {
        pkState = STATE_RESULT;
        // The bar stays visible during the result phase, which can then show the punishment. Only
        // the countdown stops.
        handler.removeCallbacks(tick);
        showResult(body.winner);
    }

    public void onPKEnd(OnPKEnd body) {
        handler.removeCallbacks(tick);
        // The result is shown before the state goes back to idle. The bar is not hidden here; only
        // onPKClose and reset hide it.
        showResult(body.winner);
        pkState = STATE_IDLE;
        EventBus.getDefault().post(new PkClosedEvent());
    }

    public void onPKFail(OnPKFail body) {
        dismissInvite();
        pkState = STATE_IDLE;
        if (body.msg != null) {
            AppUtil.showToast(body.msg);
        }
    }

    /** The PK panel closes: the bar goes and a recording room stops recording. */
    public void onPKClose(OnPKClose body) {
        // Marks the panel closed and hides the bar and any punish. pkId, nick and gift are kept
        // until the next start, applyConfig or reset.
        closed = true;
        pkState = STATE_IDLE;
        handler.removeCallbacks(tick);
        hidePunish();
        setVisibility(GONE);
        EventBus.getDefault().post(new PkClosedEvent());
    }

    public void onPKPublish(OnPKPublish body) {
        resultText.setText(body.msg);
        resultText.setVisibility(VISIBLE);
        // Makes the bar visible whatever pkState is, so a publish message appears even with no
        // running PK.
        setVisibility(VISIBLE);
    }

    public void onPKPunish(OnPKPunish body) {
        // Only type 1 shows its message; other types are ignored here.
        if (body.type == 1) {
            resultText.setText(body.msg);
            resultText.setVisibility(VISIBLE);
        }
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * The PK state when entering the room (/pk/pkStatus): shows the running PK of a playing room,
     * otherwise clears the bar.
     */
    public void applyConfig(boolean isPk, String mid, LivePKConfig config, boolean playing) {
        // The id is stored before the branch, so reset does not clear it and later results still
        // compare against it.
        this.mid = mid;
        if (isPk && playing) {
            pkState = STATE_PKING;
            closed = false;
            // Only pkId, nick and gift come from the config. The scores, otherMid, pkType and
            // countdown keep their current values.
            pkId = config.pkId;
            nick = config.otherNickname;
            gift = config.pkGift;
            // A null nickname is shown as an empty string.
            nickText.setText(activity.getString(R.string.pk_vs, nick == null ? "" : nick));
            showScores();
            setVisibility(VISIBLE);
        } else {
            reset();
        }
    }

    /**
     * The room's punish button; a tap shows or hides the punish picture. Attached while a punish is
     * shown (the room attaches it just after showPunish at a PK's end), it shows at once.
     */
    public void attachPunishButton(Button button) {
        punishButton = button;
        if (button != null) {
            // Each tap toggles the punish picture between shown and gone.
            button.setOnClickListener(v -> punishImage.setVisibility(
                    punishImage.getVisibility() == VISIBLE ? GONE : VISIBLE));
            // The button is only visible while a punish is on; otherwise it waits hidden for
            // showPunish.
            button.setVisibility(punishing ? VISIBLE : GONE);
        }
    }

    /** Shows the punish picture and button (the PK ended when ended is true). */
    public void showPunish(String pic, boolean ended) {
        punishing = true;
        ImageLoader.getInstance().loadImage(activity, punishImage, pic);
        punishImage.setVisibility(VISIBLE);
        if (punishButton != null) {
            punishButton.setVisibility(VISIBLE);
        }
        // When ended is false, the bar's own visibility is left unchanged, and only the picture
        // and button show.
        if (ended) {
            setVisibility(VISIBLE);
        }
    }

    public void hidePunish() {
        punishing = false;
        punishImage.setVisibility(GONE);
        if (punishButton != null) {
            punishButton.setVisibility(GONE);
        }
    }

    /** The room's seats (LiveRoomInfoBean.seats), kept with the PK state. */
    public void setSeats(Object seats) {
        this.seats = seats;
    }

    public void hideGuide() {
        guideText.setVisibility(GONE);
    }

    /** Back to no PK (room switch or unpublish). */
    public void reset() {
        // The countdown is stopped before any state is cleared, so no tick runs on a reset bar.
        // mid and the scores are kept.
        handler.removeCallbacks(tick);
        dismissInvite();
        pkState = STATE_IDLE;
        closed = false;
        pkId = null;
        nick = null;
        gift = null;
        hidePunish();
        resultText.setVisibility(GONE);
        guideText.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void release() {
        // Passing null removes every callback and message on this handler, tick included.
        handler.removeCallbacksAndMessages(null);
        dismissInvite();
    }

    private void showInviteDialog() {
        dismissInvite();
        // The pkId is captured now, so a button answers the invite the dialog was built for, even
        // if invite is replaced later.
        final String id = invite.pkId;
        inviteDialog = new AlertDialog.Builder(activity)
                .setMessage(inviteMessage())
                .setPositiveButton(R.string.pk_accept, (d, w) -> answer(id, true))
                .setNegativeButton(R.string.pk_refuse, (d, w) -> answer(id, false))
                .create();
        inviteDialog.show();
    }

    private void answer(String id, boolean agree) {
        if (!agree) {
            // A refusal returns to idle at once. An accept leaves the state at INVITED until
            // onPKStart or onPKFail arrives.
            pkState = STATE_IDLE;
        }
        // EmptyObserver subscribes and ignores the result. The bar only reacts to the later push
        // events.
        LiveRoomApi.getInstance().dealInvite(id, agree).subscribe(new EmptyObserver());
    }

    private String inviteMessage() {
        // Integer division gives whole minutes: a time of 150 shows as 2.
        return activity.getString(R.string.pk_invite_msg, invite.nickname, invite.time / 60);
    }

    private void dismissInvite() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        inviteDialog = null;
    }

    private void startCountdown(int seconds) {
        // Removing the pending tick first keeps a restart from running two countdowns at double
        // speed.
        handler.removeCallbacks(tick);
        leftSeconds = seconds;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    private void showTime() {
        // Minutes and seconds by division and remainder: 125 seconds shows as 2 and 5.
        timeText.setText(activity.getString(R.string.pk_countdown, leftSeconds / 60, leftSeconds % 60));
    }

    private void showScores() {
        myScoreText.setText(String.valueOf(myScore));
        otherScoreText.setText(String.valueOf(otherScore));
        long total = myScore + otherScore;
        // The local side's share in percent: 30 against 10 gives 75. With no score on either side
        // the bar sits at 50 rather than dividing by zero.
        progressBar.setProgress(total == 0 ? 50 : (int) (myScore * 100 / total));
    }

    private void showResult(String winner) {
        // "0" means a draw. A winner equal to mid means a win. Anything else, null included, is a
        // loss.
        int res = "0".equals(winner) ? R.string.pk_draw
                : winner != null && winner.equals(mid) ? R.string.pk_win : R.string.pk_lose;
        resultText.setText(res);
        resultText.setVisibility(VISIBLE);
        guideText.setVisibility(GONE);
    }
}
