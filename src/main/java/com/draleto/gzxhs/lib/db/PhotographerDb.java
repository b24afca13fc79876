/*
 * Caches photo lists (PLAPhotoListEntity) and their attachments (AttachmentEntity) in local tables
 * through the database access inherited from MSQLiteDatabase. Attachments are grouped by two keys.
 * One is waterfallId, set to a photo list's id while photo lists are saved. The other is objectId,
 * used by saveNewsPhotos and getNewFile. Each writer deletes the old rows for its key before
 * inserting. Readers return all photo lists or the attachments for one key, falling back to an
 * empty list.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;

import java.util.ArrayList;
import java.util.List;

public class PhotographerDb extends MSQLiteDatabase{

    private static PhotographerDb photographerDataBase;

    public static PhotographerDb getIntence() {
        if (photographerDataBase == null) {
            photographerDataBase = new PhotographerDb();
        }
        return photographerDataBase;
    }


    /**
     * Quotes a value for a where clause, doubling inner quotes; null becomes 'null'.
     */
    private static String sqlLiteral(String value){
        return "'" + String.valueOf((Object) value).replace("'", "''") + "'";
    }


    public Boolean savePhotographers(ArrayList<PLAPhotoListEntity> plaPhotoListEntityList){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(PLAPhotoListEntity.class)){
                    sqLiteDatabase.creatTable(PLAPhotoListEntity.class);
                }
                // This delete has no condition and runs once, before any entity of the new batch
                // is inserted.
                sqLiteDatabase.delete(PLAPhotoListEntity.class,null);
                for (PLAPhotoListEntity plaPhotoListEntity : plaPhotoListEntityList){
                    // Attachments are saved only for lists carrying at least one file, keyed by
                    // the list's id; a list with none keeps any attachments stored earlier under
                    // its id. The boolean from savePhotos is not checked, so its failure does not
                    // make this method return false.
                    if(plaPhotoListEntity.getFiles()!=null&&plaPhotoListEntity.getFiles().size()>0){
                        savePhotos(plaPhotoListEntity.getFiles(),plaPhotoListEntity.getId());
                    }
                    sqLiteDatabase.insert(plaPhotoListEntity);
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
     * Replaces one photo list's attachments. Rows with this waterfallId are deleted, then each
     * given attachment is stamped with it and inserted.
     */
    private Boolean savePhotos(ArrayList<AttachmentEntity> attachmentEntityList, String waterfallId){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(AttachmentEntity.class)){
                    sqLiteDatabase.creatTable(AttachmentEntity.class);
                }
                sqLiteDatabase.delete(AttachmentEntity.class,"waterfallId = "+sqlLiteral(waterfallId));
                for (AttachmentEntity attachmentEntity : attachmentEntityList){
                    attachmentEntity.setWaterfallId(waterfallId);
                    sqLiteDatabase.insert(attachmentEntity);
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

    public List<PLAPhotoListEntity> getPLAPhotoList(){
        List<PLAPhotoListEntity> plaPhotoListEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = PLAPhotoListEntity.class;

        try {
            List<PLAPhotoListEntity> dbList = null;
            // Only the photo-list rows come back; their attachments are read separately through
            // getPhotos with the list's id.
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                plaPhotoListEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return plaPhotoListEntityList;
    }

    public List<AttachmentEntity> getPhotos(String waterfallId){
        List<AttachmentEntity> attachmentEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = AttachmentEntity.class;
        queryParam.where = "waterfallId = "+sqlLiteral(waterfallId);

        try {
            List<AttachmentEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                attachmentEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return attachmentEntityList;
    }

    public Boolean saveNewsPhotos(List<AttachmentEntity> attachmentEntityList, String objectId){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(AttachmentEntity.class)){
                    sqLiteDatabase.creatTable(AttachmentEntity.class);
                }
                // Rows are cleared by objectId, but the new attachments are inserted with the
                // objectId they already carry. Only those equal to the argument are found again by
                // getNewFile.
                sqLiteDatabase.delete(AttachmentEntity.class,"objectId = "+sqlLiteral(objectId));
                for (AttachmentEntity attachmentEntity : attachmentEntityList){
                    sqLiteDatabase.insert(attachmentEntity);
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
     * Reads back what saveNewsPhotos stored for one objectId. It returns an empty list when there
     * are none, when the table is missing, or on an exception.
     */
    public List<AttachmentEntity> getNewFile(String objectId){
        List<AttachmentEntity> attachmentEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = AttachmentEntity.class;
        queryParam.where = "objectId = "+sqlLiteral(objectId);

        try {
            List<AttachmentEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                attachmentEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return attachmentEntityList;
    }
}
