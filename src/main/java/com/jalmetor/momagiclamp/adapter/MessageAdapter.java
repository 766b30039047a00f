/*
 * Feeds a list view one message per row; each row binds an 80dp image plus title, content and date
 * text from the caller's list by position. Images load through the shared Universal Image Loader
 * with a default placeholder, memory and disk caching, and a listener that fades each URI in only
 * on its first completed load.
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
import com.jalmetor.momagiclamp.bean.MessageBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private Context sContext;  
    private LayoutInflater listContainer;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    /**
     * The caller's list, held by reference; getCount and getView read it directly, so it must be
     * non-null.
     */
    private ArrayList<MessageBean> sMyMessage;
	
    protected DisplayImageOptions mImageOptionssmalllist;
    
    private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	
	
    public MessageAdapter(Context context, ArrayList<MessageBean> sMessageBean) { 
		
		sContext = context;     
		listContainer = LayoutInflater.from(sContext); //创建视图容器并设置上下文
		sMyMessage = sMessageBean;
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
	 * Reuses the recycled row's holder from its tag when there is one. Every field is rebound
	 * below, because recycled rows keep the previous message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		//自定义视图
		
		if (convertView == null) {
					
			convertView = listContainer.inflate(R.layout.list_item_message, null);
			listItemView = new ListItemView();
			listItemView.nameTv = (TextView)convertView.findViewById(R.id.messege_title);
			listItemView.contentTv = (TextView)convertView.findViewById(R.id.messege_content);
			listItemView.timeTv = (TextView)convertView.findViewById(R.id.messege_time);
			listItemView.Img = (ImageView)convertView.findViewById(R.id.messege_img);
			convertView.setTag(listItemView);
 		} 
		else {
			listItemView = (ListItemView)convertView.getTag();
 		}
		// The loader target is the row's image sized 80dp square in pixels; the placeholder shows
		// until the load completes or fails.
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.Img, Utils.dip2px(sContext,80), Utils.dip2px(sContext,80));
		imageLoader.displayImage(sMyMessage.get(position).getImage(),aImageAware, mImageOptionssmalllist, animateFirstListenerlist);
		// nameTv carries the message title.
		listItemView.nameTv.setText(sMyMessage.get(position).getTitle());
		listItemView.contentTv.setText(sMyMessage.get(position).getContent());
		listItemView.timeTv.setText(sMyMessage.get(position).getDate());
		return convertView;
	}
	
	
	/**
	 * The static URI list is shared by all MessageAdapter instances. An image fades in over 500 ms
	 * only if its URI is absent, and a null bitmap is neither animated nor recorded.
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
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ListItemView{
		public ImageView Img;
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;
	}
	
	/**
	 * Holder of the row currently being bound, reassigned at the start of every getView.
	 */
	ListItemView listItemView;
}
