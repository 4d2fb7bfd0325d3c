/*
 * Keeps the seat layout of a live room: a host seat at position 0, plus a list of the other seats
 * where a seat's index is its position minus one. Missing positions are filled with empty
 * placeholders. setSeats and updateSeat replace seat data while keeping lock flags, then flag the
 * top and bottom coin earners. The getters build default seats lazily when none have been set.
 * There are two shared instances, one for the user's own room and one for another host, both
 * reached through getInstance; getCurrent returns the own one when it exists.
 */
package com.lormedex.calridex.live.api;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.ControlAdmin;
import com.lormedex.calridex.live.model.OnSocialRoomCloseVoice;
import com.lormedex.calridex.live.model.OnSocialRoomOpenVoice;
import com.lormedex.calridex.live.model.SocialLiveAnchorCameraInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SeatManager {
    public boolean enabled;
    public static final int SMALL_SEAT_COUNT = 7;
    public static final int LARGE_SEAT_COUNT = 9;
    /**
     * Only the constructor reads this flag. Changing it affects managers created afterwards, not
     * existing ones.
     */
    public static boolean useLargeSeats = false;
    public ArrayList<ControlAdmin> controlAdmins = new ArrayList<ControlAdmin>();

    /**
     * 总的座位数，包含房主位
     */
    private int seatCount;
    /**
     * 房主位，position为0
     */
    private SocialLiveAnchorCameraInfoBean host;
    /**
     * 座位列表，包含空座位位置
     */
    private List<SocialLiveAnchorCameraInfoBean> seats;

    @NonNull
    public List<SocialLiveAnchorCameraInfoBean> getSeatList() {
        // With no list yet, builds one empty placeholder per position from 1 to seatCount - 1,
        // which is six seats in the small layout.
        if (seats == null) {
            initSeats(null);
        }

        return seats;
    }

    @NonNull
    public SocialLiveAnchorCameraInfoBean getHost() {
        // Falls back to an empty bean at position 0, so this getter never returns null.
        if (host == null) {
            initHost(null);
        }

        return host;
    }

    /**
     * 更新座位
     *
     * @param bean 正在上、下麦的座位信息
     */
    public void updateSeat(@NonNull SocialLiveAnchorCameraInfoBean bean) {
        // Position 0 replaces the host outright, and unlike the other seats, no lock flag is
        // carried over.
        if (bean.position == 0) {
            host = bean;
        } else {
            try {
                // Swaps the bean at index position - 1 and keeps the old lock state. A position
                // outside the list makes remove throw, and the catch then leaves the list
                // unchanged.
                SocialLiveAnchorCameraInfoBean old = getSeatList().remove(bean.position - 1);
                bean.isLock = old.isLock;
                getSeatList().add(bean.position - 1, bean);
            } catch (Exception ignored) {
            }
        }
        updateFirstAndLast();
    }

    /**
     * 设置座位
     *
     * @param seats 用户提供的，缺少空位
     */
    public void setSeats(@Nullable List<SocialLiveAnchorCameraInfoBean> seats) {
        // The host must be taken first. initHost removes the position-0 bean from the given list,
        // so initSeats sees only positions 1 and up. The caller's list is changed in place and
        // becomes the manager's own. If it holds no position-0 bean, the current host is kept.
        initHost(seats);
        initSeats(seats);
        updateFirstAndLast();
    }

    /**
     * 重置：房主位停止播放，清空座位列表
     */
    public void reset() {
        // Only the seat list is dropped; the host bean stays, with playing cleared. The next
        // getSeatList then rebuilds empty seats without any of the old locks.
        getHost().isPlaying = false;
        seats = null;
    }

    /**
     * @return true：有播放的座位
     */
    public boolean hasPlayingSeat() {
        if (getHost().isPlaying) {
            return true;
        }
        for (SocialLiveAnchorCameraInfoBean seat : getSeatList()) {
            if (seat.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry gives a 1-based seat position and a mid. The seat's voice is closed only when its
     * mid matches; otherwise the seat is left alone and the result becomes false, while later
     * entries are still processed. Position 0 gives index -1, so get throws.
     */
    public boolean closeVoices(List<OnSocialRoomCloseVoice> voices) {
        boolean result = true;
        int position;
        String mid;
        SocialLiveAnchorCameraInfoBean seat;
        for (OnSocialRoomCloseVoice voice : voices) {
            position = voice.position;
            mid = voice.mid;
            seat = getSeatList().get(position - 1);
            if (seat.mid.equals(mid)) {
                seat.isOpenVoice = false;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Same mid check and result rule as closeVoices, but sets isOpenVoice to true.
     */
    public boolean openVoices(List<OnSocialRoomOpenVoice> voices) {
        boolean result = true;
        int position;
        String mid;
        SocialLiveAnchorCameraInfoBean seat;
        for (OnSocialRoomOpenVoice voice : voices) {
            position = voice.position;
            mid = voice.mid;
            seat = getSeatList().get(position - 1);
            if (seat.mid.equals(mid)) {
                seat.isOpenVoice = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Positions are 1-based seat positions, as in closeVoices, openVoices and getSeat.
     */
    public boolean isVoiceOpen(int position, String mid) {
        SocialLiveAnchorCameraInfoBean seat = getSeatList().get(position - 1);
        // A seat held by a different mid reads as closed.
        if (seat.mid.equals(mid)) {
            return seat.isOpenVoice;
        } else {
            return false;
        }
    }

    /**
     * Position 0 maps to the host, and any other position to list index position - 1; for example,
     * position 3 gives index 2. In the small layout the list only holds positions 1 to 6.
     */
    public SocialLiveAnchorCameraInfoBean getSeat(@IntRange(from = 0, to = LARGE_SEAT_COUNT - 1) int position) {
        if (position == 0) {
            return getHost();
        } else {
            return getSeatList().get(position - 1);
        }
    }

    private void initHost(@Nullable List<SocialLiveAnchorCameraInfoBean> seats) {
        // The first position-0 bean becomes the host and is removed from the caller's list.
        // Breaking right after the removal keeps the for-each from failing on the changed list.
        if (seats != null) {
            for (SocialLiveAnchorCameraInfoBean bean : seats) {
                if (bean.position == 0) {
                    host = bean;
                    seats.remove(bean);
                    break;
                }
            }
        }

        if (host == null) {
            host = SocialLiveAnchorCameraInfoBean.generateEmptyBean(0);
        }
    }

    /**
     * 初始化非房主位的座位
     *
     * @param seats 用户提供的，缺少空位
     */
    private void initSeats(@Nullable List<SocialLiveAnchorCameraInfoBean> seats) {
        if (seats == null) {
            seats = new ArrayList<>();
        }
        // Locks from the previous list are copied onto incoming beans at the same position, so
        // replacing seat data does not drop a lock.
        List<SocialLiveAnchorCameraInfoBean> originSeats = this.seats;
        if (originSeats != null) {
            for (SocialLiveAnchorCameraInfoBean originSeat : originSeats) {
                for (SocialLiveAnchorCameraInfoBean seat : seats) {
                    if (originSeat.position == seat.position && originSeat.isLock) {
                        seat.isLock = true;
                    }
                }
            }
        }

        // Indexed by position itself, this marks which seats the input covers. A position of
        // seatCount or more throws ArrayIndexOutOfBoundsException.
        int[] positions = new int[seatCount];
        for (SocialLiveAnchorCameraInfoBean seat : seats) {
            positions[seat.position] = 1;
        }

        // Gaps are filled in ascending order by inserting at index i - 1. Example with seatCount 7
        // and input positions 2 and 5: empties for 1, 3, 4 and 6 go in at indices 0, 2, 3 and 5,
        // giving positions 1 to 6 in order. Input given out of order stays out of order.
        for (int i = 1; i < positions.length; i++) {
            if (positions[i] == 0) {
                SocialLiveAnchorCameraInfoBean empty = SocialLiveAnchorCameraInfoBean.generateEmptyBean(i);
                seats.add(i - 1, empty);
                // A new empty seat takes its lock from the same index in the old list. That index
                // matches the old position because the old list was also filled to full length.
                if (originSeats != null && (originSeats.get(i - 1)).isLock) {
                    empty.isLock = true;
                }
            }
        }

        this.seats = seats;
    }

    /**
     * Counts playing seats and finds the highest and lowest earnCoin among the non-host seats that
     * have one. Only when two or more seats are playing and the two values differ are seats
     * flagged: those equal to max as first, those equal to min as last. Example: coins 30, 10 and
     * 30 with two seats playing flag both 30s first and the 10 last. Each earnCoin must parse as a
     * long, or Long.valueOf throws.
     */
    private void updateFirstAndLast() {
        int playingCount = 0;
        long curCoin;
        long max = 0, min = Long.MAX_VALUE;
        for (SocialLiveAnchorCameraInfoBean anchorCameraInfoBean : getSeatList()) {
            if (anchorCameraInfoBean.isPlaying) {
                ++playingCount;
            }
            if (TextUtils.isEmpty(anchorCameraInfoBean.earnCoin)) {
                continue;
            }
            curCoin = Long.valueOf(anchorCameraInfoBean.earnCoin);
            if (max < curCoin) {
                max = curCoin;
            }
            if (min > curCoin) {
                min = curCoin;
            }
        }

        // 正在fight的人数不超过1不处理
        if(playingCount <= 1)return;
        // 最小和最大相同，表示一样，不用处理
        if(max == min)return;

        for (SocialLiveAnchorCameraInfoBean anchorCameraInfoBean : getSeatList()) {
            if (TextUtils.isEmpty(anchorCameraInfoBean.earnCoin)) {
                continue;
            }
            // Matching is on text, so a value written with leading zeros parses fine but is never
            // flagged.
            if (anchorCameraInfoBean.earnCoin.equals("" + max)) {
                anchorCameraInfoBean.isFirst = true;
            } else if (anchorCameraInfoBean.earnCoin.equals("" + min)) {
                anchorCameraInfoBean.isLast = true;
            }
        }
    }

    public boolean hasPlayingMid(String mid) {
        // These three lookups read the field directly, so they throw if no seat list has been set
        // or built yet, and they never look at the host.
        for (SocialLiveAnchorCameraInfoBean anchor : seats) {
            if (mid.equals(anchor.mid) && anchor.isPlaying) {
                return true;
            }
        }
        return false;
    }

    public int getPositionByMid(String mid) {
        for (SocialLiveAnchorCameraInfoBean anchor : seats) {
            if (mid.equals(anchor.mid)) {
                return anchor.position;
            }
        }
        // -1 means no non-host seat carries this mid.
        return -1;
    }

    public boolean isMidPlaying(String mid) {
        for (SocialLiveAnchorCameraInfoBean anchor : seats) {
            if (mid.equals(anchor.mid)) {
                return anchor.isPlaying;
            }
        }
        return false;
    }

    /**
     * Both are created lazily, and volatile supports the double-checked creation in getInstance.
     */
    private static volatile SeatManager instance;
    private static volatile SeatManager otherInstance;

    /**
     * After this, the next getInstance for that side builds a fresh manager, reading useLargeSeats
     * again.
     */
    public static void resetInstance(boolean isSelf) {
        if (isSelf) {
            instance = null;
        } else {
            otherInstance = null;
        }
    }

    /**
     * 自己和其他主播各有一个座位管理实例
     *
     * @param isSelf 是否是自己
     */
    public static SeatManager getInstance(boolean isSelf) {
        if (isSelf) {
            if (instance == null) {
                synchronized (SeatManager.class) {
                    if (instance == null) {
                        instance = new SeatManager();
                    }
                }
            }
            return instance;
        } else {
            if (otherInstance == null) {
                synchronized (SeatManager.class) {
                    if (otherInstance == null) {
                        otherInstance = new SeatManager();
                    }
                }
            }
            return otherInstance;
        }
    }

    public static SeatManager getCurrent() {
        if (otherInstance == null && instance == null) {
            throw new NullPointerException("should invoke getInstance(boolean) at first");
        }
        // When both instances exist, the own one wins.
        return instance != null ? instance : otherInstance;
    }

    public SeatManager() {
        // The count includes the host, so 7 gives six list seats and 9 gives eight.
        seatCount = useLargeSeats ? LARGE_SEAT_COUNT : SMALL_SEAT_COUNT;
    }
}
