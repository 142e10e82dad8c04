/*
 * greenDAO data access object that maps AttractionCategories entities onto the single-column
 * ATTRACTION_CATEGORIES table. The key type is Void, so every key method returns null. The static
 * createTable and dropTable run SQL directly on a SQLiteDatabase, bindValues writes an entity's
 * name into a statement, and both readEntity forms rebuild it from a cursor starting at a column
 * offset.
 */
package com.dallelix.todocanberra.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class AttractionCategoriesDao extends AbstractDao<AttractionCategories, Void> {

    public static final String TABLENAME = "ATTRACTION_CATEGORIES";

    /**
     * Properties of entity AttractionCategories.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 matches the cursor offset + 0 read below; the statement binds it at position 1
         * because SQLite binding is 1-based.
         */
        public final static Property CategoryName = new Property(0, String.class, "categoryName", false, "CATEGORY_NAME");
    };


    public AttractionCategoriesDao(DaoConfig config) {
        super(config);
    }
    
    public AttractionCategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE makes inserting an already stored non-null name fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'ATTRACTION_CATEGORIES' (" + //
                "'CATEGORY_NAME' TEXT UNIQUE );"); // 0: categoryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTRACTION_CATEGORIES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttractionCategories entity) {
        // Clearing first matters for reused statements: when this entity's name is null nothing is
        // bound, so the column gets NULL instead of the previous entity's name.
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
    public AttractionCategories readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null name rather than an exception.
        AttractionCategories entity = new AttractionCategories( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // categoryName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttractionCategories entity, int offset) {
        entity.setCategoryName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AttractionCategories entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AttractionCategories entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
