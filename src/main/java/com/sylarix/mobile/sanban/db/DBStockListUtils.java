/*
 * Wraps the Stock table: bulk upserts keyed by code, prefix search, and single-code lookups. Each
 * lookup by code goes through unique(), and any query error is swallowed and returned as null.
 */
package com.sylarix.mobile.sanban.db;

import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.StockDao;

import java.util.ArrayList;
import java.util.List;

public class DBStockListUtils {

	private static volatile DBStockListUtils instance = null;
	private StockDao mStockDao;

	private DBStockListUtils(){
		mStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getStockDao();
	}

	public static DBStockListUtils getInstance() {
		if (instance == null) {
			synchronized (DBStockListUtils.class) {
				if (instance == null) {
					instance = new DBStockListUtils();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A stock arriving without an id takes the id of the stored row with the same code, so
	 * insertOrReplaceInTx overwrites that row instead of adding a second one; the passed objects
	 * are changed in place.
	 */
	public void saveAll(List<Stock> list){
		//通过code来填充id，防止原数据之前已经存过
		for(Stock s:list){
			if(s.getId() == null){
				Long id = getId(s);
				if(id != null){
					s.setId(id);
				}
			}
		}
		mStockDao.insertOrReplaceInTx(list);
	}

	/**
	 * Conditions are ANDed: flag must be 1 and the code, pinyin or name must start with prefix,
	 * e.g. prefix "43" matches code "430719.oc"; results are sorted by code and capped at max
	 * rows.
	 */
	public List<Stock> search(String prefix, int max){
		return mStockDao.queryBuilder().limit(max).where(StockDao.Properties.Flag.eq(1)).whereOr(StockDao.Properties.Code.like(prefix+"%"), StockDao.Properties.Pinyin.like(prefix+"%"),StockDao.Properties.Name.like(prefix+"%")).orderAsc(StockDao.Properties.Code).list();
	}

	/**
	 * 按code搜所
	 */
	public List<Stock> searchAll(List<String> codeList) {
		// The result keeps codeList order and silently drops codes that are not found, so it can
		// be shorter than the input.
		if (codeList == null || codeList.size() == 0) {
			return null;
		}
		List<Stock> result = new ArrayList<Stock>(codeList.size());
		for (String c : codeList) {
			Stock s = search(c);
			if (s != null) {
				result.add(s);
			}
		}
		return result;
	}
	
	public Stock search(String code){
		try{
			return mStockDao.queryBuilder().where(StockDao.Properties.Code.eq(code)).unique();
		}catch(Exception ex){}
		return null;
	}

	/**
	 * 获取stock的trade_type
	 */
	public String getTradeType(String code){
		Stock s = search(code);
		return s != null ? s.getTradeType() : null;
	}
	
	private Long getId(Stock stock){
		try{
			Stock result = mStockDao.queryBuilder().where(StockDao.Properties.Code.eq(stock.getCode())).unique(); 
			if(result != null){
				return result.getId();
			}
		}catch(Exception ex){}
		return null;
	}
}
