// Stand-in for xUtils 2 (com.lidroid.xutils): DbUtils, a small reflection ORM on SQLiteDatabase.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps an entity class to the table named after the class ('.' → '_'). The field "id" found in the
 * class hierarchy is the INTEGER PRIMARY KEY AUTOINCREMENT column "id"; every other non-static
 * field of a supported type (String, int, long, boolean, double, float, their boxes, or a type
 * with a registered ColumnConverter) is a column named by @Column or by the field. Other fields
 * are skipped. Booleans are stored as 0/1. Tables are created on first use.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String ID = "id";

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens or creates dbName; calls the listener when the stored version differs from dbVersion, then stores it. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Unlike xUtils 2, the listener is called here for a new database too (stored version 0),
        // and a version change with no listener keeps every table; xUtils 2 calls the listener
        // only when the old version is not 0, and drops all tables when no listener is given.
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // A new DbUtils is made on every call, where xUtils 2 returns one cached instance per
        // database name.
        DbUtils db = new DbUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        try {
            Table table = Table.of(selector.getEntityType());
            // A missing table is created here and an empty list is returned, where xUtils 2
            // returns null when the table does not exist.
            createTableIfNotExist(table);
            List<T> result = new ArrayList<T>();
            Cursor cursor = database.rawQuery("SELECT * FROM \"" + table.name + "\"", null);
            try {
                while (cursor.moveToNext()) {
                    result.add((T) table.read(cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            return tableExists(Table.tableName(entityType));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Updates the row of entity's id when it exists, otherwise inserts (a new id is written back into entity). */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            saveOrUpdateEntity(entity);
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    /** saveOrUpdate for each entity, in one transaction. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    saveOrUpdateEntity(entity);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with entity's id (nothing happens when the table or row is missing). */
    public void delete(Object entity) throws DbException {
        try {
            Table table = Table.of(entity.getClass());
            if (tableExists(table.name)) {
                database.delete(table.name, ID + "=?", new String[]{String.valueOf(table.getId(entity))});
            }
        } catch (SQLException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    private void saveOrUpdateEntity(Object entity) throws ReflectiveOperationException {
        Table table = Table.of(entity.getClass());
        createTableIfNotExist(table);
        ContentValues values = table.toContentValues(entity);
        long id = table.getId(entity);
        if (id != 0 && DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM \"" + table.name + "\" WHERE "
                + ID + "=?", new String[]{String.valueOf(id)}) > 0) {
            database.update(table.name, values, ID + "=?", new String[]{String.valueOf(id)});
            return;
        }
        if (id != 0) {
            values.put(ID, id);
        }
        long rowId = database.insertOrThrow(table.name, null, values);
        table.setId(entity, rowId);
    }

    private boolean tableExists(String tableName) {
        return DatabaseUtils.longForQuery(database,
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName}) > 0;
    }

    private void createTableIfNotExist(Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name)
                .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            sql.append(", \"").append(e.getKey()).append("\" ").append(columnDbType(e.getValue().getType()).name());
        }
        database.execSQL(sql.append(")").toString());
    }

    // ---- type mapping ----

    private static boolean isBuiltIn(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == boolean.class || type == Boolean.class || type == double.class
                || type == Double.class || type == float.class || type == Float.class;
    }

    /** The column type for a field type, or null when the type is not supported. */
    private static ColumnDbType columnDbType(Class<?> type) {
        if (type == String.class) {
            return ColumnDbType.TEXT;
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return ColumnDbType.REAL;
        }
        if (isBuiltIn(type)) {
            return ColumnDbType.INTEGER;
        }
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(type);
        return converter == null ? null : converter.getColumnDbType();
    }

    /** Reads column index as a value of the field type; null for SQL NULL. */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return ColumnConverterFactory.getColumnConverter(type).getFieldValue(cursor, index);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void putValue(ContentValues values, String column, Class<?> type, Object value) {
        if (value != null && !isBuiltIn(type)) {
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
            value = converter.fieldValue2ColumnValue(value);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    /** Reflection view of one entity class. */
    private static class Table {
        final String name;
        final Class<?> type;
        final Field idField;
        /** column name → field, without the id */
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        private Table(Class<?> type) {
            this.type = type;
            this.name = tableName(type);
            Field id = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                        continue;
                    }
                    // Only a field named exactly id becomes the key here, while xUtils 2 also
                    // takes a field annotated @Id or named _id.
                    if (id == null && f.getName().equals(ID)) {
                        id = f;
                    } else if (columnDbType(f.getType()) != null) {
                        Column column = f.getAnnotation(Column.class);
                        String columnName = column == null || column.column().isEmpty() ? f.getName() : column.column();
                        if (!columnName.equals(ID) && !columns.containsKey(columnName)) {
                            f.setAccessible(true);
                            columns.put(columnName, f);
                        }
                    }
                }
            }
            if (id == null) {
                throw new IllegalArgumentException("no id field in " + type.getName());
            }
            id.setAccessible(true);
            idField = id;
        }

        /** Built on each use, so converters registered later are taken into account. */
        static Table of(Class<?> type) {
            return new Table(type);
        }

        static String tableName(Class<?> type) {
            return type.getName().replace('.', '_');
        }

        long getId(Object entity) throws IllegalAccessException {
            Object id = idField.get(entity);
            return id == null ? 0 : ((Number) id).longValue();
        }

        void setId(Object entity, long id) throws IllegalAccessException {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        }

        ContentValues toContentValues(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Field f = e.getValue();
                putValue(values, e.getKey(), f.getType(), f.get(entity));
            }
            return values;
        }

        Object read(Cursor cursor) throws ReflectiveOperationException {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i);
                if (column.equals(ID)) {
                    setId(entity, cursor.getLong(i));
                    continue;
                }
                Field f = columns.get(column);
                if (f == null) {
                    continue;
                }
                Object value = readValue(cursor, i, f.getType());
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(entity, value);
                }
            }
            return entity;
        }
    }
}
