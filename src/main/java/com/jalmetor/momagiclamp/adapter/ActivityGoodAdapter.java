/*
 * Binds ActivityGoodsBean items to rows with a product image, title, subtitle, price, an optional
 * struck-through original price, a praise icon and a detail link. The image width is the screen
 * width less dip2px(20), with a fixed 608:456 aspect. Rows are reused through the ListItemView
 * holder. Images load through the shared ImageLoader, and the nested listener fades each URI in
 * only once. Tapping the praise icon broadcasts TAG_ACTIVITY_GOOD_PRAISE with the row position in
 * "pos". Tapping the detail text opens ShopDetailAcitivityNew with the product id under "shopid".
 */
package com.jalmetor.momagiclamp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.bean.ActivityGoodsBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityGoodAdapter extends BaseAdapter{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater listContainer;
	protected DisplayImageOptions mImageOptionssmalllist;
	private ArrayList<ActivityGoodsBean> sMyActivity;
	private Context sContext;
	private DisplayMetrics dm;
	private int screenWidth;
	ListItemView listItemView;
	RelativeLayout.LayoutParams lp_lay;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	public ActivityGoodAdapter(Context context,ArrayList<ActivityGoodsBean> sActivityGoodsBean){
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		// The list is kept by reference, so both getView and the click handlers below read its
		// current contents.
		sMyActivity = sActivityGoodsBean;
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		  dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Unlike in ActivityAdapter, screenWidth here already excludes dip2px(20).
		screenWidth = dm.widthPixels-Utils.dip2px(sContext, 20);
		// Multiplying before dividing keeps the 608:456 ratio in integer math, e.g. a width of
		// 1000 gives 1000 * 456 / 608 = 750.
		lp_lay= new RelativeLayout.LayoutParams(screenWidth,screenWidth*456/608);
	}
	@Override
	public int getCount() {
		return sMyActivity.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always returns 0, so callers get neither items nor stable ids
		// from this adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled. Later binds reuse the holder from the
		// tag instead of looking the views up again.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_activity_good,
					null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.goodImg = (ImageView) convertView
					.findViewById(R.id.good_img);
			listItemView.titleTv = (TextView) convertView.findViewById(R.id.title);
			listItemView.subtitleTv = (TextView) convertView.findViewById(R.id.subtitle);
			listItemView.priceTv = (TextView)convertView.findViewById(R.id.price);
			listItemView.priceOriTv = (TextView)convertView.findViewById(R.id.price_ori);
			listItemView.detailTv = (TextView)convertView.findViewById(R.id.detail);
			listItemView.praiseImg = (ImageView)convertView.findViewById(R.id.praise_img);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Every row's image shares the one lp_lay object, so all product images get the same size.
		listItemView.goodImg.setLayoutParams(lp_lay);
		// 图片加载
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.goodImg,Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
		imageLoader.displayImage(sMyActivity.get(position).getimg(), aImageAware, mImageOptionssmalllist,
				animateFirstListenerlist);
        listItemView.titleTv.setText(sMyActivity.get(position).getTitle());
        listItemView.subtitleTv.setText(sMyActivity.get(position).getSubtitle());
        listItemView.priceTv.setText(sMyActivity.get(position).getPrice());
        // The original price is shown only when it is non-null and non-empty. Otherwise it is set
        // to GONE so it takes no space in a recycled row.
        if(sMyActivity.get(position).getOriginalPrice()!=null&&sMyActivity.get(position).getOriginalPrice().length()>0){
            listItemView.priceOriTv.setText(sMyActivity.get(position).getOriginalPrice());
            // OR-ing the flag keeps the existing paint flags, and setting it again on a recycled
            // row changes nothing.
            listItemView.priceOriTv.getPaint().setFlags(listItemView.priceOriTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            listItemView.priceOriTv.setVisibility(View.VISIBLE);
        }else{
            listItemView.priceOriTv.setVisibility(View.GONE);
        }
        // "1" picks praise_br; anything else, including null, picks praise_bg.
        if(sMyActivity.get(position).getIsPraise()!=null&&sMyActivity.get(position).getIsPraise().equals("1")){
            listItemView.praiseImg.setImageResource(R.drawable.praise_br);
        }else{
            listItemView.praiseImg.setImageResource(R.drawable.praise_bg);
        }
		// The listener goes on the icon itself, so only taps on the image send the broadcast.
		listItemView.praiseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent("TAG_ACTIVITY_GOOD_PRAISE");
                mIntent.putExtra("pos", position);
                sContext.sendBroadcast(mIntent);
			}
		});
        listItemView.detailTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
                mIntent.setClass(sContext, ShopDetailAcitivityNew.class);
                // The product id is read from the list when the tap happens, not when the row was
                // bound.
                mIntent.putExtra("shopid", sMyActivity.get(position).getProductId());
                sContext.startActivity(mIntent);
			}
		});
		return convertView;
	}
	class ListItemView { // 自定义控件集合
		public ImageView goodImg;//图片
		public TextView titleTv,subtitleTv,priceTv,priceOriTv,detailTv;
		public ImageView praiseImg;
	}
	 private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

		 /**
		  * This static list is separate from the one in ActivityAdapter's listener, so fades are
		  * tracked per adapter class and shared by all ActivityGoodAdapter instances.
		  */
		 static final List<String> displayedImages = Collections
				 .synchronizedList(new LinkedList<String>());

		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			 if (loadedImage != null) {
				 ImageView imageView = (ImageView) view;
				 // The fade happens only on the first successful load of a URI. A null bitmap adds
				 // nothing to the list, so a later successful load still fades in.
				 boolean firstDisplay = !displayedImages.contains(imageUri);
				 if (firstDisplay) {
					 FadeInBitmapDisplayer.animate(imageView, 500);
					 displayedImages.add(imageUri);
				 }
			 }
		 }
	 }
}
