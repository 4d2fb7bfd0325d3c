/*
 * Runtime-retained field annotation that ApiClient.upload reads by reflection to set a file part's
 * media type. It has no effect on a field without @FilePart.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Content type of a multipart file part, e.g. "text/plain".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContentType {

    String value();
}
