/*
 * Feeds a list view one buyer record per row, binding a circular 40dp image and four text fields
 * from the caller's list by position. Images go through the shared Universal Image Loader with a
 * default placeholder, caching, and a listener that fades each URI in only on its first completed
 * load.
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
import com.jalmetor.momagiclamp.bean.GouMaiStudentBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GouMaiStudentAdapter extends BaseAdapter {
	
	private Context sContext;  
    private LayoutInflater listContainer;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    /**
     * Held by reference and read on every getView. getCount reports its size, so it must not be
     * null.
     */
    private ArrayList<GouMaiStudentBean> sMyMessage;
	
    protected DisplayImageOptions mImageOptionssmalllist;
    
    private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
	
	
    public GouMaiStudentAdapter(Context context, ArrayList<GouMaiStudentBean> sGouMaiStudentBean) { 
		
		sContext = context;     
		listContainer = LayoutInflater.from(sContext); //创建视图容器并设置上下文
		sMyMessage = sGouMaiStudentBean;
		// The same default drawable covers loading, an empty URI and failure; decoded images are
		// cached in memory and on disk, honoring EXIF orientation.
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
	 * Inflates a row only when there is nothing to recycle and keeps its child views in a tag. All
	 * fields are rebound afterwards, because a recycled row still shows the previous record.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		//自定义视图
		
		if (convertView == null) {
					
			convertView = listContainer.inflate(R.layout.goumaistudent_list_item, null);
			listItemView = new ListItemView();
			listItemView.nameTv = (TextView)convertView.findViewById(R.id.name);
			listItemView.schoolTv = (TextView)convertView.findViewById(R.id.school);
			listItemView.dateTv = (TextView)convertView.findViewById(R.id.date);
			listItemView.typeTv = (TextView)convertView.findViewById(R.id.xinghao);
			listItemView.Img = (CircleImageView)convertView.findViewById(R.id.head_img);
			
			convertView.setTag(listItemView);
 		} 
		else {
			listItemView = (ListItemView)convertView.getTag();
 		}
		// Passes 40dp, converted to pixels, as both width and height of the loader target for the
		// circular image.
		HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.Img, Utils.dip2px(sContext,40), Utils.dip2px(sContext,40));
		imageLoader.displayImage(sMyMessage.get(position).getImage(),aImageAware, mImageOptionssmalllist, animateFirstListenerlist);
		listItemView.nameTv.setText(sMyMessage.get(position).getStudent_name());
		listItemView.schoolTv.setText(sMyMessage.get(position).getSchool_name());
		listItemView.dateTv.setText(sMyMessage.get(position).getDate());
		// The xinghao view shows the record's name field, not the student name set above.
		listItemView.typeTv.setText(sMyMessage.get(position).getName());
		return convertView;
	}
	
	
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes. The static URI list is
	 * shared by all instances of this adapter, so repeat loads show at once; a null bitmap is
	 * neither animated nor recorded.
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
	 * Row child views, created once per inflated row and stored as its tag.
	 */
	class ListItemView{
		public CircleImageView Img;
		public TextView nameTv;
		public TextView dateTv;
		public TextView schoolTv;
		public TextView typeTv;
	}
	
	/**
	 * Reassigned, from the tag or as a new holder, at the start of every getView before use.
	 */
	ListItemView listItemView;
}
