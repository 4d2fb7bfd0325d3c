/*
 * Shows the user's fan-medal list and a hint line, and hands every data action to a presenter set
 * through setPresenter. Row binders post EventBus events when a medal is tapped or the "not
 * wearing" row is toggled, and the fragment passes these to the presenter. The presenter then
 * calls back view methods that replace or change list rows, rewrite the hint text, open the
 * wear-success dialog or end the refresh and load-more states. The EventBus subscription spans
 * onCreate to onDestroy, so taps are only handled while the fragment exists.
 */
package com.lormedex.calridex.fansmedal.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.android.util.RoomNavigator;
import com.lormedex.calridex.base.SuperBaseFragment;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.AppUrls;
import com.lormedex.calridex.fansmedal.binder.FansMedalItemBinder;
import com.lormedex.calridex.fansmedal.binder.NotWearItemBinder;
import com.lormedex.calridex.fansmedal.contract.UserFansMedalContract;
import com.lormedex.calridex.fansmedal.dialog.FansMedalDialog;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Description  : 我的粉丝勋章界面
 */
public class UserFansMedalFragment extends SuperBaseFragment implements UserFansMedalContract.MedalView, FansMedalItemBinder.Callback {
    /**
     * View fields are null until initViews looks them up from rootView, so view callbacks must not
     * run before it.
     */
    TextView titleView;

    TextView rightTextView;

    RelativeLayout rightTextLayout;

    RecyclerView recyclerView;

    TextView hintView;

    SmartRefreshLayout refreshLayout;

    /**
     * Set through setPresenter; loadData and both refresh listeners call it directly, so it must
     * be set before data loading or a pull gesture happens.
     */
    private UserFansMedalContract.Presenter presenter;
    private MultiTypeAdapter adapter;
    private AlertDialog dialog;

    public static UserFansMedalFragment newInstance() {
        return new UserFansMedalFragment();
    }

    @Override
    public void setPresenter(UserFansMedalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_fans_medal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = rootView.findViewById(R.id.tvTitle);
        rightTextView = rootView.findViewById(R.id.tvRightText);
        rightTextLayout = rootView.findViewById(R.id.rlRightText);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        hintView = rootView.findViewById(R.id.tv_fans_medal_hint);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        rightTextLayout.setOnClickListener(this::onRightTextClick);

        // The right-hand text area is shown so that it works as the entry to the fans-system help
        // page.
        rightTextLayout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_fans_medal);
        rightTextView.setText(R.string.fans_system);
        // With load-more on, an upward pull at the list end reaches the onLoadmore listener
        // registered in setRefreshListeners.
        refreshLayout.setEnableLoadmore(true);

        setupRecyclerView();
    }

    /**
     * 点击返回按钮，返回上一页
     */
    private void onBackClick(View view) {
        closePage();
    }

    /**
     * 点击跳转 帮助页面
     */
    private void onRightTextClick(View view) {
        openHelpUrl();
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();

        // The adapter picks a binder by the item's class: a Boolean item draws the "not wearing"
        // row and a FansMedalBean draws a medal row. A list passed to showMedalList must hold only
        // these two types, since no binder exists for any other class.
        adapter.register(Boolean.class, new NotWearItemBinder(this));
        adapter.register(FansMedalBean.class, new FansMedalItemBinder(this, this));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void showMedalList(List<Object> items) {
        // Replaces the whole item list and redraws every row, so this suits full reloads rather
        // than single-row edits.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout w) {
                // Pull-down passes true and load-more passes false; the presenter decides how each
                // flag affects paging.
                presenter.loadMedals(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout w) {
                presenter.loadMedals(false);
            }
        });
    }

    public void closePage() {
        // Finishes the hosting activity, so the whole screen closes, not just this fragment.
        activity.finish();
    }

    public void openHelpUrl() {
        UrlActivity.start(activity, AppUrls.getUrl(AppUrls.FANS_SYSTEM));
    }

    @Override
    public void showWearSuccessDialog() {
        // Inflated with no parent, because the view becomes the content of the custom dialog built
        // below.
        View view = View.inflate(getContext(), R.layout.dialog_wear_fans_medal_success, null);
        ((TextView) view.findViewById(R.id.tv_text_1)).setText(buildSuccessHint1());
        ((TextView) view.findViewById(R.id.tv_text_2)).setText(buildSuccessHint2());
        ((TextView) view.findViewById(R.id.tv_text_3)).setText(buildSuccessHint3());

        new FansMedalDialog.Builder(getContext())
                .setContentView(view)
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    @Override
    public void showGetMedalTip(String liveId) {
        // The hint has three parts: a white fixed prefix, the liveId in the accent colour, and a
        // white fixed suffix. For liveId "123" the id appears between the two fixed strings.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString s1 = SpanUtils.coloredString(getContext(), R.string.get_fans_medal_prefix, R.color.white);
        SpannableString s2 = SpanUtils.coloredText(getContext(), liveId, R.color.a_text_color_ff0071);
        SpannableString s3 = SpanUtils.coloredString(getContext(), R.string.get_fans_medal_suffix, R.color.white);

        sb.append(s1);
        sb.append(s2);
        sb.append(s3);

        setHintText(sb);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Holder that carries the medal name into the Rx chain below.
     */
    private static class WearMedalData {
        private String medalName;
    }

    @Override
    public void wearFansMedal(String medalName) {
        WearMedalData m = new WearMedalData();
        m.medalName = medalName;
        // The name goes through buildWearText and then the shared scheduler transformer.
        // AutoDispose ends the subscription at ON_DESTROY, so setHintText does not touch the views
        // of a destroyed fragment. Errors go to ignoreError, which leaves the hint showing its
        // previous text.
        Observable.just(m)
                .map(UserFansMedalFragment::buildWearText)
                .compose(new SchedulerTransformer<>())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setHintText, UserFansMedalFragment::ignoreError);
    }

    /**
     * Any error from building the wear text is dropped here, so a failure leaves no visible
     * change.
     */
    private static void ignoreError(Throwable error) throws Exception {
        // 忽略该异常
    }

    /**
     * Static, so it cannot read the fragment's context; it uses CalridexApp.appContext, which does
     * not depend on the fragment still being attached.
     */
    private static SpannableStringBuilder buildWearText(WearMedalData w) throws Exception {
        String medalName = w.medalName;

        // A white fixed prefix, followed by the span that SpanUtils.buildSpan makes from the medal
        // name.
        SpannableString s1 = SpanUtils.coloredString(CalridexApp.appContext, R.string.wear_fans_medal_now, R.color.white);
        SpannableString s2 = SpanUtils.buildSpan(CalridexApp.appContext, medalName);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s1);
        sb.append(s2);

        return sb;
    }

    @Override
    public void showDontWearHint() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Only one white piece of text is used here, unlike the multi-part hints.
        sb.append(SpanUtils.coloredText(getContext(), getString(R.string.dont_wear_fans_medal_hint_1), R.color.white));
        setHintText(sb);
    }

    @Override
    public void onItemChanged(int position) {
        // The position indexes the adapter's current item list; only that row is rebound.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemRemoved(int position) {
        // Removes the row with animation; the item list given to showMedalList must already be
        // missing that entry, or the positions go out of step.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void stopRefreshing() {
        // The argument 0 asks the layout to close the refresh header with no delay.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void finishLoadMore() {
        // Called by the presenter after a page finishes loading, so the load-more footer closes.
        refreshLayout.finishLoadmore();
    }

    @Override
    public void openAnchorRoom(String liveId) {
        // Ids that Utils.isSocialLive accepts open nothing; all other ids open the room through
        // RoomNavigator.
        if (!Utils.isSocialLive(liveId)) RoomNavigator.open(getContext(), liveId);
    }

    private void setHintText(CharSequence text) {
        // Each hint path writes to this one TextView, so the last call decides what the user sees.
        hintView.setText(text);
    }

    @Override
    protected void loadData() {
        // Called by the base class to start the first load; the presenter fetches the list and
        // reports back through showMedalList.
        presenter.loadData();
    }

    /**
     * Each success line uses gray text around an accent-coloured key phrase; the three builders
     * differ only in their string resources and in how many parts they have.
     */
    private SpannableStringBuilder buildSuccessHint1() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        SpannableString f1 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_1_pre, R.color.a_text_color_999999);
        SpannableString f2 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_1_mid, R.color.a_text_color_ff0071);
        SpannableString f3 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_1_suf, R.color.a_text_color_999999);

        sb.append(f1);
        sb.append(f2);
        sb.append(f3);

        return sb;
    }

    /**
     * Only two parts: a gray prefix and an accent-coloured ending.
     */
    private SpannableStringBuilder buildSuccessHint2() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        SpannableString f1 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_2_pre, R.color.a_text_color_999999);
        SpannableString f2 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_2_suf, R.color.a_text_color_ff0071);

        sb.append(f1);
        sb.append(f2);

        return sb;
    }

    private SpannableStringBuilder buildSuccessHint3() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        SpannableString f1 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_3_pre, R.color.a_text_color_999999);
        SpannableString f2 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_3_mid, R.color.a_text_color_ff0071);
        SpannableString f3 = SpanUtils.coloredString(getContext(), R.string.wear_fans_medal_success_hint_3_suf, R.color.a_text_color_999999);

        sb.append(f1);
        sb.append(f2);
        sb.append(f3);

        return sb;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalItemBinder.WearEvent adapterWearItemEvent) {
        // The worn flag decides the action. A medal not yet worn is sent as the whole event to
        // wearMedal, while a worn one has only its medal passed to takeOffMedal.
        if (!adapterWearItemEvent.worn) {
            presenter.wearMedal(adapterWearItemEvent);
        } else {
            presenter.takeOffMedal(adapterWearItemEvent.medal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotWearItemBinder.UnwearEvent adapterUnwearItemEvent) {
        // The row's checked state is passed through unchanged; the presenter decides what to do
        // with it.
        presenter.onNotWearSelected(adapterUnwearItemEvent.checked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life. Events are delivered on the main thread, so the presenter calls
        // start there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
