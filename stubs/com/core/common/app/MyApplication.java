// Stand-in for the app's common module application holder (com.core.common.app, not in this
// source tree and not on Maven Central): only peopleId, the app variant id the live room reads
// (7: the light skin, whose texts are dark). It stays 0, the default variant.
package com.core.common.app;

public class MyApplication {

    private static final MyApplication instance = new MyApplication();

    /** The app variant id; 0 is the default variant. */
    public int peopleId;

    private MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
