/*
 * Binds coupon beans to list rows showing the discount, name, a validity line and a state. The
 * type picks a background image, and the status picks the state text, colours and the "used"
 * overlay. getView reuses rows through a holder stored in the view tag. The image loader options
 * and the fade-in listener are built in the constructor, but getView sets images from local
 * drawables only.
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
import com.jalmetor.momagiclamp.bean.CouponBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 列表适配器
 */
public class CouponAdapter extends BaseAdapter {

	private Context sContext;
	private List<CouponBean> sCouponBean;
	private LayoutInflater listContainer;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	public CouponAdapter(Context context, List<CouponBean> sCouponBeans) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sCouponBean = sCouponBeans;
		mImageOptionssmalllist = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment).showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return sCouponBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike some adapters here, getItem returns the bean itself and the id is simply the
		// position.
		return sCouponBean.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	ListItemView  listItemView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_list_coupon, null);
			listItemView = new ListItemView();
			listItemView.Img = (ImageView) convertView.findViewById(R.id.iv_bg);
			listItemView.priceTv = (TextView) convertView.findViewById(R.id.tv_money);
			listItemView.infoTv = (TextView) convertView.findViewById(R.id.tv_coupon_detail);
			listItemView.stateTv = (TextView) convertView.findViewById(R.id.tv_coupon_state);
			listItemView.timeTv = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			listItemView.iv_used = (ImageView) convertView.findViewById(R.id.iv_used);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The bean is read once per bind. Its type and status must be non-null, because equals is
		// called on them.
		CouponBean coupon = sCouponBean.get(position);
		listItemView.priceTv.setText(coupon.getDiscount());
		// Type "1" and type "2" each pick a background. Any other type leaves Img as it was, so a
		// recycled row keeps its earlier image.
		if (coupon.getType().equals("1")) {
			listItemView.Img.setImageResource(R.drawable.ic_dizhi);
		} else if(coupon.getType().equals("2")){
			listItemView.Img.setImageResource(R.drawable.ic_huankuan);
		}
		// Status "200" hides the used overlay and applies the unused text and colours. Status
		// "201" shows the overlay, greys the texts and replaces the background with ic_guoqi.
		// Because this block runs after the type check, the "201" image wins over the type's
		// image. Any other status changes none of these views.
		if (coupon.getStatus().equals("200")) {
			listItemView.iv_used.setVisibility(View.GONE);
			listItemView.stateTv.setText(sContext.getResources().getString(R.string.no_use));
			listItemView.stateTv.setTextColor(sContext.getResources().getColor(R.color.min_txt));
			listItemView.timeTv.setTextColor(sContext.getResources().getColor(R.color.min_txt));
			listItemView.infoTv.setTextColor(sContext.getResources().getColor(R.color.white));
		} else if(coupon.getStatus().equals("201")){
			listItemView.iv_used.setVisibility(View.VISIBLE);
			listItemView.stateTv.setText(sContext.getResources().getString(R.string.has_use));
			listItemView.stateTv.setTextColor(sContext.getResources().getColor(R.color.search_hint));
			listItemView.Img.setImageResource(R.drawable.ic_guoqi);
			listItemView.timeTv.setTextColor(sContext.getResources().getColor(R.color.search_hint));
			listItemView.infoTv.setTextColor(sContext.getResources().getColor(R.color.search_hint));
		} 
		// The validity label from resources is joined with the raw date string. A null date shows
		// as the label followed by "null".
		listItemView.timeTv.setText(sContext.getResources().getString(R.string.use_time) + coupon.getDate());
		listItemView.infoTv.setText(coupon.getName());
		return convertView;
	}


	/**
	 * Fades an image in the first time its URI loads. It keeps a static, never-cleared list of
	 * URIs shared by every instance of this adapter.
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

	
	//根据Item布局中控件定义
	class ListItemView{
		public ImageView Img;
		public TextView priceTv;
		public TextView infoTv;
		public TextView stateTv;
		public TextView timeTv;//时间
		/**
		 * Although private, the field is readable from getView, because Java lets an outer class
		 * access its nested class's private members.
		 */
		private ImageView iv_used;
	}

}
