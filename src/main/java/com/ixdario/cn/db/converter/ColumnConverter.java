/*
 * Contract for moving one field type between Java values and SQLite: reading from a cursor or from
 * annotation text, producing the value to store, and naming the column type.
 */
package com.ixdario.cn.db.converter;

import android.database.Cursor;

import com.ixdario.cn.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    /**
     * 通过数据库查询到的游标获取字段值
     *
     * @param cursor sqlite 查询的游标
     * @param index  列索引
     */
    T getFieldValue(final Cursor cursor, int index);

    /**
     * 通过TEXT类型的默认值获取字段值
     *
     * @param fieldStringValue 读取注解中的值
     */
    T getFieldValue(final String fieldStringValue);

    /**
     * 获取字段值所要存放于数据库中的值
     *
     * @param fieldValue 字段值
     */
    Object fieldValue2ColumnValue(T fieldValue);

    /**
     * 返回字段值在数据库中所存放的类型
     */
    ColumnDbType getColumnDbType();
}
