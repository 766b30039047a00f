/*
 * Binds a list of comment beans to rows in an adapter view. Each row shows the commenter's avatar,
 * name, time, emoji-parsed text and up to five attached pictures. The constructor measures the
 * screen once and builds one square LayoutParams that all five picture cells share. getView reuses
 * rows through a holder stored as the view tag, then rebinds every field on each call. Remote
 * images go through the shared ImageLoader with one set of display options and a listener that
 * fades an image in the first time its URI loads.
 */
package com.jalmetor.momagiclamp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.movie.information.emoji.EmojiParser;
import com.movie.information.emoji.ParseEmojiMsgUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityGoodsDetailCommentAdapter extends BaseAdapter {
	private Context sContext;
	private ArrayList<ActivityGoodsDetailCommentBean> sMyActivityComment;
	private LayoutInflater listContainer;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	/**
	 * Each adapter instance gets its own listener, but the URI list inside it is static, so a fade
	 * plays once per URI across all instances of this adapter.
	 */
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	private DisplayMetrics dm;
	private int screenWidth;

	LinearLayout.LayoutParams lp_lay;
	/**
	 * The context must be an Activity, because the constructor casts it to read the display
	 * metrics; any other Context throws ClassCastException here.
	 */
	public ActivityGoodsDetailCommentAdapter(Context context, ArrayList<ActivityGoodsDetailCommentBean> sActivityGoodsDetailCommentBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyActivityComment = sActivityGoodsDetailCommentBean;
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adviserment)
				.showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Integer division by five gives each cell's side in pixels. For example, if 94 dp
		// converts to 282 px on a 1080 px-wide screen, each cell is (1080 - 282) / 5 = 159 px, and
		// the remainder is dropped.
		int width = (screenWidth - Utils.dip2px(sContext, 94))/5;
		lp_lay=new LinearLayout.LayoutParams(width, width);
		// Each cell gets an 8 dp left margin, so five cells add 40 dp of margin, which fits inside
		// the 94 dp already subtracted.
		lp_lay.setMargins(Utils.dip2px(sContext, 8),0, 0, 0);
	}

	@Override
	public int getCount() {
		return sMyActivityComment.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// the bean from the list by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds the holder of whichever row was bound last; every getView call overwrites it.
	 */
	ListItemView  listItemView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row, which is inflated and has its child views looked
		// up once. A recycled row gets its holder back from the tag, so every field below must be
		// reset on each bind.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_activity_goods_detail_comment, null);
			listItemView = new ListItemView();
			listItemView.headImg = (CircleImageView) convertView.findViewById(R.id.head_img);
			listItemView.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			listItemView.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			listItemView.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			
			listItemView.imgLLay = (LinearLayout) convertView.findViewById(R.id.img_llay);
			listItemView.img1 = (ImageView) convertView.findViewById(R.id.img1);
			listItemView.img2 = (ImageView) convertView.findViewById(R.id.img2);
			listItemView.img3 = (ImageView) convertView.findViewById(R.id.img3);
			listItemView.img4 = (ImageView) convertView.findViewById(R.id.img4);
			listItemView.img5 = (ImageView) convertView.findViewById(R.id.img5);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		
		// The avatar target is given a 140 dp by 140 dp size, and the same size is passed for
		// every picture cell below.
		HackyImageViewAware aImageAware=new HackyImageViewAware(listItemView.headImg, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
		imageLoader.displayImage(sMyActivityComment.get(position).getCommentUserHead(), aImageAware, mImageOptionssmalllist, animateFirstListenerlist);
		
		// Concatenating with "" turns a null name or time into the text "null" instead of passing
		// null to setText.
		listItemView.nameTv.setText(sMyActivityComment.get(position).getCommentUserName()+"");
		listItemView.timeTv.setText(sMyActivityComment.get(position).getCommentTime()+"");
		// The raw comment text goes through parseEmoji first, and that result is turned into a
		// SpannableString that the TextView can render.
		String unicode= EmojiParser.getInstance(sContext).parseEmoji(sMyActivityComment.get(position).getCommentUserContent());
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(sContext, unicode);
		listItemView.contentTv.setText(spannableString);
		// A null or empty image list hides the whole picture row, so no cell needs to be touched
		// in that case.
		if(sMyActivityComment.get(position).getCommentImages()!=null&&sMyActivityComment.get(position).getCommentImages().size()>0){
			listItemView.imgLLay.setVisibility(View.VISIBLE);
			
			  // The shared square params are applied on every bind, not only on inflation, so
			  // recycled rows also get the computed size.
			  listItemView.img1.setLayoutParams(lp_lay);
			  listItemView.img2.setLayoutParams(lp_lay);
			  listItemView.img3.setLayoutParams(lp_lay);
			  listItemView.img4.setLayoutParams(lp_lay);
			  listItemView.img5.setLayoutParams(lp_lay);
			
			// Only indices 0 to 4 are ever shown.
			HackyImageViewAware aImageAware1=new HackyImageViewAware(listItemView.img1, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
			// The first cell loads index 0 whenever the list is non-empty; only the row's
			// visibility is changed for it, never its own.
			imageLoader.displayImage(sMyActivityComment.get(position).getCommentImages().get(0).getUrl(), aImageAware1, mImageOptionssmalllist, animateFirstListenerlist);
			
			// Each further cell is shown only when the list is longer than its index. With three
			// images, img2 and img3 load indices 1 and 2, while img4 and img5 are set GONE.
			// Setting GONE matters because a recycled row still has the visibility from its last
			// bind.
			if(sMyActivityComment.get(position).getCommentImages().size()>1){
				listItemView.img2.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware2=new HackyImageViewAware(listItemView.img2, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
				imageLoader.displayImage(sMyActivityComment.get(position).getCommentImages().get(1).getUrl(), aImageAware2, mImageOptionssmalllist, animateFirstListenerlist);
			}else{
				listItemView.img2.setVisibility(View.GONE);
			}
			if(sMyActivityComment.get(position).getCommentImages().size()>2){
				listItemView.img3.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware3=new HackyImageViewAware(listItemView.img3, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
				imageLoader.displayImage(sMyActivityComment.get(position).getCommentImages().get(2).getUrl(), aImageAware3, mImageOptionssmalllist, animateFirstListenerlist);
			}else{
				listItemView.img3.setVisibility(View.GONE);
			}
			if(sMyActivityComment.get(position).getCommentImages().size()>3){
				listItemView.img4.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware4=new HackyImageViewAware(listItemView.img4, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
				imageLoader.displayImage(sMyActivityComment.get(position).getCommentImages().get(3).getUrl(), aImageAware4, mImageOptionssmalllist, animateFirstListenerlist);
			}else{
				listItemView.img4.setVisibility(View.GONE);
			}
			if(sMyActivityComment.get(position).getCommentImages().size()>4){
				listItemView.img5.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware5=new HackyImageViewAware(listItemView.img5, Utils.dip2px(sContext, 140), Utils.dip2px(sContext, 140));
				imageLoader.displayImage(sMyActivityComment.get(position).getCommentImages().get(4).getUrl(), aImageAware5, mImageOptionssmalllist, animateFirstListenerlist);
			}else{
				listItemView.img5.setVisibility(View.GONE);
			}
		}else{
			// This resets a recycled row that showed pictures before.
			listItemView.imgLLay.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateSmallListDisplayListener extends
	SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and the record, so that URI can still fade in on a
			// later successful load. The view is cast to ImageView, so every target must wrap one.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					// The list grows by one entry for each distinct URI and is never cleared;
					// contains scans it linearly.
					displayedImages.add(imageUri);
				}
			}
		}

	}

	//根据Item布局中控件定义
	class ListItemView{
		public CircleImageView headImg;//头像
		public TextView nameTv;//名字
		public TextView contentTv;//内容
		public TextView timeTv;//时间
		/**
		 * This is the container for img1 to img5; hiding it hides all five cells together.
		 */
		public LinearLayout imgLLay;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView img5;
	}
}
