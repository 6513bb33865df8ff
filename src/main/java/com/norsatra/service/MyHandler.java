/*
 * Loads the next page of service search results whenever this handler gets a message.
 * handleMessage drops the message while a load is running. Otherwise it runs
 * SearchService.getSearchResult on a new thread with the stored search entity and current
 * pagination, and then posts back to this handler's looper. There the new page is appended to the
 * shared list and SearchActivity is told to rebuild its list. The loading flag, pagination and
 * list are changed only on the looper thread.
 */
package com.norsatra.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.HttpUtils;
import com.core.util.Pagination;
import com.garnelor.activity.SearchActivity;
import com.garnelor.entity.ServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的作用：加载下一页搜索结果的Handler
 */
public  class MyHandler extends Handler {
    private Pagination pagination;
    private List<ServiceEntity> list;
    private TextView footerText;
    private Context context;
    private ServiceEntity serviceEntity;
    /**
     * Set in handleMessage and cleared in the posted Runnable, and both run on the handler's
     * looper, so a second message during a load is ignored.
     */
    private boolean loading;// 正在加载下一页

    public MyHandler() {

    }
    /**
     * Only the six-argument constructor stores the search state that handleMessage reads.
     */
    public MyHandler(Looper mainLooper, Context context) {
        super(mainLooper);
    }

    public MyHandler(Looper mainLooper, ServiceEntity serviceEntity, Pagination pagination, List<ServiceEntity> list, TextView footerText, Context context) {

        super(mainLooper);
        this.context=context;
        this.serviceEntity=serviceEntity;
        this.pagination=pagination;
        this.list=list;
        this.footerText=footerText;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (loading) {// 上一页还在加载
            return;
        }
        loading = true;
        // 在后台加载下一页，结果回到主线程显示
        new Thread() {
            @Override
            public void run() {
                SearchService searchService= new SearchService();
                // HttpUtils.context is a static field, and getSearchResult passes it to ImageTools
                // when it downloads cover images, so it is set before the search.
                HttpUtils.context=context;
                final Pagination next = searchService.getSearchResult(serviceEntity.getKeyword(), serviceEntity.getAddress(), "", serviceEntity.getIntent(), serviceEntity.getClasses(), serviceEntity.getClasses_two(), pagination);
                // post runs this Runnable on the looper given to the constructor, so the UI
                // updates and state changes happen there and not on the worker thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (next != null) {// 出错时保留原分页，下次仍加载下一页
                            pagination = next;
                            List<ServiceEntity> lists = pagination.getData();
                            //判断是否还有数据
                            if (lists.isEmpty()) {
                                Toast.makeText(context, "没有啦,笨蛋", Toast.LENGTH_SHORT).show();
                            }
                            if (list == null) {
                                // 如果list为空，那么就new一个list出来
                                list = new ArrayList<>();
                            }
                            // The list here is the same object the caller passed in, so the new
                            // rows are visible to the caller, except when it was null and a new
                            // list was made here.
                            list.addAll(lists);

                            // The context must be a SearchActivity, or this cast throws
                            // ClassCastException. initSearchList runs after addAll so that it sees
                            // the appended rows.
                            SearchActivity searchActivity = (SearchActivity) context;
                            searchActivity.initSearchList();
                            footerText.setText("下滑加载更多");
                        }
                    }
                });
            }
        }.start();
    }
}
