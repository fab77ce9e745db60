/*
 * Keeps stocks in the RecentStock table through a lazily created singleton whose DAO comes from
 * the shared session; save skips codes that are already stored.
 */
package com.sylarix.mobile.sanban.db;

import com.sylarix.mobile.sanban.RecentStock;
import com.sylarix.mobile.sanban.RecentStockDao;
import com.sylarix.mobile.sanban.Stock;

import java.util.List;

public class DBRecentStockUtils {
	
	private static volatile DBRecentStockUtils instance = null;
	private RecentStockDao mRecentStockDao;
	
	private DBRecentStockUtils(){
		mRecentStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getRecentStockDao();
	}
	
	public static DBRecentStockUtils getInstance() {
	    if (instance == null) {
	        synchronized (DBStockListUtils.class) {
	            if (instance == null) {
	                instance = new DBRecentStockUtils();
	            }
	        }
	    }
	    return instance;
	}
	
	public List<RecentStock> loadAll(){
		return mRecentStockDao.queryBuilder().list();
	}
	
	public void delAll(){
		mRecentStockDao.deleteAll();
	}
	
	/**
	 * A code already stored is left as it is, so saving it again neither duplicates nor refreshes
	 * the row.
	 */
	public void save(Stock stock){
		if(!has(stock.getCode())){
			mRecentStockDao.insertOrReplace(RecentStock.newInstance(stock));
		}
	}
	
	private boolean has(String code){
		return getStockId(code) != null;
	}
	
	/**
	 * Any query exception, such as several rows sharing the code, is swallowed and treated as not
	 * found.
	 */
	private Long getStockId(String code){
		try{
			RecentStock result = mRecentStockDao.queryBuilder().where(RecentStockDao.Properties.Code.eq(code)).unique(); 
			if(result != null){
				return result.getId();
			}
		}catch(Exception ex){}
		return null;
	}
	

}
