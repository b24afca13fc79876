/*
 * Caches a topic's news groups (NewsGroupEntity) and the news items of each group
 * (NewsGroupListEntity) in two tables linked by groupId. It uses getDb, sqLiteDatabase and
 * releaseSqLiteDatabase from MSQLiteDatabase. Saving replaces one topic's groups and refills their
 * items, flagging the first item of each group as top. Reading loads a topic's groups newest first
 * and then attaches each group's items, top item first.
 */
package com.draleto.gzxhs.lib.db;

import com.draleto.gzxhs.lib.entity.NewsGroupEntity;
import com.draleto.gzxhs.lib.entity.NewsGroupListEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsGroupDB extends MSQLiteDatabase{

    private static NewsGroupDB newsGroupDB;

    public static NewsGroupDB getIntence() {
        if ( newsGroupDB == null) {
            newsGroupDB = new NewsGroupDB();
        }
        return newsGroupDB;
    }


    /**
     * Same quoting as in the other stores: inner quotes are doubled and null becomes 'null'.
     */
    private static String sqlLiteral(String value){
        return "'" + String.valueOf((Object) value).replace("'", "''") + "'";
    }

    public Boolean saveNewsGroupDatas(ArrayList<NewsGroupEntity> newsGroupEntityList, String topicId){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(NewsGroupEntity.class)){
                    sqLiteDatabase.creatTable(NewsGroupEntity.class);
                }
                if (!sqLiteDatabase.hasTable(NewsGroupListEntity.class)){
                    sqLiteDatabase.creatTable(NewsGroupListEntity.class);
                }
                // 删除本栏目的组，再删除已没有所属组的新闻（其他栏目的组及其新闻保留）
                sqLiteDatabase.delete(NewsGroupEntity.class, "topicId="+sqlLiteral(topicId));
                // Must run after the group delete above. Run earlier, it would still see this
                // topic's old groups and keep their items.
                sqLiteDatabase.delete(NewsGroupListEntity.class, "groupId not in (select groupId from NewsGroupEntity)");
                for (NewsGroupEntity groupEntity : newsGroupEntityList){
                    // Each group is stamped with the topicId argument before insert, so a read by
                    // that topic finds it whatever value the entity carried.
                    groupEntity.setTopicId(topicId);
                    sqLiteDatabase.insert(groupEntity);
                    // Items are linked through the group's own id, which saveNewsGroupListDatas
                    // copies onto every item.
                    saveNewsGroupListDatas(groupEntity.getNewsList(), groupEntity.getGroupId());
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

    public Boolean saveNewsGroupListDatas(ArrayList<NewsGroupListEntity> newsGroupListEntityList, String groupId){
        Boolean isSuccess = true;
        try {
            if (getDb() != null){
                if (!sqLiteDatabase.hasTable(NewsGroupListEntity.class)){
                    sqLiteDatabase.creatTable(NewsGroupListEntity.class);
                }
                // Only the item at position 0 is marked top, so three items get true, false,
                // false. An empty list inserts nothing and returns true; a null list throws and
                // returns false.
                int index=0;
                for (NewsGroupListEntity groupListEntity : newsGroupListEntityList){
                    groupListEntity.setGroupId(groupId);
                    if(index==0){
                        groupListEntity.setIsTop(true);
                    }else {
                        groupListEntity.setIsTop(false);
                    }
                    index++;
                    sqLiteDatabase.insert(groupListEntity);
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

    public List<NewsGroupEntity> getNewsGroupDatas(String topicId){
        List<NewsGroupEntity> newsGroupEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = NewsGroupEntity.class;
        queryParam.where = "topicId="+sqlLiteral(topicId);
        // Newest groups first, by groupCreateDate.
        queryParam.orderBy="groupCreateDate desc";

        try {
            List<NewsGroupEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                newsGroupEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        // Runs after the finally, so each getNewsGroupListDatas call borrows and releases the
        // database on its own. A group with no stored items gets an empty list.
        for (NewsGroupEntity newsGroupEntity : newsGroupEntityList){
            newsGroupEntity.setNewsList((ArrayList<NewsGroupListEntity>)getNewsGroupListDatas(newsGroupEntity.getGroupId()));
        }
        return newsGroupEntityList;
    }

    public List<NewsGroupListEntity> getNewsGroupListDatas(String groupId){
        List<NewsGroupListEntity> newsGroupListEntityList = new ArrayList<>();
        QueryParam queryParam = new QueryParam();
        queryParam.clazz = NewsGroupListEntity.class;
        queryParam.where = "groupId="+sqlLiteral(groupId);
        // isTop desc puts the item saved at position 0 first; this query sets no order among the
        // rest.
        queryParam.orderBy="isTop desc";
        try {
            List<NewsGroupListEntity> dbList = null;
            if (getDb() != null && sqLiteDatabase.hasTable(queryParam.clazz)){
                dbList = sqLiteDatabase.query(queryParam.clazz, queryParam.distinct, queryParam.where,
                        queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit);
            }
            if (dbList != null){
                newsGroupListEntityList = dbList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseSqLiteDatabase();
        }
        return newsGroupListEntityList;
    }

}
