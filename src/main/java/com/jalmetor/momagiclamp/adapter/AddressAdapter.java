/*
 * Binds a list of address beans to rows showing the name, phone, labelled address and a selection
 * marker. getView reuses rows through a holder kept in the view tag and rebinds every field on
 * each call.
 */
package com.jalmetor.momagiclamp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.AddressBean;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	private Context sContext;
	private ArrayList<AddressBean> sMyMessage;
	private LayoutInflater listContainer;

	public AddressAdapter(Context context, ArrayList<AddressBean> sAddressBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sAddressBean;
	}

	@Override
	public int getCount() {
		return sMyMessage.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem always returns null, so callers must index the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	ListItemView  listItemView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_address, null);
			listItemView = new ListItemView();
			listItemView.nameTv = (TextView) convertView.findViewById(R.id.name);
			listItemView.phoneTv = (TextView) convertView.findViewById(R.id.phone);
			listItemView.dizhiTv = (TextView) convertView.findViewById(R.id.dizhi);
			listItemView.selectImg = (ImageView) convertView.findViewById(R.id.select_img);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.nameTv.setText(sMyMessage.get(position).getName());
		listItemView.phoneTv.setText(sMyMessage.get(position).getPhone());
		// A fixed label is prepended. A null address shows as the label followed by "null".
		listItemView.dizhiTv.setText("收货地址:"+sMyMessage.get(position).getAddress());
		
		// Only the exact value "0" hides the marker, and INVISIBLE keeps its space in the layout.
		// Null or any other value, such as "1", shows it.
		if(sMyMessage.get(position).getIs_select()!=null&&sMyMessage.get(position).getIs_select().equals("0")){
			listItemView.selectImg.setVisibility(View.INVISIBLE);
		}else{
			listItemView.selectImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}



	//根据Item布局中控件定义
	class ListItemView{
		public TextView nameTv;//个人名
		public TextView phoneTv;//手机
		public TextView dizhiTv;//地址
		public ImageView selectImg;//select
	}
}
