/*
 * Builds one MessageObserver per push command in the constructor and keeps them in commands. Each
 * observer parses the message content as a ResultBean of its type and hands the data to the
 * callback. start and stop register and unregister these observers on MessageCenter. Every API
 * call goes through load, which switches threads with SchedulerTransformer, keeps the subscription
 * in disposables and drops the result once callback is null. release chains stop, clear and a null
 * callback, which is why every handler checks callback first. initRoom and joinRoom set roomId,
 * which the later loads reuse. The last fans-medal list is cached for findMedal.
 */
package com.lormedex.calridex.live.presenter;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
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
import com.lormedex.calridex.live.presenter.contract.LivePresenterCallback;
import com.lormedex.calridex.model.ResultBean;
import com.lormedex.net.result.EventNames;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageObserver;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 直播间的 presenter：用 {@link LiveRoomApi} 加载房间（信息、附加信息、礼物、活动、配置、广播卡、
 * PK 配置、游戏），并在 {@link #start()} 之后按 cmd 在 {@link MessageCenter} 上接收房间 socket 的推送，
 * 解析 data 后交给直播间。结果都在主线程上交给 {@link LivePresenterCallback}；{@link #release()} 之后不再交。
 */
public class LivePresenter {

    private final LiveRoomApi api = LiveRoomApi.getInstance();
    /**
     * release clears rather than disposes this, so loads started after release still subscribe,
     * and their results are dropped by the null callback.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The commands received through MessageCenter, by cmd. */
    private final Map<String, MessageObserver> commands = new LinkedHashMap<>();
    /**
     * Nulled by release. Every load result and command checks it first.
     */
    private LivePresenterCallback callback;
    /** The room last given to initRoom/joinRoom. */
    private String roomId;
    /** The anchor whose room the fans medals were loaded for, and the medals. */
    private String medalAnchorId;
    private FansMedalListBean fansMedals;

    /** A command's data, parsed. */
    private interface CommandHandler<T> {
        void handle(T data);
    }

    /** An API result. */
    private interface ResultHandler<T> {
        void handle(T result);
    }

    /**
     * @param isLandscape whether the room plays in landscape (the same loads either way)
     */
    public LivePresenter(Activity activity, LivePresenterCallback callback, boolean isLandscape) {
        this.callback = callback;
        // The lambda reads this.callback when it runs, not the constructor argument, so after
        // release the null check in command holds it back.
        command(EventNames.ON_SYS_MESSAGE, OnSysMessageBean.class, data -> this.callback.onSysMessageReceived(data));
        command(EventNames.ON_BE_FANS, OnBeFansBean.class, data -> {
            this.callback.onBeFansReceived(data);
            if (medalAnchorId != null) {
                // Reloading after the become-fan push lets onMedalUpdated deliver this anchor's
                // new medal.
                loadFansMedalList(medalAnchorId);
            }
        });
        listenToRoomEvents();
    }

    /**
     * The room's PK, box, hold-screen and activity-pair pushes. A team-PK invite (or refusal) is the
     * update of the invite in hand.
     */
    private void listenToRoomEvents() {
        command(EventNames.ON_INVITE_PK, OnInvitePK.class, data -> callback.onInvitePk(data));
        // A team-PK invite does not start a new invite. It goes to onInviteUpdated, which
        // refreshes the invite already in hand.
        command(EventNames.ON_INVITE_PK_REGIMENT, OnInvitePK.class, data -> callback.onInviteUpdated(data));
        command(EventNames.ON_REFUSE_PK, OnRefusePK.class, data -> callback.onRefusePk(data));
        // Both refusal commands lead to the same callback.
        command(EventNames.ON_REFUSE_PK_REGIMENT, OnRefusePK.class, data -> callback.onRefusePk(data));
        command(EventNames.ON_PK_START, OnPKStart.class, data -> callback.onPkStart(data));
        command(EventNames.ON_PK_RESULT, OnPKResult.class, data -> callback.onPkResult(data));
        command(EventNames.ON_PK_END, OnPKEnd.class, data -> callback.onPkEnd(data));
        command(EventNames.ON_PK_GIFT, OnPKGift.class, data -> callback.onPkGift(data));
        command(EventNames.ON_PK_FAIL, OnPKFail.class, data -> callback.onPkFail(data));
        command(EventNames.ON_PK_CLOSE, OnPKClose.class, data -> callback.onPkClose(data));
        command(EventNames.ON_PK_PUBLISH, OnPKPublish.class, data -> callback.onPkPublish(data));
        command(EventNames.ON_PK_PUNISH, OnPKPunish.class, data -> callback.onPkPunish(data));
        // Built once and shared by both box commands. The explicit type argument is needed because
        // a bare Type gives the compiler nothing to infer T from.
        Type boxes = TypeToken.getParameterized(List.class, LiveBoxBean.class).getType();
        this.<List<LiveBoxBean>>command(EventNames.ON_NEW_BOX, boxes, data -> callback.addBoxes(data));
        this.<List<LiveBoxBean>>command(EventNames.ON_BOX_EXPIRE, boxes, data -> callback.removeBoxes(data));
        command(EventNames.ON_HOLD_SCREEN, OnHoldScreen.class, data -> callback.showHoldScreenNotice(data));
        // The cancel push's data is parsed but not passed on; the notice is simply hidden.
        command(EventNames.ON_CANCEL_HOLD_SCREEN, OnHoldScreen.class, data -> callback.hideNotice());
        command(EventNames.ON_CHANGE_ROOM_ICON_PAIRS_INFO, OnActivityPairInfo.class,
                data -> callback.setActivityInfo(data));
    }

    /** Receives the room's commands from now on (again after {@link #stop()}). */
    public void start() {
        for (Map.Entry<String, MessageObserver> command : commands.entrySet()) {
            MessageCenter.getInstance().register(command.getKey(), command.getValue());
        }
    }

    /** Stops receiving the room's commands. */
    public void stop() {
        for (Map.Entry<String, MessageObserver> command : commands.entrySet()) {
            MessageCenter.getInstance().unregister(command.getKey(), command.getValue());
        }
    }

    /** Stops, drops the loads under way and hands nothing more to the room; may be called again. */
    public void release() {
        // Unregistering first stops new pushes. clear then cancels loads in flight, and the null
        // callback drops anything already queued.
        stop();
        disposables.clear();
        callback = null;
    }

    /**
     * Loads the room: its info (then the room shows it and starts its sockets and own loads) and
     * its extra info (barrage).
     *
     * @param isPrivate a private anchor's room
     */
    public void initRoom(String rid, boolean isPrivate) {
        // Stored so that loadGiftConfig, onRechargeFinished and refreshRoomState can reuse it.
        roomId = rid;
        load(api.getRoomInfo(rid), info -> {
            // setRoomInfo must come before loadRoomInfo, because loadRoomInfo shows the info set
            // last.
            callback.setRoomInfo(info);
            callback.loadRoomInfo();
            // the loaded room lists its online audience
            callback.setPkMode(true);
        });
        // Runs alongside the info load, so the extra info may reach the room before or after the
        // room info.
        load(api.getRoomExtraInfo(rid), info -> callback.setExtraInfo(info));
    }

    /**
     * Joins the room again after the network came back: its info and extra info are fetched
     * afresh; the sockets are the room's.
     */
    public void joinRoom(String rid, boolean isPrivate) {
        roomId = rid;
        // Only the info is set again. loadRoomInfo is not called, so the sockets and the room's
        // own loads are not restarted.
        load(api.getRoomInfo(rid), info -> callback.setRoomInfo(info));
        load(api.getRoomExtraInfo(rid), info -> callback.setExtraInfo(info));
    }

    /** The anchor's PK setting (an anchor's room id is the anchor's id). */
    public void loadAnchorConfig(String mid) {
        load(api.getPkStatus(mid), config -> callback.onPkConfig(config));
    }

    /** The room's gift setting (the gift numbers on offer). */
    public void loadGiftConfig() {
        // Uses the stored roomId, so it belongs after initRoom or joinRoom.
        load(api.getRoomGifts(roomId), gifts -> callback.applyRoomGifts(gifts));
    }

    /** What a public room shows besides its info: activities, config, broadcast card, games. */
    public void loadRoomData(String rid) {
        // Four independent loads whose results may arrive in any order.
        load(api.getRoomActivities(rid), activities -> callback.applyRoomActivities(activities));
        load(api.getRoomConfig(rid, true), config -> callback.applyRoomConfig(config));
        load(api.getBroadcastCard(), card -> callback.applyBroadcastCard(card));
        load(api.getLiveGames(rid), games -> callback.showGameEntry(games));
    }

    public void loadGiftList(String rid) {
        load(api.getRoomGiftList(rid), gifts -> callback.applyGiftList(gifts));
    }

    /** After a recharge: the room's activities again (the first-recharge offer may be gone). */
    public void onRechargeFinished() {
        // Before any room is loaded, a recharge reloads nothing.
        if (roomId != null) {
            load(api.getRoomActivities(roomId), activities -> callback.applyRoomActivities(activities));
        }
    }

    /** From a user card: opens the private chat with that user. */
    public void startPrivateChat(String uid, String nick, String headPic) {
        // After release the request is silently dropped.
        if (callback != null) {
            callback.openPrivateChat(uid, nick, headPic);
        }
    }

    /**
     * The viewer's fans medals for the input bar's panel; after a become-fan push, the medal of
     * this anchor goes to the room as updated too.
     */
    public void loadFansMedalList(String mid) {
        // Set before the load, so a become-fan push that arrives during this load reloads the same
        // anchor.
        medalAnchorId = mid;
        load(FansMedalApi.getInstance().fetchRoomMedals(mid), data -> {
            fansMedals = data;
            callback.onFansMedalListLoaded(data);
            // The anchor's own medal is looked up in the fresh list. If the viewer has none yet,
            // no update is sent.
            FansMedalBean medal = findMedal(mid);
            if (medal != null) {
                callback.onMedalUpdated(medal);
            }
        });
    }

    /**
     * Wears (type 1) or takes off (type 2) the medal of the anchor medalId in room rid; the room
     * hears which once the backend took it.
     */
    public void requestFansMedal(int type, String medalId, String rid) {
        // medalId is matched against each medal's mid. If the list is not loaded yet, or has no
        // such medal, the call does nothing.
        FansMedalBean medal = findMedal(medalId);
        if (medal == null) {
            return;
        }
        if (type == 1) {
            // The backend is called with the medal's own id. The callback gets the cached medal
            // object only after the call succeeds.
            load(FansMedalApi.getInstance().wearMedal(medal.id), response -> callback.onMedalAdorned(medal));
        } else {
            load(FansMedalApi.getInstance().takeOffMedal(medal.id), response -> callback.onMedalRemoved(medal));
        }
    }

    private FansMedalBean findMedal(String mid) {
        if (fansMedals != null && fansMedals.list != null) {
            for (FansMedalBean medal : fansMedals.list) {
                // mid must not be null, because equals is called on it.
                if (mid.equals(medal.mid)) {
                    return medal;
                }
            }
        }
        return null;
    }

    /**
     * The room's extra info fetched again (after a page that may change it); the room gets it when
     * the caller subscribes.
     */
    public Observable<LiveRoomExtraInfo> refreshRoomState() {
        // Not added to disposables and not run until the caller subscribes, so the caller owns the
        // subscription and its end.
        return api.getRoomExtraInfo(roomId)
                .compose(new SchedulerTransformer<LiveRoomExtraInfo>())
                .doOnNext(info -> {
                    if (callback != null) {
                        callback.setExtraInfo(info);
                    }
                });
    }

    private <T> void load(Observable<T> request, final ResultHandler<T> handler) {
        request.compose(new SchedulerTransformer<T>()).subscribe(new ApiObserver<T>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Every load is kept, so clear in release can cancel it.
                disposables.add(disposable);
            }

            @Override
            public void onNext(T value) {
                // After release, results are dropped rather than handed to a room that is gone.
                if (callback != null) {
                    handler.handle(value);
                }
            }
        });
    }

    /** Receives cmd's pushes: their data parsed as type goes to handler while the room is there. */
    private <T> void command(String cmd, final Class<T> type, final CommandHandler<T> handler) {
        // The cast picks the Type overload, so class-typed and generic commands share one body.
        command(cmd, (Type) type, handler);
    }

    private <T> void command(String cmd, final Type type, final CommandHandler<T> handler) {
        // The full ResultBean type, for example ResultBean of OnPKStart, is built once at
        // registration rather than for each push.
        final Type resultType = TypeToken.getParameterized(ResultBean.class, type).getType();
        commands.put(cmd, messageInfo -> {
            ResultBean<T> result = JsonUtil.getInstance().fromJson(messageInfo.content, resultType);
            // A message that fails to parse, has no data, or arrives after release is dropped, so
            // handlers never see null data.
            if (callback != null && result != null && result.data != null) {
                handler.handle(result.data);
            }
        });
    }
}
