/*
 * Replacement for ActiveAndroid (com.activeandroid.Model): a row of the table its subclass's
 * @Table names, with its @Column fields as columns. save() inserts the row (or updates it once
 * it has an id) and answers the id; delete() removes it. Values are bound as parameters. Model's
 * only state is the id, so a Serializable subclass serializes just its own fields.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.fields) {
                put(values, TableInfo.column(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.database(table).insert(table.name, null, values);
        } else {
            ActiveAndroid.database(table).update(table.name, values, table.idName + " = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo table = TableInfo.of(getClass());
        // Unlike ActiveAndroid, an unsaved model (null id) binds the text "null" and deletes
        // nothing instead of throwing, and no cache eviction or content-change notification
        // follows.
        ActiveAndroid.database(table).delete(table.name, table.idName + " = ?",
                new String[]{String.valueOf(mId)});
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            // Any other type is stored as its toString() text, a referenced Model included;
            // ActiveAndroid stores a referenced Model as its id.
            values.put(column, value.toString());
        }
    }

    final void load(TableInfo table, Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(table.idName));
        for (Field field : table.fields) {
            int i = cursor.getColumnIndexOrThrow(TableInfo.column(field));
            Class<?> type = field.getType();
            if (cursor.isNull(i)) {
                if (!type.isPrimitive()) {
                    field.set(this, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(i));
            } else if (type == float.class || type == Float.class) {
                field.set(this, cursor.getFloat(i));
            } else if (type == double.class || type == Double.class) {
                field.set(this, cursor.getDouble(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(i) != 0);
            } else {
                field.set(this, cursor.getString(i));
            }
        }
    }
}
