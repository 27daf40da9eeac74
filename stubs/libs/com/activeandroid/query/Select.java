/*
 * Replacement for ActiveAndroid (com.activeandroid.query.Select): starts a query of a Model's
 * table ("SELECT * FROM ...").
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select all() {
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
