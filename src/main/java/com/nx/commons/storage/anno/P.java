/*
 * Annotation for parameters, readable at runtime, that records a parameter's variable name.
 */
package com.nx.commons.storage.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数注解 用于表示某个参数的变量名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Deprecated
public @interface P {

    /**
     * Has no default, so each annotated parameter states its name.
     */
    String value();
}
