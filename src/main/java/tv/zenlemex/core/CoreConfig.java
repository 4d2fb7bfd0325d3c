/*
 * Holds the Provider; setProvider returns the same object so calls can be chained, and getProvider
 * returns null until it is set.
 */
package tv.zenlemex.core;

import tv.zenlemex.core.provider.Provider;

/**
 * 核心库配置，链式设置后交给 {@link Core#init(CoreConfig)}。
 */
public class CoreConfig {

    private Provider provider;

    public CoreConfig setProvider(Provider provider) {
        this.provider = provider;
        return this;
    }

    public Provider getProvider() {
        return provider;
    }
}
