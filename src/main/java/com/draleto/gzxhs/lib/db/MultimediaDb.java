/*
 * Stores multimedia articles (MultimediaEntity) and their attached files (FileEntity) in a local
 * SQLite database, and reads them back by id, topic or upload status. Each read or write method
 * follows the same pattern. getDb borrows a database from the application's pool and caches it in
 * sqLiteDatabase, and the method then runs its SQL. Most writers first create the table if it is
 * missing. The finally block hands the database back through releaseSqLiteDatabase. Where
 * conditions are built as text, with string values quoted by sqlLiteral. A caught exception makes
 * a writer return false, while readers fall back to an empty list, null or true instead of
 * throwing.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.framcor.util.db.TASQLiteDatabase;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MultimediaDb {

    /**
     * Single shared instance, created on the first getIntence call and never reset by this class.
     */
    private static MultimediaDb multimediaDataBase;
    /**
     * Borrowed database. It is non-null only between a getDb call and the releaseSqLiteDatabase
     * that ends the same method, and methods read it directly once getDb has returned non-null.
     */
    private TASQLiteDatabase sqLiteDatabase;

    public static MultimediaDb getIntence() {
        if (multimediaDataBase == null) {
            multimediaDataBase = new MultimediaDb();
        }
        return multimediaDataBase;
    }

    /**
     * Borrows from the pool only when nothing is cached, so repeated calls within one method reuse
     * the same database. A null here makes every caller skip its SQL.
     */
    private TASQLiteDatabase getDb(){
        if (sqLiteDatabase == null) sqLiteDatabase = MyApplication.getApplication().getSQLiteDatabasePool().getSQLiteDatabase();
        return sqLiteDatabase;
    }

    /**
     * Returns the database to the pool and clears the field so the next getDb borrows afresh. It
     * does nothing when nothing is held, so a second call is harmless.
     */
    public void releaseSqLiteDatabase(){
        if (sqLiteDatabase != null) {
            MyApplication.getApplication().getSQLiteDatabasePool().releaseSQLiteDatabase(sqLiteDatabase);
            sqLiteDatabase = null;
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside, so it's becomes 'it''s'. A
     * null value goes through String.valueOf and becomes the quoted text 'null'.
     */
    private static String sqlLiteral(String value){
        return "'" + String.valueOf((Object) value).replace("'", "''") + "'";
    }

    /**
     * 保存一条多媒体新闻
     */
    public Boolean saveMultimediaEntity(MultimediaEntity multimediaEntity){
        // Starts true, so a null database from getDb also counts as success; only a caught
        // exception turns it false.
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(MultimediaEntity.class)){
                    sqLiteDatabase.creatTable(MultimediaEntity.class);
                }

                QueryParam queryParam = new QueryParam();
                queryParam.clazz = MultimediaEntity.class;
                queryParam.where = "id = " + sqlLiteral(multimediaEntity.getId());

                List<MultimediaEntity> queryList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);

                // Inserts only when no row has this id; an existing row is left as it is, not
                // overwritten by the new entity.
                if (queryList == null || queryList.size() <= 0){
                    sqLiteDatabase.insert(multimediaEntity);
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
     * 更新本地多媒体文章的正文上传状态
     */
    public Boolean updateMultimediaTextComplete(String multimediaid , boolean isCompleteText){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(MultimediaEntity.class)){
                    sqLiteDatabase.creatTable(MultimediaEntity.class);
                }

                QueryParam queryParam = new QueryParam();
                queryParam.clazz = MultimediaEntity.class;
                queryParam.where = "id = " + sqlLiteral(multimediaid);

                List<MultimediaEntity> queryList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);

                // Only the first matching row is changed. When no row has the id, nothing is
                // written and the method still returns true.
                if (queryList != null && queryList.size() > 0){
                    MultimediaEntity multimediaEntity = queryList.get(0);
                    multimediaEntity.setIsTextComplete(isCompleteText);
                    sqLiteDatabase.update(multimediaEntity);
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
     * 更新一条数据
     */
    public Boolean updateObject(Object object){
        // Returns false only when the update throws. Unlike the other writers, it neither prints
        // the exception nor creates a missing table, and a null database still yields true.
        try{
            if (getDb() != null){
                sqLiteDatabase.update(object);
            }
        }catch (Exception e){
            return false;
        }finally {
            releaseSqLiteDatabase();
        }
        return true;
    }

    /**
     * 保存多条数据
     */
    public Boolean saveMultimedias(ArrayList<MultimediaEntity> multimediaEntityList, String topicType){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(MultimediaEntity.class)){
                    sqLiteDatabase.creatTable(MultimediaEntity.class);
                }
                // Replaces one topic: rows whose topicType equals the argument are deleted, then
                // every entity in the list is inserted as given. For example, a topic with 3
                // stored rows saved with a list of 2 ends with those 2. The entities' own
                // topicType is not set here.
                sqLiteDatabase.delete(MultimediaEntity.class, "topicType=" + sqlLiteral(topicType));
                for (MultimediaEntity newsEntity : multimediaEntityList){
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

    //保存多媒体文件
    public Boolean saveMultimediaFiles(ArrayList<FileEntity> fileEntityArrayList){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(FileEntity.class)){
                    sqLiteDatabase.creatTable(FileEntity.class);
                }

                // Rows are only added and nothing is deleted first, unlike saveMultimedias. A null
                // list throws inside the try, and the method returns false.
                for (FileEntity fileEntity : fileEntityArrayList){
                    sqLiteDatabase.insert(fileEntity);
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
     * 根据专题获取多条数据
     */
    public List<MultimediaEntity> getMultimediaListByTopic(String topicType){
        List<MultimediaEntity> multimediaEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = MultimediaEntity.class;
        queryParam.where = "topicType = " + sqlLiteral(topicType);

        try {
            List<MultimediaEntity> dbList = null;
            // hasTable is checked first, so a read before the table exists skips the query and
            // returns the empty list.
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            // A null query result or an exception keeps the empty list, so callers never get null.
            if (dbList != null){
                multimediaEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return multimediaEntityList;
    }

    /**
     *获取上传完成/未完成的附件对象
     * false未成功的,获取失败的
     */
    public List<FileEntity> getFileListByComplete(boolean isUploadCompleteUpload){
        List<FileEntity> fileEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = FileEntity.class;
        // The boolean is quoted as text, so false gives the condition isCompleteUpload = 'false'.
        // A row matches only if its column holds that same text.
        queryParam.where = "isCompleteUpload = '" + isUploadCompleteUpload +"'";

        try {
            List<FileEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                fileEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return fileEntityList;
    }

    /**
     * 根据上传状态获取多条数据
     */
    public List<MultimediaEntity> getMultimediaListByComplete(boolean isComplete){
        List<MultimediaEntity> multimediaEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = MultimediaEntity.class;
        // Same quoted-boolean form as getFileListByComplete: true gives isComplete = 'true'.
        queryParam.where = "isComplete = '" + isComplete +"'";

        try {
            List<MultimediaEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                multimediaEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return multimediaEntityList;
    }

    /**
     * 根据正文上传状态获取多媒体文章
     */
    public List<MultimediaEntity> getMultimediaListByTextComplete(boolean isTextComplete){
        List<MultimediaEntity> multimediaEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = MultimediaEntity.class;
        // Selects by the flag that updateMultimediaTextComplete sets, with the boolean quoted as
        // text as in getFileListByComplete.
        queryParam.where = "isTextComplete = '" + isTextComplete +"'";

        try {
            List<MultimediaEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                multimediaEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return multimediaEntityList;
    }

    /**
     * 根据多媒体id获取某一条数据
     */
    public MultimediaEntity getMultimediaById(String id){
        // Stays null when the database or the table is missing.
        MultimediaEntity multimediaEntity = null;
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = MultimediaEntity.class;
        queryParam.where = "id = " + sqlLiteral(id);
        try {
            List<MultimediaEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                // Takes the first row. An empty result makes get(0) throw, the catch prints it,
                // and null is returned.
                multimediaEntity = dbList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return multimediaEntity;
    }

    /**
     * 根据多媒体ID获取文件列表
     */
    public List<FileEntity> getMultimediaFileList(String multimediaEntityID) {
        List<FileEntity> multimediaEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = FileEntity.class;
        // Lists every file linked to one article id; these are the same rows that
        // getMultimediaSuccessById checks.
        queryParam.where = "multimediaEntityID = " + sqlLiteral(multimediaEntityID);
        try {
            List<FileEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)) {
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null) {
                multimediaEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return multimediaEntityList;
    }

    /**
     * 根据多媒体ID检直附件是否都已经发布成功，是返回true
     */
    public boolean getMultimediaSuccessById(String multimediaEntityID){
        List<FileEntity> multimediaEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = FileEntity.class;
        queryParam.where = "multimediaEntityID = " + sqlLiteral(multimediaEntityID);
        // Starts true, so an id with no files, a missing table or a null database all report
        // success.
        boolean isSuccess=true;
        try {
            List<FileEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                multimediaEntityList = dbList;
            }
            // Stops at the first file not fully uploaded. For example, files [done, pending, done]
            // give false after the second.
            for (FileEntity file:multimediaEntityList){
                if (!file.isCompleteUpload()){
                    isSuccess=false;
                    break;
                }
            }

        } catch (Exception e) {
            // An exception can only come before isSuccess is set false, so this path returns true.
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return isSuccess;
    }

}
