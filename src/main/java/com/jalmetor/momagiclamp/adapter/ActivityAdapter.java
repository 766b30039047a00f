/*
 * Binds a list of ActivityBean items to rows showing a full-width square image, a time, a praise
 * count and a praise icon. getView reuses rows through the ListItemView holder stored in each
 * row's tag. It loads each image through the shared ImageLoader, and the nested listener fades a
 * URI in only the first time it loads. Tapping a row's praise area changes no data here; it
 * broadcasts the action TAG_ACTIVITY_PRAISE with the row position in the "pos" extra.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.ActivityBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater listContainer;
	protected DisplayImageOptions mImageOptionssmalllist;
	/**
	 * The list is held by reference, so changes to the caller's list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ActivityBean> sMyActivity;
	private Context sContext;
	private DisplayMetrics dm;
	private int screenWidth;
	ListItemView listItemView;
	RelativeLayout.LayoutParams lp_lay;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	public ActivityAdapter(Context context,ArrayList<ActivityBean> sActivityBean){
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyActivity = sActivityBean;
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		  dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// One LayoutParams object of screenWidth by screenWidth is shared by every row's image.
		lp_lay= new RelativeLayout.LayoutParams(screenWidth,screenWidth);
	}
	@Override
	public int getCount() {
		return sMyActivity.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always returns 0, so callers cannot get an item or a stable
		// id from this adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. The holder keeps the looked-up views, so
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_activity,
					null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.activityImg = (ImageView) convertView
					.findViewById(R.id.activity_img);
			listItemView.timeTv = (TextView) convertView.findViewById(R.id.time);
			listItemView.praiseLLay = (LinearLayout) convertView.findViewById(R.id.praise_llay);
			listItemView.praiseImg = (ImageView)convertView.findViewById(R.id.praise_img);
			listItemView.praiseNumTv = (TextView)convertView.findViewById(R.id.praise_num);
			listItemView.transView = convertView.findViewById(R.id.trans_view);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Only the last row shows transView. The else branch is needed because a recycled row may
		// have been the last one before.
		if(position==sMyActivity.size()-1){
			listItemView.transView.setVisibility(View.VISIBLE);
		}else{
			listItemView.transView.setVisibility(View.GONE);
		}
		listItemView.activityImg.setLayoutParams(lp_lay);
		// 图片加载
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.activityImg,Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
		imageLoader.displayImage(sMyActivity.get(position).getImage(), aImageAware, mImageOptionssmalllist,
				animateFirstListenerlist);
        listItemView.timeTv.setText(sMyActivity.get(position).getTime());
		listItemView.praiseNumTv.setText(sMyActivity.get(position).getPraiseNum());
		// Praise "1" selects praise_sr, while null or any other value gets praise_sw. Both
		// branches set the icon, so a recycled row never keeps a stale one.
		if(sMyActivity.get(position).getPraise()!=null&&sMyActivity.get(position).getPraise().equals("1")){
			listItemView.praiseImg.setImageResource(R.drawable.praise_sr);
		}else{
			listItemView.praiseImg.setImageResource(R.drawable.praise_sw);
		}
		// position is final and captured on each bind, so a recycled row's new listener reports
		// its current position.
		listItemView.praiseLLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent("TAG_ACTIVITY_PRAISE");
				mIntent.putExtra("pos", position);
				sContext.sendBroadcast(mIntent);
			}
		});
		return convertView;
	}
	class ListItemView { // 自定义控件集合
		public ImageView activityImg;//图片
        public TextView timeTv,praiseNumTv;
		public LinearLayout praiseLLay;
		public ImageView praiseImg;
		public View transView;
	}
	 private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		 /**
		  * The list is static, so it is shared by every ActivityAdapter in the process.
		  * synchronizedList makes each contains and add call synchronized.
		  */
		 static final List<String> displayedImages = Collections
				 .synchronizedList(new LinkedList<String>());

		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			 if (loadedImage != null) {
				 ImageView imageView = (ImageView) view;
				 // A URI already in the list skips the 500 ms fade, so scrolling back to a row
				 // shows its image at once. A null bitmap records nothing, so a later successful
				 // load still fades.
				 boolean firstDisplay = !displayedImages.contains(imageUri);
				 if (firstDisplay) {
					 FadeInBitmapDisplayer.animate(imageView, 500);
					 displayedImages.add(imageUri);
				 }
			 }
		 }
	 }
}
