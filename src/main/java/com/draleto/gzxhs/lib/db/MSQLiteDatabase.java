/*
 * Base helper that borrows a TASQLiteDatabase from the application's pool, hands it back, escapes
 * quotes for SQL literals and offers generic update, insert and clear operations. Subclasses reach
 * the borrowed handle through the protected sqLiteDatabase field after calling getDb. Every method
 * here and in the subclasses shown calls releaseSqLiteDatabase in finally.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.framcor.util.db.TASQLiteDatabase;
import com.draleto.gzxhs.lib.MyApplication;

/**
 * 数据库工具类
 *
 */
public class MSQLiteDatabase {
    private static MSQLiteDatabase dataBase;


    public static MSQLiteDatabase getIntence() {
        if (dataBase == null) {
            dataBase = new MSQLiteDatabase();
        }
        return dataBase;
    }

    /**
     * Set on the first getDb call and not cleared by releaseSqLiteDatabase, so later getDb calls
     * return this same object without borrowing again.
     */
    protected TASQLiteDatabase sqLiteDatabase;


    public TASQLiteDatabase getDb(){
        if(sqLiteDatabase==null){
            sqLiteDatabase = MyApplication.getApplication().getSQLiteDatabasePool().getSQLiteDatabase();
        }
        return sqLiteDatabase;
    }

    public void releaseSqLiteDatabase(){
        if(sqLiteDatabase!=null){
            MyApplication.getApplication().getSQLiteDatabasePool().releaseSQLiteDatabase(sqLiteDatabase);
        }
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    protected static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside '...'. For it's, the result is
        // it''s, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 更新数据库
     *
     * @param entity 需要更新的实例
     */
    public Boolean updateObject(Object entity) {
        // getDb() is not null-checked here; a null handle throws inside the try, and the method
        // returns false.
        try {
            getDb().update(entity);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            releaseSqLiteDatabase();
        }

    }

    public Boolean insertObject(Class<?> cla, Object objList) {
        try {
            // Creates the table on first use so the insert can run on a fresh database; any
            // exception returns false.
            if (!getDb().hasTable(cla)) {
                getDb().creatTable(cla);
            }
            getDb().insert(objList);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            releaseSqLiteDatabase();
        }

    }
    /**
     * Makes sure the table exists, then deletes with no condition, returning false if either step
     * throws.
     */
    public Boolean clearObject(Class<?> cla) {
        try {
            if (!getDb().hasTable(cla)) {
                getDb().creatTable(cla);
            }
            getDb().delete(cla, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            releaseSqLiteDatabase();
        }

    }

}
