/*
 * Replacement for ActiveAndroid: what a Model class's @Table and @Column annotations say, and
 * its CREATE TABLE statement. A @Column named like the table's key column (as in
 * @Table(id = "idpoi") with @Column(name = "idpoi")) is that key column, not a second one.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TableInfo {

    private static final Map<Class<?>, TableInfo> cache = new HashMap<Class<?>, TableInfo>();

    final String name;
    final String idName;
    final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<?> type) {
        // A class without @Table throws NullPointerException here; ActiveAndroid names such a
        // table after the class's simple name.
        Table table = type.getAnnotation(Table.class);
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static synchronized TableInfo of(Class<?> type) {
        TableInfo info = cache.get(type);
        if (info == null) {
            info = new TableInfo(type);
            cache.put(type, info);
        }
        return info;
    }

    static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            if (!column(field).equalsIgnoreCase(idName)) {
                sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        // Anything that is not floating-point or String is INTEGER here, byte[] too, which
        // ActiveAndroid declares as BLOB.
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }
}
