package com.faceunity.fragment;

import com.faceunity.entity.FaceUBeautyType;

/**
 * Holds three lookup tables indexed by FaceUBeautyType ordinal, each filled once in the static
 * initializer with small case numbers. SCREEN_BEAUTY maps to 1 and FACE_SHAPE to 2 in all three
 * tables, and FILTER maps to 3 in the second and third. Any ordinal not assigned stays 0, so in
 * the first table FILTER and any other constant give 0.
 */
public final class FaceUBeautyTypeSwitchMap {
    public static final int[] $SwitchMap$com$faceunity$entity$FaceUBeautyType = new int[FaceUBeautyType.values().length];
    public static final int[] $SwitchMap$com$faceunity$entity$FaceUBeautyType$;
    public static final int[] $SwitchMap$com$faceunity$entity$FaceUBeautyType$$;

    static {
        // Example: looking up FACE_SHAPE yields 2 in all three tables.
        $SwitchMap$com$faceunity$entity$FaceUBeautyType[FaceUBeautyType.SCREEN_BEAUTY.ordinal()] = 1;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType[FaceUBeautyType.FACE_SHAPE.ordinal()] = 2;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$ = new int[FaceUBeautyType.values().length];
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$[FaceUBeautyType.SCREEN_BEAUTY.ordinal()] = 1;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$[FaceUBeautyType.FACE_SHAPE.ordinal()] = 2;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$[FaceUBeautyType.FILTER.ordinal()] = 3;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$$ = new int[FaceUBeautyType.values().length];
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$$[FaceUBeautyType.SCREEN_BEAUTY.ordinal()] = 1;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$$[FaceUBeautyType.FACE_SHAPE.ordinal()] = 2;
        $SwitchMap$com$faceunity$entity$FaceUBeautyType$$[FaceUBeautyType.FILTER.ordinal()] = 3;
    }
}
