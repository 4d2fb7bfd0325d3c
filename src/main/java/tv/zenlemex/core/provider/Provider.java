/*
 * Single-method abstraction through which the core code obtains a Context.
 */
package tv.zenlemex.core.provider;

import android.content.Context;

/**
 * 向核心库提供运行环境（应用 Context）。
 */
public interface Provider {

    Context getContext();
}
