/*
 * Chooses which BeautyStrategy to build from a fixed mode, through a lazily created singleton.
 * With mode set to 2, createStrategy returns the FaceUnity strategy loaded by reflection, or null
 * if loading fails.
 */
package com.lormedex.calridex.beauty;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.beauty.api.BeautyStrategy;

import java.lang.reflect.Constructor;

import tv.zenlemex.core.log.Logger;

public class BeautyStrategyFactory {

    // 1: basic strategy with eye/face levels, 2: FaceUnity strategy, otherwise basic strategy
    private int mode = 2;

    private BeautyStrategyFactory() {}

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy creation
     * that the JVM makes thread-safe.
     */
    private static final class InstanceHolder {

        private static final BeautyStrategyFactory instance = new BeautyStrategyFactory();
    }

    public static BeautyStrategyFactory getInstance() {
        return InstanceHolder.instance;
    }

    // the FaceUnity strategy is loaded by reflection; returns null if it cannot be created
    private BeautyStrategy createFaceUnityStrategy(boolean advanced) {
        BeautyStrategy faceUStrategy = null;
        try {
            // Loading by name means any failure, such as a missing class, no boolean constructor,
            // or a type that is not a BeautyStrategy, ends in the catch block and gives a null
            // result.
            Class<?> faceUClass = Class.forName("com.faceunity.api.FaceUBeautyStrategy");
            Class<?>[] constructorArgs = new Class<?>[1];
            constructorArgs[0] = boolean.class;
            Constructor<?> faceUConstructor = faceUClass.getConstructor(constructorArgs);
            faceUStrategy = (BeautyStrategy) faceUConstructor.newInstance(advanced);
        } catch (Exception e) {
            Logger.error("", e.getMessage() == null ? "null" : e.getMessage());
        }
        return faceUStrategy;
    }

    public BeautyStrategy createStrategy(@Nullable Activity activity) {
        BeautyStrategy strategy;
        switch (mode) {
            case 1:
                strategy = new BasicBeautyStrategy(activity, true);
                break;
            case 2:
                // This can be null, so callers must check the result before use.
                strategy = createFaceUnityStrategy(true);
                break;
            default:
                strategy = new BasicBeautyStrategy(activity, false);
                break;
        }
        return strategy;
    }
}
