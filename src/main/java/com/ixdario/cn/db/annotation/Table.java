/*
 * Runtime-retained annotation for classes, read through reflection, whose two optional string
 * elements are empty unless a use sets them.
 */
package com.ixdario.cn.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * 表名
     */
    String name() default "";

    /**
     * 建表结束后立即执行的SQL
     */
    String execAfterTableCreated() default "";
}
