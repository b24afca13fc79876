/*
 * Caches a list of CompainEntity rows and reads them back. The save creates the table if needed,
 * issues a delete with no condition and inserts the list. The read queries with a null where
 * clause and returns an empty list on a missing table or a caught error. Both methods release the
 * pooled database in finally.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.CompainEntity;

import java.util.ArrayList;
import java.util.List;

public class CompainDb extends MSQLiteDatabase{
	/**
	 * Holds the CompainDb created lazily by getIntence and reused on later calls.
	 */
	private static CompainDb tourDb;

	public static CompainDb getIntence() {
		if (tourDb == null) {
			tourDb = new CompainDb();
		}
		return tourDb;
	}
	/**
	 * 缓存列表数据
	 * @param newsEntitys
	 * @return 是否成功
	 */
	public Boolean saveCompainEntitys(ArrayList<CompainEntity> newsEntitys , String parentID){
		Boolean isSuccess = true;
		try{
			if(getDb()!=null){
				if (!sqLiteDatabase.hasTable(CompainEntity.class)) {
					sqLiteDatabase.creatTable(CompainEntity.class);
				}
				// The delete carries no condition, unlike the per-key deletes elsewhere in this
				// package.
				sqLiteDatabase.delete(CompainEntity.class, null);
				for(CompainEntity entity : newsEntitys){
					sqLiteDatabase.insert(entity);
				}
			}
		}catch(Exception e){
			isSuccess = false;
			e.printStackTrace();
		}finally{
			releaseSqLiteDatabase();
		}
		return isSuccess;
	}

	/**
	 * 获取列表数据
	 */
	public List<CompainEntity> getCompainList(String parentID) {
		List<CompainEntity> entityList = new ArrayList<CompainEntity>();
		QueryParam qp = new QueryParam();
		qp.clazz = CompainEntity.class;
		qp.where = null;
		try {
			List<CompainEntity> list = null;
			if (getDb() != null ) {
				if(sqLiteDatabase.hasTable(qp.clazz)){
					list = sqLiteDatabase.query(qp.clazz,
							qp.distinct, qp.where, qp.groupBy, qp.having,
							qp.orderBy, qp.limit);
				}
			}
			// A null query result leaves the empty list in place.
			if (list != null) {
				entityList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return entityList;
	}

}
