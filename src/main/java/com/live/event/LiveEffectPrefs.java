/*
 * In-memory copy of the chosen effect's name, type and maximum face count. It is loaded from
 * SharedPreferences once, on the first getInstance call, and save writes new values both to
 * storage and to these public fields.
 */
package com.live.event;

import android.content.Context;
import android.content.SharedPreferences;

import tv.zenlemex.core.util.AppUtil;

public class LiveEffectPrefs {
    private static final String PREFS_NAME = "SP_LIVE_EFFECT";
    private static volatile LiveEffectPrefs instance;
    public String effectName;
    public int effectType;
    public int maxFace;

    public static LiveEffectPrefs getInstance() {
        if (instance == null) {
            synchronized (LiveEffectPrefs.class) {
                if (instance == null) {
                    // Loads fully before assigning the volatile field, so no thread can see an
                    // instance whose fields are still unset.
                    LiveEffectPrefs prefs = new LiveEffectPrefs();
                    prefs.load();
                    instance = prefs;
                }
            }
        }
        return instance;
    }

    private void load() {
        SharedPreferences sp = AppUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults when nothing was saved: name "none", one face, type 0.
        effectName = sp.getString("ename", "none");
        maxFace = sp.getInt("maxFace", 1);
        effectType = sp.getInt("type", 0);
    }

    public void save(String name, int type, int count) {
        SharedPreferences sp = AppUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ename", name);
        editor.putInt("maxFace", count);
        editor.putInt("type", type);
        editor.apply();
        // Fields update right after the asynchronous apply, so readers of this instance see the
        // new choice immediately.
        effectName = name;
        effectType = type;
        maxFace = count;
    }
}
