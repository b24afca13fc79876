/*
 * Caches topic news lists, personal favourites and news details in local tables keyed by column
 * id, id or news id. Every method gets the database through getDb(), uses sqLiteDatabase only when
 * that returns non-null, and calls releaseSqLiteDatabase() in a finally block, so each call is a
 * self-contained open, use and release cycle. Save methods create the entity's table on first use
 * and return false on any exception. Read methods return an empty list or a blank entity instead
 * of throwing. Every where clause is built from values quoted by sqlValue.
 */
package com.draleto.gzxhs.lib.db;

import android.database.DatabaseUtils;

import com.draleto.gzxhs.lib.entity.NewsDetailEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PersonNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题相关内容存储，获取bean
 */
public class PoliticsNewsDb extends MSQLiteDatabase {

	/**
	 * Shared instance, created lazily by getIntence on its first call.
	 */
	private static PoliticsNewsDb politicsNewsDb;

	public static PoliticsNewsDb getIntence() {
		if (politicsNewsDb == null) {
			politicsNewsDb = new PoliticsNewsDb();
		}
		return politicsNewsDb;
	}

	/**
	 * Turns any value into a quoted SQL literal for the hand-built where clauses: String.valueOf,
	 * then sqlEscapeString, so 12 becomes '12', it's becomes 'it''s', and a null value becomes the
	 * text literal 'null' rather than SQL NULL.
	 */
	private static String sqlValue(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 保存专题列表
	 * @param newsEntitys
	 * @param columnID
	 * @return
	 */
	public Boolean savePoliticsNewsEntitys(ArrayList<NewsEntity> newsEntitys, String columnID) {
		Boolean isSuccess = true;
		try {
			if (getDb() != null) {
				if (!sqLiteDatabase.hasTable(NewsEntity.class)) {
					sqLiteDatabase.creatTable(NewsEntity.class);
				}
				// Replaces the column's cached list: rows for this column are removed before the
				// new ones go in, so an empty list leaves the column empty and still returns true.
				// If an insert throws partway, the rows already inserted stay and false is
				// returned.
				sqLiteDatabase.delete(NewsEntity.class, "columnId =" + sqlValue(columnID));

				for (NewsEntity newsEntity : newsEntitys) {
					sqLiteDatabase.insert(newsEntity);
				}
			}


		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return isSuccess;
	}
	
	/**
	 * 保存个人收藏
	 * 
	 * @param personNewsEntity
	 * @return
	 */
	public Boolean savePersonNewsEntity(PersonNewsEntity personNewsEntity) {
		Boolean isSuccess = true;
		try {
			if (getDb() != null) {
				if (!sqLiteDatabase.hasTable(PersonNewsEntity.class)) {
					sqLiteDatabase.creatTable(PersonNewsEntity.class);
				}
				// This query overload returns a count of rows whose id matches. The count only
				// chooses between update and insert, so a favourite already stored is updated
				// instead of inserted again.
				int mynum = sqLiteDatabase.query(PersonNewsEntity.class, "id ="+
						sqlValue(personNewsEntity.getId()));

				//新闻编号存在，更新
				if (mynum > 0) {
					sqLiteDatabase.update(personNewsEntity);
				} else {
					sqLiteDatabase.insert(personNewsEntity);
				}

			}

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return isSuccess;
	}
	
	/**
	 * 获取新闻收藏
	 * @param columnID
	 * @return
	 */
	public ArrayList<PersonNewsEntity> getPersonCollecNews(String columnID) {
		// Starts empty so callers get an empty list when the database or table is missing or the
		// query fails.
		List<PersonNewsEntity> list = new ArrayList<PersonNewsEntity>();
		QueryParam param = new QueryParam();
		param.clazz = PersonNewsEntity.class;
		param.where = "columnId = " + sqlValue(columnID);

		try {
			List<PersonNewsEntity> user = null;
			// The table check comes first, so reading before any favourite was saved returns the
			// empty list instead of querying a table that does not exist.
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				user = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (user != null) {
				list = user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return (ArrayList<PersonNewsEntity>) list;
	}
	
	/**
	 * 取消或删除收藏个人收藏内容
	 * 
	 * @param object
	 * @return
	 */
	public Boolean deleteObject(PersonNewsEntity object) {
		Boolean isSuccess = true;
		try {
			if (getDb() != null) {
				// No where clause is built here; sqLiteDatabase.delete picks the row from the
				// entity passed in.
				sqLiteDatabase.delete(object);
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {

			releaseSqLiteDatabase();
		}
		return isSuccess;
	}
	
	/**
	 * 获取政务资讯列表新闻
	 * @param columnID
	 * @return
	 */
	public List<NewsEntity> getPoliticsNewsList(String columnID) {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		QueryParam param = new QueryParam();
		param.clazz = NewsEntity.class;
		// Returns every cached row of the column, unlike getClumnNewsList, which also filters on
		// the channel flag.
		param.where = "columnId = " + sqlValue(columnID);

		try {
			List<NewsEntity> user = null;
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				user = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (user != null) {
				list = user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}
	
	/**
	 * 获取政务资讯的列表新闻
	 * @param columnID
	 * @return
	 */
	public List<NewsEntity> getClumnNewsList(String columnID) {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		QueryParam param = new QueryParam();
		param.clazz = NewsEntity.class;
		// Matches only rows whose is_channelNews column holds the text 'true', because the flag is
		// compared as a string literal.
		param.where = "columnId = " + sqlValue(columnID) + " and is_channelNews = 'true'";

		try {
			List<NewsEntity> user = null;
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				user = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (user != null) {
				list = user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}
	
	/**
	 * 按编号获取新闻实体对象
	 * @param id
	 * @return
	 */
	public NewsEntity getNesEntity(String id) {
		// Default when the database or table is missing: a freshly constructed NewsEntity rather
		// than null.
		NewsEntity newsEntity = new NewsEntity();
		QueryParam param = new QueryParam();
		param.clazz = NewsEntity.class;
		param.where = "id = " + sqlValue(id);

		try {
			List<NewsEntity> user = null;
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				user = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (user != null) {
				// Only the first matching row is returned; any further rows with the same id are
				// ignored.
				newsEntity = user.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return newsEntity;
	}

	/**
	 * 存储新闻详情
	 * @param newsDetail
	 * @return
	 */
	public Boolean saveNewsDetailEntitys(NewsDetailEntity newsDetail) {
		Boolean isSuccess = true;
		try {
			if (getDb() != null) {
				if (!sqLiteDatabase.hasTable(NewsDetailEntity.class)) {
					sqLiteDatabase.creatTable(NewsDetailEntity.class);
				}
				QueryParam param = new QueryParam();
				param.clazz = NewsDetailEntity.class;
				// The lookup and the update share this clause, so a detail is keyed on newsID
				// rather than on its own id.
				param.where = "newsID = "+sqlValue(newsDetail.getNewsID());

				List<NewsDetailEntity> result = null;

				result = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
				// Upsert: an existing detail for this newsID is updated through the same where
				// clause; otherwise a new row is inserted.
				if(result!= null && result.size()>0){
					sqLiteDatabase.update(newsDetail, param.where);
				}else {
					sqLiteDatabase.insert(newsDetail);
				}
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return isSuccess;
	}

	/**
	 * 获取新闻详情
	 * @param newsID
	 * @return
	 */
	public List<NewsDetailEntity> getNewsDetailList(String newsID) {

		List<NewsDetailEntity> list = new ArrayList<NewsDetailEntity>();
		QueryParam param = new QueryParam();
		param.clazz = NewsDetailEntity.class;
		// Returns every stored detail for the news id, or an empty list when none is stored or the
		// table does not exist yet.
		param.where = "newsID = "+sqlValue(newsID);

		List<NewsDetailEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(param.clazz))
				result = sqLiteDatabase.query(param.clazz, param.distinct,
						param.where, param.groupBy, param.having, param.orderBy,
						param.limit);
			if (result != null) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}
}
