/*
 * Type-level annotation carrying caching settings, readable at runtime: a required group plus
 * optional keys, prefix, expiry and separator.
 */
package com.nx.commons.storage.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存注解，如果配置了dao级别的缓存，需要将这个注解加在
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface Cache {

    /**
     * 加了这个注解之后，缓存时的key为 prefix + 这个关键字组成的组合 暂时无法在这里使用变量
     * 如"xxx1"，""，
     *
     * @return
     */
    String[] keys() default {};

    /**
     * 缓存的分组，可以使用脚本替代
     *
     * @return
     */
    String cacheGroup();

    /**
     * 缓存的key，如果不写，则使用表名 这里支持脚本语言，需要使用{p.xxx}的语法
     *
     * @return
     */
    String prefix() default Dao.NOT_SET;

    /**
     * 缓存的有效期
     *
     * @return 缓存有效期，默认0为不设置超时
     */
    int expireTime() default 0;

    /**
     * Defaults to a single underscore when not given, while the other optional members default to
     * an empty array, Dao.NOT_SET and 0.
     */
    String keySeparator() default "_";

}
