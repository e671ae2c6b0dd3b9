/*
 * Lazily created single DAO for the location table; initData only delegates to init() inherited
 * from BaseDao.
 */
package com.belnorex.frame.dao;

import android.content.Context;

/**
 * 地点表 TxLocation
 */
public class LocationDao extends BaseDao {

    private static LocationDao instance;

    private LocationDao(Context context) {
        super(context);
    }

    /**
     * The first call creates the instance, and later calls return that same object without using
     * their context argument.
     */
    public static LocationDao getInstance(Context context) {
        if (instance == null) {
            instance = new LocationDao(context);
        }
        return instance;
    }

    /**
     * 确保地点表存在
     */
    public void initData(Context context) {
        init();
    }
}
