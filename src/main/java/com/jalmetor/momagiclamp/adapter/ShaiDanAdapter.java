/*
 * Binds a list of MyPingJiaBean entries to list rows, each showing an avatar, a name, a text, a
 * date and a grid of up to nine image thumbnails. The adapter measures the screen width once in
 * its constructor, and getView uses it to size the three grid rows and every thumbnail as squares.
 * getView fills the row from the bean at its position. It then picks which rows and slots are
 * visible from the bean's image count and loads each URL through the shared ImageLoader. Tapping a
 * thumbnail opens ViewPagerActivity with the row's full URL list and the tapped index. A static
 * record of already shown URIs, shared by every adapter instance, makes each image fade in only
 * the first time it loads.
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
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Each row is rebuilt from the bean at its position alone. A recycled view still shows the
 * previous row's content and visibilities until getView overwrites them, so every branch of the
 * image switch sets visibility explicitly for each slot in the rows it shows.
 */
public class ShaiDanAdapter extends BaseAdapter{

	
	
	private Context sContext;
	private LayoutInflater listContainer;
	/**
	 * Held by reference and not copied, so changes the caller makes to this list show up in
	 * getCount and getView after notifyDataSetChanged.
	 */
	private ArrayList<MyPingJiaBean>sMyMessage; 
	
	/**
	 * Holder for the row being bound. It is overwritten on every getView call, with a fresh holder
	 * or with the recycled view's tag, so it is only meaningful within one call; the click
	 * listeners never read it.
	 */
	ListItemView listItemView;
	/**
	 * Shared ImageLoader singleton. Per the library, displayImage works only after the loader has
	 * been initialised with a configuration, and this class never does that itself.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor and reused for the avatar and every thumbnail, so they all
	 * share the same placeholder and caching behaviour.
	 */
	protected DisplayImageOptions mImageOptionssmalllist;
	/**
	 * Only used in the constructor to read the display size into screenWidth.
	 */
	private DisplayMetrics dm;  
	/**
	 * Width in pixels. It is the basis of every thumbnail and grid row size, and it is not
	 * refreshed while this adapter lives.
	 */
	private int screenWidth;//屏幕宽度
	
	/**
	 * The context must be an Activity, because it is cast to reach the window manager; any other
	 * Context type throws ClassCastException here.
	 */
	public ShaiDanAdapter(Context context, ArrayList<MyPingJiaBean> sMyPingJiaBean) {
		
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sMyPingJiaBean;
		dm = new DisplayMetrics();
		((Activity)sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;  //屏幕宽度

		// The same drawable stands in while loading, for a null or empty URI and on failure, so a
		// row never shows a blank slot. Results are cached in memory and on disk, and EXIF
		// orientation is applied when decoding.
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}
	
	/**
	 * Row count equals the bean list size. An empty list gives zero rows, and getView is then
	 * never called.
	 */
	@Override
	public int getCount() {
		return sMyMessage.size();
	}
	
	/**
	 * No bean is returned for a position. getView reads sMyMessage directly instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	/**
	 * Every row reports id 0, so ids carry no meaning for this adapter.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Binds the bean at position into a row view. The steps run in order: obtain the holder, bind
	 * the avatar and texts, set the grid visibility and load thumbnails according to the image
	 * count, then attach click listeners to all nine thumbnails. position is final because those
	 * listeners capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A null convertView means there is no row to recycle. The layout is inflated, every child
		// is looked up once, and the three grid rows get their size.
		if(convertView == null)
		{
			// The layout is inflated without a parent, so nothing is attached to the list here;
			// the ListView attaches the returned view itself.
			convertView = listContainer.inflate(R.layout.list_item_shaidan, null);
			listItemView = new ListItemView();
			listItemView.headImg = (CircleImageView)convertView.findViewById(R.id.shandan_head_img);
			listItemView.nameTv = (TextView)convertView.findViewById(R.id.shandan_name);
			listItemView.pjcontentTv = (TextView) convertView.findViewById(R.id.pingjia_context);
			listItemView.picLy1 = (LinearLayout) convertView.findViewById(R.id.tupian_imly1);

			// Row height is one third of the screen width less 40dp. For example, if screenWidth
			// is 1080 and dip2px(sContext, 40) returns 120, the height is (1080 - 120) / 3 = 320
			// px. Integer division drops any remainder.
			LinearLayout.LayoutParams mlayout1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth-Utils.dip2px(sContext, 40))/3);
			// 5dp left and right, 15dp above, none below; the same margins are used for all three
			// rows.
			mlayout1.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy1.setLayoutParams(mlayout1);

			// The second and third rows get identical params, each as its own LayoutParams object,
			// so changing one row's params later does not affect the others.
			listItemView.picLy2 = (LinearLayout) convertView.findViewById(R.id.tupian_imly2);
			LinearLayout.LayoutParams mlayout2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth-Utils.dip2px(sContext, 40))/3);
			mlayout2.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy2.setLayoutParams(mlayout2);

			listItemView.picLy3 = (LinearLayout) convertView.findViewById(R.id.tupian_imly3);
			LinearLayout.LayoutParams mlayout3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth-Utils.dip2px(sContext, 40))/3);
			mlayout3.setMargins(Utils.dip2px(sContext, 5), Utils.dip2px(sContext, 15), Utils.dip2px(sContext, 5), 0);
			listItemView.picLy3.setLayoutParams(mlayout3);

			// Nine thumbnails, each paired with a background layout, and both of a pair are
			// toggled together below. Going by which rows the switch shows for each count, slots
			// 1-3 sit in the first row, 4-6 in the second and 7-9 in the third.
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
			
			listItemView.dateTv = (TextView)convertView.findViewById(R.id.pingjia_date);
			// Stores the holder on the view so a later recycle of this view skips the findViewById
			// calls.
			convertView.setTag(listItemView);
		}else {
					// Recycled view: the holder still points at this view's children. Their text,
					// images and visibilities are the previous row's until the code below
					// overwrites them.
					listItemView = (ListItemView)convertView.getTag();
		}
		
		// The avatar target is created with the head image view and a 40dp width and height. A new
		// target is made on every bind, so it always refers to this row's view.
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.headImg , 
                Utils.dip2px(sContext, 40) , Utils.dip2px(sContext, 40)  ) ;
		// Loads the avatar URL with the shared options. A null or empty URL shows the placeholder,
		// and the listener fades the image in only on its first display.
		imageLoader.displayImage(sMyMessage.get(position).getUser_image(),
				aImageAware, mImageOptionssmalllist	, animateFirstListenerlist);
		listItemView.nameTv.setText(sMyMessage.get(position).getUser_name());
		listItemView.pjcontentTv.setText(sMyMessage.get(position).getContent());
		listItemView.dateTv.setText(sMyMessage.get(position).getDateline());

		// Chooses the grid layout from the image count. A row shown by a case has every slot's
		// visibility set, because the recycled view may come from a row with a different count. A
		// row set GONE hides all its slots whatever their own visibility.
		switch(sMyMessage.get(position).getContent_images().size()){
			// No images: all three grid rows collapse, leaving only the avatar, the texts and the
			// date.
			case 0:
				listItemView.picLy1.setVisibility(View.GONE);
				listItemView.picLy2.setVisibility(View.GONE);
				listItemView.picLy3.setVisibility(View.GONE);
				
				break;
			// One image: only the first row is shown.
			case 1:
				listItemView.picLy1.setVisibility(View.VISIBLE);
				listItemView.picLy2.setVisibility(View.GONE);
				listItemView.picLy3.setVisibility(View.GONE);
				
				listItemView.picImg1.setVisibility(View.VISIBLE);
				// Slots 2 and 3 become INVISIBLE rather than GONE, so they still take up their
				// space in the row's layout while showing nothing.
				listItemView.picImg2.setVisibility(View.INVISIBLE);
				listItemView.picImg3.setVisibility(View.INVISIBLE);
				
				listItemView.picbgLy1.setVisibility(View.VISIBLE);
				listItemView.picbgLy2.setVisibility(View.INVISIBLE);
				listItemView.picbgLy3.setVisibility(View.INVISIBLE);
				// Each thumbnail target gets the same square size as the row height: with the
				// numbers above, 320 by 320 px. Image index 0 goes to slot 1.
				HackyImageViewAware aImageAware1 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware1, mImageOptionssmalllist	, animateFirstListenerlist);
				break;
			// Two images: first row shown, slots 1 and 2 filled from indexes 0 and 1, slot 3 kept
			// as empty space.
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
				
				HackyImageViewAware aImageAware_1 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_1, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_2 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_2, mImageOptionssmalllist	, animateFirstListenerlist);
				break;
			// Three images fill the first row completely; rows two and three stay GONE.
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
				
				HackyImageViewAware aImageAware_31 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_31, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_32 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_32, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_33 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_33, mImageOptionssmalllist	, animateFirstListenerlist);
				break;
			// Four images: rows one and two are shown, row three is GONE. Slots 7-9 are not
			// touched because their row is hidden.
			case 4:
				listItemView.picLy1.setVisibility(View.VISIBLE);
				listItemView.picLy2.setVisibility(View.VISIBLE);
				listItemView.picLy3.setVisibility(View.GONE);
				
				listItemView.picImg1.setVisibility(View.VISIBLE);
				listItemView.picImg2.setVisibility(View.VISIBLE);
				listItemView.picImg3.setVisibility(View.VISIBLE);
				listItemView.picImg4.setVisibility(View.VISIBLE);
				// Slots 5 and 6 are cleared, since a recycled view may have shown them for a row
				// with five or more images.
				listItemView.picImg5.setVisibility(View.INVISIBLE);
				listItemView.picImg6.setVisibility(View.INVISIBLE);
				
				listItemView.picbgLy1.setVisibility(View.VISIBLE);
				listItemView.picbgLy2.setVisibility(View.VISIBLE);
				listItemView.picbgLy3.setVisibility(View.VISIBLE);
				listItemView.picbgLy4.setVisibility(View.VISIBLE);
				listItemView.picbgLy5.setVisibility(View.INVISIBLE);
				listItemView.picbgLy6.setVisibility(View.INVISIBLE);
				
				HackyImageViewAware aImageAware_41 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_41, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_42 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_42, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_43 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_43, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_44 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_44, mImageOptionssmalllist	, animateFirstListenerlist);
				break;
			// Five images: rows one and two, with only slot 6 left as empty space.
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
				
				HackyImageViewAware aImageAware_51 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_51, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_52 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_52, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_53 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_53, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_54 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_54, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_55 = new HackyImageViewAware(listItemView.picImg5 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
				aImageAware_55, mImageOptionssmalllist	, animateFirstListenerlist);
				
				break;
			// Six images: two full rows, and the third row stays GONE.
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
				
				HackyImageViewAware aImageAware_61 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_61, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_62 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_62, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_63 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_63, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_64 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_64, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_65 = new HackyImageViewAware(listItemView.picImg5 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
				aImageAware_65, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_66 = new HackyImageViewAware(listItemView.picImg6 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
				aImageAware_66, mImageOptionssmalllist	, animateFirstListenerlist);
				
				break;
			// Seven images: all three rows shown; slot 7 is filled and slots 8 and 9 are
			// INVISIBLE.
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
				// Slots 8 and 9 are cleared explicitly, because a recycled view from an eight- or
				// nine-image row would still show them.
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
	
				HackyImageViewAware aImageAware_71 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_71, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_72 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_72, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_73 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_73, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_74 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_74, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_75 = new HackyImageViewAware(listItemView.picImg5 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
				aImageAware_75, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_76 = new HackyImageViewAware(listItemView.picImg6 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
				aImageAware_76, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_77 = new HackyImageViewAware(listItemView.picImg7 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
				aImageAware_77, mImageOptionssmalllist	, animateFirstListenerlist);
				
				break;
			// Eight images: all three rows, with only slot 9 left as empty space.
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
				
				HackyImageViewAware aImageAware_81 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_81, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_82 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_82, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_83 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_83, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_84 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_84, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_85 = new HackyImageViewAware(listItemView.picImg5 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
				aImageAware_85, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_86 = new HackyImageViewAware(listItemView.picImg6 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
				aImageAware_86, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_87 = new HackyImageViewAware(listItemView.picImg7 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
				aImageAware_87, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_88 = new HackyImageViewAware(listItemView.picImg8 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(7),
				aImageAware_88, mImageOptionssmalllist	, animateFirstListenerlist);
				
				break;
			// Nine images: a full three-by-three grid. Image index k - 1 goes to slot k, from
			// get(0) in slot 1 to get(8) in slot 9.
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
				
				HackyImageViewAware aImageAware_91 = new HackyImageViewAware(listItemView.picImg1 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(0),
				aImageAware_91, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_92 = new HackyImageViewAware(listItemView.picImg2 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(1),
				aImageAware_92, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_93 = new HackyImageViewAware(listItemView.picImg3 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(2),
				aImageAware_93, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_94 = new HackyImageViewAware(listItemView.picImg4 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(3),
				aImageAware_94, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_95 = new HackyImageViewAware(listItemView.picImg5 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(4),
				aImageAware_95, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_96 = new HackyImageViewAware(listItemView.picImg6 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(5),
				aImageAware_96, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_97 = new HackyImageViewAware(listItemView.picImg7 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(6),
				aImageAware_97, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_98 = new HackyImageViewAware(listItemView.picImg8 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(7),
				aImageAware_98, mImageOptionssmalllist	, animateFirstListenerlist);
				
				HackyImageViewAware aImageAware_99 = new HackyImageViewAware(listItemView.picImg9 ,
						(screenWidth-Utils.dip2px(sContext, 40))/3 , (screenWidth-Utils.dip2px(sContext, 40))/3  ) ;
				imageLoader.displayImage(sMyMessage.get(position).getContent_images().get(8),
				aImageAware_99, mImageOptionssmalllist	, animateFirstListenerlist);
				
				break;
		}
		
		// Listeners are set on every bind, not only at inflation, because a recycled view must
		// open the images of its new position. Each call replaces the slot's previous listener.
		listItemView.picImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				// The intent carries the row's full URL list under "image_urls", an empty "Name",
				// and the tapped slot's zero-based index under "position".
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				// Slot 1 maps to index 0, and each later slot adds one, up to 8 for slot 9. This
				// matches the get(index) used when loading that slot's thumbnail.
				intent_photo.putExtra("position",0);
				// sContext is known to be an Activity (the constructor's cast succeeded), so
				// starting the activity needs no new-task flag.
				sContext.startActivity(intent_photo);
			}
		});
		
		// Same as slot 1, with index 1.
		listItemView.picImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",1);
				sContext.startActivity(intent_photo);
			}
		});
		// Slot 3 opens the viewer at index 2.
		listItemView.picImg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",2);
				sContext.startActivity(intent_photo);
			}
		});
		
		// Slot 4, the first of the second grid row, opens at index 3.
		listItemView.picImg4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",3);
				sContext.startActivity(intent_photo);
			}
		});
		
		// Slot 5 opens at index 4.
		listItemView.picImg5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",4);
				sContext.startActivity(intent_photo);
			}
		});
		
		// Slot 6, the last of the second row, opens at index 5.
		listItemView.picImg6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",5);
				sContext.startActivity(intent_photo);
			}
		});
		// Slot 7, the first of the third row, opens at index 6.
		listItemView.picImg7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",6);
				sContext.startActivity(intent_photo);
			}
		});
		// Slot 8 opens at index 7.
		listItemView.picImg8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",7);
				sContext.startActivity(intent_photo);
			}
		});
		

		// Slot 9 opens at index 8, the same index its thumbnail was loaded from.
		listItemView.picImg9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_photo = new Intent();
				intent_photo.setClass(sContext, ViewPagerActivity.class);
				intent_photo.putStringArrayListExtra("image_urls", sMyMessage.get(position).getContent_images());
				intent_photo.putExtra("Name","");
				intent_photo.putExtra("position",8);
				sContext.startActivity(intent_photo);
			}
		});
		
		// Returns the freshly inflated or recycled view, now fully bound to position.
		return convertView;
		
	}

	/** Fades an image in only the first time its URI is displayed. */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares one record of URIs already faded in, and the
		 * record outlives any single adapter. It is wrapped by Collections.synchronizedList, so
		 * each add and contains call is synchronized on its own.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap does nothing, so a failed or empty load leaves the URI unrecorded and
			// it can still fade in on a later successful load.
			if (loadedImage != null) {
				// The cast assumes the target view of every load through this listener is an
				// ImageView.
				ImageView imageView = (ImageView) view;
				// Example: URI A finishes loading in some row, is not yet in the list, fades in
				// over 500 ms and is added. When A loads again after scrolling, possibly from
				// cache, contains is true and it appears without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * One listener per adapter, used for the avatar and every thumbnail. Its record of shown URIs
	 * is the static list, so it is not per adapter.
	 */
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	/**
	 * Holder caching a row's child views, so findViewById runs only when a row is inflated, not on
	 * each rebind.
	 */
	class ListItemView{
		
		public CircleImageView headImg;
		public TextView nameTv;
		public TextView pjcontentTv;
		
		/**
		 * The three grid rows. Their height and margins are set once at inflation, and getView
		 * shows or collapses them by image count.
		 */
		public LinearLayout picLy1;
		public LinearLayout picLy2;
		public LinearLayout picLy3;
		
		/**
		 * The nine thumbnail slots, numbered in reading order across the three rows; slot k shows
		 * image index k - 1.
		 */
		public ImageView picImg1;
		public ImageView picImg2;
		public ImageView picImg3;
		public ImageView picImg4;
		public ImageView picImg5;
		public ImageView picImg6;
		public ImageView picImg7;
		public ImageView picImg8;
		public ImageView picImg9;
		
		/**
		 * Background layouts paired one to one with the thumbnails. getView gives each the same
		 * visibility as its thumbnail.
		 */
		public LinearLayout picbgLy1;
		public LinearLayout picbgLy2;
		public LinearLayout picbgLy3;
		public LinearLayout picbgLy4;
		public LinearLayout picbgLy5;
		public LinearLayout picbgLy6;
		public LinearLayout picbgLy7;
		public LinearLayout picbgLy8;
		public LinearLayout picbgLy9;
		
		/**
		 * Shows the bean's getDateline value as given, with no formatting applied.
		 */
		public TextView dateTv;
		
	}
}
