/*
 * Holds the room's public chat as a list of styled CharSequence lines, which a RecyclerView
 * renders as one TextView per line. The build methods only compose a line: appendName adds an
 * optional level badge and a tappable name whose tap goes to ChatListener, appendColored adds
 * colored text, and buildLinkMessage makes a whole line tappable. Callers then pass the line to
 * addChatMessage, which stores it, notifies the adapter and scrolls to the bottom. The list lives
 * in the fragment rather than in the view, so lines added while no view exists appear once the
 * view is created.
 */
package com.lormedex.calridex.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间公屏：一行一条消息（聊天、礼物、进场、分享、关注、踢人、禁言、管理员、系统消息…），
 * 新消息加在末尾并滚到底。名字可点（交给 {@link ChatListener#onUserClick}），链接可点
 * （网页交给 onUrlClick，直播间交给 onRoomClick）。build… 只拼出一行，add…/append… 才加到公屏。
 */
public class LiveChatFragment extends Fragment {

    /** 公屏上点名字、链接时的回调 */
    public interface ChatListener {
        /** A name was tapped: the nickname, uid, head picture (null when the line has none) and user type. */
        void onUserClick(String nick, String uid, String headPic, String level);

        /**
         * Receives the url given to buildLinkMessage with jump type 2.
         */
        void onUrlClick(String url);

        /**
         * Receives the url argument of a link whose jump type is anything but 2, used as a room
         * id.
         */
        void onRoomClick(String roomId);
    }

    /** 公屏的触摸（点公屏时收起键盘） */
    public interface ChatActionListener {
        boolean onChatTouch(View v, MotionEvent event);
    }

    /** 消息类型：普通消息（1 为进场消息） */
    private static final int TYPE_NORMAL = 0;

    /**
     * ARGB colors by role: names, plain text, tips, system lines and links.
     */
    private static final int NAME_COLOR = 0xFFFFD27A;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int TIP_COLOR = 0xFFFFB400;
    private static final int SYSTEM_COLOR = 0xFF7FE3FF;
    private static final int LINK_COLOR = 0xFF6FCBFF;

    /**
     * Null after the no-argument constructor, as when the system recreates the fragment; name and
     * link taps then do nothing.
     */
    private ChatListener chatListener;
    private ChatActionListener chatActionListener;
    /**
     * Sets the text size of each row in the adapter: 12sp in landscape, 14sp otherwise.
     */
    private boolean isLandscape;
    /**
     * The adapter's backing list; it outlives the view, so recreating the view shows every earlier
     * line.
     */
    private final List<CharSequence> messages = new ArrayList<>();
    private RecyclerView recyclerView;
    private final ChatAdapter adapter = new ChatAdapter();

    public LiveChatFragment() {
    }

    public LiveChatFragment(ChatListener chatListener, boolean isLandscape) {
        this.chatListener = chatListener;
        this.isLandscape = isLandscape;
    }

    public void setChatActionListener(ChatActionListener listener) {
        chatActionListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_live_chat, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short chat pinned to the bottom of the panel, next to
        // where new lines arrive.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Returning false when no action listener is set leaves the touch to the RecyclerView, so
        // the list still scrolls.
        recyclerView.setOnTouchListener((v, event) -> chatActionListener != null
                && chatActionListener.onChatTouch(v, event));
        // Brings into view any lines added while there was no view.
        scrollToEnd();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that scrollToEnd skips scrolling while there is no view; messages is kept.
        recyclerView = null;
    }

    // ---- adding lines ----

    public void appendMessage(CharSequence message) {
        addChatMessage(message, TYPE_NORMAL);
    }

    /** Same as {@link #appendMessage(CharSequence)}. */
    public void addMessage(CharSequence message) {
        addChatMessage(message, TYPE_NORMAL);
    }

    /** Same as {@link #appendMessage(CharSequence)}. */
    public void addChatMessage(CharSequence message) {
        addChatMessage(message, TYPE_NORMAL);
    }

    /**
     * Adds a line of the given kind (1: someone entered the room); every kind shows the same way. A
     * null line is skipped.
     */
    public void addChatMessage(CharSequence message, int type) {
        if (message == null) {
            return;
        }
        messages.add(message);
        // Only the new position is notified, so existing rows are not rebound; after the fifth
        // line, for example, index 4 is inserted.
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    /** Adds a tip line (network state and the like). */
    public void addTipMessage(String tip) {
        addChatMessage(buildTipMessage(tip));
    }

    public void clearMessages() {
        messages.clear();
        // A full data-set change, since every row is gone at once.
        adapter.notifyDataSetChanged();
    }

    // ---- building lines ----

    /**
     * A user's line: the name (tappable), then the text. The level, family medal, medals, anchor
     * level, guard type and fans medal are the user's badges, shown before the name as "[level]"
     * when a level is given.
     */
    public SpannableStringBuilder buildChatMessage(boolean isNew, String uid, String nick, String type, String level,
                                                   String familyMedal, String text, String medals,
                                                   String moderatorLevel, String guardType, String fansMedal) {
        return buildUserMessage(isNew, uid, nick, type, level, familyMedal, text, medals, moderatorLevel,
                guardType, fansMedal);
    }

    /** A chat message from the socket: "name: text". */
    public SpannableStringBuilder buildChatMessage(boolean isNew, OnSendMsgBean bean) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // The level goes through String.valueOf, so a level of 0 becomes "0" and appendName shows
        // no badge for it.
        appendName(line, bean.fromNickname, bean.fromUid, null, String.valueOf(bean.fromLevel), null);
        line.append("\uff1a");
        appendColored(line, bean.msg, TEXT_COLOR);
        return line;
    }

    /** See {@link #buildChatMessage(boolean, String, String, String, String, String, String, String, String, String, String)}. */
    public SpannableStringBuilder buildUserMessage(boolean isNew, String uid, String nick, String type, String level,
                                                   String familyMedal, String text, String medals,
                                                   String moderatorLevel, String guardType, String fansMedal) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        appendName(line, nick, uid, type, level, null);
        // The text follows the name directly, with no separator between them.
        appendColored(line, text, TEXT_COLOR);
        return line;
    }

    /** An operator's notice: the operator's name, then the text. The two nulls are unused badges. */
    public SpannableStringBuilder buildNoticeMessage(boolean isNew, String operatorId, String operatorName,
                                                     String level, String type, String text) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // The text is in the tip color, set apart from the name by one space.
        appendName(line, operatorName, operatorId, type, level, null);
        line.append(" ");
        appendColored(line, text, TIP_COLOR);
        return line;
    }

    /** A ban or unban: "name by-whom reason tip". */
    public SpannableStringBuilder buildBanMessage(String uid, String nick, String level, String type, String byWhom,
                                                  String reason, String tip) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        appendName(line, nick, uid, type, level, null);
        // Empty parts are skipped, and each kept part gets a leading space: byWhom "admin", an
        // empty reason and tip "muted" give "name admin muted".
        for (String part : new String[]{byWhom, reason, tip}) {
            if (!TextUtils.isEmpty(part)) {
                line.append(" ");
                appendColored(line, part, TIP_COLOR);
            }
        }
        return line;
    }

    /** A gift: "name gift ×count". */
    public SpannableStringBuilder buildGiftMessage(OnSendGifBean bean) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // No level or type is passed, so gift lines have no badge and a tap on the name reports a
        // null type.
        appendName(line, bean.fromNickName, bean.fromUid, null, null, null);
        line.append(" ");
        // The gift name and count share one span: pName "Rose" with num 3 reads "Rose ×3".
        appendColored(line, bean.pName + " \u00d7" + bean.num, TIP_COLOR);
        return line;
    }

    /** Someone entered: the name, then the given text. */
    public SpannableStringBuilder buildLoginMessage(OnLoginBean bean, String text) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // bean.level is turned into a string, so a zero level shows no badge.
        appendName(line, bean.nickName, bean.uId, bean.type, String.valueOf(bean.level), null);
        appendColored(line, text, TEXT_COLOR);
        return line;
    }

    /** A user's level-up: the name, then the new level. */
    public SpannableStringBuilder buildLevelUpMessage(String uid, String nick, String type, String level) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // The level goes into the "Lv." text after the name instead of into the badge, which is
        // why null is passed for the badge.
        appendName(line, nick, uid, type, null, null);
        line.append(" ");
        appendColored(line, "Lv." + level, TIP_COLOR);
        return line;
    }

    public SpannableString buildTextMessage(String text) {
        return colored(text, TEXT_COLOR);
    }

    public SpannableString buildTipMessage(String text) {
        return colored(text, TIP_COLOR);
    }

    public SpannableString buildSystemMessage(String text) {
        return colored(text, SYSTEM_COLOR);
    }

    /** Same as {@link #buildSystemMessage(String)}. */
    public SpannableString buildSysMessage(String text) {
        return buildSystemMessage(text);
    }

    /** A room tip scheduled by the room config. */
    public SpannableString buildMessageSpan(String text) {
        return buildSystemMessage(text);
    }

    /** The line followed by a tappable link to the web page url. */
    public SpannableStringBuilder appendLink(SpannableString text, String url) {
        // The fixed jump type 2 makes a tap open url as a web page.
        return buildLinkMessage(text, url, 2);
    }

    /**
     * The whole line made tappable: jumpType 2 opens the web page url, any other value the room
     * with id url.
     */
    public SpannableStringBuilder buildLinkMessage(SpannableString text, final String url, final int jumpType) {
        SpannableStringBuilder line = new SpannableStringBuilder(text);
        // One span covers the whole line, so a tap anywhere on it counts; taps reach the span only
        // because each row's TextView has LinkMovementMethod.
        line.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (chatListener == null) {
                    return;
                }
                if (jumpType == 2) {
                    chatListener.onUrlClick(url);
                } else {
                    chatListener.onRoomClick(url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(true);
            }
        }, 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line;
    }

    // ---- helpers ----

    /** "[level] name" with the name tappable; an empty name adds nothing. */
    private void appendName(SpannableStringBuilder line, final String nick, final String uid, final String type,
                            String level, final String headPic) {
        // The badge is skipped for an empty level and for "0" and "null", which is what
        // String.valueOf gives for a zero or null level; level "12" gives "[Lv.12] ". The badge is
        // added even when the name turns out to be empty.
        if (!TextUtils.isEmpty(level) && !"0".equals(level) && !"null".equals(level)) {
            appendColored(line, "[Lv." + level + "] ", TIP_COLOR);
        }
        if (TextUtils.isEmpty(nick)) {
            return;
        }
        int start = line.length();
        line.append(nick);
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the name out of the clickable span.
        line.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (chatListener != null) {
                    // Passes type as the listener's fourth argument; headPic is null in every call
                    // made in this class.
                    chatListener.onUserClick(nick, uid, headPic, type);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(NAME_COLOR);
                // Names are colored but not underlined, which sets them apart from links.
                ds.setUnderlineText(false);
            }
        }, start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendColored(SpannableStringBuilder line, String text, int color) {
        // Null or empty text adds nothing, so no zero-length span is set.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = line.length();
        line.append(text);
        line.setSpan(new ForegroundColorSpan(color), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static SpannableString colored(String text, int color) {
        // A null text becomes an empty line instead of failing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void scrollToEnd() {
        // Needs both a view and at least one line; otherwise the target index, size minus one,
        // would be -1.
        if (recyclerView != null && !messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * One row type: each message is a single TextView built in code, with no layout file.
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLandscape ? 12 : 14);
            line.setTextColor(TEXT_COLOR);
            line.setShadowLayer(2f, 0f, 1f, 0x99000000);
            line.setPadding(0, 4, 0, 4);
            // Needed for the ClickableSpans in names and links to receive taps.
            line.setMovementMethod(LinkMovementMethod.getInstance());
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the row
            // needs no fields.
            return new RecyclerView.ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
