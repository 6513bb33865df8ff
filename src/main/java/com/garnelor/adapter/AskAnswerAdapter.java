/*
 * Feeds a ListView of chat-style question and answer entries, placing each entry on the left or
 * the right. getItemViewType and getView apply the same rule: an entry whose user id differs from
 * my_id, or whose user id is zero, uses the left layout, and the viewer's own entries use the
 * right layout. Both methods agree and getViewTypeCount returns 2, so a recycled row always comes
 * from the layout its new position needs. That is why getView picks a layout only when convertView
 * is null.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.DateUtils;
import com.garnelor.activity.R;
import com.garnelor.entity.DetailQuestionEntity;

import java.util.List;

public class AskAnswerAdapter extends BaseAdapter{
	private Context context;
	private List<DetailQuestionEntity> list;
	private LayoutInflater inflater;
	private long my_id;
	/**
	 * my_id is the viewer's id, which every entry's user id is compared against; the list is kept
	 * by reference, so changes to it show up on the next refresh.
	 */
	public AskAnswerAdapter(Context context, List<DetailQuestionEntity> list,long my_id) {
		super();
		this.context = context;
		this.list = list;
		this.inflater=LayoutInflater.from(context);
		this.my_id=my_id;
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
	public int getItemViewType(int position) {
		int type;
		DetailQuestionEntity detailQuestion=list.get(position);
		Log.i("AskAnswerAdapter", "my_id:"+my_id);
		Log.i("AskAnswerAdapter", "user_id:"+detailQuestion.getUser_id());
		
		
		if(detailQuestion.getUser_id()!=my_id){//聊天信息在左边
			type=0;
			Log.i("AskAnswerAdapter", "my_id!=user_id,左侧");
		}else{
			// Reached only when the user id equals my_id, so this branch sends an entry left only
			// when my_id itself is zero; for example my_id 5 and user 5 give type 1, while my_id 0
			// and user 0 give type 0.
			if(detailQuestion.getUser_id()==0){//系统消息在左边
				type=0;
			}else{
				type=1;	
			}		
		}
		return type;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailQuestionEntity detailQuestion=list.get(position);
		AskItem item;
		if(convertView==null){
			item=new AskItem();
			 Log.i("AskAnswerAdapter", "my_id:"+my_id);
			 Log.i("AskAnswerAdapter", "user_id:"+detailQuestion.getUser_id());	 
			if(detailQuestion.getUser_id()!=my_id){//聊天信息在左边
				  convertView=inflater.inflate(R.layout.ask_msg_item_left, null);
				}else{
					if(detailQuestion.getUser_id()==0){//系统消息在左边
						 convertView=inflater.inflate(R.layout.ask_msg_item_left, null);
					}else{
						 convertView=inflater.inflate(R.layout.ask_msg_item_right, null);
					}
				}

			  item.sendTime=(TextView) convertView.findViewById(R.id.ask_sendtime);
			  item.content=(TextView) convertView.findViewById(R.id.ask_chatcontent);
			  item.userIcon=(ImageView) convertView.findViewById(R.id.ask_usericon);
			 
			  convertView.setTag(item);
		}else{
			item=(AskItem) convertView.getTag();
		}
		item.sendTime.setText(DateUtils.formatDate(detailQuestion.getTime()));
		  item.content.setText(detailQuestion.getContent());
		  // The icon comes from the flag: "ask" and "post" each get their own drawable, and any
		  // other flag falls back to the system drawable; getFlag must not return null or equals
		  // throws.
		  if(detailQuestion.getFlag().equals("ask")){
			  item.userIcon.setBackgroundResource(R.drawable.ask_text);
		  }
		  else if(detailQuestion.getFlag().equals("post")){
			  item.userIcon.setBackgroundResource(R.drawable.answer_text);
		  }
		  else{
			  item.userIcon.setBackgroundResource(R.drawable.xitong);
		  }
		return convertView;
	}

	static class AskItem{
		TextView sendTime;
		TextView content;
		ImageView userIcon;
	}
}
