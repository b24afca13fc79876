/*
 * Keeps person settings (PersonSet) in a local table through the database access inherited from
 * MSQLiteDatabase. Reading returns the stored rows, saving deletes without a condition before
 * inserting the given object, and updating passes the object straight to update. Each method
 * releases the database in its finally block and returns an empty list or false instead of
 * throwing.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.PersonSet;

import java.util.ArrayList;
import java.util.List;

public class PersonSetDB extends MSQLiteDatabase {

    private static PersonSetDB personSerDb;

    public static PersonSetDB getIntence() {
        if (personSerDb == null) {
            personSerDb = new PersonSetDB();
        }
        return personSerDb;
    }


    public List<PersonSet> getPersonSetDatas(){
        List<PersonSet> personSetList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = PersonSet.class;

        try {
            List<PersonSet> dbList = null;
            // A missing table, a null result or an exception leaves the empty list, so the caller
            // never gets null.
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                personSetList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return personSetList;
    }

    public Boolean savePersonSet(PersonSet personSet){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(PersonSet.class)){
                    sqLiteDatabase.creatTable(PersonSet.class);
                }
                // The delete runs before the single insert; if it throws, nothing is inserted and
                // the method returns false.
                sqLiteDatabase.delete(PersonSet.class,null);

                    sqLiteDatabase.insert(personSet);

            }

        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return isSuccess;
    }



    public Boolean updatePersonSet(PersonSet personSet){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(PersonSet.class)){
                    sqLiteDatabase.creatTable(PersonSet.class);
                }

                // Unlike savePersonSet, nothing is deleted here; only the table is created if it
                // is missing.
                sqLiteDatabase.update(personSet);

            }

        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return isSuccess;
    }
}
