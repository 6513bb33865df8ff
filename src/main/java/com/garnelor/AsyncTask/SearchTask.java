/*
 * Runs a goods search off the UI thread and returns the result to the search screen.
 * doInBackground passes the keyword, address, intent and two class filters from serviceEntity,
 * with the current pagination, to SearchService and keeps the Pagination it returns; onPostExecute
 * then gives that Pagination and the same serviceEntity to SearchActivity.showSearchResult.
 */
package com.garnelor.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.core.util.HttpUtils;
import com.core.util.Pagination;
import com.garnelor.activity.SearchActivity;
import com.garnelor.entity.ServiceEntity;
import com.norsatra.service.SearchService;

// AsyncTask用来获取商品信息
public class SearchTask extends AsyncTask<String,Integer,String>{

	private Context context;
	private Pagination pagination;
	private ServiceEntity serviceEntity;
	
	public SearchTask(Context context, Pagination pagination,
			ServiceEntity serviceEntity) {
		super();
		this.context = context;
		this.pagination = pagination;
		this.serviceEntity = serviceEntity;
	}

	@Override
	protected String doInBackground(String... params) {
		// 得到搜索服务
		SearchService searchService = new SearchService();
		// Set before the search so HttpUtils has a Context; it is a static field, so each run of
		// this task replaces the value for all users of HttpUtils.
		HttpUtils.context = context;
		this.pagination = searchService.getSearchResult(
				serviceEntity.getKeyword(),
				serviceEntity.getAddress(), "",
				serviceEntity.getIntent(),
				serviceEntity.getClasses(),
				serviceEntity.getClasses_two(),
				pagination);
		return null;
	}

	/**
	 * Runs on the UI thread after the search; the cast requires the context passed in to be a
	 * SearchActivity.
	 */
	@Override
	protected void onPostExecute(String result) {
		((SearchActivity) context).showSearchResult(pagination, serviceEntity);
	}

}
