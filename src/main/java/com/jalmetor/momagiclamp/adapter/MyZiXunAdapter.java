/*
 * Binds a list of MyZiXunBean entries to list rows that each show a name, a content text and a
 * time. getView inflates list_item_myzixun only when no recycled row is offered, stores the three
 * TextViews in a ListItemView holder set as the row's tag, and rebinds the texts on every call.
 * The constructor also builds Universal Image Loader display options and a fade-in listener that
 * remember which image URIs were already shown.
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
import com.jalmetor.momagiclamp.bean.MyZiXunBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyZiXunAdapter extends BaseAdapter {
	private Context sContext;
	/**
	 * Holder of the row bound most recently; getView overwrites it on every call, so it is only
	 * meaningful inside a single getView.
	 */
	ListItemView listItemView;
	private LayoutInflater listContainer;
	/**
	 * The caller's list is kept by reference, so items the caller adds or removes appear once the
	 * adapter is told the data changed.
	 */
	private ArrayList<MyZiXunBean> sMyMessage;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mImageOptionssmalllist;
	private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

	public MyZiXunAdapter(Context context,
			ArrayList<MyZiXunBean> sMyZiXunBean) {
		sContext = context;
		listContainer = LayoutInflater.from(sContext);
		sMyMessage = sMyZiXunBean;
		// One placeholder drawable covers loading, an empty URI and a failed load; bitmaps are
		// cached in memory and on disk, and EXIF orientation is applied.
		mImageOptionssmalllist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adviserment).showImageForEmptyUri(R.drawable.default_adviserment)
				.showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list yields zero rows.
		return sMyMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so callers have to index the list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the ListView offers no view to recycle; recycled rows
		// reuse the holder stored in their tag, which avoids repeated findViewById.
		if (convertView == null) {
			convertView = listContainer
					.inflate(R.layout.list_item_myzixun, null);
			listItemView = new ListItemView();
			listItemView.nameTv = (TextView) convertView
					.findViewById(R.id.myzixun_title);
			listItemView.contentTv = (TextView) convertView
					.findViewById(R.id.myzixun_content);
			listItemView.timeTv = (TextView) convertView
					.findViewById(R.id.myzixun_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Position must lie in 0..size-1 of the current list.
		listItemView.nameTv.setText(sMyMessage.get(position).getName());
		listItemView.contentTv.setText(sMyMessage.get(position).getContent());
		listItemView.timeTv.setText(sMyMessage.get(position).getTime());
		return convertView;
	}

	class ListItemView {
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;

	}

	/**
	 * Fades an image in only the first time its URI finishes loading. For example, URI A animates
	 * over 500 ms and is recorded, and a later load of A shows it without animation.
	 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and synchronized, so it is shared by every listener of this class and
		 * is safe to touch from loader threads; entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The target view is assumed to be an ImageView, because the cast fails for any
				// other view.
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
