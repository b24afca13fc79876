/*
 * Caches bid records and their attachment records in local tables through the database helper
 * inherited from MSQLiteDatabase. A save for a topic creates the table if it is absent and deletes
 * that topic's rows. It then inserts each bid and passes that bid's file list to saveBidFileDatas,
 * keyed by the bid's id. Reads filter by topic or by bid id, and return an empty list when there
 * is no database, no table or a caught error. Every public method hands the database back to the
 * pool in its finally block.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.BidEntity;
import com.draleto.gzxhs.lib.entity.BidFileEntity;

import java.util.ArrayList;
import java.util.List;

public class BidDb extends MSQLiteDatabase{
	/**
	 * Single instance, created on the first getIntence call and returned on every later call.
	 */
	private static BidDb bidDb;

	public static BidDb getIntence() {
		if (bidDb == null) {
			bidDb = new BidDb();
		}
		return bidDb;
	}
	/**
	 * 缓存招标资料
	 * @param busEntitys
	 * @return 是否成功
	 */
	public Boolean saveBidDatas(ArrayList<BidEntity> busEntitys, String topicID){
		Boolean isSuccess = true;
		try{
			if(getDb()!=null){
				if (!sqLiteDatabase.hasTable(BidEntity.class)) {
					sqLiteDatabase.creatTable(BidEntity.class);
				}
				// Deleting the topic's rows before inserting makes a save replace that topic's
				// cached set rather than add to it. escapeSql doubles quotes, so a topic of ab'c
				// ends up in the clause as 'ab''c'.
				sqLiteDatabase.delete(BidEntity.class, "topicID='"+escapeSql(topicID)+"'");
				for(BidEntity entity : busEntitys){
					entity.setTopicID(topicID);
					sqLiteDatabase.insert(entity);
					// The bid id is the key whose multimediaEntityID rows saveBidFileDatas clears
					// before it inserts this bid's files.
					saveBidFileDatas(entity.getFiles(), entity.getId());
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
	 * 缓存招标附件
	 * @param busEntitys
	 * @return 是否成功
	 */
	public Boolean saveBidFileDatas(ArrayList<BidFileEntity> busEntitys, String bidid){
		Boolean isSuccess = true;
		try{
			if(getDb()!=null){
				if (!sqLiteDatabase.hasTable(BidFileEntity.class)) {
					sqLiteDatabase.creatTable(BidFileEntity.class);
				}
				sqLiteDatabase.delete(BidFileEntity.class, "multimediaEntityID='"+escapeSql(bidid)+"'");
				for(BidFileEntity entity : busEntitys){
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
	 * 获取招投标
	 */
	public List<BidEntity> getBidDatas(String topicID) {
		List<BidEntity> entityList = new ArrayList<BidEntity>();
		QueryParam qp = new QueryParam();
		qp.clazz = BidEntity.class;
		qp.where = "topicID='"+escapeSql(topicID)+"'";
		try {
			List<BidEntity> list = null;
			if (getDb() != null) {
				// Without the table the query is skipped, and the empty list created above is
				// returned.
				if (sqLiteDatabase.hasTable(qp.clazz)) {
					list = sqLiteDatabase.query(qp.clazz,
							qp.distinct, qp.where, qp.groupBy, qp.having,
							qp.orderBy, qp.limit);
				}
			}
			// A null result from the query also falls back to the empty list, so callers never
			// receive null.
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
	/**
	 * 获取招投标附件
	 */
	public List<BidFileEntity> getBidFileDatas(String bidid) {
		List<BidFileEntity> entityList = new ArrayList<BidFileEntity>();
		QueryParam qp = new QueryParam();
		qp.clazz = BidFileEntity.class;
		qp.where = "multimediaEntityID='"+escapeSql(bidid)+"'";
		try {
			List<BidFileEntity> list = null;
			if (getDb() != null) {
				if (sqLiteDatabase.hasTable(qp.clazz)) {
					list = sqLiteDatabase.query(qp.clazz,
							qp.distinct, qp.where, qp.groupBy, qp.having,
							qp.orderBy, qp.limit);
				}
			}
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
