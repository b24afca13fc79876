/*
 * Caches merchant records per column id and reads them back, either every record for a column or
 * only those matching a keyword. A save creates the table when it is absent, clears that column's
 * rows and inserts the given list, and returns false if any step throws. Both reads build a quoted
 * where clause with escapeSql. They return an empty list rather than null when nothing is found or
 * an error is caught. The database handle comes from getDb and is released in each finally block.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class BusinessDB extends MSQLiteDatabase {

    /**
     * Created lazily by getIntence and shared by every later caller.
     */
    private static BusinessDB businessDB;


    public static BusinessDB getIntence() {
        if (businessDB == null) {
            businessDB = new BusinessDB();
        }
        return businessDB;
    }

    /**
     * 缓存商家资料
     *
     * @param busEntitys
     * @return 是否成功
     */
    public Boolean saveBusinessDatas(ArrayList<BusinessEntity> busEntitys, String columnId) {
        Boolean isSuccess = true;
        try {
            if (getDb() != null) {
                if (!sqLiteDatabase.hasTable(BusinessEntity.class)) {
                    sqLiteDatabase.creatTable(BusinessEntity.class);
                }
                // Only rows of this column are removed, so the cached merchants of other columns
                // survive the save.
                sqLiteDatabase.delete(BusinessEntity.class, "columnId='" + escapeSql(columnId) + "'");
                for (BusinessEntity entity : busEntitys) {
                    sqLiteDatabase.insert(entity);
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
     * 获取商家资料
     */
    public List<BusinessEntity> getBusinessDatas(String columnId) {
        List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();
        QueryParam qp = new QueryParam();
        qp.clazz = BusinessEntity.class;
        qp.where = "columnId = '" + escapeSql(columnId) + "'";
        try {
            List<BusinessEntity> list = null;
            // The single & evaluates both sides, so hasTable is still called on the null field
            // when getDb returns null. That exception lands in the catch, and the method returns
            // the empty list.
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
        return entityList;
    }

    /**
     * 获取商家资料
     */
    public List<BusinessEntity> getBusinessDatas(String columnId, String keyword) {
        List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();
        QueryParam qp = new QueryParam();
        qp.clazz = BusinessEntity.class;
        // The keyword is matched as a substring of title, phone or address within the column. For
        // keyword 12, the clause contains title like '%12%', and likewise for phone and address.
        qp.where = "columnId = '" + escapeSql(columnId) + "' and (title like '%" + escapeSql(keyword) + "%' or phone like '%" + escapeSql(keyword) + "%' or address like '%" + escapeSql(keyword) + "%')";
        try {
            List<BusinessEntity> list = null;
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
        return entityList;
    }


}
