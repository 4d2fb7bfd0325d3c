/*
 * Runtime-retained field annotation. ApiClient.upload reads it from public fields only and uses
 * File.getName as the part's file name. The params Gson keeps such fields out of the ordinary
 * parameters.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a File field sent as a multipart file part under this name (upload only).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FilePart {

    String value();
}
