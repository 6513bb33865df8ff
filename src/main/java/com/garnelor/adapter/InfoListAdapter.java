/*
 * Binds question summaries into list rows, reusing each row's view holder through the view tag.
 * getView stores the current entity in the info field, then decides what to show from its state
 * and its asking user id. getSmallString shortens the message preview.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.DateUtils;
import com.garnelor.activity.R;
import com.garnelor.entity.QuestionEntity;

import java.util.List;

public class InfoListAdapter extends BaseAdapter{
	private Context context;
	private List<QuestionEntity> list;
	private LayoutInflater inflater;
	public InfoListAdapter(Context context, List<QuestionEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater=LayoutInflater.from(context);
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info=list.get(position);//从list数据包中获取当前的数据
		InfoItem item;
		if(convertView==null){
			item=new InfoItem();
			convertView=inflater.inflate(R.layout.tab_info_item, parent,false);
			item.img=(ImageView) convertView.findViewById(R.id.info_item_img);
			item.name=(TextView) convertView.findViewById(R.id.info_item_name);
			item.date=(TextView) convertView.findViewById(R.id.info_item_date);
			item.lastMsg=(TextView) convertView.findViewById(R.id.info_item_lastmsg);
			convertView.setTag(item);
		}else{
			item=(InfoItem) convertView.getTag();
		}
		// State 1 with a nonzero asker shows the answer's time, content and user, and state 0 with
		// a nonzero asker shows the question's. Any other combination, for example asker id 0 or
		// state 2, uses the system icon with the question's fields.
		if(info.getState()==1&&info.getAsk_user_id()!=0){
			item.img.setBackgroundResource(R.drawable.answer);
			item.date.setText(DateUtils.formatDate(info.getPost_time()));
			item.lastMsg.setText(getSmallString(info.getPost_content()));
			item.name.setText(info.getPost_user());
		}else if(info.getState()==0&&info.getAsk_user_id()!=0){
			item.img.setBackgroundResource(R.drawable.answer);
			item.date.setText(DateUtils.formatDate(info.getAsk_time()));
			item.lastMsg.setText(getSmallString(info.getAsk_content()));
			item.name.setText(info.getAsk_user());
		}else{
			item.img.setBackgroundResource(R.drawable.xitong);
			item.date.setText(DateUtils.formatDate(info.getAsk_time()));
			item.lastMsg.setText(getSmallString(info.getAsk_content()));
			item.name.setText(info.getAsk_user());
		}
		return convertView;
	}
	
	/**
	 * Returns the first 10 characters plus an ellipsis when the string is longer than 10; for
	 * example, a 15-character message becomes its first 10 characters followed by the ellipsis. A
	 * string of 10 characters or fewer comes back unchanged, and a null argument throws.
	 */
	public String getSmallString(String str){
		if(str.length()>10){
			return str.substring(0,10)+"……";
		}
		return str;
	}
	
	class InfoItem{
		ImageView img;
		TextView name;
		TextView date;
		TextView lastMsg;
	}
	
	private QuestionEntity info;
}
