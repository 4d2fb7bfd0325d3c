/*
 * Runtime-retained so that ApiClient.execute can find it on public fields. The value is the header
 * name, and String.valueOf of the field gives the header value.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field sent as the HTTP header of this name instead of a parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Header {

    String value();
}
