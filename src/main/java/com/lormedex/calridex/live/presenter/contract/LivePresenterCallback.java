/*
 * Lists what LivePresenter hands the room. The set and apply methods take the load results. Each
 * push command maps to one method, except that both refusal commands go to onRefusePk and the team
 * invite goes to onInviteUpdated. On a fresh room setRoomInfo always comes before loadRoomInfo.
 * Once the presenter is released, none of these is called.
 */
package com.lormedex.calridex.live.presenter.contract;

import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnHoldScreen;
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
import com.lormedex.calridex.live.model.OnSysMessageBean;

import java.util.List;

/**
 * 直播间（LiveBaseActivity）交给 LivePresenter 的回调：后台接口的结果和 socket 推送的指令。
 * 都在主线程上调用。
 */
public interface LivePresenterCallback {

    /** The room's info (room, anchor, socket hosts) arrived. */
    void setRoomInfo(LiveRoomInfoBean roomInfo);

    /** Shows the room info set last and starts the sockets and the room's own loads. */
    void loadRoomInfo();

    /**
     * Called from initRoom, from joinRoom, and again when a refreshRoomState result is subscribed
     * to.
     */
    void setExtraInfo(LiveRoomExtraInfo extraInfo);

    /** Whether a tap on the room's popularity count opens the online audience list. */
    void setPkMode(boolean audienceEnabled);

    /**
     * Called by loadRoomData and again after each recharge, so it can arrive more than once.
     */
    void applyRoomActivities(LiveRoomActivities activities);

    /**
     * The result of loadGiftConfig for the room's stored id.
     */
    void applyRoomGifts(LiveRoomGifts gifts);

    /**
     * The result of loadGiftList for the room id given to it.
     */
    void applyGiftList(List<LiveGift> gifts);

    /**
     * The room config loaded by loadRoomData.
     */
    void applyRoomConfig(LiveRoomConfig config);

    /**
     * The broadcast card, loaded without a room id.
     */
    void applyBroadcastCard(LiveBroadcastCard card);

    /**
     * The anchor's PK status from loadAnchorConfig.
     */
    void onPkConfig(LivePKConfig config);

    /**
     * The room's games, which decide the game entry.
     */
    void showGameEntry(List<LiveGame> games);

    /** Opens the private chat with the user (after the room checks it may). */
    void openPrivateChat(String uid, String nick, String headPic);

    /** onSysMessage: a system message for the chat list. */
    void onSysMessageReceived(OnSysMessageBean message);

    /** Puts the text into the chat input and opens the keyboard. */
    void setInputText(String text);

    /** The viewer's fans medals, for the panel under the input bar. */
    void onFansMedalListLoaded(FansMedalListBean data);

    /** The medal is now worn. */
    void onMedalAdorned(FansMedalBean medal);

    /** The medal is taken off. */
    void onMedalRemoved(FansMedalBean medal);

    /** The viewer's medal of an anchor changed (a new one after becoming a fan). */
    void onMedalUpdated(FansMedalBean medal);

    /** onBeFans: the viewer became the anchor's fan. */
    void onBeFansReceived(OnBeFansBean message);

    // the PK pushes, to the PK bar
    void onInvitePk(OnInvitePK body);

    /**
     * Also receives the team-PK invite push.
     */
    void onInviteUpdated(OnInvitePK body);

    /**
     * Receives both the plain and the team refusal push.
     */
    void onRefusePk(OnRefusePK body);

    void onPkStart(OnPKStart body);

    /**
     * Pushed when a PK's result is out, before its end.
     */
    void onPkResult(OnPKResult body);

    void onPkEnd(OnPKEnd body);

    void onPkGift(OnPKGift body);

    void onPkFail(OnPKFail body);

    void onPkClose(OnPKClose body);

    void onPkPublish(OnPKPublish body);

    void onPkPunish(OnPKPunish body);

    /** onNewBox / onBoxExpire: treasure boxes come and go. */
    void addBoxes(List<LiveBoxBean> boxes);

    /**
     * The boxes whose expiry was pushed.
     */
    void removeBoxes(List<LiveBoxBean> boxes);

    /** onHoldScreen / onCancelHoldScreen: the hold-screen notice. */
    void showHoldScreenNotice(OnHoldScreen hold);

    /**
     * Called for the cancel push; the parsed data is not passed along.
     */
    void hideNotice();

    /** onChangeRoomIconPairsInfo: the pair shown under an activity's icon. */
    void setActivityInfo(OnActivityPairInfo pairInfo);
}
