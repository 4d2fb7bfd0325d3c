/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize, not on Maven Central), the screen-size adaptation library.
 * It only keeps its settings; screens are not rescaled.
 */
package me.jessyan.autosize;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    /** Whether text sizes ignore the system font scale. */
    private boolean isExcludeFontScale;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Sets whether text sizes ignore the font scale the user chose in the system settings.
     */
    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        isExcludeFontScale = excludeFontScale;
        return this;
    }
}
