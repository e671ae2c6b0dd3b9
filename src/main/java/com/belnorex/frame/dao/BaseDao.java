/*
 * Builds one TxDb handle per instance in the constructor and keeps it in the protected db field
 * for subclasses to use. init() then runs two CREATE TABLE IF NOT EXISTS statements, for
 * TxLocation and user, through that same handle.
 */
package com.belnorex.frame.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belnorex.frame.dao.orm.TxDb;

/**
 * Opens belnorex.db at schema version 1 through TxDb; init() must run before queries so both tables
 * exist.
 */
public class BaseDao {

    /** 数据库名称 */
    public static final String DB_NAME = "belnorex.db";

    protected TxDb db;


    /** 用户表结构*/
    public String CREATE_USER =  "CREATE TABLE if not exists user (_id INTEGER PRIMARY KEY autoincrement," +
            "userId LONG,token TEXT,nick TEXT,birth LONG,imId INTEGER,genderValue INTEGER,isMe TEXT,imSign TEXT,faceColor TEXT);";

    private String CREATE_TEMP_USER = "alter table user rename to _temp_user";
    private String INSERT_DATA_1_TO_2 = "insert into user select *,'' from _temp_user";
    private String DROP_USER = "drop table _temp_user";


    /**
     * 构造方法
     */
    public BaseDao(Context context) {
        TxDb.DaoConfig config = new TxDb.DaoConfig();
        config.setContext(context);
        config.setDbName(DB_NAME);
        config.setDebug(true);
        config.setDbVersion(1);
        config.setDbUpdateListener(new TxDb.DbUpdateListener() {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Every oldVersion falls to the default branch, so a change of schema version runs
                // no migration statements here.
                switch (oldVersion) {
                    default:
                        break;
                }
            }
        });
        // 创建数据库
        db = TxDb.create(config);
    }

    /**
     * 初始化相关的方法
     */
    public void init() {

        // 创建地点表
        String sqlTxLocation = "create table if not exists TxLocation(_id integer primary key autoincrement, lid INTEGER,name TEXT,fid INTEGER);";
        // IF NOT EXISTS lets init() run on every start without failing once the tables already
        // exist.
        db.execSql(sqlTxLocation);
        db.execSql(CREATE_USER);
    }

}
