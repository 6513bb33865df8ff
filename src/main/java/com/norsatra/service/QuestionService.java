/*
 * Puts question (comment) data behind a small service layer and adds two list-view helpers. Each
 * data method creates a new QuestionDao and returns what it produces: a page of questions for a
 * goods item, all questions of a user, or those questions turned into list or detail entities.
 * newAdapter_goods binds each row map's AskContent and PostContent values to the two TextViews of
 * the listview_questions layout.
 */
package com.norsatra.service;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.core.util.Pagination;
import com.garnelor.activity.R;
import com.garnelor.entity.DetailQuestionEntity;
import com.garnelor.entity.ListQuestionEntity;
import com.garnelor.entity.QuestionEntity;
import com.norsatra.dao.QuestionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的作用：处理与questionEntity有关的业务
 */
public class QuestionService {


    /**
     * 获得评论
     *
     * @param goods_id
     */
    public Pagination getQuestions(Pagination pagination, long goods_id) {
        QuestionDao questionDao = new QuestionDao();
        // The pagination passed in is replaced by the one the dao returns, and that one is handed
        // back.
        pagination = questionDao.getQuestions(pagination, goods_id);
        return pagination;
    }

    /**
     * 给问答session模块的新的问答，提供支持
     *
     * @param listItem listItem商品ItemView UI
     * @param item     所在的Activity
     * @return 商品ItemView的Adapter
     */
    public SimpleAdapter newAdapter_goods(ArrayList<HashMap<String, Object>> listItem, Activity item) {
        SimpleAdapter listItemAdapter = new SimpleAdapter(item, listItem,//数据源
                R.layout.listview_questions,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[]{"AskContent", "PostContent"},
                //ListItem的XML文件里面的TextView ID
                new int[]{R.id.detail_ask_content, R.id.detail_post_content});
        return listItemAdapter;
    }

    /**
     * 当listView刷新完成后，将光标重新设置到刷新前的位置
     *
     * @param m 刷新前最后可见的位置
     */
    public void setListViewLastPosition(int m, ListView listView) {
        // Position 0 is kept as it is, while any other position moves one row on. For example, m=5
        // selects row 6.
        if (m == 0) {
            listView.setSelection(m);
        } else {
            listView.setSelection(m + 1);
        }
    }

    /**
     * 获得我跟所有人的评论
     * @param user_id
     */
    public List<QuestionEntity> getAllQuestions(String user_id, Context context) {
        QuestionDao questionDao = new QuestionDao();
        // Long.parseLong throws NumberFormatException if user_id is null or not a decimal number.
        return questionDao.getAllQuestions(Long.parseLong(user_id),context);
    }

    /**
     * 将QuestionEntity 转成 listQuestionEntity
     * @param allQuestion 所有评论
     * @param user_id 我的ID
     */
    public List<ListQuestionEntity> questionEntity2listQuestionEntity(List<QuestionEntity> allQuestion,long user_id) {
        QuestionDao questionDao = new QuestionDao();
        return questionDao.questionEntityList2listQuestionEntityList(allQuestion,user_id);
    }

    /**
     * 将QuestionEntity 转成 DetailQuestionEntity
     * @param allQuestion 所有评论
     * @param heId  他的ID
     * @param my_id 我的ID
     */
    public List<DetailQuestionEntity> questionEntitydetailQuestionList(List<QuestionEntity> allQuestion, long heId,long my_id) {
        QuestionDao questionDao = new QuestionDao();
        // The dao takes my_id before heId, which is the reverse of this method's own parameter
        // order.
        return questionDao.questionEntitydetailQuestionList(allQuestion,my_id,heId);
    }
}
