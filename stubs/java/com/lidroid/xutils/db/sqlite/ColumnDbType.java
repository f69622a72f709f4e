// Stand-in for xUtils 2 (com.lidroid.xutils): SQLite column types.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
