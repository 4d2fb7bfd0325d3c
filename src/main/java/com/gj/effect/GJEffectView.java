/*
 * Shows an effect as one child view per element, in element order. playEffect builds the children
 * and runs a linear ValueAnimator from 0 to the duration in milliseconds. Each update calls show
 * with the elapsed time. show hides each element outside its window, then sizes it, sets its frame
 * or Lottie progress, and moves it by translation. elementViews and the config's element list are
 * paired by index, so the config should stay the same while an effect is playing.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.gj.effect.element.EffectElement;
import com.gj.effect.element.SkottieElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放特效的区域：{@link #setConfig} 给出特效，{@link #playEffect} 把每个元素放成一个子 view，
 * 在特效时长里逐帧摆放、换帧；播完（或开始）时通知给定的监听者。
 */
public class GJEffectView extends FrameLayout {

    private EffectConfig config;
    /**
     * Non-null only while an effect is playing or until stopEffect is called.
     */
    private ValueAnimator animator;
    /**
     * Holds the view for element i at index i, in the same order the children were added.
     */
    private final List<View> elementViews = new ArrayList<>();

    public GJEffectView(Context context) {
        super(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectConfig config) {
        this.config = config;
    }

    /**
     * 从头播放当前特效；正在播的停下。listener 收到开始与结束（特效为空时也有，随即结束）。
     */
    public void playEffect(Animator.AnimatorListener listener) {
        // Stopping first removes the old listeners, so the previous effect reports no end once the
        // new one starts.
        stopEffect();
        removeAllViews();
        elementViews.clear();
        List<EffectElement> elements = config == null ? new ArrayList<>() : config.getElements();
        for (EffectElement element : elements) {
            View view;
            if (element instanceof SkottieElement) {
                LottieAnimationView lottie = new LottieAnimationView(getContext());
                lottie.setComposition(((SkottieElement) element).lottie);
                view = lottie;
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                view = image;
            }
            // Children start hidden and zero-sized; the first update from show gives them a size,
            // a position and visibility.
            view.setVisibility(INVISIBLE);
            addView(view, new LayoutParams(0, 0));
            elementViews.add(view);
        }
        // A negative or missing duration becomes 0, and the animator then ends right after
        // starting, so the listener still gets both start and end.
        int duration = config == null ? 0 : Math.max(0, config.getDuration());
        animator = ValueAnimator.ofInt(0, duration);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // With the linear interpolator, the animated value is the elapsed time in milliseconds;
        // for example, halfway through a 3000 ms effect it is 1500.
        animator.addUpdateListener(animation -> show((Integer) animation.getAnimatedValue()));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** 停止播放，不再通知监听者；子 view 留着，由调用者移除。 */
    public void stopEffect() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise report cancel
            // and end to the caller's listener.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void show(int time) {
        // Before layout the view has zero size, so the screen size stands in for the area.
        int areaWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int areaHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        List<EffectElement> elements = config.getElements();
        for (int i = 0; i < elements.size() && i < elementViews.size(); i++) {
            EffectElement element = elements.get(i);
            View view = elementViews.get(i);
            if (!element.isShownAt(time)) {
                view.setVisibility(INVISIBLE);
                continue;
            }
            // Size rule: a filling element takes the whole area. Any other element gets width ×
            // area width, and its height follows the frame's aspect. For example, an area 1080
            // wide with width 0.5 gives 540, and a 200×100 frame gives a height of 270. Without a
            // frame it stays square.
            int width = element.fillsArea() ? areaWidth : Math.round(areaWidth * element.width);
            int height = element.fillsArea() ? areaHeight : width;
            if (element instanceof SkottieElement) {
                ((LottieAnimationView) view).setProgress(config.getDuration() > 0 ? time / (float) config.getDuration() : 1f);
            } else {
                Bitmap frame = element.frameAt(time, config.autoPlay);
                ((ImageView) view).setImageBitmap(frame);
                if (!element.fillsArea() && frame != null && frame.getWidth() > 0) {
                    height = width * frame.getHeight() / frame.getWidth();
                }
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Layout params are set only when the size changes, so an element of steady size does
            // not ask for a new layout on every frame.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                view.setLayoutParams(params);
            }
            // The position is computed from the final size, because the anchors and centering
            // depend on the element's width and height.
            float[] position = element.position(time, areaWidth, areaHeight, width, height);
            view.setTranslationX(position[0]);
            view.setTranslationY(position[1]);
            view.setVisibility(VISIBLE);
        }
    }
}
