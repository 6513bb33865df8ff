/*
 * Fetches one page of service search results over HTTP and turns it into a Pagination of
 * ServiceEntity. getSearchResult builds a GET URL from the criteria. It asks for the page after
 * the given pagination's current page, or sends no page parameter when pagination is null. It then
 * parses the JSON reply and downloads a cover bitmap for each entry that has a picture path. It
 * returns null when HttpUtils answers "error". The network and image calls block, so callers run
 * it off the main thread, as MyHandler does.
 */
package com.norsatra.service;

import android.util.Log;
import android.widget.ListView;

import com.core.util.EncodeTools;
import com.core.util.HttpUtils;
import com.core.util.ImageTools;
import com.core.util.JsonTools;
import com.core.util.Pagination;
import com.garnelor.entity.ServiceEntity;

import java.util.List;

/**
 * 类的作用：实现搜索的业务
 */
public class SearchService {

    /**
     * 根据条件搜索服务
     *
     * @param intent  意向，为"2"时不按意向筛选
     * @param classes 类型
     * @return 搜索结果的分页，出错时为null
     */
    public Pagination getSearchResult(String keyword, String area, String price, String intent, String classes,String classes_two, Pagination pagination) {
        String path = null;
        Log.i("SearchService","classes_two:"+classes_two);
        Log.i("SearchService","编码后classes_two:" + EncodeTools.encode(classes_two));
        // With a pagination the request asks for currPage+1, so currPage 2 requests page 3. Intent
        // "2" leaves the intent filter out. Without a pagination the intent is always sent, even
        // when it is "2". Intent is added without EncodeTools, unlike the other values.
        if (pagination != null) {
            if(intent.equals("2")){
                path = "http://www.market.example/goods/searchService?serviceEntity.keyword=" + EncodeTools.encode(keyword) + "&serviceEntity.address=" +EncodeTools.encode(area) + "&serviceEntity.classes=" + EncodeTools.encode(classes)+ "&serviceEntity.classes_two=" + EncodeTools.encode(classes_two)+ "&pagination.currPage=" + (pagination.getCurrPage() + 1L);
            }else{
                path = "http://www.market.example/goods/searchService?serviceEntity.keyword=" + EncodeTools.encode(keyword) + "&serviceEntity.address=" + EncodeTools.encode(area) + "&serviceEntity.intent=" + intent + "&serviceEntity.classes=" + EncodeTools.encode(classes) + "&serviceEntity.classes_two=" + EncodeTools.encode(classes_two)+ "&pagination.currPage=" + (pagination.getCurrPage() + 1L);
            }
        } else {
            path = "http://www.market.example/goods/searchService?serviceEntity.keyword=" + EncodeTools.encode(keyword) + "&serviceEntity.address=" + EncodeTools.encode(area) + "&serviceEntity.intent=" + intent + "&serviceEntity.classes=" + EncodeTools.encode(classes) + "&serviceEntity.classes_two=" +EncodeTools.encode( classes_two);

        }
        String json = HttpUtils.getJsonContent(path);
        // "error" is the failure marker from HttpUtils, and a null reply would throw here.
        if (!json.equals("error")) {
            Log.i("SearchService", "json不为error");
            pagination = JsonTools.json2Pagination_ServiceEntity(json);
            Log.i("SearchService", "pagination.getData"+pagination.getData());
            // 加载每条服务的封面图片，没有图片的显示默认图片
            List<ServiceEntity> lists = pagination.getData();
            // Entries with a null or empty pic_path keep no bitmap. The others are fetched one by
            // one in this call.
            for (ServiceEntity serviceEntity : lists) {
                if (serviceEntity.getPic_path() != null && !serviceEntity.getPic_path().equals("")) {
                    serviceEntity.setBitmap(ImageTools.getUrlPic(serviceEntity.getPic_path(), HttpUtils.context));
                }
            }
        } else {
            Log.i("SearchService", "json为error");
            pagination = null;
        }

        return pagination;
    }

    /**
     * 当listView刷新完成后，将光标重新设置到刷新前的位置
     *
     * @param m 刷新前最后可见的位置
     */
    public void setListViewLastPosition(int m, ListView listView) {
        Log.i("SearchActivity", "当前位置：" + m);
        // Unlike the QuestionService version, this selects position m exactly, with no +1.
        listView.setSelection(m);
    }
}
