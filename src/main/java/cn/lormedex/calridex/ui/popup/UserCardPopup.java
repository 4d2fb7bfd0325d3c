/*
 * Shows one room user as a popup card at the bottom of the window. The expected order of calls is:
 * construct, then setPageTag and setSelf (each re-runs updateViews), then the listeners, then
 * requestUserInfo and showFrom. The server's answer and the follow toggle write their state into
 * view tags and the follow label. Every tap closes the card first and only then hands the view to
 * the room's listener, which reads those tags.
 */
package cn.lormedex.calridex.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.onevone.activity.OVOOtherActivity;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.api.UserApi;

import io.reactivex.disposables.Disposable;

/**
 * A user's card in a live room: head, nickname and the actions on that user. The room's click
 * listener gets every action (its views: iv_tl_mananger, tv_at_ta, tv_user_home, btn_follow,
 * tv_private_msg, iv_report); the card closes before it forwards. The card's own share of the
 * work: it loads the user from the server, opens the home page, and follows or unfollows
 * (setBroadcastEnabled). Tags for the room: iv_tl_mananger holds "true" when the user is banned
 * in this room, btn_follow "true" when the viewer follows the user.
 */
public class UserCardPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final String uid;
    private final String role;
    private final String moderatorId;
    private final View content;
    private final ImageView headView;
    private final TextView nickView;
    private final TextView followView;
    private final View manageView;
    private View.OnClickListener clickListener;
    private View.OnClickListener headClickListener;
    private String pageTag;
    private boolean self;
    /**
     * The only subscription the card keeps; dismiss disposes it so that a late answer no longer
     * updates the views of a closed card.
     */
    private Disposable request;

    /**
     * @param nick        the nickname shown until the server's answer comes
     * @param role        the user's role in the room: "1" viewer, "2" the anchor, "3" an admin
     * @param moderatorId the room's anchor
     * @param land        the room plays in landscape: a narrower card at the right
     */
    public UserCardPopup(Activity activity, String nick, String role, String uid, String moderatorId, boolean land) {
        super(activity);
        this.activity = activity;
        this.uid = uid;
        this.role = role;
        this.moderatorId = moderatorId;
        content = LayoutInflater.from(activity).inflate(R.layout.popup_user_card, null);
        headView = content.findViewById(R.id.iv_card_head);
        nickView = content.findViewById(R.id.tv_card_nick);
        followView = content.findViewById(R.id.btn_follow);
        manageView = content.findViewById(R.id.iv_tl_mananger);
        ((TextView) content.findViewById(R.id.tv_card_uid)).setText("ID:" + uid);
        nickView.setText(nick);
        // Both tags start as "false", so the room listener reads a valid value even when the
        // server never answers.
        followView.setTag(String.valueOf(false));
        manageView.setTag(String.valueOf(false));
        headView.setOnClickListener(this);
        // Every action view, the manager icon included, routes through onClick. The head is wired
        // separately above because its taps go to headClickListener.
        for (int id : new int[]{R.id.iv_tl_mananger, R.id.tv_at_ta, R.id.tv_user_home, R.id.btn_follow,
                R.id.tv_private_msg, R.id.iv_report}) {
            content.findViewById(id).setOnClickListener(this);
        }
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // In landscape, heightPixels is the screen's short side, so the card is narrower than the
        // screen, and Gravity.END in showFrom puts it at the right.
        setWidth(land ? activity.getResources().getDisplayMetrics().heightPixels
                : WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs with pageTag null and self false: the actions show and the manager icon stays
        // hidden until a manager role arrives through setPageTag.
        updateViews();
    }

    /** The viewer's own role in the room ("2" anchor, "3" admin, "6"/"7" managers): who may manage. */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
        // Redraws so that the manager icon follows the new role; for example, pageTag "3" on a
        // user with role "1" shows the icon.
        updateViews();
    }

    /** The card is the viewer's own: no actions on oneself. */
    public void setSelf(boolean self) {
        this.self = self;
        updateViews();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHeadClickListener(View.OnClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    /** Loads the user as seen in this room (nickname, head, followed, banned). */
    public void requestUserInfo() {
        // moderatorId is passed as both the first and the last argument. Errors are only printed,
        // and the card then keeps the constructor's nickname and "false" tags.
        request = UserApi.getInstance().fetchRoomUserInfo(moderatorId, uid, moderatorId)
                .subscribe(this::showPerson, Throwable::printStackTrace);
    }

    /** Shows the card at the bottom of the screen; the anchor view is the head that was tapped. */
    public void showFrom(View anchor) {
        // Without an anchor view, the activity's decor view serves as the parent.
        View parent = anchor != null ? anchor.getRootView() : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    /**
     * Follows the user, or unfollows when followed is true; the button shows the new state.
     */
    public void setBroadcastEnabled(boolean followed) {
        (followed ? UserApi.getInstance().unfollowUser(uid) : UserApi.getInstance().followUser(uid))
                .subscribe(response -> showFollowed(!followed), Throwable::printStackTrace);
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so a pending user request is disposed before the listener runs. The
        // listener still gets the tapped view and can read its tag.
        dismiss();
        // The home page is opened here, and the tap is still forwarded to clickListener below.
        if (v.getId() == R.id.tv_user_home) {
            activity.startActivity(new Intent(activity, OVOOtherActivity.class).putExtra("USER_ID", uid));
        }
        // A null listener means the tap only closes the card.
        View.OnClickListener listener = v == headView ? headClickListener : clickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void dismiss() {
        // request is null when requestUserInfo was never called.
        if (request != null) {
            request.dispose();
        }
        super.dismiss();
    }

    private void showPerson(Person person) {
        // An empty nickname from the server keeps the one given to the constructor.
        if (!TextUtils.isEmpty(person.nickname)) {
            nickView.setText(person.nickname);
        }
        ImageLoader.getInstance().loadImage(activity, headView, person.headPic);
        // Stored as the string "true" or "false", matching the initial tags.
        manageView.setTag(String.valueOf(person.isBanned));
        showFollowed(person.isAttention);
    }

    private void showFollowed(boolean followed) {
        followView.setTag(String.valueOf(followed));
        followView.setText(followed ? R.string.people_card_followed : R.string.people_card_follow);
    }

    private void updateViews() {
        // A card for oneself hides mention, follow, message and report; the home page entry stays
        // visible.
        int others = self ? View.GONE : View.VISIBLE;
        for (int id : new int[]{R.id.tv_at_ta, R.id.btn_follow, R.id.tv_private_msg, R.id.iv_report}) {
            content.findViewById(id).setVisibility(others);
        }
        // A null pageTag matches none of these, so no management is offered.
        boolean manager = "2".equals(pageTag) || "3".equals(pageTag) || "6".equals(pageTag) || "7".equals(pageTag);
        // && binds tighter than ||, so with a null uid only role "2" marks the anchor.
        boolean anchor = "2".equals(role) || uid != null && uid.equals(moderatorId);
        // Example: pageTag "6", self false, role "3" and uid different from moderatorId show the
        // icon; the same with role "2" hides it, since the anchor cannot be managed.
        manageView.setVisibility(manager && !self && !anchor ? View.VISIBLE : View.GONE);
    }
}
