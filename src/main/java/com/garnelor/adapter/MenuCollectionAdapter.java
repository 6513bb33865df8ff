/*
 * Lists service entries in rows that show title, publish time, price and click count. getView
 * inflates a row and caches its text views in a CollectionItem tag only when no recycled view is
 * passed in. On every call it then writes the entity held in the serviceEntity field into those
 * views.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.util.DateUtils;
import com.garnelor.activity.R;
import com.garnelor.entity.ServiceEntity;

import java.util.List;

public class MenuCollectionAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceEntity> list;
	private LayoutInflater inflater;

	public MenuCollectionAdapter(Context context, List<ServiceEntity> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//获取适配器的item数据查看菜单时刷新
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		serviceEntity = list.get(position);
		CollectionItem item;
		if (convertView == null) {
			item = new CollectionItem();
			convertView = inflater.inflate(R.layout.menu_collection_item, parent, false);
			item.title = (TextView) convertView.findViewById(R.id.menu_collection_item_title);
			item.time = (TextView) convertView.findViewById(R.id.menu_collection_item_time);
			item.price = (TextView) convertView.findViewById(R.id.menu_collection_item_price);
			item.click = (TextView) convertView.findViewById(R.id.menu_collection_item_click);
			convertView.setTag(item);//tag的意义在于获得绑定的对象
		} else {
			item = (CollectionItem) convertView.getTag();
		}

		// Publish time is formatted by DateUtils behind a label, the price gets a currency suffix,
		// and the click count is turned into a string by concatenation before it reaches setText.
		item.time.setText("发布时间："+DateUtils.formatDate(serviceEntity.getPublic_time()));
		item.price.setText(serviceEntity.getPrice()+"元");
		item.title.setText(serviceEntity.getTitle());
		item.click.setText(""+serviceEntity.getClick());
		return convertView;
	}



	class CollectionItem {
		TextView title;
		TextView time;
		//商品位置
		TextView area;
		//浏览次数
		TextView click;
		//报价情况
		TextView price;
	}


	/**
	 * Holds the entity of the row most recently bound by getView, and is read only within that
	 * call.
	 */
	private ServiceEntity serviceEntity;
}
