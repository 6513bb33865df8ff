/*
 * Records that a user collects a goods item by handing both ids to a new CollectionDao and
 * returning its boolean answer.
 */
package com.norsatra.service;

import com.norsatra.dao.CollectionDao;

/**
 * 类的作用：收藏的业务类
 */
public class CollectionService {
    /**
     * 收藏
     */
    public boolean collection(long goods_id, long user_id){
        CollectionDao collectionDao = new CollectionDao();
        return collectionDao.collection(goods_id, user_id);
    }
}
