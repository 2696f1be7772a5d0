/*
 * Gives every stored model the same save, id and table-name contract, plus a three-step cursor
 * reader chain that ends in an exception. It also has a factory that builds the blank instance by
 * reflection through the public no-argument constructor.
 */
package com.evtabex.redhawk.persistence;

import android.database.Cursor;

/**
 * Base of the stored models. Each model saves itself into its own table and reads one row back
 * from a cursor. DatabaseHelper calls fromCursor; a model overrides one of the three readers, and
 * the others hand on to it.
 */
public abstract class BaseItem {

    public abstract void save();

    public abstract Long getId();

    public abstract String getTableName();

    public BaseItem fromCursor(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public BaseItem readEntity(Cursor cursor, int offset) {
        return loadFromCursor(cursor, offset);
    }

    public BaseItem loadFromCursor(Cursor cursor, int offset) {
        // Reached only when a model overrides neither fromCursor nor readEntity, so a model
        // without a reader fails at its first query instead of yielding null.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " reads no cursor");
    }

    /**
     * Makes the blank instance whose reader builds the items of a query.
     */
    public static class ItemFactory<T> {

        public T create(Class<T> clazz) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(clazz.getName(), e);
            }
        }
    }
}
