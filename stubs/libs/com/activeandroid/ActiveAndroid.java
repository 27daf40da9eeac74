/*
 * Replacement for ActiveAndroid (com.activeandroid.ActiveAndroid): the app's SQLite database,
 * "tunisiepassion.db", opened by initialize(Context). Each Model's table is created from its
 * annotations the first time it is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "tunisiepassion.db";

    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    static synchronized SQLiteDatabase database(TableInfo table) {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        // Each table is created on its first use here, while ActiveAndroid creates every model's
        // table when it opens the database.
        if (createdTables.add(table.name)) {
            database.execSQL(table.createSql());
        }
        return database;
    }

    /**
     * The rows of type's table matching where (with its ? bound to args), in orderBy order, at
     * most limit of them (null: no bound), as models. Used by query.From.
     */
    public static <T extends Model> List<T> query(Class<T> type, String where, String[] args,
                                                  String orderBy, String limit) {
        TableInfo table = TableInfo.of(type);
        Cursor cursor = database(table).query(table.name, null, where, args, null, null, orderBy, limit);
        List<T> models = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                model.load(table, cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }
}
