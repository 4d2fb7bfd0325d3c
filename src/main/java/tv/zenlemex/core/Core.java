/*
 * Holds one CoreConfig in a static field for the whole process; init replaces it on every call,
 * and getConfig returns whatever was stored last.
 */
package tv.zenlemex.core;

/**
 * 核心库入口：应用启动时调用一次 {@link #init(CoreConfig)}，之后各工具类从这里取配置。
 */
public final class Core {

    private static CoreConfig config;

    private Core() {
    }

    public static void init(CoreConfig coreConfig) {
        config = coreConfig;
    }

    /**
     * The config handed to {@link #init(CoreConfig)}; null before init.
     */
    public static CoreConfig getConfig() {
        return config;
    }
}
