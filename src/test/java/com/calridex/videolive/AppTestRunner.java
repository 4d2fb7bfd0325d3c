/*
 * Extends Robolectric's runner in two ways. It adds an interceptor that turns every System.exit
 * call in instrumented code into a no-op. Before each test, it also resets a static last-click
 * field of the app's Utils class inside the test sandbox.
 */
package com.calridex.videolive;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Robolectric ends each test with Application.onTerminate, which Android itself never calls on a
 * device; CalridexApp's onTerminate then calls System.exit. One JVM hosts every test, so the app's
 * exit call is intercepted and ends nothing. (robolectric.properties instruments the app's package.)
 * The app's static state outlives a test the same way; the double-tap guard's last tap is cleared
 * before each test, as a fresh process has none.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Keeps Robolectric's own interceptors and appends the exit interceptor; returning only
        // the new one would drop them.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Loaded through the sandbox class loader so that the field written is the one the test's
        // code sees; the same class loaded by the runner's loader would have a separate static
        // field.
        Field lastClick = sandbox.getRobolectricClassLoader().loadClass("com.lormedex.calridex.common.Utils")
                .getDeclaredField("lastClickTime");
        // setAccessible lets the field be written whatever its access level.
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE is about -4.6e18. A current time in milliseconds minus this value
        // stays positive and below Long.MAX_VALUE, so the first tap always looks long after the
        // last one. With Long.MIN_VALUE itself, that difference would overflow to a negative
        // number.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    public static class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // In interpreted dispatch, the call returns the default value for its return type,
            // which for exit means nothing happens.
            return returnDefaultValue(signature);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) {
            // With invokedynamic dispatch, the call goes to an empty handle of the same type,
            // which does nothing and returns.
            return MethodHandles.empty(type);
        }
    }
}
