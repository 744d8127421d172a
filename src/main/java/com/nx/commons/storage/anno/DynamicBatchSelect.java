/*
 * Annotation for methods, readable at runtime, that holds a batch select statement as text.
 */
package com.nx.commons.storage.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态的批量查询语句
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface DynamicBatchSelect {

    /**
     * Has no default, so each annotated method must supply it.
     */
    String value();

}
