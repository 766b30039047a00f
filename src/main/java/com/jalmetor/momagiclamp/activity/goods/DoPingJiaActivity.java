/*
 * Lets the user write a review of one ordered item, attach up to nine pictures and submit it. The
 * product shown at the top comes from the launching intent. Each picture, whether taken with the
 * camera or picked from the album, is uploaded as soon as it is chosen. The upload callback posts
 * a message to `handler`, which puts the local path into `files` and the returned URL into
 * `imgurls`, both at index 0, then calls `notifyImg` to redraw the thumbnail grid. Submitting
 * sends the text and the JSON list of URLs in one Volley POST. A timer inherited from
 * `BaseActivity` guards both the upload and the submit; when it fires, `issocketerro` is set so a
 * late upload result is dropped.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalmetor.momagiclamp.activity.other.ViewPagerActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the click listener for the add button and for all eighteen thumbnail and
 * remove views, and it is the listener for the base class's timeout.
 */
public class DoPingJiaActivity extends BaseActivity implements View.OnClickListener,BaseActivity.TimeFinshListener {
	
	/**
	 * Holds this activity; it is set in `onCreate` before `inintView` or any listener uses it.
	 */
	private Context mContext;
	/**
	 * Used only to read the screen width once in `onCreate`.
	 */
	private DisplayMetrics dm;
	/**
	 * Root of the inflated layout; it is also the anchor the picture-source popup is shown
	 * against.
	 */
	private View parentView;
	
	private HeadBar mHeadBar;

	/**
	 * Header views for the product being reviewed, filled once in `inintView` from the intent
	 * values.
	 */
	private ImageView shopImg;
	private TextView shopnameTv;
	private TextView shoppriceTv;
	private TextView shoptypeTv;
	
	private EditText contentEd;
	
	/**
	 * The order id and product details come from the launching intent; `getStringExtra` returns
	 * null for an absent extra, which replaces the empty default.
	 */
	private String orderid="";
	private String shopUrl="";
	private String shopName="";
	private String shopPrice="";
	private String shopType="";
	/**
	 * The review text, read from the edit box only when the submit button is pressed.
	 */
	private String content="";
	
	/**
	 * Server URLs of the uploaded pictures, newest first; index i always matches index i of
	 * `files`, because both lists are changed only together.
	 */
	private ArrayList<String> imgurls=new ArrayList<String>();	
	
	/**
	 * Built on the first album tap and reused after that.
	 */
	private Intent intent_album;
	private Button addBtn;
	/**
	 * Three rows of thumbnails; `notifyImg` shows one, two or three of them depending on how many
	 * pictures there are.
	 */
	private LinearLayout tupianLy1;
	private LinearLayout tupianLy2;
	private LinearLayout tupianLy3;
	/**
	 * Slot n with its remove button stands for list index n-1 in both `files` and `imgurls`.
	 */
	private ImageView tupianImg1;
	private ImageView removeImg1;
	private ImageView tupianImg2;
	private ImageView removeImg2;
	private ImageView tupianImg3;
	private ImageView removeImg3;
	private ImageView tupianImg4;
	private ImageView removeImg4;
	private ImageView tupianImg5;
	private ImageView removeImg5;
	private ImageView tupianImg6;
	private ImageView removeImg6;
	private ImageView tupianImg7;
	private ImageView removeImg7;
	private ImageView tupianImg8;
	private ImageView removeImg8;
	private ImageView tupianImg9;
	private ImageView removeImg9;
	
	/**
	 * Bottom sheet offering camera, album or cancel; it is built once in `inintView`.
	 */
	private PopupWindow pop = null;  
    private LinearLayout ll_popup;
    /**
     * Name of the file the camera writes to. It is static, so it outlives this instance within the
     * process, and `onActivityResult` reads it to find the photo.
     */
    private static String fileName;
    
    /**
     * Kept so its tag can be used to cancel it on timeout or destroy.
     */
    private GsonPostRequest<BaseBean> mBaseBeanRequest;
	private final String TAG_DOPINGJIAREQUEST="DOPINGJIAREQUEST";
	private RequestQueue mVolleyQueue;
	/**
	 * Set to true when the timer fires and reset at the start of each upload; while it is true,
	 * the handler ignores an upload result.
	 */
	private boolean issocketerro=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated by hand so it can be kept in `parentView` for the popup
		// anchor.
		parentView = getLayoutInflater().inflate(R.layout.activity_dopnigjia, null);
        setContentView(parentView);
		mContext=this;
		// Shared Volley queue that the submit request goes into; both cancel paths use the same
		// tag on it.
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers `onTimeFinsh` as the callback for the `startTime`/`stopTime` timer used by
		// uploads and submit.
		setTimeFinshListener(this);
    	if(null!=getIntent()){
    		Intent intent =getIntent();
    		// Any of these five extras may be null if the caller omits it.
    		orderid=intent.getStringExtra("id");
    		shopUrl=intent.getStringExtra("url");
    		shopName=intent.getStringExtra("name");
    		shopPrice=intent.getStringExtra("price");
    		shopType=intent.getStringExtra("type");
    	}
    	
    	// The upload helper comes from `getInstance`; its listener is bound here and bound again
    	// before each upload.
    	uploadUtil = UploadUtil.getInstance();
 	    uploadUtil.setOnUploadProcessListener(onUploadProcessListener);  //设置监听器监听上传状态
		
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// `screenWidth` must be set before `inintView`, because the row heights and thumbnail
		// sizes are derived from it.
		screenWidth = dm.widthPixels;
		inintView();
	}
	
	
	/**
	 * Looks up and wires every view, sizes the three picture rows, and builds the picture-source
	 * popup. It depends on `screenWidth`, `mContext` and the intent values that `onCreate` has
	 * already set.
	 */
	private void inintView() {
		mHeadBar = (HeadBar) this.findViewById(R.id.rlayout_dopnigjia_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				// The keyboard is hidden before the screen closes, so it does not stay open over
				// the previous screen.
				Utils.hideInput(mContext);
				finish();
			}
		});
		
		mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {

			@Override
			public void onRightButtonClicked(Button right) {
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// submitted.
				content=contentEd.getText().toString();
				if(content!=null&&!content.equals("")){
					todopingjia();
				}else{
					Utils.toast(mContext, "亲，写点什么给其他人些建议...");
				}
				
			}
		});
		shopImg = (ImageView) this.findViewById(R.id.shopitem_img);
		// The product image is decoded for an 80 dp square target.
		HackyImageViewAware imageAware = new HackyImageViewAware(shopImg,
				Utils.dip2px(mContext, 80),Utils.dip2px(mContext, 80));
		asyncLoadImageSmallList(imageAware, shopUrl);
		
		shopnameTv = (TextView) this.findViewById(R.id.shopitem_title);
		shopnameTv.setText(shopName);
		shoppriceTv = (TextView) this.findViewById(R.id.shopitem_money);
		// The price is shown with a yuan sign in front of it, for example "￥99".
		shoppriceTv.setText("￥"+shopPrice);
		shoptypeTv = (TextView) this.findViewById(R.id.type);
		shoptypeTv.setText(shopType);
		
		contentEd=(EditText) findViewById(R.id.pingjia_edt);
		
		addBtn=(Button) findViewById(R.id.add_pic_btn);
		addBtn.setOnClickListener(this);
		tupianLy1=(LinearLayout) findViewById(R.id.tupian_imly1);
		// Row height is one third of the screen width less 40 dp. For example, if 40 dp comes to
		// 120 px on a 1080 px wide screen, each row is (1080 - 120) / 3 = 320 px tall. `notifyImg`
		// uses the same figure for thumbnail sizes.
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - Utils.dip2px(mContext,40))/3);
		// 5 dp of margin at the sides and 15 dp above each row.
		lp1.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 5), 0);
		tupianLy1.setLayoutParams(lp1);
		tupianLy2=(LinearLayout) findViewById(R.id.tupian_imly2);
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - Utils.dip2px(mContext,40))/3);
		lp2.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 5), 0);
		tupianLy2.setLayoutParams(lp2);
		tupianLy3=(LinearLayout) findViewById(R.id.tupian_imly3);
		LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - Utils.dip2px(mContext,40))/3);
		lp3.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 5), 0);
		tupianLy3.setLayoutParams(lp3);
		
		// Tapping a thumbnail opens the full viewer at that index; tapping the remove icon next to
		// it deletes that index from both lists.
		tupianImg1=(ImageView) findViewById(R.id.tupian_im1);
		tupianImg1.setOnClickListener(this);
		removeImg1=(ImageView) findViewById(R.id.image_remove1);
		removeImg1.setOnClickListener(this);
		tupianImg2=(ImageView) findViewById(R.id.tupian_im2);
		tupianImg2.setOnClickListener(this);
		removeImg2=(ImageView) findViewById(R.id.image_remove2);
		removeImg2.setOnClickListener(this);
		tupianImg3=(ImageView) findViewById(R.id.tupian_im3);
		tupianImg3.setOnClickListener(this);
		removeImg3=(ImageView) findViewById(R.id.image_remove3);
		removeImg3.setOnClickListener(this);
		tupianImg4=(ImageView) findViewById(R.id.tupian_im4);
		tupianImg4.setOnClickListener(this);
		removeImg4=(ImageView) findViewById(R.id.image_remove4);
		removeImg4.setOnClickListener(this);
		tupianImg5=(ImageView) findViewById(R.id.tupian_im5);
		tupianImg5.setOnClickListener(this);
		removeImg5=(ImageView) findViewById(R.id.image_remove5);
		removeImg5.setOnClickListener(this);
		tupianImg6=(ImageView) findViewById(R.id.tupian_im6);
		tupianImg6.setOnClickListener(this);
		removeImg6=(ImageView) findViewById(R.id.image_remove6);
		removeImg6.setOnClickListener(this);
		tupianImg7=(ImageView) findViewById(R.id.tupian_im7);
		tupianImg7.setOnClickListener(this);
		removeImg7=(ImageView) findViewById(R.id.image_remove7);
		removeImg7.setOnClickListener(this);
		tupianImg8=(ImageView) findViewById(R.id.tupian_im8);
		tupianImg8.setOnClickListener(this);
		removeImg8=(ImageView) findViewById(R.id.image_remove8);
		removeImg8.setOnClickListener(this);
		tupianImg9=(ImageView) findViewById(R.id.tupian_im9);
		tupianImg9.setOnClickListener(this);
		removeImg9=(ImageView) findViewById(R.id.image_remove9);
		removeImg9.setOnClickListener(this);
		
		 //弹出窗体  
        pop = new PopupWindow(mContext);  
          
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);  
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);  
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);  
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
        // The popup has no background of its own, so its layout provides the visible area.
        pop.setBackgroundDrawable(null);  
        
        // With focus and outside touch enabled, a tap outside the popup closes it.
        pop.setFocusable(true);  
        pop.setOutsideTouchable(true);  
        pop.setContentView(view);  
        pop.update();  
          
        // A tap on the layout's outer area closes the popup, the same as pressing cancel.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);  
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);  
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);  
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);  
          
        parent.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
                pop.dismiss();  
                // Clears the slide-in animation started when the popup was shown, so it does not
                // carry over to the next showing.
                ll_popup.clearAnimation();  
            }  
        });  
          
        bt1.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
            	// Starts the camera with request code 1 before the popup is dismissed.
            	photo();
                pop.dismiss();  
                ll_popup.clearAnimation();  
            }  
        });  
        bt2.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// The chooser allows one picture per pick. Its result is handled in
            	// `onActivityResult` by result code 100, not by this request code.
            	if (intent_album == null) {  
            		intent_album = new Intent(mContext, MultiImageChooserActivity.class);  
		        }  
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
	}


	/**
	 * Submits the review: the current `imgurls`, the user id, the order id and `content` are
	 * posted to the comment endpoint. A progress dialog and the timer run until a response or an
	 * error arrives. On success, a "PINGJIA" broadcast goes out and the screen closes; otherwise
	 * the server's message or a generic error is shown.
	 */
	private void todopingjia(){
		String images;
		
		Gson gson = new Gson();
		// The URL list becomes a JSON array, for example ["u1","u2"], or "[]" when no picture was
		// added.
		images = gson.toJson(imgurls);
		
		startProgressDialog("提交");
		// Starts the timeout; each response path below stops it, and `onTimeFinsh` handles the
		// case where none arrives.
		startTime();
		Class<BaseBean> bean=BaseBean.class;
		NetWorkStub stub=new NetWorkBuilder();
		// `NetWorkBuilder` turns the user id, order id, text and image JSON into the POST
		// parameters for this request.
		mBaseBeanRequest = new GsonPostRequest<BaseBean>("http://www.shop.example/api_v2/index.php/order_comment", bean, stub.getToPingJiaBuilder(Utils.getUid(mContext), orderid, content, images),
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only a result of exactly "1" counts as success; any other value
							// shows the server's message.
							if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								Utils.toast(mContext, "评价成功！");
								// The broadcast with action "PINGJIA" tells other registered
								// components that the review was posted, before this screen
								// finishes.
								Intent intent = new Intent();
				        	    intent.setAction("PINGJIA");
				        	    sendBroadcast(intent);
								finish();
							}else{
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(mContext, "数据异常，请再试一次!");
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						// `MyVolleyError` turns the Volley error into the text shown in the toast.
						MyVolleyError myError=new MyVolleyError();
						Utils.toast(mContext, myError.getError(error));
					}
				}
				);
		// The tag lets `onTimeFinsh` and `onDestroy` cancel this request through `cancelAll`.
		mBaseBeanRequest.setTag(TAG_DOPINGJIAREQUEST);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper;
	 * upload callbacks post here so that list and view changes happen on that thread. Only `what
	 * == 2` is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 上传完成
				// After a timeout, a result that arrives late is dropped, so the picture is
				// neither listed nor shown.
				if(issocketerro){
					return;
				}
				// `arg1` holds the response code from `onUploadDone`; 1 means the upload went
				// through, and the body in `obj` is parsed as JSON.
				if (msg.arg1 == 1) {// 1上传成功
					String data=msg.obj.toString();
					Gson gson = new Gson();
					PhotoBaseBean photo = (PhotoBaseBean) gson.fromJson(data,  
							new TypeToken<PhotoBaseBean>() {  
					}.getType());
					if(photo.getResult()!=null&&photo.getResult().equals("1")){
						// The local path and the server URL are both inserted at index 0, which
						// keeps the two lists aligned and puts the newest picture in the first
						// slot.
						files.add(0, selectfilename);
						imgurls.add(0, photo.getData().getPic_url_s());
						notifyImg();
					}else{
						// The upload reached the server, but its JSON result was not "1"; the
						// server's message is shown.
						Utils.toast(mContext, photo.getMsg());
					}
					
				} else {
					Utils.toast(mContext, "上传图片失败");
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	/**
	 * Screen width in pixels, read once in `onCreate`; row heights and thumbnail sizes are derived
	 * from it.
	 */
	private int screenWidth;
	
	/**
	 * 上传图片
	 * */
	private void toUploadFile(){
		// If a dialog is already showing, no second one is started; `onUploadDone` closes it when
		// the upload ends.
		if(!IsShow()){
			startProgressDialog("上传图片");
		}
		// Clears any earlier timeout before this upload starts, so its own result is not dropped
		// by the handler.
		issocketerro=false;
		startTime();
		// Exactly one file is sent per upload: the path in `selectfilename`, set just before by
		// `onActivityResult`.
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(selectfilename);
		String requestURL = "http://www.shop.example/api_v2/index.php/pic_upload";
		String fileKey = "file";
		// No extra form fields are sent with the file.
		Map<String, String> params = new HashMap<String, String>();
		// Binding the listener again here covers the case where the helper's listener was changed
		// since `onCreate`.
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener);  //设置监听器监听上传状态
		uploadUtil.uploadFilePath(fileList, fileKey, requestURL, params);
	}
	/**
	 * 上传服务器响应回调
	 */
	private UploadUtil.OnUploadProcessListener onUploadProcessListener=new UploadUtil.OnUploadProcessListener() {
		
		// Progress and size callbacks post messages 5 and 4, which the handler's default branch
		// ignores; only the done callback leads to any change.
		@Override
		public void onUploadProcess(int uploadSize) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onUploadDone(int responseCode, String message) {
			// The timer and the dialog are stopped before the result is posted, so a timeout
			// cannot fire after the upload has finished.
			stopTime();
			stopProgressDialog();
		    Message msg = Message.obtain();
		    // Message 2 carries the response code in `arg1` and the response body in `obj` for the
		    // handler.
		    msg.what = 2;
		    msg.arg1 = responseCode;
		    msg.obj = message;
		    handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}
	};
	//调用相机拍照
		public void photo() {
	    	// The camera writes the full-size photo to the file from `getCameraTempFile`; request
	    	// code 1 sends the result to the camera branch of `onActivityResult`.
	    	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
	    	startActivityForResult(openCameraIntent, 1);
	    }
	    /**
	     * Makes sure the `FileUtils.SDPATH` folder exists, then names the photo after the current
	     * millisecond count, for example "123456789.png". The name is stored in the static
	     * `fileName` so the result handler can find the file later.
	     */
	    private Uri getCameraTempFile() {
	    	File savedir = new File(FileUtils.SDPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// Millisecond time gives each capture its own file name, so an earlier photo is not
			// overwritten.
			String timeStamp = String.valueOf(System.currentTimeMillis());
			fileName = timeStamp+".png";
			
			Uri uri = Uri.fromFile(new File((FileUtils.SDPATH + fileName)));
			return uri;
	    }
	    /**
	     * Asks the media scanner to index the new photo so it appears in the device gallery; the
	     * completion callback does nothing.
	     */
	    private void updateGallery(String filename) {  
            MediaScannerConnection.scanFile(mContext,  
                    new String[] { filename }, null,  
                    new MediaScannerConnection.OnScanCompletedListener() {  
                        @Override  
                        public void onScanCompleted(String path, Uri uri) {  
                        }  
            });  
        } 
		/**
		 * Upload helper, set in `onCreate` and detached in `onDestroy`.
		 */
		private UploadUtil uploadUtil;
		/**
		 * Path of the picture being uploaded now; the handler adds it to `files` when the upload
		 * succeeds.
		 */
		private String selectfilename;

		@Override
		public void onClick(View v) {
			// One intent is made per click and used only by the thumbnail branches, which open the
			// full-screen viewer.
			Intent intent =new Intent();
			switch (v.getId()) {
			case R.id.add_pic_btn:
				// At nine pictures, the add button does nothing, which keeps the count within the
				// nine slots `notifyImg` can show.
				if(files.size()<9){
					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,  
							R.anim.activity_translate_in));  
					// The popup slides in at the bottom of the screen, anchored to the root view.
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);  
				}
				break;
			case R.id.tupian_im1:
				intent.setClass(mContext, ViewPagerActivity.class);
				// The viewer gets the server URLs, not the local files, and starts at this slot's
				// index.
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 0);
				startActivity(intent);
				break;
			case R.id.image_remove1:
				// Removing from both lists at the same index keeps them aligned; later pictures
				// shift down one slot, and `notifyImg` redraws the grid.
				imgurls.remove(0);
				files.remove(0);
				notifyImg();
				break;
			case R.id.tupian_im2:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 1);
				startActivity(intent);
				break;
			case R.id.image_remove2:
				imgurls.remove(1);
				files.remove(1);
				notifyImg();
				break;
			case R.id.tupian_im3:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 2);
				startActivity(intent);
				break;
			case R.id.image_remove3:
				imgurls.remove(2);
				files.remove(2);
				notifyImg();
				break;
			case R.id.tupian_im4:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 3);
				startActivity(intent);
				break;
			case R.id.image_remove4:
				imgurls.remove(3);
				files.remove(3);
				notifyImg();
				break;
			case R.id.tupian_im5:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 4);
				startActivity(intent);
				break;
			case R.id.image_remove5:
				imgurls.remove(4);
				files.remove(4);
				notifyImg();
				break;
			case R.id.tupian_im6:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 5);
				startActivity(intent);
				break;
			case R.id.image_remove6:
				imgurls.remove(5);
				files.remove(5);
				notifyImg();
				break;
			case R.id.tupian_im7:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 6);
				startActivity(intent);
				break;
			case R.id.image_remove7:
				imgurls.remove(6);
				files.remove(6);
				notifyImg();
				break;
			case R.id.tupian_im8:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 7);
				startActivity(intent);
				break;
			case R.id.image_remove8:
				imgurls.remove(7);
				files.remove(7);
				notifyImg();
				break;
			case R.id.tupian_im9:
				intent.setClass(mContext, ViewPagerActivity.class);
				intent.putStringArrayListExtra("image_urls", imgurls);
				intent.putExtra("Name", "");
				intent.putExtra("position", 8);
				startActivity(intent);
				break;
			case R.id.image_remove9:
				imgurls.remove(8);
				files.remove(8);
				notifyImg();
				break;
			default:
				break;
			}
			
		}
		
		/**
		 * Local paths of the uploaded pictures, newest first; kept in step with `imgurls`. Its
		 * size decides how many slots `notifyImg` shows and whether the add button opens the
		 * popup.
		 */
		private ArrayList<String> files=new ArrayList<String>();
	    /**
	     * Redraws the grid from the size of `files`. It shows one row for 1-3 pictures, two for
	     * 4-6 and three for 7-9, hides the unused slots in the visible rows, and loads a thumbnail
	     * into each used slot. A size outside 0-9 leaves the views as they are.
	     */
	    private void notifyImg() {
	    	switch (files.size()) {
			// With no pictures, all three rows are hidden, along with the slots inside them.
			case 0:
				tupianLy1.setVisibility(View.GONE);
				tupianLy2.setVisibility(View.GONE);
				tupianLy3.setVisibility(View.GONE);
				break;
			case 1:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.GONE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.GONE);
				removeImg2.setVisibility(View.GONE);
				
				tupianImg3.setVisibility(View.GONE);
				removeImg3.setVisibility(View.GONE);
				
				// Each thumbnail is decoded for a square the same size as the row height, for
				// example 320 x 320 px in the 1080 px example above.
				HackyImageViewAware imageAware = new HackyImageViewAware(tupianImg1,
						(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware, "file://"+files.get(0));
				break;
			case 2:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.GONE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.GONE);
				removeImg3.setVisibility(View.GONE);
				
				HackyImageViewAware imageAware1 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware1, imgurls.get(0));
				HackyImageViewAware imageAware2 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware2, "file://"+files.get(1));
				break;
			case 3:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.GONE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				HackyImageViewAware imageAware3 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware3, imgurls.get(0));
				HackyImageViewAware imageAware4 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware4, "file://"+files.get(1));
				HackyImageViewAware imageAware5 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware5, "file://"+files.get(2));
				break;
			// From four pictures on, the second row is shown; slots 5 and 6 are hidden again as
			// needed, because removing a picture can lower the count.
			case 4:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.GONE);
				removeImg5.setVisibility(View.GONE);
				
				tupianImg6.setVisibility(View.GONE);
				removeImg6.setVisibility(View.GONE);
				
				HackyImageViewAware imageAware6 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware6, "file://"+files.get(0));
				HackyImageViewAware imageAware7 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware7, "file://"+files.get(1));
				HackyImageViewAware imageAware8 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware8, "file://"+files.get(2));
				HackyImageViewAware imageAware9 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware9, "file://"+files.get(3));
				break;
			case 5:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.VISIBLE);
				removeImg5.setVisibility(View.VISIBLE);
				
				tupianImg6.setVisibility(View.GONE);
				removeImg6.setVisibility(View.GONE);
				
				HackyImageViewAware imageAware10 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware10, "file://"+files.get(0));
				HackyImageViewAware imageAware11 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware11, "file://"+files.get(1));
				HackyImageViewAware imageAware12 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware12, "file://"+files.get(2));
				HackyImageViewAware imageAware13 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware13, "file://"+files.get(3));
				HackyImageViewAware imageAware14 = new HackyImageViewAware(tupianImg5,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware14, "file://"+files.get(4));
				break;
			case 6:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.GONE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.VISIBLE);
				removeImg5.setVisibility(View.VISIBLE);
				
				tupianImg6.setVisibility(View.VISIBLE);
				removeImg6.setVisibility(View.VISIBLE);
				
				HackyImageViewAware imageAware15 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware15, "file://"+files.get(0));
				HackyImageViewAware imageAware16 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware16, "file://"+files.get(1));
				HackyImageViewAware imageAware17 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware17, "file://"+files.get(2));
				HackyImageViewAware imageAware18 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware18, "file://"+files.get(3));
				HackyImageViewAware imageAware19 = new HackyImageViewAware(tupianImg5,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware19, "file://"+files.get(4));
				HackyImageViewAware imageAware20 = new HackyImageViewAware(tupianImg6,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware20, "file://"+files.get(5));
				break;
			// From seven pictures on, all three rows are visible; the unused slots at the end of
			// the third row are hidden.
			case 7:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.VISIBLE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.VISIBLE);
				removeImg5.setVisibility(View.VISIBLE);
				
				tupianImg6.setVisibility(View.VISIBLE);
				removeImg6.setVisibility(View.VISIBLE);
				
				tupianImg7.setVisibility(View.VISIBLE);
				removeImg7.setVisibility(View.VISIBLE);
				
				tupianImg8.setVisibility(View.GONE);
				removeImg8.setVisibility(View.GONE);
				
				tupianImg9.setVisibility(View.GONE);
				removeImg9.setVisibility(View.GONE);
				
				HackyImageViewAware imageAware21 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware21, "file://"+files.get(0));
				HackyImageViewAware imageAware22 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware22, "file://"+files.get(1));
				HackyImageViewAware imageAware23 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware23, "file://"+files.get(2));
				HackyImageViewAware imageAware24 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware24, "file://"+files.get(3));
				HackyImageViewAware imageAware25 = new HackyImageViewAware(tupianImg5,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware25, "file://"+files.get(4));
				HackyImageViewAware imageAware26 = new HackyImageViewAware(tupianImg6,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware26, "file://"+files.get(5));
				HackyImageViewAware imageAware27 = new HackyImageViewAware(tupianImg7,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware27, "file://"+files.get(6));
				break;
			case 8:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.VISIBLE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.VISIBLE);
				removeImg5.setVisibility(View.VISIBLE);
				
				tupianImg6.setVisibility(View.VISIBLE);
				removeImg6.setVisibility(View.VISIBLE);
				
				tupianImg7.setVisibility(View.VISIBLE);
				removeImg7.setVisibility(View.VISIBLE);
				
				tupianImg8.setVisibility(View.VISIBLE);
				removeImg8.setVisibility(View.VISIBLE);
				
				tupianImg9.setVisibility(View.GONE);
				removeImg9.setVisibility(View.GONE);
				
				HackyImageViewAware imageAware28 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware28, "file://"+files.get(0));
				HackyImageViewAware imageAware29 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware29, "file://"+files.get(1));
				HackyImageViewAware imageAware30 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware30, "file://"+files.get(2));
				HackyImageViewAware imageAware31 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware31, "file://"+files.get(3));
				HackyImageViewAware imageAware32 = new HackyImageViewAware(tupianImg5,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware32, "file://"+files.get(4));
				HackyImageViewAware imageAware33 = new HackyImageViewAware(tupianImg6,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware33, "file://"+files.get(5));
				HackyImageViewAware imageAware43 = new HackyImageViewAware(tupianImg7,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware43, "file://"+files.get(6));
				HackyImageViewAware imageAware34 = new HackyImageViewAware(tupianImg8,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware34, "file://"+files.get(7));
				break;
			// Nine is the limit: every slot is filled, and the add button stops opening the popup.
			case 9:
				tupianLy1.setVisibility(View.VISIBLE);
				tupianLy2.setVisibility(View.VISIBLE);
				tupianLy3.setVisibility(View.VISIBLE);
				
				tupianImg1.setVisibility(View.VISIBLE);
				removeImg1.setVisibility(View.VISIBLE);
				
				tupianImg2.setVisibility(View.VISIBLE);
				removeImg2.setVisibility(View.VISIBLE);
				
				tupianImg3.setVisibility(View.VISIBLE);
				removeImg3.setVisibility(View.VISIBLE);
				
				tupianImg4.setVisibility(View.VISIBLE);
				removeImg4.setVisibility(View.VISIBLE);
				
				tupianImg5.setVisibility(View.VISIBLE);
				removeImg5.setVisibility(View.VISIBLE);
				
				tupianImg6.setVisibility(View.VISIBLE);
				removeImg6.setVisibility(View.VISIBLE);
				
				tupianImg7.setVisibility(View.VISIBLE);
				removeImg7.setVisibility(View.VISIBLE);
				
				tupianImg8.setVisibility(View.VISIBLE);
				removeImg8.setVisibility(View.VISIBLE);
				
				tupianImg9.setVisibility(View.VISIBLE);
				removeImg9.setVisibility(View.VISIBLE);
				
				HackyImageViewAware imageAware35 = new HackyImageViewAware(tupianImg1,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware35, "file://"+files.get(0));
				HackyImageViewAware imageAware36 = new HackyImageViewAware(tupianImg2,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware36, "file://"+files.get(1));
				HackyImageViewAware imageAware37 = new HackyImageViewAware(tupianImg3,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware37, "file://"+files.get(2));
				HackyImageViewAware imageAware38 = new HackyImageViewAware(tupianImg4,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware38, "file://"+files.get(3));
				HackyImageViewAware imageAware39 = new HackyImageViewAware(tupianImg5,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware39, "file://"+files.get(4));
				HackyImageViewAware imageAware40 = new HackyImageViewAware(tupianImg6,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware40, "file://"+files.get(5));
				HackyImageViewAware imageAware44 = new HackyImageViewAware(tupianImg7,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware44, "file://"+files.get(6));
				HackyImageViewAware imageAware41 = new HackyImageViewAware(tupianImg8,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware41, "file://"+files.get(7));
				HackyImageViewAware imageAware42 = new HackyImageViewAware(tupianImg9,
					(screenWidth - Utils.dip2px(mContext,40))/3,(screenWidth - Utils.dip2px(mContext,40))/3);
				asyncLoadImageSmallList(imageAware42, "file://"+files.get(8));
				break;

			default:
				break;
			}
	    }


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {  
			case 1:  
				// For the camera, the photo is taken only if the file the camera was told to write
				// actually exists; if the user cancels, it usually does not, and nothing is
				// uploaded.
				File f = new File(FileUtils.SDPATH + fileName);  
				if(f.exists()){
					// Adds the new photo to the gallery before it is uploaded.
					updateGallery(FileUtils.SDPATH + fileName); 
		            FileUtil.name_index = 0;
		            // The camera photo's path becomes the file to upload, then the upload starts
		            // right away.
		            selectfilename=FileUtils.SDPATH + fileName;
		            toUploadFile();
				}else{
					// Returning here also skips the result-code check below for this callback.
					return;
				}
				break;
			}
			// The album chooser's result is recognised by its result code 100, not by the request
			// code.
			switch (resultCode) {
			case 100:
				if (data != null) {
					// The chooser returns its picks as the "Files" string list; only the first
					// entry is uploaded, which matches the limit of one set when the chooser was
					// opened.
					ArrayList<String> myfiles=data.getStringArrayListExtra("Files");
		            selectfilename=myfiles.get(0);
		            toUploadFile();
					}
				break;
			}
		}

		@Override
		public void onDestroy() {
			// Closes any dialog still showing before the window goes away.
			stopProgressDialog();
			if (mVolleyQueue != null) {
				// Cancels a submit still in flight, so its callbacks do not run on a destroyed
				// screen.
				mVolleyQueue.cancelAll(TAG_DOPINGJIAREQUEST);
			}
			if (uploadUtil != null) {
				// Detaches this screen from the upload helper, so a later upload callback does not
				// post to this screen.
				uploadUtil.setOnUploadProcessListener(null);
			}
			// Drops any upload messages still queued, so the handler does not change views after
			// destroy.
			handler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}

		@Override
		public void onTimeFinsh() {
			// Marks the timeout so that an upload finishing later is ignored by the handler.
			// `toUploadFile` clears the flag for the next attempt.
			issocketerro=true;
			Utils.toast(mContext, "网络连接超时，请再试一次！");
			if (mVolleyQueue != null) {
				// Only the tagged submit request is cancelled here; an upload still running is
				// handled by the flag set above.
				mVolleyQueue.cancelAll(TAG_DOPINGJIAREQUEST);
			}
		}
}
