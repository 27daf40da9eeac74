/*
 * Replacement for ActiveAndroid (com.activeandroid.query.From): the conditions and order of a
 * query. Chained where() and and() conditions are joined with AND; their ? are bound, in order,
 * to the arguments given (booleans as 1/0), which must not be null.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString());
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) run(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = run("1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /**
     * Loads every matching row and counts them, while ActiveAndroid runs SELECT COUNT(*).
     */
    public int count() {
        return run(null).size();
    }

    private List<? extends Model> run(String limit) {
        return ActiveAndroid.query(type, where.length() > 0 ? where.toString() : null,
                arguments.toArray(new String[arguments.size()]), orderBy, limit);
    }
}
