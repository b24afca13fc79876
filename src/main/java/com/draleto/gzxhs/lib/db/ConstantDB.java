/*
 * Keeps one ConstantEntity in a local table. A save creates the table if needed, issues a delete
 * with an empty condition and inserts the entity. A read returns the first queried row, or null
 * when there is none. Failures are printed and reported as false on a save, or as a null result on
 * a read. The pooled database is released in each finally block.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.ConstantEntity;

import java.util.ArrayList;
import java.util.List;

public class ConstantDB extends MSQLiteDatabase {
    private static ConstantDB constantDB;


    public static ConstantDB getIntence() {
        if (constantDB == null) {
            constantDB = new ConstantDB();
        }
        return constantDB;
    }

    /**
     * 缓存常量数据
     *
     * @param constantEntity
     * @return 是否成功
     */
    public Boolean saveConstantDatas(ConstantEntity constantEntity) {
        Boolean isSuccess = true;
        try {
            if (getDb() != null) {
                if (!sqLiteDatabase.hasTable(ConstantEntity.class)) {
                    sqLiteDatabase.creatTable(ConstantEntity.class);
                }
                // The delete runs inside the same try as the insert, so an exception here skips
                // the insert and the method returns false.
                sqLiteDatabase.delete(ConstantEntity.class, "");
                sqLiteDatabase.insert(constantEntity);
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
     * 获取常量数据
     */
    public ConstantEntity getConstantData() {
        List<ConstantEntity> entityList = new ArrayList<>();
        QueryParam qp = new QueryParam();
        qp.clazz = ConstantEntity.class;

        try {
            List<ConstantEntity> list = null;
            // With &, hasTable is called even when getDb returns null; the resulting exception is
            // caught and the method returns null.
            if (getDb() != null & sqLiteDatabase.hasTable(qp.clazz)) {
                list = sqLiteDatabase.query(qp.clazz,
                        qp.distinct, qp.where, qp.groupBy, qp.having,
                        qp.orderBy, qp.limit);
            }
            if (list != null) {
                entityList = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        // Only the first row is used, and an empty or failed query yields null, so callers must
        // check for null.
        return entityList.size()>0?entityList.get(0):null;
    }


}
