/*
 * The fragment is registered with EventBus from onCreate to onDestroy, which is longer than its
 * view lives, so view fields are checked for null in the handlers. onViewCreated wires the tabs by
 * FaceUBeautyType ordinal, the shared seek bar, the two box groups and the two lists, then
 * restores the social flag and the current tab. showType decides which parameter the seek bar
 * edits through levelKey. Sticker picks go through BeautyEffectRepository. A pick whose file is
 * missing waits in pendingEffect until a download event arrives.
 */
package com.faceunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.faceunity.entity.BeautyConfigHelper;
import com.faceunity.entity.FaceUBeautyType;
import com.faceunity.ui.BeautyBoxGroup;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.live.OnDownloadEffectFailureEvent;
import com.live.OnDownloadEffectSuccessEvent;
import com.live.SelectCleanTieZhiEvent;
import com.live.event.BeautyEffectRepository;
import com.live.event.LiveEffectPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel inside FaceUBeautyDialog: one tab each for skin, face shape, filters and stickers.
 * Every change goes to the renderer at once and is kept (levels and filter in BeautyConfigHelper,
 * the sticker in LiveEffectPrefs). A sticker's file is downloaded on its first pick and applied
 * when the download ends.
 */
public class FaceUBeautyContainerFragment extends Fragment {

    /** The engine's filter names, in list order; their labels are R.array.faceu_filter_labels. */
    private static final String[] FILTER_NAMES = {BeautyConfigHelper.FILTER_ORIGIN, "white", "pink", "fresh", "cold"};

    /**
     * May be null: changes are then saved but not applied.
     */
    @Nullable
    private OnFUControlListener render;
    /**
     * Kept so that a setSocial call made before the view exists still takes effect in
     * onViewCreated.
     */
    private boolean isSocial;
    /**
     * A field of the fragment, so the chosen tab survives the view being destroyed and rebuilt.
     */
    private FaceUBeautyType currentType = FaceUBeautyType.SCREEN_BEAUTY;
    /** The parameter the seek bar edits; null on the sticker tab. */
    private String levelKey;
    /** ename of the sticker last picked before its file was there. */
    private String pendingEffect;

    private SeekBar levelSeekBar;
    private BeautyBoxGroup skinGroup;
    private BeautyBoxGroup shapeGroup;
    private RecyclerView filterList;
    private RecyclerView stickerList;
    private TextView[] tabs;
    private FilterAdapter filterAdapter;
    private StickerAdapter stickerAdapter;

    public static FaceUBeautyContainerFragment newInstance() {
        return new FaceUBeautyContainerFragment();
    }

    public void setFaceURender(@Nullable OnFUControlListener render) {
        this.render = render;
    }

    /** A social (multi-person) room has no face-shape tab. */
    public void setSocial(boolean social) {
        isSocial = social;
        // tabs is null before onViewCreated and after onDestroyView; the flag is then only stored.
        if (tabs != null) {
            tabs[FaceUBeautyType.FACE_SHAPE.ordinal()].setVisibility(social ? View.GONE : View.VISIBLE);
            // Leaving the hidden tab selected would keep the face-shape controls on screen, so the
            // panel falls back to skin.
            if (social && currentType == FaceUBeautyType.FACE_SHAPE) {
                showType(FaceUBeautyType.SCREEN_BEAUTY);
            }
        }
    }

    /** The sticker list from the backend. */
    public void updateBeautyEffect(List<LiveBeautyEffect> effects) {
        // a copy: the repository puts its "none" entry first in the list it is given
        BeautyEffectRepository.getInstance().setEffects(new ArrayList<>(effects));
        // The adapter is null while the fragment has no view; the new list is then shown when the
        // view is next built.
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onViewCreated, so download events still reach the
        // fragment while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faceu_beauty_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        levelSeekBar = view.findViewById(R.id.seekBarLevel);
        skinGroup = view.findViewById(R.id.groupSkin);
        shapeGroup = view.findViewById(R.id.groupFaceShape);
        filterList = view.findViewById(R.id.rvFilter);
        stickerList = view.findViewById(R.id.rvSticker);
        // in FaceUBeautyType order
        tabs = new TextView[]{view.findViewById(R.id.tabSkin), view.findViewById(R.id.tabFaceShape),
                view.findViewById(R.id.tabFilter), view.findViewById(R.id.tabSticker)};
        for (FaceUBeautyType type : FaceUBeautyType.values()) {
            // Each listener captures its own type, so a tap shows that tab.
            tabs[type.ordinal()].setOnClickListener(v -> showType(type));
        }

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the programmatic setProgress in bindLevel, so switching tabs
                // never re-saves a value. levelKey is null on the sticker tab.
                if (fromUser && levelKey != null) {
                    // Example: progress 40 gives 0.4, which is saved and then applied to the
                    // renderer.
                    float level = progress / 100f;
                    BeautyConfigHelper.saveLevel(levelKey, level);
                    applyLevel(levelKey, level);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shared by both groups, but it rebinds only the group on screen, so checking a box in a
        // hidden group does not take over the seek bar.
        BeautyBoxGroup.OnCheckedChangeListener boxListener = (group, checkedId) -> {
            if (group == groupOf(currentType)) {
                bindGroup(group);
            }
        };
        skinGroup.setOnCheckedChangeListener(boxListener);
        shapeGroup.setOnCheckedChangeListener(boxListener);
        // The default boxes, blur for skin and eye enlarging for face shape, are checked each time
        // the view is built.
        skinGroup.check(R.id.boxBlurLevel);
        shapeGroup.check(R.id.boxEyeEnlarging);

        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // getItemCount uses FILTER_NAMES.length, so the label array needs at least that many
        // entries.
        filterAdapter = new FilterAdapter(getResources().getStringArray(R.array.faceu_filter_labels));
        filterList.setAdapter(filterAdapter);
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter();
        stickerList.setAdapter(stickerAdapter);

        // Applies the stored flag now that the tabs exist; this may itself switch to the skin tab.
        setSocial(isSocial);
        // Restores the tab from currentType, whether it was kept from an earlier view or set by
        // setSocial just above.
        showType(currentType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setSocial and updateBeautyEffect skip the views while none exist.
        tabs = null;
        filterAdapter = null;
        stickerAdapter = null;
    }

    private void showType(FaceUBeautyType type) {
        currentType = type;
        // tabs is laid out in FaceUBeautyType order, so the ordinal picks the tab to mark.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == type.ordinal());
        }
        skinGroup.setVisibility(type == FaceUBeautyType.SCREEN_BEAUTY ? View.VISIBLE : View.GONE);
        shapeGroup.setVisibility(type == FaceUBeautyType.FACE_SHAPE ? View.VISIBLE : View.GONE);
        filterList.setVisibility(type == FaceUBeautyType.FILTER ? View.VISIBLE : View.GONE);
        stickerList.setVisibility(type == FaceUBeautyType.STICKER ? View.VISIBLE : View.GONE);
        switch (type) {
            case SCREEN_BEAUTY:
            case FACE_SHAPE:
                bindGroup(groupOf(type));
                break;
            case FILTER:
                bindLevel(BeautyConfigHelper.FILTER_LEVEL);
                break;
            // The sticker tab has no level: INVISIBLE keeps the bar's space in the layout so the
            // panel does not jump.
            default:
                levelKey = null;
                levelSeekBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Nullable
    private BeautyBoxGroup groupOf(FaceUBeautyType type) {
        switch (type) {
            case SCREEN_BEAUTY:
                return skinGroup;
            case FACE_SHAPE:
                return shapeGroup;
            default:
                return null;
        }
    }

    /** The seek bar edits the checked box of the group; each box's tag is its parameter name. */
    private void bindGroup(BeautyBoxGroup group) {
        // If no box is found for the checked id, levelKey and the seek bar stay as they were.
        View box = group.findViewById(group.getCheckedBeautyBoxId());
        if (box != null) {
            // The tag must be one of BeautyConfigHelper's level keys; any other value is saved but
            // ignored by applyLevel.
            bindLevel((String) box.getTag());
        }
    }

    private void bindLevel(String key) {
        levelKey = key;
        levelSeekBar.setVisibility(View.VISIBLE);
        // Rounded rather than truncated, so a float error cannot drop a step; for example, 0.4
        // gives 40.
        levelSeekBar.setProgress(Math.round(BeautyConfigHelper.getLevel(key) * 100));
    }

    private void applyLevel(String key, float level) {
        if (render == null) {
            return;
        }
        // A key with no matching case does nothing here, although the caller has already saved its
        // value.
        switch (key) {
            case BeautyConfigHelper.BLUR_LEVEL:
                render.onBlurLevelSelected(level);
                break;
            case BeautyConfigHelper.COLOR_LEVEL:
                render.onColorLevelSelected(level);
                break;
            case BeautyConfigHelper.RED_LEVEL:
                render.onRedLevelSelected(level);
                break;
            case BeautyConfigHelper.EYE_ENLARGING:
                render.onEyeEnlargeSelected(level);
                break;
            case BeautyConfigHelper.CHEEK_THINNING:
                render.onCheekThinningSelected(level);
                break;
            case BeautyConfigHelper.FILTER_LEVEL:
                render.onFilterLevelSelected(level);
                break;
            default:
                break;
        }
    }

    private void onFilterClick(int position) {
        // The list position is the index into FILTER_NAMES, in the same order as the labels.
        String name = FILTER_NAMES[position];
        BeautyConfigHelper.saveFilterName(name);
        if (render != null) {
            render.onFilterNameSelected(name);
        }
        // Redraws all items because the selection moves from the old item to the new one.
        filterAdapter.notifyDataSetChanged();
    }

    private void onStickerClick(int position) {
        BeautyEffectRepository repository = BeautyEffectRepository.getInstance();
        LiveBeautyEffect effect = repository.getEffects().get(position);
        // No sticker, or a file already on disk, applies at once and drops any waiting pick.
        if (LiveBeautyEffect.NONE.equals(effect.ename) || repository.isDownloaded(effect)) {
            pendingEffect = null;
            selectSticker(effect);
            return;
        }
        // Only the latest waiting pick counts: tap A, then B while both download, and only B is
        // applied when its file arrives.
        pendingEffect = effect.ename;
        // A sticker already downloading is not requested twice, but tapping it again still makes
        // it the pending pick.
        if (!repository.isDownloading(effect)) {
            // The item is disabled while download reports that it is running.
            effect.isLoading = repository.download(effect, position);
            stickerAdapter.notifyItemChanged(position);
        }
    }

    private void selectSticker(LiveBeautyEffect effect) {
        for (LiveBeautyEffect e : BeautyEffectRepository.getInstance().getEffects()) {
            // Exactly one entry, matched by ename, ends up selected.
            e.isSelect = e.ename.equals(effect.ename);
        }
        // Persisted so that BeautyConfigHelper.apply restores this sticker on the next setup.
        LiveEffectPrefs.getInstance().save(effect.ename, effect.type, effect.maxFace);
        if (render != null) {
            // The same path rule as BeautyConfigHelper.apply: null for none, otherwise cacheDir
            // followed by the name.
            render.onEffectSelected(LiveBeautyEffect.NONE.equals(effect.ename) ? null
                    : BeautyEffectRepository.getInstance().cacheDir + effect.ename, effect.maxFace);
        }
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEffectSuccess(OnDownloadEffectSuccessEvent event) {
        // Only the pending sticker is applied; other finished downloads just refresh the list.
        if (event.getEffect().ename.equals(pendingEffect)) {
            pendingEffect = null;
            selectSticker(event.getEffect());
        } else if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEffectFailure(OnDownloadEffectFailureEvent event) {
        // A failed pending pick is dropped, so a later success of that sticker will not apply it
        // unasked.
        if (event.getEffect().ename.equals(pendingEffect)) {
            pendingEffect = null;
        }
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
            // The toast is shown only when the panel has a view, which is when the adapter exists.
            Toast.makeText(requireContext(), R.string.faceu_sticker_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** The selected sticker's file is gone: back to no sticker. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedEffectMissing(SelectCleanTieZhiEvent event) {
        // Saves the NONE sticker with type 0 and one face, and tells the renderer to draw no
        // sticker.
        LiveEffectPrefs.getInstance().save(LiveBeautyEffect.NONE, 0, 1);
        if (render != null) {
            render.onEffectSelected(null, 1);
        }
    }

    /**
     * The item layout's root must itself be a TextView, or this cast fails.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ItemHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final String[] labels;

        FilterAdapter(String[] labels) {
            this.labels = labels;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faceu_beauty, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.text.setText(labels[position]);
            // Marks the item whose name matches the saved filter; preferences are read on each
            // bind.
            holder.text.setSelected(FILTER_NAMES[position].equals(BeautyConfigHelper.getFilterName()));
            // The position is read at click time, not bind time, so items that have moved do not
            // give a stale index.
            holder.itemView.setOnClickListener(v -> onFilterClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return FILTER_NAMES.length;
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faceu_beauty, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            LiveBeautyEffect effect = BeautyEffectRepository.getInstance().getEffects().get(position);
            // The NONE entry shows a local label instead of the backend name.
            holder.text.setText(LiveBeautyEffect.NONE.equals(effect.ename) ? getString(R.string.faceu_sticker_none) : effect.name);
            holder.text.setSelected(effect.isSelect);
            // Disabled while its download runs, so it cannot be tapped again.
            holder.text.setEnabled(!effect.isLoading);
            // Dimmed while isExist is false.
            holder.text.setAlpha(effect.isExist ? 1f : 0.6f);
            holder.itemView.setOnClickListener(v -> onStickerClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Counted from the repository on each call, so list changes appear after
            // notifyDataSetChanged.
            return BeautyEffectRepository.getInstance().getEffects().size();
        }
    }
}
