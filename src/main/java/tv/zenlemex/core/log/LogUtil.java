/*
 * The private constructor leaves only Logger's static methods usable through this name.
 */
package tv.zenlemex.core.log;

/**
 * {@link Logger} under the name the live room uses.
 */
public final class LogUtil extends Logger {

    private LogUtil() {
    }
}
