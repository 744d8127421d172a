/*
 * Annotation for types and methods, readable through reflection at runtime, holding cache index
 * key names, a value, a prefix and a key separator.
 */
package com.nx.commons.storage.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface CacheIndex {

    String[] keys() default {};

    String value() default "";

    String prefix() default "idx";

    String keySeparator() default "_";

}
