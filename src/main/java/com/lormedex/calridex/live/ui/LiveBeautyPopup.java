/*
 * Builds a bottom popup with three tabbed panels for live-stream beauty settings: four sliders, a
 * horizontal filter list and a horizontal effect list whose items come from a server request.
 * Slider moves, filter picks and effect picks all go to a single BeautyListener, which is set
 * through setListener after construction. The starting slider positions and the selected filter
 * are read from the UserInfoConfig singleton. onTabClick switches panels through showPanel and
 * highlightTab. The effect list is fetched once during construction, and fetched again when its
 * tab is opened and no data has arrived yet.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.live.api.LiveRoomApi;
import com.lormedex.calridex.live.ui.adapter.LiveBeautyEffectAdapter;
import com.lormedex.calridex.live.ui.adapter.LiveFilterAdapter;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class LiveBeautyPopup extends PopupWindow {

    /**
     * Used to build the layout managers and adapters; loadEffects also casts it to
     * BaseFragmentActivity, so the popup must be created with such an activity.
     */
    private Context context;
    /**
     * Receives every change; it stays null until setListener is called, so the seek bar callback
     * returns early while it is unset.
     */
    private BeautyListener listener;
    /**
     * Source of the effect list request made in loadEffects.
     */
    private LiveRoomApi apiService;

    // UI组件
    SeekBar bigEyeSeekBar;
    SeekBar faceSeekBar;
    SeekBar beautySeekBar;
    SeekBar whiteSeekBar;
    RelativeLayout beautyLayout;
    RecyclerView filterList;
    TextView beautyTab;
    TextView filterTab;
    TextView effectTab;
    RecyclerView effectList;
    /**
     * Container shown or hidden as a whole by the showProfession constructor flag.
     */
    ViewGroup professionGroup;
    View rootView;

    // 列表适配器
    private LiveFilterAdapter filterAdapter;
    private LiveBeautyEffectAdapter effectAdapter;

    // 数据缓存
    private List<LiveBeautyEffect> effects;

    // 监听器
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Returns before any mapping while no listener is set; this also covers the
            // setProgress calls in the constructor, which run before a listener can be attached.
            if (listener == null) {
                return;
            }

            // Maps the slider's view id to a TYPE constant, e.g. moving seek_bar_white to 40 calls
            // onBeautyValueChanged(TYPE_WHITE, 40); progress is passed through unscaled and
            // fromUser is ignored, so programmatic changes are reported too.
            int id = seekBar.getId();
            if (id == R.id.seek_bar_beauty) {
                listener.onBeautyValueChanged(TYPE_BEAUTY, progress);
            } else if (id == R.id.seek_bar_white) {
                listener.onBeautyValueChanged(TYPE_WHITE, progress);
            } else if (id == R.id.seek_bar_big_eye) {
                listener.onBeautyValueChanged(TYPE_BIG_EYE, progress);
            } else if (id == R.id.seek_bar_face) {
                listener.onBeautyValueChanged(TYPE_FACE, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Type codes passed as the first argument of onBeautyValueChanged, one per slider.
     */
    public static final int TYPE_WHITE = 1;
    public static final int TYPE_BEAUTY = 2;
    public static final int TYPE_BIG_EYE = 3;
    public static final int TYPE_FACE = 4;

    /**
     * Inflates the layout and wires the views, then sets the window to full width and content
     * height, focusable and dismissed on outside touch; showProfession decides whether the
     * profession group is visible.
     */
    public LiveBeautyPopup(Context context, boolean showProfession) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_live_tencent_beauty, null);

        apiService = LiveRoomApi.getInstance();

        setContentView(rootView);

        bigEyeSeekBar = rootView.findViewById(R.id.seek_bar_big_eye);
        faceSeekBar = rootView.findViewById(R.id.seek_bar_face);
        beautySeekBar = rootView.findViewById(R.id.seek_bar_beauty);
        whiteSeekBar = rootView.findViewById(R.id.seek_bar_white);
        beautyLayout = rootView.findViewById(R.id.ry_beauty);
        filterList = rootView.findViewById(R.id.rv_filter);
        effectList = rootView.findViewById(R.id.rv_effect);
        beautyTab = rootView.findViewById(com.tuhao.lulu.R.id.tv_menu_beauty);
        filterTab = rootView.findViewById(R.id.tv_menu_filter);
        effectTab = rootView.findViewById(R.id.tv_menu_effect);
        professionGroup = rootView.findViewById(R.id.group_profession);

        beautyTab.setOnClickListener(this::onTabClick);
        filterTab.setOnClickListener(this::onTabClick);
        effectTab.setOnClickListener(this::onTabClick);

        // The shared listener is attached before the progress is restored, so the restore calls
        // also go through it.
        whiteSeekBar.setOnSeekBarChangeListener(seekBarListener);
        beautySeekBar.setOnSeekBarChangeListener(seekBarListener);
        bigEyeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        faceSeekBar.setOnSeekBarChangeListener(seekBarListener);

        whiteSeekBar.setProgress(UserInfoConfig.getInstance().txWhiteLevel);
        beautySeekBar.setProgress(UserInfoConfig.getInstance().txBeautyLevel);
        // These two config values are cast to int, so any fractional part is dropped before the
        // slider shows it.
        bigEyeSeekBar.setProgress((int) UserInfoConfig.getInstance().txBigEyeLevel);
        faceSeekBar.setProgress((int) UserInfoConfig.getInstance().txFaceLevel);

        professionGroup.setVisibility(showProfession ? View.VISIBLE : View.GONE);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(com.tuhao.lulu.R.style.popwindow_live_filter);

        // Opens on the beauty panel, which also puts every tab's color and icon into a known
        // state.
        onTabClick(beautyTab);
        initFilterList();
        initEffectList();
    }

    /**
     * Horizontal filter list whose selection is forwarded through notifyFilterChanged; the filter
     * stored in the config is marked selected after the adapter is attached.
     */
    private void initFilterList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new LiveFilterAdapter(context);
        filterAdapter.setOnFilterSelectedListener(this::notifyFilterChanged);
        filterList.setAdapter(filterAdapter);

        // 选中上次使用的美颜滤镜
        filterAdapter.setSelectedFilter(UserInfoConfig.getInstance().txFilter);
    }

    /**
     * Passes the chosen filter bitmap to the listener; setListener must have been called before
     * the user picks a filter.
     */
    private void notifyFilterChanged(Bitmap bitmap) {
        listener.onFilterSelected(bitmap);
    }

    /**
     * Horizontal effect list; it starts the first effect request right away, so the data may
     * already be present when the tab is opened.
     */
    private void initEffectList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(layoutManager);
        effectAdapter = new LiveBeautyEffectAdapter(context);
        effectAdapter.setOnEffectSelectedListener(this::onEffectSelected);
        effectList.setAdapter(effectAdapter);
        loadEffects();
    }

    /**
     * Forwards only the effect string; the adapter position is not used.
     */
    private void onEffectSelected(String effect, int position) {
        listener.onEffectSelected(effect);
    }

    /**
     * The subscription is tied to the host activity's lifecycle and disposed at ON_DESTROY, so a
     * response that arrives after destruction does not reach the adapter.
     */
    private void loadEffects() {
        apiService.getBeautyEffects().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(((BaseFragmentActivity) context), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveBeautyEffect>>() {
                    @Override
                    public void onNext(List<LiveBeautyEffect> liveBeautyEffects) {
                        onEffectsLoaded(liveBeautyEffects);
                    }

                    public void onEffectsLoaded(List<LiveBeautyEffect> data) {
                        // Caching the list marks the load as done, which stops onTabClick from
                        // requesting it again.
                        effects = data;
                        effectAdapter.setData(data);
                    }
                });
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the panel that matches the clicked tab's id; any other id does nothing. Each branch
     * runs highlightTab first, which resets all tabs, and then gives only the chosen tab its
     * pressed icon; reversing that order would overwrite the pressed icon.
     */
    public void onTabClick(View view) {
        int id = view.getId();
        if (id == com.tuhao.lulu.R.id.tv_menu_beauty) {
            showPanel(beautyLayout);
            highlightTab(beautyTab);
            Drawable drawable = rootView.getResources().getDrawable(R.drawable.btn_beautyiv_pre);
            // Bounds must be set because setCompoundDrawables draws with the drawable's own
            // bounds; without them the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            beautyTab.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.tv_menu_filter) {
            showPanel(filterList);
            highlightTab(filterTab);
            Drawable drawable = rootView.getResources().getDrawable(R.drawable.btn_filter_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterTab.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.tv_menu_effect) {
            showPanel(effectList);
            highlightTab(effectTab);
            Drawable drawable = rootView.getResources().getDrawable(R.drawable.btn_effect_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            effectTab.setCompoundDrawables(drawable, null, null, null);
            // Requests the effects again when the effect tab is opened and no response has been
            // stored yet, for example while the first request is still pending.
            if (effects == null) {
                loadEffects();
            }
        }
    }

    /**
     * Hides all three panels and then shows the given one, so exactly one panel is visible.
     */
    private void showPanel(View panel) {
        beautyLayout.setVisibility(View.GONE);
        effectList.setVisibility(View.GONE);
        filterList.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every tab to the normal text color and normal icon, then gives only the target the
     * highlight color; the caller sets the target's pressed icon afterwards.
     */
    private void highlightTab(TextView target) {
        beautyTab.setTextColor(Color.parseColor("#f9f9f9"));
        effectTab.setTextColor(Color.parseColor("#f9f9f9"));
        filterTab.setTextColor(Color.parseColor("#f9f9f9"));
        target.setTextColor(Color.parseColor("#ff79b4"));

        Drawable drawable = rootView.getResources().getDrawable(R.drawable.btn_beautyiv_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        beautyTab.setCompoundDrawables(drawable, null, null, null);

        drawable = rootView.getResources().getDrawable(R.drawable.btn_filter_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        filterTab.setCompoundDrawables(drawable, null, null, null);

        drawable = rootView.getResources().getDrawable(R.drawable.btn_effect_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        effectTab.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Callbacks for the host: beautyValue is the raw slider progress, and url is the string the
     * effect adapter reports.
     */
    public interface BeautyListener {
        void onBeautyValueChanged(int type, int beautyValue);
        void onFilterSelected(Bitmap filterBitmap);
        void onEffectSelected(String url);
    }
}
