/*
 * Runs single-step fragment transactions on a given FragmentManager, each committed at once with
 * commitAllowingStateLoss.
 */
package com.lormedex.calridex.android.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 在容器里放入、替换、移除 Fragment。
 */
public class FragmentUtils {

    /** 把 fragment 加到 containerId 的容器里 */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss does not throw after the activity has saved its state, but a
        // change made then may be missing when the activity is restored.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** 用 fragment 换下 containerId 容器里现有的 */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** 移除 fragment */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
