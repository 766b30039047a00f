/*
 * Binds a list of review entries to list rows, each showing a product thumbnail, name, price,
 * type, review text, date and a grid of up to nine review photos. The constructor reads the screen
 * width once from the hosting Activity and builds one shared set of image options. getView either
 * reuses a recycled row or inflates a new one, keeps its child views in a ListItemView holder
 * stored as the row's tag, and fills them from the bean at that position. Every image goes through
 * the shared ImageLoader, and the static AnimateSmallListDisplayListener fades in a URI the first
 * time it finishes loading. Tapping a grid photo starts ViewPagerActivity with that review's whole
 * photo list and the tapped index.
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
import com.jalmetor.momagiclamp.activity.other.ViewPagerActivity;
import com.jalmetor.momagiclamp.bean.MyPingJiaBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的评价
 * 
 */
public class MyPingJiaAdapter extends BaseAdapter {

	/**
	 * Rows to display, held as the caller's own list reference rather than a copy made here.
	 * getCount and every getView read it directly, so the owner must call notifyDataSetChanged
	 * after changing it before the list redraws.
	 */
	private ArrayList<MyPingJiaBean> sMyMessage;
	/**
	 * Must be an Activity: the constructor casts it to reach the window's display, and the click
	 * handlers use it to start ViewPagerActivity.
	 */
	private Context sContext;
	/**
	 * Inflater created once from the context and used only when no recycled row is offered to
	 * getView.
	 */
	private LayoutInflater listContainer;
	/**
	 * Holder for the row currently being bound. getView reassigns it on every call, to a new
	 * holder or to the one taken from the recycled row's tag, so its value never carries meaning
	 * from one call to the next.
	 */
	ListItemView listItemView;

	// 适应屏幕
	private DisplayMetrics dm;
	/**
	 * Display width in pixels, captured once in the constructor. Every grid cell and photo row
	 * size derives from it, and nothing here updates it later.
	 */
	private int screenWidth;

	/**
	 * Process-wide loader singleton. It must have been initialized with a configuration before
	 * getView first calls displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Options shared by every image in a row: default_adviserment is shown while loading, for an
	 * empty URI and after a failure. Results are cached in memory and on disk, and EXIF
	 * orientation is applied.
	 */
	protected DisplayImageOptions mImageOptionssmalllist;
	/**
	 * One listener instance serves every displayImage call from this adapter. Its record of
	 * already-faded URIs is static, so other instances of the listener class share it.
	 */
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	/**
	 * Precondition: context must be an Activity, or the cast below throws ClassCastException
	 * before the adapter is usable.
	 */
	public MyPingJiaAdapter(Context context, ArrayList<MyPingJiaBean> sMyPingJiaBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sMyPingJiaBean;

		// A fresh DisplayMetrics is filled from the window's default display, so widthPixels
		// matches the screen the list appears on when the adapter is built.
		dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: if the screen is 1080 pixels wide and dip2px(40) returns 120, each photo
		// cell later works out to (1080 - 120) / 3 = 320 pixels square.
		screenWidth = dm.widthPixels;

		// Built once here rather than per row, so every getView call reuses the same options
		// object.
		mImageOptionssmalllist = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment).showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * One row per bean. An empty list gives zero rows, and getView is then never called.
	 */
	@Override
	public int getCount() {
		return sMyMessage.size();
	}

	/**
	 * Returns null for every position, so callers cannot get the bean through getItem. Rows are
	 * filled from sMyMessage inside getView instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row. It first reuses or builds the view holder, then sets the texts, picks which
	 * photo slots to show from the photo count, starts the image loads and attaches click
	 * handlers. A recycled convertView keeps the visibility and listeners its previous row gave
	 * it, so each step here resets that state rather than relying on defaults.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 自定义视图
		if (convertView == null) {

			// Slow path: no recycled row is available, so inflate one and look up each child once,
			// storing the results in a new holder.
			convertView = listContainer.inflate(R.layout.list_item_mypingjia, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.shopImg = (ImageView) convertView.findViewById(R.id.shopitem_img);
			listItemView.shopnameTv = (TextView) convertView.findViewById(R.id.shopitem_title);
			listItemView.shoujiaTv = (TextView) convertView.findViewById(R.id.shopitem_money);
			listItemView.typeTv = (TextView) convertView.findViewById(R.id.type);
			listItemView.pjcontentTv = (TextView) convertView.findViewById(R.id.pingjia_context);

			listItemView.picLy1 = (LinearLayout) convertView.findViewById(R.id.tupian_imly1);
			// Each photo row is full width and one cell tall, where a cell is a third of the
			// screen width minus 40dp. On the 1080-pixel example with 40dp as 120 pixels, each row
			// is 320 pixels tall.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3);
			// The row gets 5dp side margins, a 15dp gap above it and no bottom margin. Sizes and
			// margins are set only at inflation, and recycled rows keep them.
			lp1.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy1.setLayoutParams(lp1);
			// Second row, sized and spaced like the first. The switch below shows it only when a
			// review has four or more photos.
			listItemView.picLy2 = (LinearLayout) convertView.findViewById(R.id.tupian_imly2);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3);
			lp2.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy2.setLayoutParams(lp2);
			// Third row, same size and spacing, shown only for seven to nine photos.
			listItemView.picLy3 = (LinearLayout) convertView.findViewById(R.id.tupian_imly3);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3);
			lp3.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy3.setLayoutParams(lp3);
			
			// Each photo ImageView has a companion background layout. The switch always sets a
			// slot and its background to the same visibility, so a slot's frame disappears
			// together with its image.
			listItemView.picImg1 = (ImageView) convertView.findViewById(R.id.tupian_im1);
			listItemView.picbgLy1 = (LinearLayout) convertView.findViewById(R.id.tupian_im1_bgly);
			listItemView.picImg2 = (ImageView) convertView.findViewById(R.id.tupian_im2);
			listItemView.picbgLy2 = (LinearLayout) convertView.findViewById(R.id.tupian_im2_bgly);
			listItemView.picImg3 = (ImageView) convertView.findViewById(R.id.tupian_im3);
			listItemView.picbgLy3 = (LinearLayout) convertView.findViewById(R.id.tupian_im3_bgly);
			listItemView.picImg4 = (ImageView) convertView.findViewById(R.id.tupian_im4);
			listItemView.picbgLy4 = (LinearLayout) convertView.findViewById(R.id.tupian_im4_bgly);
			listItemView.picImg5 = (ImageView) convertView.findViewById(R.id.tupian_im5);
			listItemView.picbgLy5 = (LinearLayout) convertView.findViewById(R.id.tupian_im5_bgly);
			listItemView.picImg6 = (ImageView) convertView.findViewById(R.id.tupian_im6);
			listItemView.picbgLy6 = (LinearLayout) convertView.findViewById(R.id.tupian_im6_bgly);
			listItemView.picImg7 = (ImageView) convertView.findViewById(R.id.tupian_im7);
			listItemView.picbgLy7 = (LinearLayout) convertView.findViewById(R.id.tupian_im7_bgly);
			listItemView.picImg8 = (ImageView) convertView.findViewById(R.id.tupian_im8);
			listItemView.picbgLy8 = (LinearLayout) convertView.findViewById(R.id.tupian_im8_bgly);
			listItemView.picImg9 = (ImageView) convertView.findViewById(R.id.tupian_im9);
			listItemView.picbgLy9 = (LinearLayout) convertView.findViewById(R.id.tupian_im9_bgly);

			// Date text is looked up last, together with the other children, before the holder is
			// stored as the row's tag.
			listItemView.dateTv = (TextView) convertView.findViewById(R.id.pingjia_date);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// Fast path: reuse the holder stored on the recycled row, so none of the findViewById
			// lookups are repeated.
			listItemView = (ListItemView) convertView.getTag();
		}

		
		// 商品图片
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.shopImg, Utils.dip2px(sContext, 80),
				Utils.dip2px(sContext, 80));
		// The product thumbnail is requested through a wrapper given an 80dp by 80dp target. It
		// uses the same options and fade-in listener as the review photos.
		imageLoader.displayImage(sMyMessage.get(position).getImage(), aImageAware, mImageOptionssmalllist,
				animateFirstListenerlist);
		listItemView.shopnameTv.setText(sMyMessage.get(position).getName());
		// The price is shown as whatever getPrice returns, with ￥ prefixed.
		listItemView.shoujiaTv.setText("￥"+sMyMessage.get(position).getPrice());
		listItemView.typeTv.setText(sMyMessage.get(position).getTypename());
		listItemView.pjcontentTv.setText(sMyMessage.get(position).getContent());

		// The date string is shown as returned by getDateline, with no formatting here.
		listItemView.dateTv.setText(sMyMessage.get(position).getDateline());

		// The photo count drives the grid. A count of 0 hides all three rows, 1–3 show row one,
		// 4–6 add row two, and 7–9 show all three. In the last visible row, slots past the count
		// are made INVISIBLE rather than GONE, so they keep their cells and the shown photos stay
		// in their grid places. Slots in collapsed rows are left untouched, because a GONE row
		// hides its children anyway. A count above nine matches no case, so the rows keep the
		// visibility they already had.
		switch (sMyMessage.get(position).getContent_images().size()) {
		// No photos: all three rows collapse, so they take up no space in the row.
		case 0:
			listItemView.picLy1.setVisibility(View.GONE);
			listItemView.picLy2.setVisibility(View.GONE);
			listItemView.picLy3.setVisibility(View.GONE);
			break;
		// One photo: only row one shows. Slots two and three are hidden but still take up their
		// cells, so photo one sits where it would in a full row.
		case 1:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.GONE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.INVISIBLE);
			listItemView.picImg3.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.INVISIBLE);
			listItemView.picbgLy3.setVisibility(View.INVISIBLE);
			
			// Each grid photo is requested at cell size, for example 320 by 320 pixels in the
			// 1080-pixel example. List index 0 always goes to slot one.
			HackyImageViewAware aImageAware1 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware1,
					mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Two photos: indexes 0 and 1 go to slots one and two, and slot three is hidden but keeps
		// its cell.
		case 2:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.GONE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.INVISIBLE);
			
			HackyImageViewAware aImageAware2 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware2,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware3 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware3,
					mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Three photos fill row one exactly, so all three slots and their backgrounds are visible
		// and rows two and three collapse.
		case 3:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.GONE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			
			HackyImageViewAware aImageAware4 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware4,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware5 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware5,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware6 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware6,
					mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Four photos: row one is full, and row two shows slot four while hiding five and six. Row
		// three stays collapsed, so slots seven to nine need no reset here.
		case 4:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.INVISIBLE);
			listItemView.picImg6.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.INVISIBLE);
			listItemView.picbgLy6.setVisibility(View.INVISIBLE);
			
			HackyImageViewAware aImageAware7 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware7,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware8 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware8,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware9 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware9,
					mImageOptionssmalllist, animateFirstListenerlist);
			// List index 3 goes to slot four, the first cell of row two. Throughout the switch,
			// the list index is the slot number minus one.
			HackyImageViewAware aImageAware10 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware10, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Five photos: the same as four photos plus slot five, leaving only slot six hidden.
		case 5:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.VISIBLE);
			listItemView.picImg6.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.VISIBLE);
			listItemView.picbgLy6.setVisibility(View.INVISIBLE);
			
			HackyImageViewAware aImageAware11 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware11,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware12 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware12,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware13 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware13,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware14 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware14, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware15 = new HackyImageViewAware(listItemView.picImg5,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
					aImageAware15, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Six photos fill rows one and two completely, and row three stays collapsed.
		case 6:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.GONE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.VISIBLE);
			listItemView.picImg6.setVisibility(View.VISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.VISIBLE);
			listItemView.picbgLy6.setVisibility(View.VISIBLE);
			
			HackyImageViewAware aImageAware16 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware16,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware17 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware17,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware18 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware18,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware19 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware19, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware20 = new HackyImageViewAware(listItemView.picImg5,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
					aImageAware20, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware21 = new HackyImageViewAware(listItemView.picImg6,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
					aImageAware21, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Seven photos open row three. Its slots eight and nine are hidden explicitly, because a
		// recycled row may have shown them for an earlier review with more photos.
		case 7:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.VISIBLE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.VISIBLE);
			listItemView.picImg6.setVisibility(View.VISIBLE);
			listItemView.picImg7.setVisibility(View.VISIBLE);
			listItemView.picImg8.setVisibility(View.INVISIBLE);
			listItemView.picImg9.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.VISIBLE);
			listItemView.picbgLy6.setVisibility(View.VISIBLE);
			listItemView.picbgLy7.setVisibility(View.VISIBLE);
			listItemView.picbgLy8.setVisibility(View.INVISIBLE);
			listItemView.picbgLy9.setVisibility(View.INVISIBLE);
			
			HackyImageViewAware aImageAware22 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware22,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware23 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware23,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware24 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware24,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware25 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware25, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware26 = new HackyImageViewAware(listItemView.picImg5,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
					aImageAware26, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware27 = new HackyImageViewAware(listItemView.picImg6,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
					aImageAware27, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware28 = new HackyImageViewAware(listItemView.picImg7,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
					aImageAware28, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Eight photos: every slot except nine is visible, and slot nine keeps its cell so slot
		// eight stays in place.
		case 8:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.VISIBLE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.VISIBLE);
			listItemView.picImg6.setVisibility(View.VISIBLE);
			listItemView.picImg7.setVisibility(View.VISIBLE);
			listItemView.picImg8.setVisibility(View.VISIBLE);
			listItemView.picImg9.setVisibility(View.INVISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.VISIBLE);
			listItemView.picbgLy6.setVisibility(View.VISIBLE);
			listItemView.picbgLy7.setVisibility(View.VISIBLE);
			listItemView.picbgLy8.setVisibility(View.VISIBLE);
			listItemView.picbgLy9.setVisibility(View.INVISIBLE);

			HackyImageViewAware aImageAware29 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware29,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware30 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware30,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware31 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware31,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware32 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware32, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware33 = new HackyImageViewAware(listItemView.picImg5,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
					aImageAware33, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware34 = new HackyImageViewAware(listItemView.picImg6,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
					aImageAware34, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware35 = new HackyImageViewAware(listItemView.picImg7,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
					aImageAware35, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware36 = new HackyImageViewAware(listItemView.picImg8,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(7),
					aImageAware36, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		// Nine photos: every row, slot and background is visible. This is the largest count the
		// grid can show.
		case 9:
			listItemView.picLy1.setVisibility(View.VISIBLE);
			listItemView.picLy2.setVisibility(View.VISIBLE);
			listItemView.picLy3.setVisibility(View.VISIBLE);
			listItemView.picImg1.setVisibility(View.VISIBLE);
			listItemView.picImg2.setVisibility(View.VISIBLE);
			listItemView.picImg3.setVisibility(View.VISIBLE);
			listItemView.picImg4.setVisibility(View.VISIBLE);
			listItemView.picImg5.setVisibility(View.VISIBLE);
			listItemView.picImg6.setVisibility(View.VISIBLE);
			listItemView.picImg7.setVisibility(View.VISIBLE);
			listItemView.picImg8.setVisibility(View.VISIBLE);
			listItemView.picImg9.setVisibility(View.VISIBLE);
			listItemView.picbgLy1.setVisibility(View.VISIBLE);
			listItemView.picbgLy2.setVisibility(View.VISIBLE);
			listItemView.picbgLy3.setVisibility(View.VISIBLE);
			listItemView.picbgLy4.setVisibility(View.VISIBLE);
			listItemView.picbgLy5.setVisibility(View.VISIBLE);
			listItemView.picbgLy6.setVisibility(View.VISIBLE);
			listItemView.picbgLy7.setVisibility(View.VISIBLE);
			listItemView.picbgLy8.setVisibility(View.VISIBLE);
			listItemView.picbgLy9.setVisibility(View.VISIBLE);
			
			HackyImageViewAware aImageAware37 = new HackyImageViewAware(listItemView.picImg1,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0), aImageAware37,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware38 = new HackyImageViewAware(listItemView.picImg2,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1), aImageAware38,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware39 = new HackyImageViewAware(listItemView.picImg3,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2), aImageAware39,
					mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware40 = new HackyImageViewAware(listItemView.picImg4,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
					aImageAware40, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware41 = new HackyImageViewAware(listItemView.picImg5,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
					aImageAware41, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware42 = new HackyImageViewAware(listItemView.picImg6,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
					aImageAware42, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware43 = new HackyImageViewAware(listItemView.picImg7,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
					aImageAware43, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware44 = new HackyImageViewAware(listItemView.picImg8,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(7),
					aImageAware44, mImageOptionssmalllist, animateFirstListenerlist);
			HackyImageViewAware aImageAware45 = new HackyImageViewAware(listItemView.picImg9,
					(screenWidth - Utils.dip2px(sContext, 40)) / 3, (screenWidth - Utils.dip2px(sContext, 40)) / 3);
			imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(8),
					aImageAware45, mImageOptionssmalllist, animateFirstListenerlist);
			break;
		}

		// Listeners are set on every bind, not only at inflation, because each one captures this
		// call's final position. Without this, a recycled row would open the previous review's
		// photos. The position extra tells the viewer which image to show first, with 0 for slot
		// one.
		listItemView.picImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				// Passes this review's whole photo list, so the viewer can page through all of
				// them starting from the tapped one.
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				// Index 0 matches slot one, which always shows list index 0.
				intent_photo.putExtra("position", 0);
				// Started from the adapter's context, which is the Activity given to the
				// constructor, so no new-task flag is needed.
				sContext.startActivity(intent_photo);
			}
		});

		// Slot two opens the viewer at index 1. Slots three to nine follow the same pattern, with
		// the index being the slot number minus one.
		listItemView.picImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 1);
				sContext.startActivity(intent_photo);
			}
		});

		listItemView.picImg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 2);
				sContext.startActivity(intent_photo);
			}
		});

		// Slot four, the first cell of row two, opens at index 3.
		listItemView.picImg4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 3);
				sContext.startActivity(intent_photo);
			}
		});

		listItemView.picImg5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 4);
				sContext.startActivity(intent_photo);
			}
		});

		listItemView.picImg6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 5);
				sContext.startActivity(intent_photo);
			}
		});

		// Slot seven, the first cell of row three, opens at index 6.
		listItemView.picImg7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 6);
				sContext.startActivity(intent_photo);
			}
		});

		listItemView.picImg8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 7);
				sContext.startActivity(intent_photo);
			}
		});

		// Slot nine opens at index 8, the last photo the grid can hold. Hidden slots also get
		// listeners, but an invisible or gone view receives no taps.
		listItemView.picImg9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name", "");
				intent_photo.putExtra("position", 8);
				sContext.startActivity(intent_photo);
			}
		});

		// Returns the recycled or newly inflated row, now fully bound for this position.
		return convertView;
	}

	// 自定义控件集合
	class ListItemView {
		// 商品图片
		public ImageView shopImg;
		/**
		 * Holder fields are filled once when the row is inflated and then travel with the row
		 * through its tag. These text views hold the product name, price and type, and the next
		 * one holds the review text.
		 */
		public TextView shopnameTv;
		public TextView shoujiaTv;
		public TextView typeTv;
		public TextView pjcontentTv;

		/**
		 * Three photo rows, each one cell tall. The photo-count switch shows or collapses each row
		 * as a whole.
		 */
		public LinearLayout picLy1;
		public LinearLayout picLy2;
		public LinearLayout picLy3;
		/**
		 * Photo slots one to nine, each paired with a background layout that is shown and hidden
		 * with it. Slot n shows list index n minus one, and tapping it opens the viewer at that
		 * index.
		 */
		public ImageView picImg1;
		public LinearLayout picbgLy1;
		public ImageView picImg2;
		public LinearLayout picbgLy2;
		public ImageView picImg3;
		public LinearLayout picbgLy3;
		public ImageView picImg4;
		public LinearLayout picbgLy4;
		public ImageView picImg5;
		public LinearLayout picbgLy5;
		public ImageView picImg6;
		public LinearLayout picbgLy6;
		public ImageView picImg7;
		public LinearLayout picbgLy7;
		public ImageView picImg8;
		public LinearLayout picbgLy8;
		public ImageView picImg9;
		public LinearLayout picbgLy9;
		/**
		 * Date text for the review, filled from getDateline on every bind.
		 */
		public TextView dateTv;
	}

	/** 小图片显示,加载小图片的动画--融到imageview里面 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs already faded in stay recorded across rows, adapter instances and
		 * screens, since nothing here removes them. The synchronized wrapper makes each contains
		 * or add call on the list atomic.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * Called by the loader after a load finishes. A null bitmap is ignored, so only images
		 * that actually arrived are counted.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast relies on the loader passing back the wrapped ImageView. Every
				// displayImage call in this adapter targets an ImageView.
				ImageView imageView = (ImageView) view;
				// The first completion for a URI fades the image in over 500 ms and records the
				// URI. Later completions, such as a memory-cache hit when scrolling back, show the
				// image without animation. For example, a photo used in two reviews fades in only
				// in whichever row finishes loading it first.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
