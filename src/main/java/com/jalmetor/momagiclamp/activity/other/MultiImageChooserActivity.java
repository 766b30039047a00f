/*
 * Lists every image from the device's MediaStore, newest modified first, in a three-column grid
 * and lets the user pick up to the count passed in the "MaxSize" extra. Tapping a cell toggles it:
 * the tap handler records the choice by position in checkStatus and by path in fileNames, then
 * refreshes the grid and the OK button's "chosen/max" label. The adapter's getView reads
 * checkStatus to pick the selection badge and reads shouldRequestThumb, which the scroll listener
 * sets, to decide whether to start a thumbnail load. The OK button returns fileNames under "Files"
 * with result code 100.
 */
package com.jalmetor.momagiclamp.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.common.Utils;

import java.util.ArrayList;

public class MultiImageChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private ImageAdapter ia;
	private Cursor imagecursor;

	private ArrayList<String> fileNames = new ArrayList<String>();
	private ArrayList<String> filepaths;

	/**
	 * Static, so the value computed in onCreate (a third of the screen width) is shared by every
	 * instance and read by the adapter when it sizes new cells.
	 */
	private static int DEFAULT_COLUMN_WIDTH = 120;
	private DisplayMetrics dm;
	private int screenWidth;
	private ImageView mBack;
	private Button mOk;
	private Context mContext;

	/**
	 * Selection state per grid position; positions never tapped read as false.
	 */
	private SparseBooleanArray checkStatus = new SparseBooleanArray();
	/**
	 * Written by the scroll listener and read in getView; while false, visible cells are rebound
	 * without starting a thumbnail load.
	 */
	private boolean shouldRequestThumb = true;

	/**
	 * Maxsizeex keeps the limit from the intent unchanged and is used for the cap and the label;
	 * Maxsize is decremented on each selection and incremented on each deselection.
	 */
	private int Maxsize = 0;
	private int Maxsizeex = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gridnew);
		mContext = this;
		fileNames.clear();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// For example, a 1080-pixel-wide screen gives 360, so each new cell is 360 by 340 pixels.
		DEFAULT_COLUMN_WIDTH = screenWidth / 3;

		// With no "MaxSize" extra the limit is 0, and onItemClick then refuses every selection.
		Maxsize = getIntent().getIntExtra("MaxSize", 0);
		Maxsizeex = Maxsize;
		Display display = getWindowManager().getDefaultDisplay();
		int deviceWidth;
		// getSize(Point) needs API 13; older devices fall back to the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= 13) {
			
			Point size = new Point();

			display.getSize(size);

			deviceWidth = size.x;
		} else {
			deviceWidth = display.getWidth();
		}
		mBack = (ImageView) findViewById(R.id.cancel);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOk = (Button) findViewById(R.id.btn_ok);
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is returned while no image is chosen; a toast is shown instead.
				if (fileNames.size() <= 0) {
					Utils.toast(mContext, "您还没有选择图片！");
				} else {
					Intent data = new Intent();
					data.putStringArrayListExtra("Files", fileNames);
					setResult(100, data);
					finish();
				}
			}
		});
		mOk.setText("确认(" + fileNames.size() + "/" + Maxsizeex + ")");

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setColumnWidth(deviceWidth / 3);
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener(this);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastFirstItem = 0;

			private long timestamp = System.currentTimeMillis();

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, loading is re-enabled and the grid is rebound so cells
				// skipped during a fling get their thumbnails.
				if (scrollState == SCROLL_STATE_IDLE) {
					shouldRequestThumb = true;
					ia.notifyDataSetChanged();
				}
			}

			// Skip thumbnail loading while the list scrolls faster than a screen per second
			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
				float dt = (float) (System.currentTimeMillis() - timestamp);
				if (firstVisible != lastFirstItem) {
					// speed counts first-item changes per second, e.g. a dt of 250 ms gives 4;
					// with 12 visible cells, 4 < 12, so thumbnails stay enabled.
					double speed = (1 / dt) * 1000;
					lastFirstItem = firstVisible;
					timestamp = System.currentTimeMillis();

					shouldRequestThumb = speed < visibleCount;
				}
			}
		});

		// The adapter is attached before filepaths is built; getCount returns 0 while filepaths is
		// still null.
		ia = new ImageAdapter(this);
		gridView.setAdapter(ia);

		// managedQuery ties the cursor to the activity lifecycle; all columns are fetched and rows
		// are sorted by date_modified descending.
		imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
		imagecursor.moveToFirst();

		filepaths = new ArrayList<String>();

		// Copies each row's DATA column, the file path, into filepaths, so grid position n maps to
		// the nth newest image.
		while (!imagecursor.isAfterLast()) {
			String path = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
			filepaths.add(path);
			imagecursor.moveToNext();
		}

	}

	/**
	 * Returns the path at index pos, found by counting up to it; a negative pos never matches and
	 * yields null.
	 */
	private String getImageName(int pos) {
		String fullname = null;
		int totimages = filepaths.size();
		for (int i = 0; i <= totimages; i++) {
			if (i == pos) {
				fullname = filepaths.get(i);
				break;
			}
		}
		return fullname;
	}

	private void setChecked(int position, boolean value) {
		checkStatus.put(position, value);
	}

	/**
	 * SparseBooleanArray.get returns false for keys that were never put.
	 */
	public boolean isChecked(int position) {
		boolean result = checkStatus.get(position);
		return result;
	}

	public void cancelClicked(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Returns a copy of the chosen paths under "MULTIPLEFILENAMES" with RESULT_OK, plus the
	 * cursor's row count under "TOTALFILES"; with nothing chosen it returns RESULT_CANCELED.
	 */
	public void selectClicked(View v) {
		Intent data = new Intent();
		if (fileNames.isEmpty())
			setResult(RESULT_CANCELED);
		else {
			ArrayList<String> al = new ArrayList<String>();
			al.addAll(fileNames);
			Bundle res = new Bundle();
			res.putStringArrayList("MULTIPLEFILENAMES", al);
			if (imagecursor != null) {
				res.putInt("TOTALFILES", imagecursor.getCount());
			}
			data.putExtras(res);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	public class ImageAdapter extends BaseAdapter {

		/**
		 * Caches the cell's two image views so recycled cells skip findViewById.
		 */
		class Holder {
			private ImageView imageView;
			private ImageView imageView1;
		}

		public ImageAdapter(Context localContext) {
		}

		public int getCount() {
			return filepaths != null ? filepaths.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views carry their holder in the tag; only a fresh inflate sets layout params, a
		 * cell DEFAULT_COLUMN_WIDTH wide and 20 pixels shorter.
		 */
		public View getView(final int pos, View v, ViewGroup vg) {

			Holder holder;
			if (v == null) {
				holder = new Holder();
				v = getLayoutInflater().inflate(R.layout.image_item, null);

				v.setLayoutParams(new AbsListView.LayoutParams(DEFAULT_COLUMN_WIDTH, DEFAULT_COLUMN_WIDTH - 20));
				holder.imageView = (ImageView) v.findViewById(R.id.image1);
				holder.imageView1 = (ImageView) v.findViewById(R.id.isselected1);

				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			if (shouldRequestThumb) {
				asyncLoadImageGird(holder.imageView, "file://" + filepaths.get(pos));
			}

			// The badge is set on every bind, in both branches, so a recycled cell never keeps the
			// previous position's state.
			if (isChecked(pos)) {
				holder.imageView1.setBackgroundResource(R.drawable.image_selected_ok);
			} else {
				holder.imageView1.setBackgroundResource(R.drawable.image_selected_no);
			}

			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String tmp = getImageName(position);
		if (tmp != null) {
			boolean checked = isChecked(position);
			checked = !checked;

			if (checked) {
				// The cap is checked before adding; with a limit of 9 and 9 chosen, a tenth tap
				// shows a toast and changes nothing.
				if (fileNames.size() >= Maxsizeex) {
					Utils.toast(this, "最多选择" + Maxsizeex + "张图");
					return;
				}
				if (fileNames.add(tmp)) {
					--Maxsize;
					setChecked(position, checked);
					mOk.setText("确认(" + fileNames.size() + "/" + Maxsizeex + ")");
					ia.notifyDataSetChanged();
				}
			} else {
				// Deselection removes the path by equality; checkStatus and the label change only
				// if the path was in the list.
				if (fileNames.remove(tmp)) {
					++Maxsize;
					setChecked(position, checked);
					mOk.setText("确认(" + fileNames.size() + "/" + Maxsizeex + ")");
					ia.notifyDataSetChanged();
				}
			}
		}
	}
}
