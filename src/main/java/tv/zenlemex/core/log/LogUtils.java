/*
 * Cannot be instantiated; it exists only so Logger's static methods can be called under this name.
 */
package tv.zenlemex.core.log;

/**
 * {@link Logger} under the other name the live room uses.
 */
public final class LogUtils extends Logger {

    private LogUtils() {
    }
}
