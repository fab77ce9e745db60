/*
 * Stores the user's stock list in the MyStock table and keeps two flags in the "mystock" shared
 * preferences. The first loadAll ever made seeds the table with two default stocks and records
 * that in the preferences, so later reads see only what was saved. Additions go through saveAll,
 * which wipes the table and rewrites rows with ids 1..n in list order, so a row's id matches its
 * list position.
 */
package com.sylarix.mobile.sanban.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylarix.mobile.sanban.GXApplication;
import com.sylarix.mobile.sanban.MyStock;
import com.sylarix.mobile.sanban.MyStockDao;
import com.sylarix.mobile.sanban.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBMyStockUtils {

	private static volatile DBMyStockUtils instance = null;


	private static final String SYNC_SP_NAME = "mystock";
	private static final String IS_FRIST_INIT = "is_frist_init";
	private static final String K_HAS_READ ="has_read_server";
	private MyStockDao mMyStockDao;

	private DBMyStockUtils() {
		mMyStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getMyStockDao();
	}

	public static DBMyStockUtils getInstance() {
		if (instance == null) {
			synchronized (DBMyStockUtils.class) {
				if (instance == null) {
					instance = new DBMyStockUtils();
				}
			}
		}
		return instance;
	}

	public void deleteAll(){
		mMyStockDao.deleteAll();
	}
	
	/**
	 * Returns null, not an empty list, when there are no rows; each row is converted by its own
	 * convertToMap.
	 */
	public List<Map<String, String>> loadAllMap(){
		List<MyStock> msList = loadAll();
		if(msList != null && !msList.isEmpty()){
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			for(MyStock ms:msList){
				result.add(ms.convertToMap());
			}
			return result;
		}
		return null;
	}
	
	public List<MyStock> loadAll(){
		checkIsFristInit();
		return mMyStockDao.queryBuilder().list();
	}
	
	/**
	 * Ids are renumbered from 1, e.g. a list [X, Y] gives X id 1 and Y id 2; a null or empty list
	 * just clears the table.
	 */
	public void saveAll(List<Stock> list){
		mMyStockDao.deleteAll();
		if(list != null && !list.isEmpty()){
			int size = list.size();
			List<MyStock> msList = new ArrayList<MyStock>(size);
			for(int i =0;i < size;i++){
				MyStock mystock = MyStock.newInstance(list.get(i));
				mystock.setId((long)(i+1));
				msList.add(mystock);
			}
			mMyStockDao.insertInTx(msList);
		}
	}
	
	/**
	 * @param stock
	 */
	public boolean saveStock(Stock stock){
		// Only a code not yet stored is added; the new stock goes first and the whole list is
		// rewritten, so rows [A=1, B=2] become [new=1, A=2, B=3].
		if(!has(stock.getCode())){
			List<Stock> list = new ArrayList<Stock>();
			List<MyStock> msList = loadAll();
			if(msList != null){
				list.addAll(msList);
			}
			//加到list的第一个
			list.add(0, stock);
			saveAll(list);
			return true;
		}
		return false;
	}
	
	public boolean has(String code){
		return getStockId(code) != null;
	}
	
	/**
	 * Any exception from the query, including more than one row matching the code, is swallowed
	 * and reported as null.
	 */
	private Long getStockId(String code){
		try{
			MyStock result = mMyStockDao.queryBuilder().where(MyStockDao.Properties.Code.eq(code)).unique(); 
			if(result != null){
				return result.getId();
			}
		}catch(Exception ex){}
		return null;
	}

	private void checkIsFristInit(){
		SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install seeds the defaults; commit writes
		// synchronously before loadAll runs its query.
		boolean is_frist_int = sp.getBoolean(IS_FRIST_INIT, true);
		if(is_frist_int){
			saveDefault();
			sp.edit().putBoolean(IS_FRIST_INIT, false).commit();
		}
	}
	
	private void saveDefault(){
		List<Stock> default_list = new ArrayList<Stock>();
		default_list.add(new Stock(null, "430719.oc", "九鼎投资"));
		default_list.add(new Stock(null, "832168.oc", "中科招商"));
		saveAll(default_list);
	}

	public static boolean isHasReadServer(){
		SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(K_HAS_READ, false);
	}

	public static boolean setHasReadServer(boolean flag){
		SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putBoolean(K_HAS_READ, flag).commit();
	}

}
