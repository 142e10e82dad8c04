/*
 * greenDAO data access object for EventCategories entities, stored in the one-column
 * EVENT_CATEGORIES table whose CATEGORY_NAME is declared UNIQUE. There is no primary key: the key
 * type is Void, and readKey, getKey and updateKeyAfterInsert all return null. Rows go out through
 * bindValues and come back through the readEntity pair, which read the name at the given cursor
 * offset.
 */
package com.dallelix.todocanberra.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class EventCategoriesDao extends AbstractDao<EventCategories, Void> {

    public static final String TABLENAME = "EVENT_CATEGORIES";

    /**
     * Properties of entity EventCategories.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal 0 is both the cursor column offset used in readEntity and, plus one,
         * the statement bind position.
         */
        public final static Property CategoryName = new Property(0, String.class, "categoryName", false, "CATEGORY_NAME");
    };


    public EventCategoriesDao(DaoConfig config) {
        super(config);
    }
    
    public EventCategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Produces either CREATE TABLE 'EVENT_CATEGORIES' or the IF NOT EXISTS form, the latter
        // being harmless when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EVENT_CATEGORIES' (" + //
                "'CATEGORY_NAME' TEXT UNIQUE );"); // 0: categoryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_CATEGORIES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventCategories entity) {
        // Without this reset, a statement reused after an entity with a name would keep that name
        // when this entity's name is null.
        stmt.clearBindings();
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(1, categoryName);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public EventCategories readEntity(Cursor cursor, int offset) {
        EventCategories entity = new EventCategories( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // categoryName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventCategories entity, int offset) {
        // Overwrites the name of an existing instance in place, setting null for a NULL column.
        entity.setCategoryName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(EventCategories entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(EventCategories entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
