/*
 * Names the three storage types a column can take in SQLite.
 */
package com.ixdario.cn.db.sqlite;

/**
 * 字段在 sqlite 中的存储类型。
 */
public enum ColumnDbType {
	INTEGER, REAL, TEXT
}
