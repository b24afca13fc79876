/*
 * Caches BusinessSearchEntity records per column id, using the same replace-then-insert save and
 * the same column or keyword reads as BusinessDB. A save creates the table when needed, deletes
 * only the given column's rows and inserts the new list; any exception is printed and reported as
 * false. Reads return an empty list, never null, when the table is missing, the query yields
 * nothing or an error is caught. The pooled database handle is released in every finally block.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.BusinessSearchEntity;

import java.util.ArrayList;
import java.util.List;

public class BusinessSearchDB extends MSQLiteDatabase {

    /**
     * Holds the lazily created BusinessSearchDB returned by getIntence.
     */
    private static BusinessSearchDB businessDB;


    public static BusinessSearchDB getIntence() {
        if (businessDB == null) {
            businessDB = new BusinessSearchDB();
        }
        return businessDB;
    }

    /**
     * 缓存商家资料
     *
     * @param busEntitys
     * @return 是否成功
     */
    public Boolean saveBusinessDatas(ArrayList<BusinessSearchEntity> busEntitys, String columnId) {
        Boolean isSuccess = true;
        try {
            if (getDb() != null) {
                if (!sqLiteDatabase.hasTable(BusinessSearchEntity.class)) {
                    sqLiteDatabase.creatTable(BusinessSearchEntity.class);
                }
                // Scoping the delete to columnId keeps other columns' cached search results
                // intact.
                sqLiteDatabase.delete(BusinessSearchEntity.class, "columnId='" + escapeSql(columnId) + "'");
                for (BusinessSearchEntity entity : busEntitys) {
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
    public List<BusinessSearchEntity> getBusinessDatas(String columnId) {
        List<BusinessSearchEntity> entityList = new ArrayList<BusinessSearchEntity>();
        QueryParam qp = new QueryParam();
        qp.clazz = BusinessSearchEntity.class;
        qp.where = "columnId = '" + escapeSql(columnId) + "'";
        try {
            List<BusinessSearchEntity> list = null;
            // Because & does not short-circuit, a null handle from getDb still reaches hasTable.
            // The resulting exception is caught, and the empty list is returned.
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
    public List<BusinessSearchEntity> getBusinessDatas(String columnId, String keyword) {
        List<BusinessSearchEntity> entityList = new ArrayList<BusinessSearchEntity>();
        QueryParam qp = new QueryParam();
        qp.clazz = BusinessSearchEntity.class;
        // The keyword is escaped once per use and tested as a substring against three fields. For
        // keyword shop, a row matches if its title, phone or address contains shop and its
        // columnId equals the given column.
        qp.where = "columnId = '" + escapeSql(columnId) + "' and (title like '%" + escapeSql(keyword) + "%' or phone like '%" + escapeSql(keyword) + "%' or address like '%" + escapeSql(keyword) + "%')";
        try {
            List<BusinessSearchEntity> list = null;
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
        // An empty list here means no match, no table or a caught error; the three cases are not
        // told apart.
        return entityList;
    }


}
