/*
 * Maps Boolean fields to INTEGER columns holding 1 or 0, with SQL NULL standing for null in both
 * directions.
 */
package com.ixdario.cn.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixdario.cn.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Boolean getFieldValue(final Cursor cursor, int index) {
        // Only 1 reads as true; any other stored integer, such as 2, reads as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFieldValue(final String fieldStringValue) {
        // A single character is true only if it is "1", so "0" gives false; longer text goes to
        // Boolean.valueOf, where only "true", in any case, gives true.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : fieldValue ? 1 : 0;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
