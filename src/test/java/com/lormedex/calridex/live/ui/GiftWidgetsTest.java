/*
 * Checks gift widgets under Robolectric on a bare Activity. It covers the combo slot's layout and
 * the drawables GiftAnimationUtil picks from a gift's price and count, TypeTextView showing its
 * text in timed steps with start and complete callbacks, RippleBackground growing a visible circle
 * and hiding it on stop, and TimeUtils.format's countdown text. Time moves only when the paused
 * main looper is idled for a set duration, so each assertion falls between the delays the widget
 * was given.
 */
package com.lormedex.calridex.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.calridex.videolive.AppTestRunner;
import com.lormedex.calridex.R;
import com.lormedex.calridex.library.bitmap.TimeUtils;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.TypeTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The room's gift widgets: combo slot, typed entry text, bonus ripple and countdown. */
@RunWith(AppTestRunner.class)
public class GiftWidgetsTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own freshly set-up activity
     * and no views carry over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aComboSlotLooksByPriceAndCount() {
        View slot = LayoutInflater.from(activity).inflate(R.layout.item_live_gift_group, null);
        // Inflated without a parent only to prove that the layout holds a LottieAnimationView at
        // iv_stars.
        assertTrue(slot.findViewById(R.id.iv_stars) instanceof LottieAnimationView);
        GiftEffectViewData data = new GiftEffectViewData(4353);
        data.giftPrice = 99;
        data.giftNum = 65;
        // Price 99 with count 65 gives the low background and -1, which here means no highlight
        // drawable at all.
        assertEquals(R.drawable.gift_effect_bg_low, GiftAnimationUtil.backgroundResource(data));
        assertEquals(-1, GiftAnimationUtil.highLightResource(data));
        data.giftPrice = 1000;
        data.giftNum = 520;
        // Raising the price to 1000 and the count to 520 switches to the high background and the
        // highlight drawn for 520.
        assertEquals(R.drawable.gift_effect_bg_high, GiftAnimationUtil.backgroundResource(data));
        assertEquals(R.drawable.gift_high_light_520, GiftAnimationUtil.highLightResource(data));
    }

    @Test
    public void entryTextIsTypedOneCharacterAtATime() {
        TypeTextView text = new TypeTextView(activity);
        activity.setContentView(text);
        List<String> heard = new ArrayList<>();
        text.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeStart() {
                heard.add("start");
            }

            @Override
            public void onTypeComplete() {
                heard.add("complete");
            }
        });
        text.startTyping("Ann", 80, 350);
        // The 350 ms start delay passes, and the first character and onTypeStart arrive together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals("A [start]", text.getText() + " " + heard);
        // One 80 ms step adds exactly one character.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals("An", text.getText().toString());
        // 160 ms covers the last 80 ms step with time to spare, and onTypeComplete has run by the
        // end of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertEquals("Ann [start, complete]", text.getText() + " " + heard);
    }

    @Test
    public void bonusRippleAndCountdown() {
        RippleBackground ripple = new RippleBackground(activity);
        View circle = ripple.getChildAt(0);
        ripple.start();
        // At 750 ms into the animation, the first child circle is visible and already scaled past
        // 1.2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertTrue(circle.getScaleX() > 1.2f);
        ripple.stopRippleAnimation();
        assertEquals(View.INVISIBLE, circle.getVisibility());
        // With second argument 0, 5000 ms reads 5.00 and 4990 ms reads 4.99 with two decimals, and
        // a negative -10 clamps to 0.00. With 1, 4010 ms is rounded up to the whole 5.
        assertEquals("5.00 4.99 0.00 5", TimeUtils.format(5000, 0, "") + " " + TimeUtils.format(4990, 0, "") + " "
                + TimeUtils.format(-10, 0, "") + " " + TimeUtils.format(4010, 1, ""));
    }
}
