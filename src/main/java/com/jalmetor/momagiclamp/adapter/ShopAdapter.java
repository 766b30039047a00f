/*
 * Binds a list of ShopBean products to shop_list_item rows that show a title, a thumbnail, a
 * price, a quantity and a monthly payment. Each row's views are found once and cached in a
 * ListItemView tag. getView sets the texts and starts an asynchronous Universal Image Loader
 * request for the product image, sized to 120 dp square. A static fade-in listener animates each
 * image URI only the first time it loads.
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
import com.jalmetor.momagiclamp.bean.ShopBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private Context sContext;
	/**
	 * Holder of the row bound most recently; getView replaces it on every call.
	 */
	ListItemView listItemView;
	private LayoutInflater listContainer;
	/**
	 * The caller's list is held by reference, not copied.
	 */
	private ArrayList<ShopBean> sMyMessage;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	public ShopAdapter(Context context, ArrayList<ShopBean> sShopBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sShopBean;
		// Options shared by every row: a default placeholder shows while loading, for an empty URI
		// and on failure, and results are cached in memory and on disk with EXIF orientation
		// applied.
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adviserment).showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return sMyMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned, so callers read the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. Otherwise the holder saved as
		// the row's tag supplies the child views.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.shop_list_item, null);
			listItemView = new ListItemView();
			listItemView.titleTv = (TextView) convertView.findViewById(R.id.shopitem_title);
			listItemView.shopimg = (ImageView) convertView.findViewById(R.id.shopitem_img);
			listItemView.shoujiaTv = (TextView) convertView.findViewById(R.id.shopitem_money);
			listItemView.numTv = (TextView) convertView.findViewById(R.id.shopitem_num);
			listItemView.yugongTv1 = (TextView) convertView.findViewById(R.id.shopitem_yuegongmoney1);
			listItemView.yugongTv2 = (TextView) convertView.findViewById(R.id.shopitem_yuegongmoney2);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.titleTv.setText(sMyMessage.get(position).getProduct_name());
		// The ImageView is wrapped with an explicit target size of 120 dp by 120 dp, converted to
		// pixels by Utils.dip2px, so the loader can decode the bitmap to the thumbnail size.
		HackyImageViewAware imageViewAware = new HackyImageViewAware(listItemView.shopimg,
				Utils.dip2px(sContext, 120f), Utils.dip2px(sContext, 120f));
		// Loading is asynchronous. The placeholder from the options shows first, and the listener
		// fades the bitmap in when it is the first display of that URI.
		imageLoader.displayImage(sMyMessage.get(position).getProduct_image(), imageViewAware,
				mImageOptionssmalllist, animateFirstListenerlist);
		// The price string is shown behind a yen sign, so a value of 99 reads ￥99.
		listItemView.shoujiaTv.setText("￥" + sMyMessage.get(position).getProduct_price());
		listItemView.numTv.setText(sMyMessage.get(position).getProduct_quantity());
		// The monthly payment gets a "月供:￥" prefix.
		listItemView.yugongTv1.setText("月供:￥" + sMyMessage.get(position).getMonth_payment());
		return convertView;
	}

	class ListItemView {
		public TextView titleTv;
		public ImageView shopimg;
		public TextView shoujiaTv;
		public TextView numTv;
		public TextView yugongTv1;
		public TextView yugongTv2;
	}

	/**
	 * Runs the 500 ms fade only on the first completed load of each URI. The static synchronized
	 * list records those URIs for every instance and only ever grows.
	 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// Assumes the view handed back by the loader is an ImageView.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
