package com.sylarix.mobile.sanban;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.sylarix.mobile.sanban.RecentStock;

/** 
 * DAO for table "RECENT_STOCK".
*/
public class RecentStockDao extends StockCodeNameDao<RecentStock> {

    public static final String TABLENAME = "RECENT_STOCK";

    /**
     * Properties of entity RecentStock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    };


    public RecentStockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        createTable(db, TABLENAME, ifNotExists);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        dropTable(db, TABLENAME, ifExists);
    }

    @Override
    protected RecentStock newEntity() {
        return new RecentStock();
    }

}
