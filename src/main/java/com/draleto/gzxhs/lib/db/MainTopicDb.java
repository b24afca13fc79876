/*
 * Stores and reads the app's topic columns, per-user topics, home-page news lists and their
 * attachments in a local SQLite store, through the inherited sqLiteDatabase handle. Every database
 * method first checks that getDb() is non-null before touching sqLiteDatabase, and releases it
 * with releaseSqLiteDatabase() in a finally block, so each call is a self-contained
 * open/use/release cycle. Save methods create a missing table, delete the rows of the slice they
 * own, then insert or upsert the new rows. Read methods return an empty list instead of null when
 * the table is absent, getDb() is null or the query throws.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PersonMainTopicEntity;

import java.util.ArrayList;
import java.util.List;

public class MainTopicDb extends MSQLiteDatabase {
	/**
	 * Lazily created shared instance returned by getIntence().
	 */
	private static MainTopicDb topicDataBase = null;


	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	public static MainTopicDb getIntence() {
		if (topicDataBase == null) {
			topicDataBase = new MainTopicDb();
		}
		return topicDataBase;
	}

	/**
	 * 转义单引号，避免拼接的查询条件被篡改
	 */
	protected static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Replaces the whole topic table with the given list. For each topic it also replaces that
	 * column's channel news. Returns false only if an exception is thrown; a null getDb() skips
	 * all work and still returns true.
	 */
	public Boolean saveMainTopicEntitys(ArrayList<MainTopicEntity> mainMenuEntity) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(MainTopicEntity.class)){
					sqLiteDatabase.creatTable(MainTopicEntity.class);
				}

				if(!sqLiteDatabase.hasTable(NewsEntity.class)){
					sqLiteDatabase.creatTable(NewsEntity.class);
				}

				// A null where clause clears every topic row, so topics missing from the new list
				// are gone after this call.
				sqLiteDatabase.delete(MainTopicEntity.class, null);
				for (MainTopicEntity item : mainMenuEntity) {
					// Names are stored trimmed and upper-cased, e.g. " news " becomes "NEWS"; a
					// null otherName throws here and makes the method return false.
					String otherName = item.getOtherName().trim();
					item.setOtherName(otherName.toUpperCase());
					sqLiteDatabase.insert(item);

					// Clears this column's stored channel news before its fresh news is written,
					// so news no longer listed for the column is dropped.
					sqLiteDatabase.delete(NewsEntity.class, "columnId ='" + escapeSql(String.valueOf(item.getId())) + "' and is_channelNews = 'true'");
					for(int i = 0; i < item.getColumnsNews().size(); i++){
						NewsEntity newsEntity = item.getColumnsNews().get(i);
						// This overload yields a row count, used to pick update for an existing id
						// or insert for a new one.
						int count = sqLiteDatabase.query(NewsEntity.class, "id ='"+escapeSql(String.valueOf(newsEntity.getId()))+"'");
						if(count > 0){
							sqLiteDatabase.update(newsEntity);
						}else{
							sqLiteDatabase.insert(newsEntity);
						}
					}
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

	public List<MainTopicEntity> getMainMenuAllTopic() {
		List<MainTopicEntity> list = new ArrayList<MainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainTopicEntity.class;
		List<MainTopicEntity> result = null;
		try {
			// The table check keeps the query from running against a table that has never been
			// created; result then stays null and the empty list is returned.
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}

	/**
	 * Matches otherName exactly as passed. saveMainTopicEntitys stores names trimmed and
	 * upper-cased, and the argument gets neither step here.
	 */
	public List<MainTopicEntity> getMainTopicByOtherName(String otherName) {
		List<MainTopicEntity> list = new ArrayList<MainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainTopicEntity.class;
		queryParam.where = "otherName = '" + escapeSql(otherName) + "'";

		List<MainTopicEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}

	public List<MainTopicEntity> getMainMenuNameByTopicID(String topicID) {
		List<MainTopicEntity> list = new ArrayList<MainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainTopicEntity.class;
		// The id is compared as a quoted string literal, so the topic ID is passed as text.
		queryParam.where = "id = '" + escapeSql(topicID) + "'";
		List<MainTopicEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}


	public List<MainTopicEntity> getMainMenuByParentId(String parentId) {
		List<MainTopicEntity> list = new ArrayList<MainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainTopicEntity.class;
		// Children of a parent column are found by their parentId, compared as a quoted string.
		queryParam.where = "parentId = '" + escapeSql(parentId) + "'";
		List<MainTopicEntity> result = null;
		try {
			if (getDb() != null & sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
				for(int i = 0; i < list.size(); i++){
					// Each child topic gets its news list from PoliticsNewsDb, looked up by the
					// topic's id, and attached with setColumnsNews.
					ArrayList<NewsEntity> newsEntities = (ArrayList<NewsEntity>) PoliticsNewsDb.getIntence().getClumnNewsList(list.get(i).getId());
					list.get(i).setColumnsNews(newsEntities);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}

	/**
	 * 保存个人主题栏目实体，已存在则更新
	 * 
	 * @param mainMenuEntity
	 *            - 个人主题栏目<br/>
	 * @return Boolean ：true-成功 false-失败<br/>
	 * @see com.draleto.gzxhs.lib.entity.PersonMainTopicEntity<br/>
	 */
	public Boolean savePersonMainTopic(PersonMainTopicEntity mainMenuEntity) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(PersonMainTopicEntity.class)){
					sqLiteDatabase.creatTable(PersonMainTopicEntity.class);
				}

				// Upsert by id: a count above zero updates the existing row, otherwise the entity
				// is inserted.
				int count = sqLiteDatabase.query(PersonMainTopicEntity.class, "id ='"+escapeSql(String.valueOf(mainMenuEntity.getId()))+"'");
				if(count > 0){
					sqLiteDatabase.update(mainMenuEntity);
				}else{
					sqLiteDatabase.insert(mainMenuEntity);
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
	
	/**删除数据
	 * @param entity
	 * @return
	 */
	public Boolean deleteTopic(PersonMainTopicEntity entity){
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(PersonMainTopicEntity.class)){
					sqLiteDatabase.creatTable(PersonMainTopicEntity.class);
				}
				// Only the row whose id matches is removed; creating the table first lets the
				// delete run on a fresh install.
				sqLiteDatabase.delete(PersonMainTopicEntity.class,"id ='"+escapeSql(String.valueOf(entity.getId()))+"'");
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
	 * @Description: 方法功能说明:获取所有的个人主题
	 * @return ArrayList<PersonMainTopicEntity>
	 */
	public ArrayList<PersonMainTopicEntity> getPersonMainTopic() {
		List<PersonMainTopicEntity> list = new ArrayList<PersonMainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = PersonMainTopicEntity.class;
		List<PersonMainTopicEntity> result = null;
		try {
			if (getDb() != null & sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return (ArrayList<PersonMainTopicEntity>) list;
	}

	/**
	 * Replaces the non-welcome home news. Flags are matched as the text 'true' or 'false', the
	 * form String.valueOf gives.
	 */
	public Boolean saveMainNewsEntitys(ArrayList<MainNewsEntity> mainNewsEntity) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(MainNewsEntity.class)){
					sqLiteDatabase.creatTable(MainNewsEntity.class);
				}
				// Only rows flagged as not welcome are removed, so welcome rows saved by
				// saveMainWelComeEntitys are kept.
				sqLiteDatabase.delete(MainNewsEntity.class, "isWelCome = '" + String.valueOf(false)+"'");
				for (MainNewsEntity item : mainNewsEntity) {
					// Forcing the flag keeps each inserted row inside the slice this method
					// deletes on its next run.
					item.setIsWelCome(false);
					sqLiteDatabase.insert(item);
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
	 * Same pattern as saveMainNewsEntitys but for the welcome slice, with each item's attachments
	 * also saved.
	 */
	public Boolean saveMainWelComeEntitys(ArrayList<MainNewsEntity> mainNewsEntity) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(MainNewsEntity.class)){
					sqLiteDatabase.creatTable(MainNewsEntity.class);
				}
				sqLiteDatabase.delete(MainNewsEntity.class, "isWelCome = '" + String.valueOf(true) + "'");
				for (MainNewsEntity item : mainNewsEntity) {
					item.setIsWelCome(true);
					// The size check also guarantees saveMainWelComeFileEntitys gets a non-empty
					// list. That call runs its own getDb() and releaseSqLiteDatabase() before this
					// item is inserted.
					if (item.getFiles().size() > 0) {
						saveMainWelComeFileEntitys(item.getFiles());
					}
					sqLiteDatabase.insert(item);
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
	 * type3数据
	 * @param middleNewsEntity
     * @return
     */
	public Boolean saveMainMiddleEntitys(ArrayList<MainNewsEntity> middleNewsEntity) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(MainNewsEntity.class)){
					sqLiteDatabase.creatTable(MainNewsEntity.class);
				}
				// The type-3 slice is cleared by its number, unquoted, and each new item is forced
				// to type 3 so the next save finds it again.
				sqLiteDatabase.delete(MainNewsEntity.class, "type = 3");
				for (MainNewsEntity item : middleNewsEntity) {
					item.setType(3);
					if (item.getFiles().size() > 0) {
						saveMainWelComeFileEntitys(item.getFiles());
					}
					sqLiteDatabase.insert(item);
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
	 * 按类型查询首页新闻
	 * @param type
     * @return
     */
	public List<MainNewsEntity> getMainMiddleEntitys(int type) {
		List<MainNewsEntity> list = new ArrayList<MainNewsEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainNewsEntity.class;
		// The int is placed unquoted, so it needs no escaping; type 3 reads back what
		// saveMainMiddleEntitys wrote.
		queryParam.where = "type = " + type;
		List<MainNewsEntity> result = null;
		try {
			if (getDb() != null & sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}

	/**
	 * Replaces the attachments of one owner object. The list must be non-empty, and the first
	 * element's objectId decides which stored rows are deleted, so all items are expected to share
	 * that objectId.
	 */
	public Boolean saveMainWelComeFileEntitys(List<AttachmentEntity> fileList) {
		Boolean isSuccess = true;
		try {
			if(getDb() != null){
				if(!sqLiteDatabase.hasTable(AttachmentEntity.class)){
					sqLiteDatabase.creatTable(AttachmentEntity.class);
				}

				// Deleting by objectId before inserting keeps repeated saves of the same owner
				// from stacking duplicate attachment rows.
				sqLiteDatabase.delete(AttachmentEntity.class, "objectId = '"+escapeSql(String.valueOf(fileList.get(0).getObjectId()))+"'");

				for (AttachmentEntity item : fileList) {
					sqLiteDatabase.insert(item);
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
	 * Returns the attachments whose objectId equals the given id, the key
	 * saveMainWelComeFileEntitys deletes and writes by.
	 */
	public List<AttachmentEntity> getNewsFile(String id) {
		List<AttachmentEntity> list = new ArrayList<AttachmentEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = AttachmentEntity.class;
		queryParam.where = "objectId = '" + escapeSql(id) + "'";
		List<AttachmentEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz,
						queryParam.distinct, queryParam.where,
						queryParam.groupBy, queryParam.having,
						queryParam.orderBy, queryParam.limit);
			}

			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}


	public List<MainNewsEntity> getMainNews(boolean isWelCome) {
		List<MainNewsEntity> list = new ArrayList<MainNewsEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainNewsEntity.class;
		// true selects the rows saved by saveMainWelComeEntitys and false those saved by
		// saveMainNewsEntitys.
		queryParam.where = "isWelCome = '" + String.valueOf(isWelCome) + "'";
		List<MainNewsEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where, queryParam.groupBy, queryParam.having,queryParam.orderBy, queryParam.limit);
			}
			if (null != result) {
				list = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		return list;
	}


	/**
	 * @Description: 获取指定位置及公共位置的栏目，按 sorting 排序
	 * @param position
	 * @return List<MainTopicEntity>
	 */
	public List<MainTopicEntity> getColumns(String position){
		List<MainTopicEntity> list = new ArrayList<MainTopicEntity>();
		QueryParam queryParam = new QueryParam();
		queryParam.clazz = MainTopicEntity.class;
		// Rows for the given position and rows marked common are both returned, e.g. position
		// "left" yields left and common columns together.
		queryParam.where = "position = '" + escapeSql(position) + "' or position = 'common' ";
		// Results come back ascending by the sorting column, the SQL default when no direction is
		// given.
		queryParam.orderBy = " sorting";
		List<MainTopicEntity> result = null;
		try {
			if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
				result = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where, queryParam.groupBy, queryParam.having,queryParam.orderBy, queryParam.limit);
			}
			if (null != result) {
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
