/*
 * Feeds a list view two products per row. The constructor keeps the caller's product list and
 * computes one image size from the screen width, which every row reuses. getCount reports rows,
 * not products, and getView maps row n to list entries 2n and 2n + 1, hiding the right cell when
 * the list length is odd. Images load through the shared Universal Image Loader, and tapping
 * either cell opens ShopDetailAcitivityNew with that product's id under "shopid".
 */
package com.jalmetor.momagiclamp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.bean.GoodSearchBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodSearchAdapter extends BaseAdapter {

	private Context sContext;

	private LayoutInflater listContainer;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<GoodSearchBean> sMyActivity;
	private DisplayMetrics dm;
	private int screenWidth;
	/**
	 * One params object, sized in the constructor, is set on both images of every row, so all
	 * product images share the same width and height.
	 */
	LinearLayout.LayoutParams lp_lay;

	protected DisplayImageOptions mImageOptionssmalllist;

	/**
	 * One listener instance serves every image this adapter loads, and its record of shown URIs is
	 * static, so every instance of this class shares it.
	 */
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	public GoodSearchAdapter(Context context, ArrayList<GoodSearchBean> sGoodSearchBean) {

		sContext = context;
		listContainer = LayoutInflater.from(sContext); // 创建视图容器并设置上下文
		sMyActivity = sGoodSearchBean;
		// Shows the same default drawable while loading, for an empty URI and on failure, and
		// caches decoded images in memory and on disk, honoring EXIF orientation.
		mImageOptionssmalllist = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment).showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// Reads the real display width. The cast requires the context passed in to be an Activity;
		// any other context makes the constructor throw ClassCastException.
		dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each cell gets half the screen width minus 15dp. For example, on a 1080-pixel-wide
		// screen where 15dp converts to 45 pixels, the width is 540 - 45 = 495.
		screenWidth = dm.widthPixels / 2 - Utils.dip2px(sContext, 15);
		// The height keeps a 296:222 width-to-height ratio using integer division, so a 495-pixel
		// width gives 495 * 222 / 296 = 371 pixels.
		lp_lay = new LinearLayout.LayoutParams(screenWidth, screenWidth * 222 / 296);
	}

	@Override
	public int getCount() {
		// Rows are products divided by two, rounded up: 5 products give 2 + 1 = 3 rows, 4 products
		// give 2 rows, and an empty list gives 0 rows.
		return sMyActivity.size() % 2 == 0 ? sMyActivity.size() / 2 : sMyActivity.size() / 2 + 1;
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
	 * Keeps each row's child views in a ListItemView tag, so findViewById runs only when a row is
	 * first inflated. Every shown field is rebound below, because a recycled row still holds the
	 * previous products.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_activity_good_search, null);

			listItemView = new ListItemView();
			listItemView.leftLLay = (LinearLayout) convertView.findViewById(R.id.left_llay);
			listItemView.goodImgLeft = (ImageView) convertView.findViewById(R.id.left_img);
			listItemView.titleTvLeft = (TextView) convertView.findViewById(R.id.lefttitle);
			listItemView.subtitleTvLeft = (TextView) convertView.findViewById(R.id.leftsubtitle);
			listItemView.priceTvLeft = (TextView) convertView.findViewById(R.id.leftprice);
			listItemView.priceOriTvLeft = (TextView) convertView.findViewById(R.id.leftprice_ori);
			listItemView.yuegongTvLeft = (TextView) convertView.findViewById(R.id.leftyuegong);
			listItemView.rightLLay = (LinearLayout) convertView.findViewById(R.id.right_llay);
			listItemView.goodImgRight = (ImageView) convertView.findViewById(R.id.right_img);
			listItemView.titleTvRight = (TextView) convertView.findViewById(R.id.righttitle);
			listItemView.subtitleTvRight = (TextView) convertView.findViewById(R.id.rightsubtitle);
			listItemView.priceTvRight = (TextView) convertView.findViewById(R.id.rightprice);
			listItemView.priceOriTvRight = (TextView) convertView.findViewById(R.id.rightprice_ori);
			listItemView.yuegongTvRight = (TextView) convertView.findViewById(R.id.rightyuegong);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.goodImgLeft.setLayoutParams(lp_lay);
		listItemView.goodImgRight.setLayoutParams(lp_lay);
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.goodImgLeft,
				Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
		// The left cell always has a product, because getCount never reports a row past the last
		// even index: with 5 products, row 2 reads index 4.
		imageLoader.displayImage(sMyActivity.get(position * 2).getProduct_image(), aImageAware, mImageOptionssmalllist,
				animateFirstListenerlist);
		listItemView.titleTvLeft.setText(sMyActivity.get(position * 2).getProduct_name());
		listItemView.subtitleTvLeft.setText(sMyActivity.get(position * 2).getProduct_subtitle());
		listItemView.priceTvLeft.setText(sMyActivity.get(position * 2).getProduct_price());
		listItemView.yuegongTvLeft.setText("月供 ¥" + sMyActivity.get(position * 2).getMonth_payment() + "*24");
		// The right product exists only when 2n + 1 is a valid index. With 5 products, row 2
		// checks 5 < 5, which fails, so only the left cell shows.
		if (position * 2 + 1 < sMyActivity.size()) {
			listItemView.rightLLay.setVisibility(View.VISIBLE);
			HackyImageViewAware aImageAware1 = new HackyImageViewAware(listItemView.goodImgRight,
					Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
			imageLoader.displayImage(sMyActivity.get(position * 2 + 1).getProduct_image(), aImageAware1,
					mImageOptionssmalllist, animateFirstListenerlist);
			listItemView.titleTvRight.setText(sMyActivity.get(position * 2 + 1).getProduct_name());
			listItemView.subtitleTvRight.setText(sMyActivity.get(position * 2 + 1).getProduct_subtitle());
			listItemView.priceTvRight.setText(sMyActivity.get(position * 2 + 1).getProduct_price());
			listItemView.yuegongTvRight
					.setText("月供 ¥" + sMyActivity.get(position * 2 + 1).getMonth_payment() + "*24");
		} else {
			// INVISIBLE, unlike GONE, keeps the right cell's space in the layout; its leftover
			// content from an earlier row stays hidden.
			listItemView.rightLLay.setVisibility(View.INVISIBLE);
		}
		// Listeners are replaced on each bind, so a recycled row opens the product for its current
		// position, which the anonymous class captures through the final parameter.
		listItemView.leftLLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent();
				mIntent.setClass(sContext, ShopDetailAcitivityNew.class);
				mIntent.putExtra("shopid", sMyActivity.get(position * 2).getProduct_id());
				sContext.startActivity(mIntent);
			}
		});
		listItemView.rightLLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent();
				mIntent.setClass(sContext, ShopDetailAcitivityNew.class);
				mIntent.putExtra("shopid", sMyActivity.get(position * 2 + 1).getProduct_id());
				sContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI completes; later loads of
	 * the same URI show at once.
	 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Being static, the list of remembered URIs lasts as long as the class stays loaded. The
		 * synchronized wrapper guards the contains and add calls against concurrent access.
		 */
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

	class ListItemView {
		public LinearLayout leftLLay;
		public ImageView goodImgLeft;
		public TextView titleTvLeft;
		public TextView subtitleTvLeft;
		public TextView priceTvLeft;
		public TextView priceOriTvLeft;
		public TextView yuegongTvLeft;
		public LinearLayout rightLLay;
		public ImageView goodImgRight;
		public TextView titleTvRight;
		public TextView subtitleTvRight;
		public TextView priceTvRight;
		public TextView priceOriTvRight;
		public TextView yuegongTvRight;
	}

	ListItemView listItemView;
}
