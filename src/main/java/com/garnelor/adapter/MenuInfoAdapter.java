/*
 * Lists questions for the signed-in user, separating questions they asked from questions they are
 * to answer. The row holder is built once for each inflated view and reused through the tag.
 * getView then compares user_id with the entity's asking and answering user ids to choose the
 * icon, the texts and a colored state label. The asker check runs first, so when one user is both
 * asker and answerer, the asker's layout is the one shown.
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

import com.core.util.DateUtils;
import com.garnelor.activity.R;
import com.garnelor.entity.QuestionEntity;

import java.util.List;

public class MenuInfoAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionEntity> list;
	private LayoutInflater inflater;
	private long user_id;

	/**
	 * user_id is the signed-in account's id, and both role checks in getView use it.
	 */
	public MenuInfoAdapter(Context context, List<QuestionEntity> list,
			long user_id) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.user_id = user_id;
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
		info = list.get(position);
		InfoItem item;
		if (convertView == null) {
			item = new InfoItem();
			convertView = inflater.inflate(R.layout.menu_info_item, parent, false);
			item.img = (ImageView) convertView.findViewById(R.id.menu_info_item_img);
			item.name = (TextView) convertView
					.findViewById(R.id.menu_info_item_name);
			item.date = (TextView) convertView
					.findViewById(R.id.menu_info_item_date);
			item.lastMsg = (TextView) convertView
					.findViewById(R.id.menu_info_item_lastmsg);
			item.state = (TextView) convertView
					.findViewById(R.id.menu_info_item_state);
			convertView.setTag(item);
		} else {
			item = (InfoItem) convertView.getTag();
		}
		// 如果用户登陆的账号是提问者
		if (user_id == info.getAsk_user_id()) {
			item.img.setBackgroundResource(R.drawable.ask);

			// State 0 means there is no answer yet, so the row shows the question's own time with
			// an orange label; any other state shows the answer's content and time with a green
			// label.
			if (info.getState() == 0) {
				item.lastMsg.setText("等待解答");
				item.date.setText(DateUtils.formatDate(info.getAsk_time()));
				item.name.setText(info.getAsk_content());
				item.state.setText("解答中");
				item.state.setTextColor(Color.parseColor("#FF6600"));
			} else {
				item.lastMsg.setText(info.getPost_content());
				item.date.setText(DateUtils.formatDate(info.getPost_time()));
				item.name.setText(info.getAsk_content());
				item.state.setText("已解答");
				item.state.setTextColor(Color.parseColor("#339933"));
			}
		} 
		//如果用户登陆的账号是回答者
		else if (user_id == info.getPost_user_id()){
			item.img.setBackgroundResource(R.drawable.answer);
			// For the answerer, an unanswered question gets a red label asking for an answer and
			// is dated by the question time; otherwise the row looks the same as an answered row
			// for the asker.
			if (info.getState() == 0) {
				item.lastMsg.setText("立即解答");
				item.date.setText(DateUtils.formatDate(info.getAsk_time()));
				item.name.setText(info.getAsk_content());
				item.state.setText("立即解答");
				item.state.setTextColor(Color.parseColor("#FF0000"));
			} else {
				item.lastMsg.setText(info.getPost_content());
				item.date.setText(DateUtils.formatDate(info.getPost_time()));
				item.name.setText(info.getAsk_content());
				item.state.setText("已解答");
				item.state.setTextColor(Color.parseColor("#339933"));
			}
		}
		return convertView;
	}

	class InfoItem {
		TextView name;
		ImageView img;
		TextView date;
		TextView lastMsg;
		TextView state;
	}

	private QuestionEntity info;
}
