/*
 * Lists the services the user has published; each row shows title, publish time, view count and
 * review state. Views are inflated and their text views cached in a PublishItem tag only when no
 * recycled view arrives. Each getView call then stores the entity in serviceEntity and rewrites
 * every shown field.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelor.activity.R;
import com.garnelor.entity.ServiceEntity;

import java.util.List;

public class MenuPublishAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceEntity> list;
	private LayoutInflater inflater;

	public MenuPublishAdapter(Context context, List<ServiceEntity> list) {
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
		PublishItem item;
		if (convertView == null) {
			item = new PublishItem();
			convertView = inflater.inflate(R.layout.menu_publish_item, parent, false);
			item.title = (TextView) convertView.findViewById(R.id.menu_publish_item_title);
			item.time = (TextView) convertView.findViewById(R.id.menu_publish_item_time);
			//浏览次数
			item.click = (TextView) convertView.findViewById(R.id.menu_publish_item_click);
			//状态
			item.state = (TextView) convertView.findViewById(R.id.menu_publish_item_state);
			convertView.setTag(item);//tag的意义在于获得绑定的对象
		} else {
			item = (PublishItem) convertView.getTag();
		}
		// Publish time is turned into text by concatenation without date formatting, and the click
		// count gets a count suffix.
		item.time.setText(serviceEntity.getPublic_time()+"");
		item.click.setText(serviceEntity.getClick()+"次");
		item.title.setText(serviceEntity.getTitle());
		
		
		// State 0 shows the under-review label in orange and 1 shows the live label in green;
		// every other value, negatives included, shows the deleted label in gray.
		if (serviceEntity.getState() == 0) {
			item.state.setText("审核中");
			item.state.setTextColor(Color.parseColor("#FF6600"));//橙色
		} else if(serviceEntity.getState() == 1){
			item.state.setText("显示中");
			item.state.setTextColor(Color.parseColor("#339933"));//绿色
		}else{
			item.state.setText("已删除");
			item.state.setTextColor(Color.parseColor("#808080"));//灰色
		}

		return convertView;
	}

	class PublishItem {
		ImageView pic;
		TextView title;
		TextView time;
		//浏览次数
		TextView click;
		//状态：审核/显示
		TextView state;
	}


	/**
	 * Entity bound by the latest getView call.
	 */
	private ServiceEntity serviceEntity;
}
