/*
 * Builds the live room's gift panel: a four-column grid whose rows always come from shown(), which
 * returns either the backpack or the room gifts with any PK gifts in front. Room gifts, the
 * backpack and PK gifts each load through LiveRoomApi into a field, and every load ends in
 * refreshList so the grid rebinds from whichever list is current. Sending goes through send, which
 * picks one of three socket calls and remembers the gift and count for canSendBonus. The balance
 * is kept as the string coin and parsed on every check. init must come first, because send does
 * nothing without a socket.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.websocket.LiveSocketClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 直播间的礼物面板（放在底部弹窗里）：余额、房间礼物（PK 时前面加上 PK 礼物）与背包两页，
 * 选礼物、选数量后经聊天 socket 送出。送礼的结果由 onSendGift 推送回到直播间，
 * 直播间再用 {@link #dispatchDelayGiftCount}、{@link #coin} 等更新面板。
 */
public class GiftPanelView extends LinearLayout {

    /** 面板里充值页的请求码；回来后直播间按 UserInfoConfig 更新余额 */
    public static final int REQUEST_RECHARGE = 514;
    /** PK 进行中 */
    public static final int PK_STATE_ON = 3;

    /** 余额（金币）与显示它的 view */
    public String coin;
    public TextView coinView;
    /** 余额提醒线：余额低于它时提示充值 */
    public String lowCoin;
    /** 面板发出的请求；直播间销毁时一并取消 */
    public final CompositeDisposable disposable = new CompositeDisposable();
    /** 房间的礼物数据；为 null 时还没加载 */
    public LiveRoomGifts giftData;
    /** 守护按钮上的新提示红点 */
    public View guardTipView;

    private final Activity activity;
    private GiftPanelListener listener;
    private String ridTo;
    private LiveSocketClient socket;
    private String roomId;

    /**
     * Room gifts; never null, because every setter turns a null list into an empty one.
     */
    private List<LiveGift> gifts = new ArrayList<>();
    private final List<LiveGift> pkGifts = new ArrayList<>();
    /**
     * Backpack items; null until the first load returns and again after reset, which showPanel
     * takes as the sign to load them.
     */
    private List<LiveGift> packageGifts;
    /**
     * Count choices; always starts with 1 and holds no duplicates, so counts.get(countIndex) is
     * always valid.
     */
    private final List<Integer> counts = new ArrayList<>();
    private int countIndex;
    private boolean showingPackage;
    private int pkState;
    /**
     * The tapped gift; showPage clears it, so a gift chosen on one page cannot be sent from the
     * other.
     */
    private LiveGift selected;
    /** 上一次送出的礼物和数量，奖励倒计时里再送一次用 */
    private LiveGift lastSent;
    private int lastCount;
    /** 连击：当前一串连击的编号和礼物 */
    private int comboId;
    private String comboGiftId;
    private String fansMedalUrl;

    private final TextView giftTab;
    private final TextView packageTab;
    private final TextView retryView;
    private final TextView countView;
    private final TextView lowCoinView;
    private final TextView fansMedalView;
    private final View fansMedalTip;
    private final View guardButton;
    private final GiftAdapter adapter = new GiftAdapter();

    public GiftPanelView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.gift_panel_bg);
        inflate(activity, R.layout.view_gift_panel, this);
        giftTab = findViewById(R.id.gift_tab_gifts);
        packageTab = findViewById(R.id.gift_tab_package);
        retryView = findViewById(R.id.gift_retry);
        countView = findViewById(R.id.gift_count);
        lowCoinView = findViewById(R.id.gift_low_coin);
        fansMedalView = findViewById(R.id.gift_fans_medal);
        fansMedalTip = findViewById(R.id.gift_fans_medal_tip);
        guardButton = findViewById(R.id.playing_gifts_guard_tip_btn);
        guardTipView = findViewById(R.id.gift_guard_tip);
        coinView = findViewById(R.id.gift_balance);
        RecyclerView list = findViewById(R.id.gift_list);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        list.setAdapter(adapter);

        giftTab.setOnClickListener(v -> showPage(false));
        packageTab.setOnClickListener(v -> showPage(true));
        retryView.setOnClickListener(v -> {
            retryView.setVisibility(GONE);
            if (listener != null) {
                listener.onRetry();
            }
            loadGifts(roomId);
        });
        countView.setOnClickListener(v -> {
            // Cycles through the choices: with counts [1, 10, 66], taps show 10, 66, 1, 10.
            countIndex = (countIndex + 1) % counts.size();
            showCount();
        });
        // The send button never counts as a combo; with nothing selected, send returns at once.
        findViewById(R.id.gift_send).setOnClickListener(v -> send(selected, counts.get(countIndex), false));
        findViewById(R.id.gift_recharge).setOnClickListener(v -> UrlActivity.launch(activity,
                AppUrls.getUrl(AppUrls.RECHARGE_URL + "?via=gift"), false, REQUEST_RECHARGE, null, false, false, 8));
        // 守护按钮由直播间的点击处理（打开守护页）
        guardButton.setOnClickListener(v -> {
            // The tap reaches the activity only if it implements View.OnClickListener; otherwise
            // it does nothing.
            if (activity instanceof OnClickListener) {
                ((OnClickListener) activity).onClick(v);
            }
        });
        fansMedalView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(fansMedalUrl)) {
                UrlActivity.start(activity, fansMedalUrl);
            }
        });
        // Gives the count button its first choice of 1 before any room data arrives.
        setCounts(null);
    }

    public void setListener(GiftPanelListener listener) {
        this.listener = listener;
    }

    /**
     * 进房后给出房间和聊天 socket。ridTo 为收礼的另一个房间，null 时送给本房间。
     */
    public void init(LiveRoomInfoBean roomInfo, String ridTo, LiveSocketClient socket) {
        this.ridTo = ridTo;
        this.socket = socket;
        // A null roomInfo keeps the previous room id.
        if (roomInfo != null) {
            roomId = roomInfo.id;
        }
    }

    /** 房间的礼物和可选数量 */
    public void applyGifts(LiveRoomGifts data) {
        giftData = data;
        gifts = data.gifts != null ? data.gifts : new ArrayList<>();
        // Replacing the choices also puts the chosen count back to 1.
        setCounts(data.giftSendItem);
        retryView.setVisibility(GONE);
        refreshList();
    }

    /** 换一份礼物列表（如 PK 时直播间重新取的） */
    public void applyGiftList(List<LiveGift> list) {
        gifts = list != null ? list : new ArrayList<>();
        refreshList();
    }

    /** 可选的赠送数量：1 加上这些 */
    public void setExtraGiftNumbers(List<LiveGiftNum> numbers) {
        setCounts(numbers);
    }

    public void loadGifts(String rid) {
        // Without a room id nothing is loaded and the stored id is left as it was.
        if (rid == null) {
            return;
        }
        roomId = rid;
        // A failure only shows the retry view; its click hides the view again and repeats this
        // load with the same room id.
        disposable.add(LiveRoomApi.getInstance().getRoomGifts(rid).compose(new SchedulerTransformer<>())
                .subscribe(this::applyGifts, error -> retryView.setVisibility(VISIBLE)));
    }

    /** 重新取房间礼物（等级变了、PK 换了玩法） */
    public void refreshGifts() {
        loadGifts(roomId);
    }

    /** 自己的等级变了：可送的礼物跟着变 */
    public void updateUserLevel() {
        refreshGifts();
    }

    public void loadPackageGifts(String rid) {
        if (rid == null) {
            return;
        }
        disposable.add(LiveRoomApi.getInstance().getLivePackage(rid).compose(new SchedulerTransformer<>())
                .subscribe(pack -> {
                    // A null item list becomes empty, and an empty backpack turns the gift-button
                    // badge off.
                    packageGifts = pack.items != null ? pack.items : new ArrayList<>();
                    if (listener != null) {
                        listener.showGiftBadge(!packageGifts.isEmpty());
                    }
                    refreshList();
                }, error -> { }));
    }

    public void refreshPackage(String rid) {
        loadPackageGifts(rid);
    }

    /** PK 中：取 PK 礼物，放在礼物页前面 */
    public void updatePkGifts() {
        if (roomId == null) {
            return;
        }
        disposable.add(LiveRoomApi.getInstance().getRoomGiftList(roomId).compose(new SchedulerTransformer<>())
                .subscribe(list -> {
                    pkGifts.clear();
                    // The PK list is replaced whole; shown() puts it in front only while pkState
                    // is PK_STATE_ON.
                    pkGifts.addAll(list);
                    refreshList();
                }, error -> { }));
    }

    public void clearPkGifts() {
        pkState = 0;
        // With no PK gifts loaded, the grid already shows only room gifts, so the rebind is
        // skipped.
        if (!pkGifts.isEmpty()) {
            pkGifts.clear();
            refreshList();
        }
    }

    /** 面板所处的 PK 阶段：PK_STATE_ON 时礼物页前面放 PK 礼物 */
    public void setPkState(int state) {
        pkState = state;
        refreshList();
    }

    /** 换了房间（或从充值、守护页回来）：记下房间，重取背包 */
    public void setRoomId(String rid) {
        roomId = rid;
        refreshPackage(rid);
    }

    /** 打开面板：礼物页、余额、守护与粉丝团提示 */
    public void showPanel() {
        showPage(false);
        coinView.setText(coin);
        showLowCoin();
        if (listener != null) {
            listener.onGuardTip();
        }
        refreshFansMedal();
        // The backpack is fetched on the first open only; after that, changes come through
        // dispatchDelayGiftCount or refreshPackage.
        if (packageGifts == null) {
            loadPackageGifts(roomId);
        }
    }

    public void setBalance(String balance) {
        coin = balance;
        coinView.setText(coin);
        showLowCoin();
    }

    /** 在面板外花掉了 cost 金币（如发了付费弹幕） */
    public void updateGiftPanel(int cost) {
        // The new balance is worked out from the parsed old one: coin "500" and cost 30 give
        // "470". An unparsable balance counts as 0.
        setBalance(String.valueOf(coinValue() - cost));
    }

    /** 买了守护，花掉 cost 金币 */
    public void onGuardBought(int cost) {
        setBalance(String.valueOf(coinValue() - cost));
    }

    /** 网页里余额变了 change 金币 */
    public void onCoinChanged(int change) {
        setBalance(String.valueOf(coinValue() + change));
    }

    /** 背包礼物送出后扣掉数量；用完的背包项拿掉 */
    public void dispatchDelayGiftCount(String num, String pkgItemsetId) {
        if (packageGifts == null) {
            return;
        }
        // Only the first item with a matching pkgItemsetId changes. An item with num 5 and num "2"
        // keeps 3; with "5" it is removed. An unparsable num takes off nothing.
        for (Iterator<LiveGift> it = packageGifts.iterator(); it.hasNext(); ) {
            LiveGift item = it.next();
            if (TextUtils.equals(item.pkgItemsetId, pkgItemsetId)) {
                item.num -= parse(num, 0);
                if (item.num <= 0) {
                    it.remove();
                }
                break;
            }
        }
        if (packageGifts.isEmpty() && listener != null) {
            listener.showGiftBadge(false);
        }
        refreshList();
    }

    /**
     * 奖励倒计时里再送一次上次的礼物（同样的数量，算作连击）；没送过或余额、背包不够时不送，返回 false。
     */
    public boolean canSendBonus() {
        // Unlike the send button, this path checks the balance or backpack count before sending.
        if (lastSent == null || !affordable(lastSent, lastCount)) {
            return false;
        }
        send(lastSent, lastCount, true);
        return true;
    }

    /** 连击按钮：再送一次这件礼物（数量为它的 selectCount） */
    public void sendLuckyGift(LiveGift gift) {
        // A selectCount of 0 or less sends 1.
        send(gift, Math.max(1, gift.selectCount), true);
    }

    public void setGuardVisible(boolean visible) {
        guardButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFansMedalTip(boolean show) {
        fansMedalTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFansMedalUrl(String url) {
        fansMedalUrl = url;
    }

    /** 粉丝团入口：主播有粉丝团时显示，知道剩余名额时带上 */
    public void refreshFansMedal() {
        if (listener == null || !listener.hasMedal()) {
            fansMedalView.setVisibility(GONE);
            return;
        }
        int left = listener.getLeftMedal();
        // A value of 0 or more shows the remaining places; -1 shows the plain label.
        fansMedalView.setText(left >= 0 ? getResources().getString(R.string.gift_panel_left_medal, left)
                : getResources().getString(R.string.gift_panel_fans_medal));
        fansMedalView.setVisibility(VISIBLE);
    }

    /** 离开房间：清掉房间的数据 */
    public void reset() {
        // clear disposes the pending loads but leaves the container usable, so a late response
        // from the old room cannot refill the panel.
        disposable.clear();
        roomId = null;
        giftData = null;
        gifts = new ArrayList<>();
        pkGifts.clear();
        packageGifts = null;
        pkState = 0;
        selected = null;
        lastSent = null;
        comboGiftId = null;
        refreshList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener hears the panel is hidden whenever the view is detached from its window.
        if (listener != null) {
            listener.onPanelHidden();
        }
    }

    private void send(LiveGift gift, int count, boolean combo) {
        if (gift == null || socket == null) {
            return;
        }
        // The message id is the user id and the send time in milliseconds, joined by an
        // underscore.
        String msgId = UserInfoConfig.getInstance().id + "_" + System.currentTimeMillis();
        // Sending the same gift id again keeps the current comboId, whichever button it comes
        // from.
        if (!TextUtils.equals(gift.id, comboGiftId)) {
            comboGiftId = gift.id;
            comboId++;
        }
        // Backpack items and gifts to another room use sendFull, aimed at ridTo when it is set and
        // at this room otherwise. Combo sends of room gifts use sendBulk with comboId, and plain
        // sends use sendGift.
        if (!TextUtils.isEmpty(gift.pkgItemsetId) || ridTo != null) {
            socket.sendFull(gift.id, count, ridTo != null ? ridTo : roomId, 0, msgId, gift.pkgItemsetId);
        } else if (combo) {
            socket.sendBulk(gift.id, comboId, String.valueOf(count), 0, msgId);
        } else {
            socket.sendGift(gift.id, count, msgId, 0);
        }
        // Recorded whichever socket call was used, so canSendBonus repeats the last gift and
        // count.
        lastSent = gift;
        lastCount = count;
    }

    /**
     * A backpack item needs at least count left. A bought gift needs price times count within the
     * balance; the product is taken as a long so it cannot overflow int. For example, price 20 and
     * count 66 need 1320 coins.
     */
    private boolean affordable(LiveGift gift, int count) {
        if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
            return gift.num >= count;
        }
        return (long) gift.price * count <= coinValue();
    }

    private void showPage(boolean packagePage) {
        showingPackage = packagePage;
        giftTab.setTextColor(getResources().getColor(packagePage ? R.color.gift_panel_hint : R.color.gift_panel_text));
        packageTab.setTextColor(getResources().getColor(packagePage ? R.color.gift_panel_text : R.color.gift_panel_hint));
        selected = null;
        refreshList();
    }

    private void refreshList() {
        // A full rebind is used because shown() may return a different list on each call.
        adapter.notifyDataSetChanged();
    }

    /** 当前页的礼物：背包页为背包，礼物页为 PK 礼物（PK 进行中）加房间礼物 */
    private List<LiveGift> shown() {
        if (showingPackage) {
            return packageGifts != null ? packageGifts : new ArrayList<>();
        }
        // Outside PK, or with no PK gifts, the room list itself is returned rather than a copy.
        if (pkState != PK_STATE_ON || pkGifts.isEmpty()) {
            return gifts;
        }
        // A new merged list is built on every call, and the adapter calls shown() for its count
        // and for every bind.
        List<LiveGift> all = new ArrayList<>(pkGifts);
        all.addAll(gifts);
        return all;
    }

    private void setCounts(List<LiveGiftNum> numbers) {
        counts.clear();
        counts.add(1);
        if (numbers != null) {
            for (LiveGiftNum number : numbers) {
                int n = parse(number.num, 0);
                // Entries of 1 or less, unparsable ones and duplicates are dropped:
                // ["10","1","x","10","66"] gives [1, 10, 66].
                if (n > 1 && !counts.contains(n)) {
                    counts.add(n);
                }
            }
        }
        countIndex = 0;
        showCount();
    }

    private void showCount() {
        countView.setText(getResources().getString(R.string.gift_panel_count, counts.get(countIndex)));
    }

    private void showLowCoin() {
        // The warning shows only when lowCoin is set and the balance is below it; an unparsable
        // lowCoin counts as 0. INVISIBLE keeps the view's layout space.
        boolean low = !TextUtils.isEmpty(lowCoin) && coinValue() < parse(lowCoin, 0);
        lowCoinView.setVisibility(low ? VISIBLE : INVISIBLE);
    }

    private long coinValue() {
        return parse(coin, 0);
    }

    private static int parse(String text, int fallback) {
        try {
            // Null or non-numeric text throws a RuntimeException (NullPointerException or
            // NumberFormatException), and the fallback is returned.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        @NonNull
        @Override
        public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
            LiveGift gift = shown().get(position);
            holder.name.setText(gift.name);
            if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                // Backpack items show their remaining count. During PK the first pkGifts.size()
                // positions are the PK gifts and show the PK label. All other items show their
                // price.
                holder.price.setText(getResources().getString(R.string.gift_panel_count, gift.num));
            } else if (!showingPackage && pkState == PK_STATE_ON && position < pkGifts.size()) {
                holder.price.setText(getResources().getString(R.string.gift_panel_pk));
            } else {
                holder.price.setText(getResources().getString(R.string.gift_panel_price, gift.price));
            }
            if (!TextUtils.isEmpty(gift.pic)) {
                ImageLoader.getInstance().loadImage(getContext(), holder.icon, gift.pic);
            }
            // Compared by identity, so only the very object that was tapped is highlighted.
            holder.itemView.setBackgroundResource(gift == selected ? R.color.gift_panel_selected : android.R.color.transparent);
            holder.itemView.setOnClickListener(v -> {
                // The whole grid rebinds so the highlight moves to the new choice.
                selected = gift;
                refreshList();
            });
        }

        @Override
        public int getItemCount() {
            return shown().size();
        }
    }

    private static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView price;

        GiftHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.gift_item_icon);
            name = view.findViewById(R.id.gift_item_name);
            price = view.findViewById(R.id.gift_item_price);
        }
    }

    /**
     * 面板要直播间做的事。
     */
    public interface GiftPanelListener {
        /** 礼物加载失败，点了重试 */
        void onRetry();

        /** 刷新守护按钮上的新提示 */
        void onGuardTip();

        /** 粉丝团剩余名额，-1 为不知道 */
        int getLeftMedal();

        /** 主播是否有粉丝团 */
        boolean hasMedal();

        void onPanelHidden();

        /** 礼物按钮上的红点（背包里有礼物） */
        void showGiftBadge(boolean show);
    }
}
