/*
 * Lets the user pick up to a given number of images from the device's external image store and
 * returns their file paths. onCreate queries MediaStore for every image, newest modified first,
 * and copies each file path into allPaths. The grid then shows these paths in three columns
 * through ImageAdapter. A tap toggles that position's flag in checkedStates and adds or removes
 * its path in selectedPaths, keeping remaining and the confirm button's count in step. The confirm
 * button returns the selection as the activity result.
 */
package com.jalmetor.momagiclamp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiImageChooserActivity extends BaseActivity implements
		OnItemClickListener {

	Context context;
	private ImageView backView;
	private Cursor cursor;
	/**
	 * Paths in the order they were picked; the result list carries this order.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * The scroll listener sets this false while the grid is flinging and true in every other
	 * scroll state.
	 */
	boolean enabled = true;
	ArrayList<String> allPaths;
	private DisplayMetrics metrics;

	private GridView gridView;
	private Button confirmButton;
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	private int screenWidth;

	/**
	 * Starts at maxSize and moves opposite to selectedPaths, so remaining plus the selection count
	 * always equals maxSize.
	 */
	private int remaining = 0; // 剩余可选图片数
	private int maxSize = 0; // 最大可选图片数
	/**
	 * Static, so every instance shares it. onCreate sets it to a third of the screen width, for
	 * example 360 on a screen 1080 pixels wide.
	 */
	static int thumbWidth = 120;

	ImageAdapter adapter;

	private void setChecked(int position, boolean isChecked) {
		// 记录选择状态
		checkedStates.put(position, isChecked);
	}

	/**
	 * Returns the entry of allPaths at position. A negative position, or one greater than the list
	 * size, yields null, and onItemClick then ignores the tap.
	 */
	private String getPathAt(int position) {
		int length = allPaths.size();
		String path = null;
		for (int i = 0; i <= length; i++) {
			if (i == position) {
				path = allPaths.get(i);
				break;
			}
		}
		return path;
	}

	/**
	 * 获取指定位置的选择状态
	 */
	public boolean isChecked(int position) {
		// SparseBooleanArray.get returns false for a key never set, so untouched cells count as
		// unchecked.
		return checkedStates.get(position);
	}

	/**
	 * 放弃选择
	 */
	public void cancelClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		context = this;
		selectedPaths.clear();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		thumbWidth = screenWidth / 3;
		// Without a MaxSize extra both counters are 0, and every attempt to select shows the limit
		// toast.
		remaining = getIntent().getIntExtra("MaxSize", 0);
		maxSize = remaining;
		// 计算GridView宽度
		Display display = getWindowManager().getDefaultDisplay();
		int width = 0;
		// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices use the deprecated
		// getWidth. Either width is split into three equal columns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}
		// 返回按钮
		backView = (ImageView) findViewById(R.id.main_title_back_button);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// 确认按钮
		confirmButton = (Button) findViewById(R.id.photo_list_title_ok_button);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectClicked(v);
			}
		});
		confirmButton.setText("确认(" + selectedPaths.size() + "/" + maxSize + ")");

		// 表格控件
		gridView = (GridView) findViewById(R.id.photo_list_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setColumnWidth(width / 3);
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				enabled = !(scrollState == OnScrollListener.SCROLL_STATE_FLING);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 加载图片数据
		adapter = new ImageAdapter(this, this);
		gridView.setAdapter(adapter);
		// 获取图片游标
		cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, null, null,
				MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so allPaths stays
		// empty.
		cursor.moveToFirst();
	    allPaths = new ArrayList<String>();
	    while (cursor.isAfterLast() == false) {
	      String imagePath = cursor.getString(cursor.
	        getColumnIndex(MediaStore.Images.Media.DATA));
	      allPaths.add(imagePath);
	      cursor.moveToNext();
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = getPathAt(position);
		if (path != null) {
			// isChecked here holds the state after the tap. A new selection is refused with a
			// toast once selectedPaths holds maxSize paths. For example, with MaxSize 3 the fourth
			// pick is refused until one is removed.
			boolean isChecked = !isChecked(position);
			if (isChecked) {
				if (selectedPaths.size() >= maxSize) {
					CommonUtils.showToast(this, "最多选择" + maxSize + "张图");
					return;
				}
				boolean addSuccess = selectedPaths.add(path);
				if (addSuccess) {
					remaining--;
					setChecked(position, isChecked);
					confirmButton.setText("确认(" + selectedPaths.size() + "/" + maxSize
							+ ")");
					adapter.notifyDataSetChanged();
				}
			} else {
				// remove(Object) drops the first equal path and returns false if there is none. In
				// that case the counters, flags and button text stay unchanged.
				boolean removeSuccess = selectedPaths.remove(path);
				if (removeSuccess) {
					remaining++;
					setChecked(position, isChecked);
					confirmButton.setText("确认(" + selectedPaths.size() + "/" + maxSize
							+ ")");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 选择图片
	 */
	public void selectClicked(View v) {
		// With nothing selected the result is RESULT_CANCELED with no data. Otherwise the selected
		// paths go under MULTIPLEFILENAMES, and the cursor's row count goes under TOTALFILES; that
		// count covers every queried image, not just the selected ones.
		Intent intent = new Intent();
		if (selectedPaths.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			List<String> selected = new ArrayList<String>();
			selected.addAll(selectedPaths);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("MULTIPLEFILENAMES",
					(ArrayList<String>) selected);
			if (cursor != null) {
				bundle.putInt("TOTALFILES", cursor.getCount());
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
}
