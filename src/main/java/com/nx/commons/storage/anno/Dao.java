/*
 * Annotation for types, readable at runtime, that names a required data source and optionally a
 * result class.
 */
package com.nx.commons.storage.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dao标签 写在类的定义上
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface Dao {

    /**
     * Marker string for attributes that need a "not set" sentinel, because annotation values can
     * never be null.
     */
    public static final String NOT_SET = "#not_set#";

    /**
     * Dao对象，如果设置这个参数，则所有的方法返回为object均做此类的强制转换
     * 如果不指定，则从底层用rs去取数据
     *
     * @return
     */
    Class<?> po() default void.class;

    /**
     * 数据源，需要配置数据源
     *
     * @return
     */
    String dataSource();
}
