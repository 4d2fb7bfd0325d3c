package com.lormedex.calridex.live.activities;

import static com.lormedex.calridex.live.activities.PreLivePage.app;
import static com.lormedex.calridex.live.activities.PreLivePage.field;
import static com.lormedex.calridex.live.activities.PreLivePage.open;
import static com.lormedex.calridex.live.activities.PreLivePage.pause;
import static com.lormedex.calridex.live.activities.PreLivePage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppTestRunner;
import com.faceunity.FURenderer;
import com.faceunity.api.FaceUBeautyRender;
import com.faceunity.entity.BeautyConfigHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.live.event.BeautyEffectRepository;
import com.lormedex.standin.BackendServer;
import com.lormedex.calridex.R;
import com.lormedex.calridex.beauty.BasicBeautyStrategy;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The beauty panels as the go-live page opens them, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class LiveBeautyTest {

    private ReadyToLiveActivity page;
    /**
     * The page's own private pusher, read once it exists; the basic popup tests hand it to the
     * strategy and read its params back.
     */
    private TXLivePusher pusher;

    @Before
    public void openThePageWithItsPreview() throws Exception {
        // The backend comes from PreLivePage and its state can already hold the "gone" entry, so
        // that entry is removed before being added again.
        BackendServer backend = PreLivePage.backend();
        // a sticker the server lists but whose file is gone (HTTP 404)
        backend.state.faceuEffects.removeIf(effect -> "gone".equals(effect.get("ename")));
        Map<String, Object> gone = new HashMap<>();
        gone.put("name", "失效");
        gone.put("ename", "gone");
        gone.put("url", "/files/faceu/gone");
        backend.state.faceuEffects.add(gone);
        // Granted before opening, so the page goes straight on to its preview.
        shadowOf(app()).grantPermissions(PreLivePage.LIVE_PERMISSIONS);
        page = open(false, false, false);
        // The pusher appears only after the page's own setup work, so the field is polled before
        // being read.
        waitUntil(() -> field(page, "pusher") != null);
        pusher = field(page, "pusher");
    }

    @Test
    public void faceUnityPanelLevelsFiltersAndStickersReachTheRendererAndAreKept() throws Exception {
        pause();
        page.findViewById(R.id.btn_live_beauty).performClick();
        // The sticker list holds four entries once the server list arrives, the added "gone" one
        // last at position 3.
        waitUntil(() -> panel() != null && panel().getView() != null
                && list(panel(), R.id.rvSticker).getAdapter().getItemCount() == 4);
        Fragment panel = panel();
        FURenderer render = field(panel, "render");

        SeekBar level = panel.getView().findViewById(R.id.seekBarLevel);
        // Calls the listener directly with fromUser true; progress 30 comes out as 0.3 on the
        // renderer and in the saved level, i.e. divided by 100.
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 30, true);
        assertEquals(0.3f, render.getParam(BeautyConfigHelper.BLUR_LEVEL));
        assertEquals(0.3f, BeautyConfigHelper.getLevel(BeautyConfigHelper.BLUR_LEVEL), 0f);

        panel.getView().findViewById(R.id.tabFilter).performClick();
        // The filter row at position 1 applies and stores "white".
        item(list(panel, R.id.rvFilter), 1).performClick();
        assertEquals("white", render.getParam(BeautyConfigHelper.FILTER_NAME));
        assertEquals("white", BeautyConfigHelper.getFilterName());

        panel.getView().findViewById(R.id.tabSticker).performClick();
        RecyclerView stickers = list(panel, R.id.rvSticker);
        // Position 3 is the "gone" sticker: its download fails, so no effect is set and the
        // repository does not count it as downloaded.
        item(stickers, 3).performClick();
        waitUntil(() -> page.getString(R.string.faceu_sticker_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(render.getParam("effect"));
        assertFalse(BeautyEffectRepository.getInstance().isDownloaded(BeautyEffectRepository.getInstance().getEffects().get(3)));
        pause();
        assertEquals("猫耳", ((TextView) item(stickers, 1)).getText().toString());
        item(stickers, 1).performClick();
        waitUntil(() -> render.getParam("effect") != null);
        File bundle = new File((String) render.getParam("effect"));
        assertEquals("bundle:cat_ear", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        assertEquals("cat_ear", app().getSharedPreferences("SP_LIVE_EFFECT", 0).getString("ename", null));
        // sent without a length: the size written is what later checks compare with
        assertTrue(BeautyEffectRepository.getInstance().isDownloaded(BeautyEffectRepository.getInstance().getEffects().get(1)));

        // the next go-live's renderer gets the kept sticker
        ReadyToLiveActivity next = open(false, false, false);
        waitUntil(() -> field(next, "pusher") != null);
        FURenderer restored = ((FaceUBeautyRender) field(field(next, "beautyManager"), "mTencentRender")).getRender();
        assertEquals(render.getParam("effect"), restored.getParam("effect"));
    }

    @Test
    public void basicPopupSlidersFilterAndMotionEffectReachThePusherAndAreKept() {
        // true and a live pusher give the popup that writes straight to the pusher.
        new BasicBeautyStrategy(page, true).showNormalLiveUI(pusher, page.getSupportFragmentManager());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View root = popup.getContentView();
        assertTrue(popup.isShowing());

        ((SeekBar) root.findViewById(R.id.seek_bar_beauty)).setProgress(6);
        ((SeekBar) root.findViewById(R.id.seek_bar_white)).setProgress(4);
        ((SeekBar) root.findViewById(R.id.seek_bar_big_eye)).setProgress(5);
        ((SeekBar) root.findViewById(R.id.seek_bar_face)).setProgress(3);
        assertEquals(6, pusher.getParam("beautyLevel"));
        assertEquals(4, pusher.getParam("whitenessLevel"));
        assertEquals(5, pusher.getParam("eyeScaleLevel"));
        assertEquals(3, pusher.getParam("faceVLevel"));
        assertEquals(6, UserInfoConfig.getInstance().txBeautyLevel);

        root.findViewById(R.id.tv_menu_filter).performClick();
        // The filter row at position 2 sets a filter on the pusher and stores index 2 as txFilter.
        item(root.findViewById(R.id.rv_filter), 2).performClick();
        assertNotNull(pusher.getParam("filter"));
        assertEquals(2, UserInfoConfig.getInstance().txFilter);

        root.findViewById(R.id.tv_menu_effect).performClick();
        RecyclerView effects = root.findViewById(R.id.rv_effect);
        waitUntil(() -> effects.getAdapter().getItemCount() == 1);
        item(effects, 0).performClick();
        assertTrue(((String) pusher.getParam("motionTmpl")).endsWith("/files/motion/stars"));
    }

    @Test
    public void basicPopupBuiltWithoutAPusherKeepsAFilterPick() {
        // Built with false and no pusher, the popup still records the filter index, here 3.
        new BasicBeautyStrategy(page, false).showNormalLiveUI(null, page.getSupportFragmentManager());
        View root = shadowOf(app()).getLatestPopupWindow().getContentView();
        root.findViewById(R.id.tv_menu_filter).performClick();
        item(root.findViewById(R.id.rv_filter), 3).performClick();
        assertEquals(3, UserInfoConfig.getInstance().txFilter);
    }

    /** The container fragment inside the FaceUnity dialog, once both are there. */
    private Fragment panel() {
        // Null while either the dialog or its child fragment is missing, so it can be polled
        // inside waitUntil.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("LiveFaceUBeautyDialog");
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.containerBeauty);
    }

    private static RecyclerView list(Fragment panel, int id) {
        return panel.getView().findViewById(id);
    }

    /** The row at position, laid out as the screen would. */
    private static View item(RecyclerView list, int position) {
        // Measured and laid out at 1080×400 so the list creates holders; a position that does not
        // fit in those 400 px has no holder and ends in a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
