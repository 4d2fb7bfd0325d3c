// Stand-in for the app's skin module config (com.theme.skin, not in this source tree and not on
// Maven Central): only avatarStyle, which the live room reads (4: the anchor's original picture on
// a white ground). It stays 0, the default skin.
package com.theme.skin.config;

public class SkinConfig {

    private static final SkinConfig instance = new SkinConfig();

    /** The avatar style of the skin; 0 is the default. */
    public int avatarStyle;

    private SkinConfig() {
    }

    public static SkinConfig getInstance() {
        return instance;
    }
}
