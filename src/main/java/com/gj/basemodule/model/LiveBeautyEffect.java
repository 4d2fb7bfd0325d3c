package com.gj.basemodule.model;

/**
 * One beauty effect (FaceUnity sticker from /effect/faceu, or motion template from /effect/index)
 * as the backend lists it. isLoading, isExist and isSelect are local state, not sent by the
 * backend.
 */
public class LiveBeautyEffect {

    /** ename of the entry that stands for "no effect". */
    public static final String NONE = "none";

    public String name;
    /** Unique name; also the file name the effect is saved under. */
    public String ename;
    public String url;
    public int type;
    /** How many faces the effect is drawn on. */
    public int maxFace = 1;

    public transient boolean isLoading;
    public transient boolean isExist;
    public transient boolean isSelect;

    /** The "no effect" entry, selected and present. */
    public static LiveBeautyEffect emptySelectedEffect() {
        LiveBeautyEffect effect = new LiveBeautyEffect();
        effect.ename = NONE;
        effect.name = NONE;
        effect.isExist = true;
        effect.isSelect = true;
        return effect;
    }

    /** Takes over the local state of the same effect from an earlier list. */
    public void update(LiveBeautyEffect other) {
        isLoading = other.isLoading;
        isExist = other.isExist;
        isSelect = other.isSelect;
    }
}
