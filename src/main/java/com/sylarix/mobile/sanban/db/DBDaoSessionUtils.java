/*
 * Holds one process-wide greenDAO session for the database file sanban.db. init must run before
 * any other DB utility singleton is created, because those singletons read getDaoSession() in
 * their constructors and it is null until then.
 */
package com.sylarix.mobile.sanban.db;

import android.content.Context;

import com.sylarix.mobile.sanban.DaoMaster;
import com.sylarix.mobile.sanban.DaoSession;

public class DBDaoSessionUtils {

	private static volatile DBDaoSessionUtils instance = null;

	private static final String DB_NAME = "sanban.db";
	private DaoSession mDaoSession;

	private DBDaoSessionUtils() {
	}

	public static DBDaoSessionUtils getInstance() {
		if (instance == null) {
			synchronized (DBDaoSessionUtils.class) {
				if (instance == null) {
					instance = new DBDaoSessionUtils();
				}
			}
		}
		return instance;
	}
	/**
	 * 初始化数据库会话
	 */
	public void init(Context cxt){
		DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(cxt, DB_NAME, null);
		DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
		// A second call replaces the session, but DAOs already cached by the other singletons stay
		// bound to the old one.
		mDaoSession = daoMaster.newSession();
	}

	public DaoSession getDaoSession(){
		return mDaoSession;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		mDaoSession.getDatabase().close();
	}


}
