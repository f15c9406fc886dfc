/*
 * Opens the search.db SQLite database through ORMLite and keeps one helper per process, built from
 * the application Context. onCreate creates the search_item table from SearchItemBean. onUpgrade
 * drops the table and creates it again, so raising DB_VERSION erases the stored search history.
 */
package com.elretec.cn.model.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elretec.cn.model.db.bean.SearchItemBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 搜索记录数据库，SearchDao 从这里取 Dao
 */
public class SearchHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "search.db";
    /**
     * Raising this value makes the next open call onUpgrade.
     */
    private static final int DB_VERSION = 1;
    private static SearchHelper searchHelper;

    private SearchHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SearchHelper getInstance(Context context) {
        if (searchHelper == null) {
            searchHelper = new SearchHelper(context.getApplicationContext());
        }
        return searchHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SearchItemBean.class);
        } catch (SQLException e) {
            // A failure is only printed, and the helper carries on without the table.
            e.printStackTrace();
        }
    }

    //升级时重建表
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors, so the upgrade still works if the table is missing.
            TableUtils.dropTable(connectionSource, SearchItemBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
