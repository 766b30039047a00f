/*
 * A screen for viewing and editing the user's work-experience entries. getWorkExp loads the
 * entries from the server into sSort and fills imgUrls from the first entry's pictures;
 * WorkAdapter renders sSort, with only row 0 editable while an unsaved entry exists. Pictures come
 * from the camera or an album chooser and are uploaded by UploadUtil, whose callbacks reach
 * handler; handler appends each returned URL to imgUrls and upImg writes it back into
 * sSort.get(0). saveResume posts content plus the comma-joined imgUrls, delete removes one entry
 * by id, and the isAdd/isSave flags gate which of these actions are allowed.
 */
package com.jalmetor.momagiclamp.activity.resume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.bean.WorkBean;
import com.jalmetor.momagiclamp.bean.WorkExperienceBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the save and add buttons, receives the load-timeout callback
 * from BaseActivity's timer, and handles pull-down refresh from PullDownView.
 */
public class WriteResumeActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener {

	/** 填写简历 **/
	private HeadBar sHeadBar;
	/**
	 * Wraps the ListView; it is hidden and againView is shown whenever loading fails or times out.
	 */
	private PullDownView mPullDownView;
	private ListView mListView;
	private Context sContext;
	// 加载错误，重新加载布局参数
	private View againView;
	private Button againBtn;
	private TextView resultTv;
	/** 来源：我的简历 数据 *****/
	private List<WorkBean> sSort;
	/**
	 * Reads the outer sSort field on every call, so replacing or changing sSort only shows after
	 * notifyDataSetChanged.
	 */
	private WorkAdapter sWorkAdapter;

	// 添加工作经历
	private TextView tv_add;

	/** 网络请求队列 **/
	private RequestQueue mVolleyQueue;
	// 请求网络标记
	private final String TAG_WORK = "TAG_WORK";
	/**
	 * Each request carries its own tag, but only TAG_WORK is ever cancelled, by onTimeFinsh.
	 */
	private final String TAG_SAVE = "TAG_SAVE";
	private final String TAG_DELETE = "TAG_DELETE";
	// 获取我的简历
	private GsonPostRequest<WorkExperienceBean> mWorkExperienceBeanRequest;
	// 保存我的简历
	private GsonPostRequest<BaseBean> mSaveRequest;
	// 删除单条工作经历
	private GsonPostRequest<BaseBean> mdeleteRequest;
	/**
	 * Bottom popup offering camera, album and cancel; built once in initView and shown by any of
	 * the three add-picture buttons in a row.
	 */
	private PopupWindow pop = null;
	/**
	 * URLs of the uploaded pictures for the entry being edited, in display order; joined with
	 * commas for saving and for the entry's images string, and indexed by the close button's slot
	 * number.
	 */
	private List<String> imgUrls = new ArrayList<String>();
	private View parentView;
	private LinearLayout ll_popup;

	/**
	 * Name of the latest camera file, set by getCameraTempFile and read back in onActivityResult,
	 * in the form currentTimeMillis followed by ".PNG".
	 */
	private static String fileName;
	private String selectfilename;
	/**
	 * Created on the first album tap and reused afterwards.
	 */
	private Intent intent_album;
	// 上传文件
	private UploadUtil uploadUtil;
	// 选择弹出的图片
	private ArrayList<String> afiles = new ArrayList<String>();
	/**
	 * Reset to false before each upload; handler only processes an upload result while it is
	 * false.
	 */
	private boolean issocketerro = false;
	/** 最大内容字数 **/
	private final int NUM = 80;
	// 已选的图片路径
	private String photos = "";
	// 保存按钮
	private Button btn_save;
	// 内容
	private String content;
	//是否添加了工作经历
	private boolean isAdd = false;
	//是否已保存
	private boolean isSave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_resume);

		// The queue must exist before getWorkExp below enqueues the first request.
		mVolleyQueue = MyVolley.getRequestQueue();

		this.sContext = this;
		setTimeFinshListener(this);
		initView();

		// Must run before getWorkExp, which hides againView on entry.
		inintAgainView();

		getWorkExp();

		// 文件上传开始
		uploadUtil = UploadUtil.getInstance();
		// toUploadFile sets the same listener again before every upload.
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener); // 设置监听器监听上传状态
	}

	private void initView() {
		sHeadBar = (HeadBar) findViewById(R.id.rlayout_write_resume_headbar);
		sHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				// 退出界面
				WriteResumeActivity.this.finish();
			}
		});

		parentView = findViewById(R.id.parent);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);

		pop = new PopupWindow(sContext);

		View popview = ((Activity) sContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popview.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popview);

		RelativeLayout parent = (RelativeLayout) popview.findViewById(R.id.parent);
		Button bt1 = (Button) popview.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview.findViewById(R.id.item_popupwindows_cancel);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		// Tapping the dimmed area closes the popup; clearAnimation stops the slide-in animation
		// started when it was shown.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MaxSize 1 asks the chooser for one picture per pick; its answer comes back
				// through onActivityResult.
				if (intent_album == null)
					intent_album = new Intent(sContext, MultiImageChooserActivity.class);
				intent_album.putExtra("MaxSize", 1);
				startActivityForResult(intent_album, 100);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		mPullDownView = (PullDownView) findViewById(R.id.write_resume_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		// addhead, setShowHeader and setHideFooter configure PullDownView for pull-to-refresh
		// only, since onMore does nothing.
		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		// Starts empty so getCount returns 0 until the first load finishes.
		sSort = new ArrayList<WorkBean>();
		sWorkAdapter = new WorkAdapter(sContext);
		mListView.setAdapter(sWorkAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);

		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);

		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWorkExp();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports RESULT_OK to the calling screen on the way out.
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Saving only applies while an unsaved entry exists (isSave false) and its text is
			// non-empty.
			if(!isSave){
				if (content == null || content.equals("")) {
					Utils.toast(sContext, "请输入工作经历");
				} else {
					saveResume();
				}
			}
			break;
		case R.id.tv_add:
			// Only one new entry may be pending at a time: adding requires that no entry is being
			// added and the last one was saved.
			if (!isAdd && isSave) {
				isAdd = true;
				isSave = false;
				// Fields are set to empty strings rather than left null because the adapter calls
				// equals on content and images.
				WorkBean workBean = new WorkBean();
				workBean.setContent("");
				workBean.setId("");
				workBean.setImages("");
				// Inserts the blank entry at the front by copying, so [A, B] becomes [new, A, B]
				// and the editable entry sits at index 0.
				List<WorkBean> sort = new ArrayList<WorkBean>();
				sort.addAll(sSort);
				sSort.clear();
				sSort.add(workBean);
				sSort.addAll(sort);
				sWorkAdapter.notifyDataSetChanged();
				// The new entry starts with no pictures and no text, so later uploads and saves do
				// not carry over earlier values.
				imgUrls.clear();
				content = "";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the entry list. The timer started here calls onTimeFinsh on expiry, which cancels this
	 * request by TAG_WORK.
	 */
	private void getWorkExp() {

		againView.setVisibility(View.GONE);

		startProgressDialog("加载数据中");
		startTime();

		Class<WorkExperienceBean> c = WorkExperienceBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mWorkExperienceBeanRequest = new GsonPostRequest<WorkExperienceBean>(
				"http://www.app.example/api_v2/index.php/my_work_experience", c,
				stub.getMyResume(Utils.getUid(sContext)), new Response.Listener<WorkExperienceBean>() {

					@Override
					public void onResponse(WorkExperienceBean response) {

						stopTime();
						stopProgressDialog();

						try {

							// The server signals success with result "1"; any other value shows
							// the server's message.
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mPullDownView.setVisibility(View.VISIBLE);

								// Replaces the list wholesale. An empty list gets a blank
								// placeholder entry and is put straight into the unsaved-add state
								// so the user can type at once.
								sSort = response.getData();
								if(sSort.size() == 0){
									WorkBean workBean = new WorkBean();
									workBean.setContent("");
									workBean.setId("");
									workBean.setImages("");
									sSort.add(workBean);
									isAdd = true;
									isSave = false;
								}else{
									isAdd = false;
									isSave = true;
								}
								// Seeds imgUrls from the first entry so later uploads and picture
								// removals edit that entry's server state, e.g. "a,b" becomes [a,
								// b].
								String[] images = {};
								if(!sSort.get(0).getImages().equals("")){
									images = sSort.get(0).getImages().split(",");
								}
								imgUrls.clear();
								for (int i = 0; i < images.length; i++) {
									imgUrls.add(images[i]);
								}
								sWorkAdapter.notifyDataSetChanged();
							} else {
								Utils.toast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							// Any exception while handling the response, such as missing data,
							// falls back to the retry view.
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);

							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Network or parse errors from Volley also hide the list and offer a
						// retry; MyVolleyError turns the error into a message.
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						mPullDownView.setVisibility(View.GONE);

						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));

						againView.setVisibility(View.VISIBLE);
					}
				});
		mWorkExperienceBeanRequest.setTag(TAG_WORK);
		mVolleyQueue.add(mWorkExperienceBeanRequest);
	}

	/**
	 * Joins imgUrls with commas, so [a, b, c] becomes "a,b,c" and an empty list gives "".
	 */
	private void saveResume() {
		photos = "";
		for (int i = 0; i < imgUrls.size(); i++) {
			if (photos.equals("")) {
				photos += imgUrls.get(i);
			} else {
				photos += "," + imgUrls.get(i);
			}
		}
		startProgressDialog("加载数据中");
		Class<BaseBean> c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mSaveRequest = new GsonPostRequest<BaseBean>("http://www.app.example/api_v2/index.php/my_work_experience_submit", c,
				stub.getSaveExp(Utils.getUid(sContext), content, photos), new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {

						stopProgressDialog();

						try {

							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.toast(sContext, "保存成功");
								photos = "";
								content = "";
								// 刷新列表
								getWorkExp();
								isSave = true;
								isAdd = false;
							} else {
								Utils.toast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(sContext, "保存失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
					}
				});
		mSaveRequest.setTag(TAG_SAVE);
		mVolleyQueue.add(mSaveRequest);
	}

	/**
	 * position is captured for the success callback, which removes that index from sSort once the
	 * server confirms.
	 */
	private void delete(final int position, String id) {
		startProgressDialog("加载数据中");
		Class<BaseBean> c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mdeleteRequest = new GsonPostRequest<BaseBean>("http://www.app.example/api_v2/index.php/my_work_experience_delete", c,
				stub.getDeleteExp(Utils.getUid(sContext), id), new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {

						stopProgressDialog();

						try {

							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								Utils.toast(sContext, "删除成功");
								sSort.remove(position);
								sWorkAdapter.notifyDataSetChanged();
							} else {
								Utils.toast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(sContext, "删除失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
					}
				});
		mdeleteRequest.setTag(TAG_DELETE);
		mVolleyQueue.add(mdeleteRequest);
	}

	/**
	 * The camera writes the photo to the file chosen by getCameraTempFile; request code 1
	 * identifies it in onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * Creates the picture directory if needed and names the file by the current time in
	 * milliseconds.
	 */
	private Uri getCameraTempFile() {
		File savedir = new File(FileUtils.SDPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		fileName = String.valueOf(System.currentTimeMillis()) + ".PNG";
		return Uri.fromFile(new File(FileUtils.SDPATH + fileName));
	}

	// 拍照或选择图片返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the camera request, a saved file is added to the gallery, becomes the single entry
		// of afiles and is uploaded; no file means nothing was captured and the method returns.
		switch (requestCode) {
		case 1:
			File file = new File(FileUtils.SDPATH + fileName);
			if (file.exists()) {
				updateGallery(FileUtils.SDPATH + fileName);
				FileUtil.name_index = 0;
				selectfilename = FileUtils.SDPATH + fileName;
				afiles.clear();
				afiles.add(selectfilename);
				toUploadFile();
			} else {
				return;
			}
			break;
		}
		// A result code of 100 carries the chosen paths in the Files extra, which replace afiles
		// and are uploaded.
		switch (resultCode) {
		case 100:
			if (data != null) {
				afiles.clear();
				afiles.addAll(data.getStringArrayListExtra("Files"));
				toUploadFile();
			}
			break;
		}
	}

	/**
	 * Asks the media scanner to index the photo so it appears in the gallery; the completion
	 * callback does nothing.
	 */
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(sContext, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	// 文件上传
	private void toUploadFile() {
		// Sends every path in afiles under the form field "file" with no extra parameters; the
		// result arrives via onUploadProcessListener.
		startProgressDialog("上传图片");
		String fileKey = "file";

		issocketerro = false;
		Map<String, String> params = new HashMap<String, String>();
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener); // 设置监听器监听上传状态
		uploadUtil.uploadFilePath(afiles, fileKey, "http://www.app.example/api_v2/index.php/pic_upload", params);
	}

	/** 文件上传 **/
	private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
			// 上传进度
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			// 上传结束
			stopTime();
			stopProgressDialog();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			// 开始上传
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 上传结束
			case 2:

				if (issocketerro == false) {
					// Response code 1 marks a finished upload; its body is parsed as
					// PhotoBaseBean.
					if (msg.arg1 == 1) {
						stopTime();
						String result = msg.obj.toString();
						Gson gson = new Gson();
						PhotoBaseBean sMyMessage = gson.fromJson(result, new TypeToken<PhotoBaseBean>() {
						}.getType());

						if (sMyMessage.getResult() == null || !sMyMessage.getResult().equals("1")) {

							stopProgressDialog();
							Utils.toast(sContext, sMyMessage.getMsg());
						} else {
							// Appends the returned small-picture URL and rewrites the first
							// entry's images string through upImg.
							imgUrls.add(sMyMessage.getData().getPic_url_s());
							upImg();
							stopProgressDialog();
						}
					} else {
						stopTime();
						stopProgressDialog();
						Utils.toast(sContext, "上传图片失败!");
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one row per WorkBean in sSort: up to six pictures with close buttons, add-picture
	 * buttons, and either an editor or a read-only text.
	 */
	public class WorkAdapter extends BaseAdapter {

		private Context sContext;
		private LayoutInflater listContainer;
		private DisplayMetrics dm;

		public WorkAdapter(Context context) {
			this.sContext = context;
			listContainer = LayoutInflater.from(sContext);

			dm = new DisplayMetrics();
			((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		public int getCount() {
			return sSort.size();
		}

		public Object getItem(int position) {
			return sSort.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across calls and reassigned at the start of every getView.
		 */
		ViewHolder holder;

		/**
		 * Sets the picture and editor state of the row in several passes; the final pass at the
		 * end decides which add and close controls remain visible.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.item_resume_list, null);

				holder = new ViewHolder();

				holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
				holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
				holder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
				holder.iv_img4 = (ImageView) convertView.findViewById(R.id.iv_img4);
				holder.iv_img5 = (ImageView) convertView.findViewById(R.id.iv_img5);
				holder.iv_img6 = (ImageView) convertView.findViewById(R.id.iv_img6);
				holder.iv_add_img1 = (ImageView) convertView.findViewById(R.id.iv_add_img1);
				holder.iv_add_img2 = (ImageView) convertView.findViewById(R.id.iv_add_img2);
				holder.layout_add_pic = convertView.findViewById(R.id.layout_add_pic);
				holder.iv_add_pic = (ImageView) convertView.findViewById(R.id.iv_add_pic);
				holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
				holder.et_work_info = (EditText) convertView.findViewById(R.id.et_work_info);
				holder.tv_work_info = (TextView) convertView.findViewById(R.id.tv_work_info);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.iv_close1 = (ImageView) convertView.findViewById(R.id.iv_close1);
				holder.iv_close2 = (ImageView) convertView.findViewById(R.id.iv_close2);
				holder.iv_close3 = (ImageView) convertView.findViewById(R.id.iv_close3);
				holder.iv_close4 = (ImageView) convertView.findViewById(R.id.iv_close4);
				holder.iv_close5 = (ImageView) convertView.findViewById(R.id.iv_close5);
				holder.iv_close6 = (ImageView) convertView.findViewById(R.id.iv_close6);
				holder.v_bottom = convertView.findViewById(R.id.v_bottom);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Parallel arrays, so slot i's picture and its close button share the same index.
			ImageView[] imgs = { holder.iv_img1, holder.iv_img2, holder.iv_img3, holder.iv_img4, holder.iv_img5,
					holder.iv_img6 };
			ImageView[] closeImgs = { holder.iv_close1, holder.iv_close2, holder.iv_close3, holder.iv_close4,
					holder.iv_close5, holder.iv_close6 };
			WorkBean works = sSort.get(position);
			String[] images = {};
			// Shows one slot per URL up to six and loads each picture; for example "a,b" shows
			// slots 0 and 1 and hides slots 2 to 5.
			if (!works.getImages().equals("")) {
				images = works.getImages().split(",");

				for (int i = 0; i < imgs.length; i++) {
					if (i < images.length) {
						imgs[i].setVisibility(View.VISIBLE);
						closeImgs[i].setVisibility(View.GONE);
						asyncLoadImageGird(imgs[i], images[i]);
					} else {
						imgs[i].setVisibility(View.GONE);
						closeImgs[i].setVisibility(View.GONE);
					}
					// j is copied so each close button removes its own slot, e.g. with [a, b, c]
					// the second button leaves [a, c] and the entry's images become "a,c".
					final int j = i;
					closeImgs[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							imgUrls.remove(j);
							String pho = "";
							for (int x = 0; x < imgUrls.size(); x++) {
								if (pho.equals("")) {
									pho += imgUrls.get(x);
								} else {
									pho += "," + imgUrls.get(x);
								}
							}

							sSort.get(0).setImages(pho);
							sWorkAdapter.notifyDataSetChanged();
						}
					});
				}
				// Places the add button after the pictures: iv_add_img1 for 1 or 2 pictures,
				// iv_add_img2 for 3 to 5, none at 6; each shown picture gets its close button.
				if (images.length == 1) {
					holder.iv_add_img1.setVisibility(View.VISIBLE);
					holder.iv_add_img2.setVisibility(View.INVISIBLE);
					closeImgs[0].setVisibility(View.VISIBLE);
				} else if (images.length == 2) {
					holder.iv_add_img1.setVisibility(View.VISIBLE);
					holder.iv_add_img2.setVisibility(View.INVISIBLE);
					closeImgs[0].setVisibility(View.VISIBLE);
					closeImgs[1].setVisibility(View.VISIBLE);
				} else if (images.length == 3) {
					holder.iv_add_img1.setVisibility(View.GONE);
					holder.iv_add_img2.setVisibility(View.VISIBLE);
					closeImgs[0].setVisibility(View.VISIBLE);
					closeImgs[1].setVisibility(View.VISIBLE);
					closeImgs[2].setVisibility(View.VISIBLE);
				} else if (images.length == 4) {
					holder.iv_add_img1.setVisibility(View.GONE);
					holder.iv_add_img2.setVisibility(View.VISIBLE);
					closeImgs[0].setVisibility(View.VISIBLE);
					closeImgs[1].setVisibility(View.VISIBLE);
					closeImgs[2].setVisibility(View.VISIBLE);
					closeImgs[3].setVisibility(View.VISIBLE);
				} else if (images.length == 5) {
					holder.iv_add_img1.setVisibility(View.GONE);
					holder.iv_add_img2.setVisibility(View.VISIBLE);
					closeImgs[0].setVisibility(View.VISIBLE);
					closeImgs[1].setVisibility(View.VISIBLE);
					closeImgs[2].setVisibility(View.VISIBLE);
					closeImgs[3].setVisibility(View.VISIBLE);
					closeImgs[4].setVisibility(View.VISIBLE);
				} else if (images.length == 6) {
					holder.iv_add_img1.setVisibility(View.GONE);
					holder.iv_add_img2.setVisibility(View.GONE);
					closeImgs[0].setVisibility(View.VISIBLE);
					closeImgs[1].setVisibility(View.VISIBLE);
					closeImgs[2].setVisibility(View.VISIBLE);
					closeImgs[3].setVisibility(View.VISIBLE);
					closeImgs[4].setVisibility(View.VISIBLE);
					closeImgs[5].setVisibility(View.VISIBLE);
				}
				holder.layout_add_pic.setVisibility(View.GONE);
			} else {
				// With no pictures, all slots and the two inline add buttons are hidden and the
				// larger add-picture area is shown.
				for (int i = 0; i < imgs.length; i++) {
					imgs[i].setVisibility(View.GONE);
				}
				for (int i = 0; i < closeImgs.length; i++) {
					closeImgs[i].setVisibility(View.GONE);
				}
				holder.iv_add_img1.setVisibility(View.GONE);
				holder.iv_add_img2.setVisibility(View.GONE);
				holder.layout_add_pic.setVisibility(View.VISIBLE);
			}

			// The editor is used for an entry with no text, or for row 0 while it is the unsaved
			// added entry; otherwise the text is shown read-only.
			if (works.getContent().equals("") || (position == 0 && isAdd && !isSave)) {
				holder.et_work_info.setText(works.getContent());
				holder.et_work_info.setHint(getResources().getString(R.string.work_info_hint));
				holder.et_work_info.setVisibility(View.VISIBLE);
				holder.tv_work_info.setVisibility(View.INVISIBLE);
			} else {
				holder.et_work_info.setVisibility(View.INVISIBLE);
				holder.tv_work_info.setVisibility(View.VISIBLE);
				holder.tv_work_info.setText(works.getContent());
			}
			for (int i = 0; i < imgs.length; i++) {
				if (i < images.length) {
					imgs[i].setVisibility(View.VISIBLE);
					asyncLoadImageGird(imgs[i], images[i]);
				} else {
					imgs[i].setVisibility(View.GONE);
				}
			}

			final int pos = position;
			// Only entries with a server id can be deleted; the blank added entry has id "" and
			// the tap does nothing. Deleting row 0 also clears the pending-add state.
			holder.iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sSort.get(pos).getId() != null && !sSort.get(pos).getId().equals("")) {
						if (pos == 0) {
							delete(pos, sSort.get(pos).getId());
							isAdd = false;
							isSave = true;
						} else {
							delete(pos, sSort.get(pos).getId());
						}
					}
				}
			});

			final TextView tv_num = holder.tv_num;
			// Each keystroke updates the counter and writes the text into content and into
			// sSort.get(0). With 72 characters the counter shows 8; with 60 it is hidden.
			holder.et_work_info.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int num = s.length();
					// 剩余字数不超过10时显示
					if ((NUM - num) <= 10) {
						tv_num.setVisibility(View.VISIBLE);
						tv_num.setText((NUM - num) + "");
					} else {
						tv_num.setVisibility(View.GONE);
					}
					content = s.toString();
					sSort.get(0).setContent(content);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// All three add-picture controls hide the keyboard and slide in the same camera/album
			// popup.
			holder.iv_add_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.hideInput(sContext);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(sContext, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			});
			holder.iv_add_img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.hideInput(sContext);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(sContext, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			});
			holder.iv_add_img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.hideInput(sContext);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(sContext, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			});
			// The bottom spacer appears only under the last row.
			if (position == sSort.size() - 1) {
				holder.v_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.v_bottom.setVisibility(View.GONE);
			}
			// Final pass: only row 0 in the unsaved-add state keeps its add and close controls;
			// every other row, including a saved row 0, shows pictures only.
			if(position == 0){
				if(isAdd && !isSave){
					if(images.length == 0){
						holder.layout_add_pic.setVisibility(View.VISIBLE);
					}else{
						holder.layout_add_pic.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.iv_add_img1.setVisibility(View.GONE);
					holder.iv_add_img2.setVisibility(View.GONE);
					holder.layout_add_pic.setVisibility(View.INVISIBLE);
					for (int i = 0; i < closeImgs.length; i++) {
						closeImgs[i].setVisibility(View.GONE);
					}
				}
			}else{
				holder.iv_add_img1.setVisibility(View.GONE);
				holder.iv_add_img2.setVisibility(View.GONE);
				holder.layout_add_pic.setVisibility(View.INVISIBLE);
				for (int i = 0; i < closeImgs.length; i++) {
					closeImgs[i].setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public ImageView iv_img1;
			public ImageView iv_img2;
			public ImageView iv_img3;
			public ImageView iv_img4;
			public ImageView iv_img5;
			public ImageView iv_img6;
			public ImageView iv_add_img1;
			public ImageView iv_add_img2;
			public View layout_add_pic;
			public ImageView iv_add_pic;
			public ImageView iv_close;
			public EditText et_work_info;
			public TextView tv_work_info;
			public TextView tv_num;
			public View v_bottom;
			public ImageView iv_close1;
			public ImageView iv_close2;
			public ImageView iv_close3;
			public ImageView iv_close4;
			public ImageView iv_close5;
			public ImageView iv_close6;
		}
	}

	/**
	 * Rebuilds the comma-joined string from imgUrls, e.g. [a, b] gives "a" then "a,b", writes it
	 * into the first entry and refreshes; an empty imgUrls writes nothing.
	 */
	private void upImg() {
		String imgs = "";
		for (int i = 0; i < imgUrls.size(); i++) {
			if (i == 0) {
				imgs = imgUrls.get(i);
			} else {
				imgs += "," + imgUrls.get(i);
			}
			sSort.get(0).setImages(imgs);
			sWorkAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTimeFinsh() {
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_WORK);
		}

	}

	@Override
	public void onRefresh() {
		getWorkExp();
	}

	@Override
	public void onMore() {

	}
}
