/*
 * Feeds a list view one favorited product per row, binding name, a 120dp image, price, quantity
 * and monthly payment from the caller's list by position. Images load through the shared Universal
 * Image Loader with a default placeholder, memory and disk caching, and a listener that fades each
 * URI in only the first time it completes.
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
import com.jalmetor.momagiclamp.bean.MyFavoritesBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFavoritesAdapter extends BaseAdapter {
	
	private Context sContext;  
    private LayoutInflater listContainer;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    /**
     * Held by reference; its size is the row count, and each row reads the element at its own
     * position.
     */
    private ArrayList<MyFavoritesBean> sMyMessage;
	
    protected DisplayImageOptions mImageOptionssmalllist;
    
    private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	
	
    public MyFavoritesAdapter(Context context, ArrayList<MyFavoritesBean> sMyFavoritesBean) { 
		
		sContext = context;     
		listContainer = LayoutInflater.from(sContext); //创建视图容器并设置上下文
		sMyMessage = sMyFavoritesBean;
		// One options object serves every row: the default drawable for loading, an empty URI and
		// failure, plus memory and disk caching with EXIF orientation applied.
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_adviserment)
		.showImageForEmptyUri(R.drawable.default_adviserment)
		.showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.build();
	}
    
	@Override
	public int getCount() {
		return sMyMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Inflates the shop_list_item layout only when there is nothing to recycle. Fields are rebound
	 * below each time, since a recycled row still holds the previous product.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		//自定义视图
		
		if (convertView == null) {
					
			convertView = listContainer.inflate(R.layout.shop_list_item, null);
			listItemView = new ListItemView();
			listItemView.titleTv = (TextView)convertView.findViewById(R.id.shopitem_title);
			listItemView.shopimg = (ImageView)convertView.findViewById(R.id.shopitem_img);
			listItemView.shoujiaTv = (TextView)convertView.findViewById(R.id.shopitem_money);
			listItemView.numTv = (TextView)convertView.findViewById(R.id.shopitem_num);
			listItemView.yugongTv1 = (TextView)convertView.findViewById(R.id.shopitem_yuegongmoney1);
			listItemView.yugongTv2 = (TextView)convertView.findViewById(R.id.shopitem_yuegongmoney2);
			convertView.setTag(listItemView);
 		} 
		else {
			listItemView = (ListItemView)convertView.getTag();
 		}
		listItemView.titleTv.setText(sMyMessage.get(position).getProduct_name());
		// The image target is 120dp square in pixels, and the placeholder stays until that load
		// finishes.
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.shopimg, Utils.dip2px(sContext,120), Utils.dip2px(sContext,120));
		imageLoader.displayImage(sMyMessage.get(position).getProduct_image(),aImageAware, mImageOptionssmalllist, animateFirstListenerlist);
		// The price gets a full-width ￥ prefix; the monthly payment below uses the same sign after
		// a fixed label.
		listItemView.shoujiaTv.setText("￥"+sMyMessage.get(position).getProduct_price());
		listItemView.numTv.setText(sMyMessage.get(position).getProduct_quantity());
		listItemView.yugongTv1.setText("月供:￥"+sMyMessage.get(position).getMonth_payment());
		
		return convertView;
	}
	
	
	/**
	 * Fades a loaded image in over 500 ms only when its URI is not yet in the static list shared
	 * by all instances of this adapter; a null bitmap skips both the animation and the record.
	 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Child views of one row, found once at inflation and stored as the row's tag.
	 */
	class ListItemView{
		public TextView titleTv;
		public ImageView shopimg;
		public TextView shoujiaTv;
		public TextView numTv;
		public TextView yugongTv1;
		public TextView yugongTv2;
	}
	
	/**
	 * Reassigned, from the tag or as a new holder, at the start of each getView.
	 */
	ListItemView listItemView;
}
