/*
 * Stores and reads the locally saved user profile through a shared instance from getIntence.
 * saveUser creates the table on first use, runs a delete with an empty condition and then inserts
 * the given entity. getUser queries the table with no conditions and returns its first row. Every
 * method reports failure by its return value rather than by throwing.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.UserBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class UserDB extends MSQLiteDatabase {
	/**
	 * Shared instance, created on the first getIntence call.
	 */
	private static UserDB userDB;
	public static UserDB getIntence() {
		if (userDB == null) {
			userDB = new UserDB();
		}
		return userDB;
	}
	/**
	 * 保存个人信息
	 * 
	 * @param userData
	 * @return
	 */
	public Boolean saveUser(UserBaseEntity userData) {
		Boolean isSuccess = true;
		try {
			if (getDb() != null) {
				if (!sqLiteDatabase.hasTable(UserBaseEntity.class)) {
					sqLiteDatabase.creatTable(UserBaseEntity.class);
				}
				sqLiteDatabase.delete(UserBaseEntity.class, "");
				sqLiteDatabase.insert(userData);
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
	 * 获取保存到本地的个人信息
	 * 
	 * @return
	 */
	public UserBaseEntity getUser() {
		List<UserBaseEntity> list=new ArrayList<UserBaseEntity>();
		QueryParam param=new QueryParam();
		param.clazz=UserBaseEntity.class;
		try {
			List<UserBaseEntity> user=null;
			if (getDb() != null & sqLiteDatabase.hasTable(param.clazz)){
				user=sqLiteDatabase.query(param.clazz, param.distinct, param.where, param.groupBy, param.having, param.orderBy, param.limit);
				
				
			}
			
			if(user!=null){
				list=user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseSqLiteDatabase();
		}
		// Only the first row is returned; null means no row, no table, no database or a failed
		// query.
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * 删除本地个人信息
	 */
	public Boolean deleteUser() {
		Boolean isSuccess =true;
		try {
			// Passes on the delete call's own result; an exception gives false instead.
			isSuccess=sqLiteDatabase.delete(UserBaseEntity.class, "");
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess=false;
		}
		return isSuccess;
	}
}
