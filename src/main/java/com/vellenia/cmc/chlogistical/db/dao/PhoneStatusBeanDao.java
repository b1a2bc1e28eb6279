/*
 * Maps PhoneStatusBean to the PHONE_STATUS_BEAN table for greenDAO. DaoMaster calls createTable
 * and dropTable. bindValues writes an entity into an insert or update statement, and readKey and
 * readEntity rebuild it from a cursor row. The column order id, IS_CONNECT, TIME is shared by the
 * table, the Properties ordinals, the bind indexes 1 to 3 and the cursor offsets 0 to 2, so all
 * must change together. An insert writes the generated row id back into the entity.
 */
package com.vellenia.cmc.chlogistical.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vellenia.cmc.chlogistical.model.PhoneStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PHONE_STATUS_BEAN": one network sample per row, tagged with its day (yyyyMMdd).
 */
public class PhoneStatusBeanDao extends AbstractDao<PhoneStatusBean, Long> {

    public static final String TABLENAME = "PHONE_STATUS_BEAN";

    /**
     * Properties of entity PhoneStatusBean, used in query conditions.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary key flag makes _id the key column; its Long type lets an
         * unsaved entity have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsConnect = new Property(1, boolean.class, "isConnect", false, "IS_CONNECT");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
    }

    public PhoneStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_STATUS_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_CONNECT\" INTEGER NOT NULL ," + // 1: isConnect
                "\"TIME\" TEXT);"); // 2: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_STATUS_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneStatusBean entity) {
        // Bindings are cleared first because the statement is reused, so a null id or time leaves
        // that slot as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getIsConnect() ? 1L : 0L);
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneStatusBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PhoneStatusBean readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_CONNECT value reads back as true, matching the 1 or 0 written by
        // bindValues.
        return new PhoneStatusBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getShort(offset + 1) != 0, // isConnect
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // time
        );
    }

    @Override
    public void readEntity(Cursor cursor, PhoneStatusBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsConnect(cursor.getShort(offset + 1) != 0);
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PhoneStatusBean entity, long rowId) {
        // The entity gets the row id SQLite assigned, so hasKey returns true for it from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhoneStatusBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhoneStatusBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
