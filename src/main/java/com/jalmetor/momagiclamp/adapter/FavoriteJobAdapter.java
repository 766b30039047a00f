/*
 * Binds saved part-time job beans to list rows showing the title, company, time, area, distance,
 * price, pay-period icon and unit. getView reuses rows through a holder stored in the view tag and
 * rebinds every field on each call. An image loader, options and a fade-in listener are set up,
 * but getView never loads a remote image.
 */
package com.jalmetor.momagiclamp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.MyCollectionParttimeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 收藏列表适配器
 */
public class FavoriteJobAdapter extends BaseAdapter {
	private Context sContext;
	private ArrayList<MyCollectionParttimeBean> sMyMessage;
	private LayoutInflater listContainer;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	public FavoriteJobAdapter(Context context, ArrayList<MyCollectionParttimeBean> sMyFavoritesBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sMyFavoritesBean;
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return sMyMessage.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns the bean at that position, and getItemId returns the position itself.
		return sMyMessage.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	ListItemView  listItemView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.job_list_item, null);
			listItemView = new ListItemView();
			listItemView.titleTv = (TextView) convertView.findViewById(R.id.tv_job_name);
			listItemView.companyTv = (TextView) convertView.findViewById(R.id.tv_company_name);
			listItemView.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
			listItemView.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			listItemView.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
			listItemView.numTv = (TextView) convertView.findViewById(R.id.tv_address_num);
			listItemView.stateImg = (ImageView) convertView.findViewById(R.id.iv_day_tag);
			listItemView.tv_day = (TextView) convertView.findViewById(R.id.tv_day);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Each text comes straight from the bean. Passing null to setText shows an empty view.
		String name = sMyMessage.get(position).getName();
		listItemView.titleTv.setText(name);// 兼职信息列表 标题
		listItemView.companyTv.setText(sMyMessage.get(position).getCompany()); // 公司名
		listItemView.timeTv.setText(sMyMessage.get(position).getTime()); // 时间
		listItemView.addressTv.setText(sMyMessage.get(position).getArea()); // 地址
		listItemView.numTv.setText(sMyMessage.get(position).getDistance()); // 距离
		listItemView.moneyTv.setText(sMyMessage.get(position).getPrice()); // 金额
		// Only method "1" gets the daily-pay icon; every other value gets the monthly one. A null
		// method throws NullPointerException, because equals is called on it.
		if (sMyMessage.get(position).getMethod().equals("1")) {
			listItemView.stateImg.setImageResource(R.drawable.ic_day_pay);
		} else {
			listItemView.stateImg.setImageResource(R.drawable.ic_month_pay);
		}
		// The unit text is set on every bind, so recycled rows never keep an earlier row's unit.
		listItemView.tv_day.setText(sMyMessage.get(position).getUnit());
		return convertView;
	}



	/**
	 * Fades an image in once per URI. Its static list is shared by all instances of this adapter
	 * and only grows.
	 */
	private static class AnimateSmallListDisplayListener extends
	SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains and add are two separate calls on the synchronized list. Each call is
				// atomic, but the pair is not, so two completions of one URI at the same moment
				// could both fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}

	//根据Item布局中控件定义
	class ListItemView{
		public TextView titleTv;//标题
		public TextView companyTv;//公司名
		public TextView moneyTv;//金钱
		public TextView timeTv;//时间
		public TextView addressTv;//地址
		public TextView numTv;//距离
		public ImageView stateImg;//日结/月结
		public TextView tv_day;
	}
}
