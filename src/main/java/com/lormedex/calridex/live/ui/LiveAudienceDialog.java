/*
 * Shows a room's online audience in a dialog. onViewCreated picks the social-room or live-room
 * request from the arguments and subscribes, and showAudiences fills a linear list on the main
 * thread. Each head view carries the nickname, uid and picture as tags, hands its click to the
 * host activity and then closes the dialog. onDestroyView disposes the request and nulls the list,
 * so a late result does nothing.
 */
package com.lormedex.calridex.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.api.SocialRoomApi;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The room's online audience, loaded when it opens. A tap on a head goes to the hosting activity
 * as a click on private_user_logo, with the nickname, uid and head picture as the view's tags
 * tag_first, tag_second and tag_three (the room opens that user's card).
 */
public class LiveAudienceDialog extends DialogFragment {

    private static final String KEY_RID = "rid";
    private static final String KEY_SOCIAL = "social";

    private LinearLayout listLayout;
    private TextView titleText;
    private Disposable loading;

    /**
     * @param social true for a social (multi-seat) room, whose audience has its own path
     */
    public static LiveAudienceDialog newInstance(String rid, boolean social) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RID, rid);
        // The room id and room kind travel in the arguments, so they are restored when the
        // fragment is recreated.
        bundle.putBoolean(KEY_SOCIAL, social);
        LiveAudienceDialog dialog = new LiveAudienceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_audience, container, false);
        listLayout = view.findViewById(R.id.ll_audience_list);
        titleText = view.findViewById(R.id.tv_audience_title);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String rid = requireArguments().getString(KEY_RID);
        Observable<GetLiveAudiences> audiences = requireArguments().getBoolean(KEY_SOCIAL)
                ? SocialRoomApi.getInstance().getOnlineUsers(rid)
                : LiveRoomApi.getInstance().getOnlineAudiences(rid);
        // Only the result is moved to the main thread; the request's own scheduler is not set
        // here. Errors are only printed and leave the list empty.
        loading = audiences.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAudiences, Throwable::printStackTrace);
    }

    private void showAudiences(GetLiveAudiences audiences) {
        // listLayout is null after onDestroyView, so a result arriving after the view is gone is
        // dropped.
        if (listLayout == null) {
            return;
        }
        // The title takes its number from total, not from the size of the list.
        titleText.setText(getString(R.string.people_audience_title, audiences.total));
        listLayout.removeAllViews();
        // With no list, the title is still set and the rows stay empty.
        if (audiences.list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GetLiveAudiences.Audience audience : audiences.list) {
            View item = inflater.inflate(R.layout.item_live_audience, listLayout, false);
            ImageView head = item.findViewById(R.id.private_user_logo);
            ImageLoader.getInstance().loadImage(getContext(), head, audience.headPic);
            head.setTag(R.id.tag_first, audience.nickname);
            head.setTag(R.id.tag_second, audience.uid);
            head.setTag(R.id.tag_three, audience.headPic);
            head.setOnClickListener(this::onHeadClick);
            ((TextView) item.findViewById(R.id.tv_audience_name)).setText(audience.nickname);
            listLayout.addView(item);
        }
    }

    private void onHeadClick(View head) {
        // A host that does not implement View.OnClickListener gets nothing, but the dialog still
        // closes.
        if (getActivity() instanceof View.OnClickListener) {
            ((View.OnClickListener) getActivity()).onClick(head);
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a pending request from calling showAudiences.
        if (loading != null) {
            loading.dispose();
        }
        listLayout = null;
        super.onDestroyView();
    }
}
