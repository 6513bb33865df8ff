/*
 * Turns search results into rows with picture, title, time, price, area, and whether the item is
 * for sale or wanted. getView builds a SearchItem holder only for a newly inflated row and keeps
 * the current entity in serviceEntity. It fills every view on each call, so a recycled row keeps
 * nothing from its previous item.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.DateUtils;
import com.garnelor.activity.R;
import com.garnelor.entity.ServiceEntity;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceEntity> list;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context, List<ServiceEntity> list) {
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
		SearchItem item;
		if (convertView == null) {
			item = new SearchItem();
			convertView = inflater.inflate(R.layout.search_result_item, parent, false);
			item.pic = (ImageView) convertView.findViewById(R.id.search_result_item_img);
			item.title = (TextView) convertView.findViewById(R.id.search_result_item_title);
			item.time = (TextView) convertView.findViewById(R.id.search_result_item_time);
			item.price = (TextView) convertView.findViewById(R.id.search_result_item_price);
			item.area = (TextView) convertView.findViewById(R.id.search_result_item_area);
			item.intent = (TextView) convertView.findViewById(R.id.search_result_item_intent);
			convertView.setTag(item);
		} else {
			item = (SearchItem) convertView.getTag();
		}
		// A row without a bitmap gets the default drawable, and the image is set on every call
		// because a recycled row would otherwise keep the previous item's picture.
		Bitmap bitmap = serviceEntity.getBitmap();
		if(bitmap!=null){
			item.pic.setImageBitmap(bitmap);
		}else{
			item.pic.setImageResource(R.drawable.search_default_pic);
		}
		String intent=null;
		item.time.setText(DateUtils.formatDate(serviceEntity.getPublic_time()));
		item.price.setText(serviceEntity.getPrice()+"元");
		item.title.setText(serviceEntity.getTitle());
		// Intent is compared as text, so any value whose string form is "0" counts as for sale,
		// and everything else, null included, counts as wanted.
		if((serviceEntity.getIntent()+"").equals("0")){
			intent = "出售";
		}else{
			intent = "求购";
		}
		item.area.setText(serviceEntity.getAddress());
		item.intent.setText(intent);
		
		return convertView;
	}

	class SearchItem {
		ImageView pic;
		TextView title;
		TextView time;
		//商品出售还是求购
		TextView intent;
		//商品位置
		TextView area;
		//报价情况
		TextView price;
	}
	
	

	/**
	 * Entity for the row being bound, set at the start of getView.
	 */
	private ServiceEntity serviceEntity;
}
