/*
 * Collects three images for a verification step, uploads each to a server and submits the returned
 * URLs in one request. On creation getInfo runs with type "1" to prefill the slots from the
 * server. Tapping an image records its slot in tag and opens a camera/album chooser; the chosen
 * file goes to UploadUtil, whose done callback posts message 2 to the handler, which stores the
 * returned URL in xueshengImg1..3 and shows the local file. The next button switches type to "2"
 * and, once all three URLs are non-empty, resends the request; success opens
 * RegistVerifyStep7Activity, and its result code 200 finishes this screen as well. Each upload and
 * request starts a timer whose expiry calls onTimeFinsh, which raises issocketerro so a late
 * upload result is dropped.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.bean.RegistVerify6BaseBean;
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
import com.jalmetor.momagiclamp.view.HeadBar.LeftButtonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the three image slots and the next button, and as the timeout
 * listener for the startTime/stopTime timer.
 */
public class RegistVerifyStep6Activity extends BaseActivity implements
        OnClickListener, TimeFinshListener {
    private HeadBar mHeadBar;
    private ImageView mImageView1, mImageView2, mImageView3;
    private Button nextBtn;
    private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3;

    private Context mContext;
    private PopupWindow pop = null;
    private PopupWindow pop1 = null;
    private LinearLayout ll_popup;
    private View parenView;

    private RequestQueue mVolleyQueue;
    /**
     * Set to true by onTimeFinsh and reset to false at the start of each upload; while it is true
     * the handler ignores upload results.
     */
    private boolean issocketerro = false;
    private DisplayMetrics dm;
    private int screenWidth;

    /**
     * Server URL for each slot; an empty string means the slot has no upload yet, which the next
     * button checks before submitting.
     */
    private String xueshengImg1 = "";
    private String xueshengImg2 = "";
    private String xueshengImg3 = "";

    /**
     * "1" for the silent prefill query sent from onCreate, "2" for the submit; once the next
     * button sets it to "2" nothing sets it back.
     */
    String type = "1";

    private GsonPostRequest<RegistVerify6BaseBean> mBaseBeanRequest;
    /**
     * Attached to every request made by getInfo so onDestroy can cancel them all with one
     * cancelAll call.
     */
    private final String TAG_VERIFY_STEP6 = "VERIFY_STEP6";

    private UploadUtil uploadUtil;

    private Intent intent_album;

    /**
     * Slot ("1", "2" or "3") that the next finished upload fills; set in onClick before either
     * popup is shown.
     */
    private String tag;

    /**
     * Local path of the file being uploaded; the handler reuses it to display the local copy
     * instead of downloading the returned URL.
     */
    private String selectfilename;


    /**
     * Created as a field initializer, so it is bound to the main looper and handleMessage runs on
     * the UI thread; only what == 2 is acted on, and the progress messages 4 and 5 fall through to
     * super.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (!issocketerro) {
                        // arg1 is the responseCode from onUploadDone; only 1 is treated as
                        // success, and any other code shows the generic failure toast.
                        if (msg.arg1 == 1) {
                            String result = msg.obj.toString();
                            Gson gson = new Gson();
                            PhotoBaseBean sMyMessage = gson.fromJson(result,
                                    new TypeToken<PhotoBaseBean>() {
                                    }.getType());
                            // A server result of "1" means the upload was accepted and getData
                            // holds the stored picture URL; otherwise the server's message is
                            // shown.
                            if (sMyMessage.getResult() != null
                                    && sMyMessage.getResult().equals("1")) {
                                if (tag != null && tag.equals("1")) {
									xueshengImg1 = sMyMessage.getData().getPic_url_s();
                                    // Target size for the image loader, e.g. with screenWidth
                                    // 1080, 60dp as 180 px and 40dp as 120 px: width 1080 − 180 =
                                    // 900, height (1080 − 120) × 0.73947896 = 709.9, truncated to
                                    // 709 by the cast, then 709 − 120 = 589.
                                    HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView1, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                    asyncLoadImageSmallList(aImageAware, "file://" + selectfilename);
                                } else if (tag != null && tag.equals("2")) {
									xueshengImg2 = sMyMessage.getData().getPic_url_s();
                                    HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView2, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                    asyncLoadImageSmallList(aImageAware, "file://" + selectfilename);
                                } else if (tag != null && tag.equals("3")) {
									xueshengImg3 = sMyMessage.getData().getPic_url_s();
                                    HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView3, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                    asyncLoadImageSmallList(aImageAware, "file://" + selectfilename);
                                }
                            } else {
                                Utils.toast(mContext, sMyMessage.getMsg());
                            }
                        } else {
                            Utils.toast(mContext, "上传图片失败");
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the anchor view that both popups use in showAtLocation.
        parenView = getLayoutInflater().inflate(R.layout.activity_verify_step6,
                null);
        setContentView(parenView);
        mContext = this;
        // Registered before any startTime call so the first timeout, from the getInfo call below,
        // already reaches onTimeFinsh.
        setTimeFinshListener(this);
        mVolleyQueue = MyVolley.getRequestQueue();

        uploadUtil = UploadUtil.getInstance();
        // Set again before each upload in toUploadFile, so the listener in place when an upload
        // starts is always this screen's.
        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
        addActivity();
        dm = new DisplayMetrics();
        // screenWidth must be known before inintView, which sizes the slots and popups from it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        inintView();
        // With type still "1" this request only prefills any images already stored on the server.
        getInfo();

        // Lets other screens close this one by broadcasting action TAG_VERIFY6; removed again in
        // onDestroy.
        registerBoradcastReceiver();
    }

    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification3_headbar);
        mHeadBar.setOnLeftButtonClickListener(new LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                Utils.hideInput(mContext);
                finish();
            }
        });

        mLinearLayout1 = (LinearLayout) findViewById(R.id.xueshengzheng1);
        // Slots 1 and 2 sit side by side: each is half the screen minus 25dp wide, and their
        // margins (20+5 and 5+20) add 25dp back, so together they span the full width. E.g. width
        // 1080 with 25dp as 75 px gives 465 px wide and 465 × 0.85514 = 397 px tall.
        LayoutParams lp1 = new LayoutParams(
                screenWidth / 2 - Utils.dip2px(mContext, 25),
                (int) ((screenWidth / 2 - Utils.dip2px(mContext, 25)) * 0.85514));
        lp1.setMargins(Utils.dip2px(mContext, 20), 0, Utils.dip2px(mContext, 5), 0);
        mLinearLayout1.setLayoutParams(lp1);

        mLinearLayout2 = (LinearLayout) findViewById(R.id.xueshengzheng2);
        LayoutParams lp2 = new LayoutParams(
                screenWidth / 2 - Utils.dip2px(mContext, 25),
                (int) ((screenWidth / 2 - Utils.dip2px(mContext, 25)) * 0.85514));
        lp2.setMargins(Utils.dip2px(mContext, 5), 0, Utils.dip2px(mContext, 20), 0);
        mLinearLayout2.setLayoutParams(lp2);

        mLinearLayout3 = (LinearLayout) findViewById(R.id.xueshengzheng3);
        // Slot 3 is full width minus 20dp margins on both sides, with the same 0.73947896 aspect
        // ratio used when loading its image.
        LayoutParams lp3 = new LayoutParams(
                screenWidth - Utils.dip2px(mContext, 40),
                (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896));
        lp3.setMargins(Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20), 0);
        mLinearLayout3.setLayoutParams(lp3);

        mImageView1 = (ImageView) findViewById(R.id.shenfenzhengimg1);
        mImageView1.setOnClickListener(this);
        mImageView2 = (ImageView) findViewById(R.id.shenfenzhengimg2);
        mImageView2.setOnClickListener(this);
        mImageView3 = (ImageView) findViewById(R.id.shenfenzhengimg3);
        mImageView3.setOnClickListener(this);

        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

        // 学生证示例图浮层
        pop = new PopupWindow(mContext);
        // Full-screen overlay with a sample image, shown only for slot 3 before the chooser; it is
        // not focusable and ignores outside touches, so only its two buttons close it.
        View popview = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.xueshengzheng_tip, null);
        pop.setWidth(LayoutParams.FILL_PARENT);
        pop.setHeight(LayoutParams.FILL_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(popview);

        ImageView cannelImg = (ImageView) popview.findViewById(R.id.cannel);
        cannelImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        ImageView shiliImg = (ImageView) popview.findViewById(R.id.litu);
        LayoutParams lp4 = new LayoutParams(
                LayoutParams.FILL_PARENT,
                (int) ((screenWidth - Utils.dip2px(mContext, 20)) * 0.89473684));
        lp4.setMargins(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 10), 0);
        shiliImg.setLayoutParams(lp4);
        Button okBtn = (Button) popview.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chains straight into the chooser, so slot 3 goes overlay → chooser while slots 1
                // and 2 open the chooser directly.
                pop.dismiss();
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.activity_translate_in));
                pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
            }
        });

        // 拍照图片上传弹出框
        pop1 = new PopupWindow(mContext);
        // Bottom sheet with camera, album and cancel buttons; ll_popup is the part that gets the
        // slide-in animation.
        View popview1 = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) popview1.findViewById(R.id.ll_popup);
        pop1.setWidth(LayoutParams.FILL_PARENT);
        pop1.setHeight(LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for the focusable/outside-touchable settings
        // below to dismiss it on back or an outside tap.
        pop1.setBackgroundDrawable(new BitmapDrawable());
        pop1.setFocusable(true);
        pop1.setOutsideTouchable(true);
        pop1.setContentView(popview1);
        RelativeLayout parent = (RelativeLayout) popview1
                .findViewById(R.id.parent);
        Button bt1 = (Button) popview1
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popview1
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popview1
                .findViewById(R.id.item_popupwindows_cancel);
        // A tap on the dimmed backdrop closes the sheet like the cancel button does.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album intent is created once and reused; MaxSize 1 limits the pick to one
                // file, which onActivityResult reads back for request code 100.
                if (intent_album == null) {
                    intent_album = new Intent(mContext, MultiImageChooserActivity.class);
                }
                intent_album.putExtra("MaxSize", 1);
                startActivityForResult(intent_album, 100);
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Utils.hideInput(mContext);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.shenfenzhengimg1:
                tag = "1";
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.activity_translate_in));
                pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.shenfenzhengimg2:
                tag = "2";
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.activity_translate_in));
                pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.shenfenzhengimg3:
                tag = "3";
                pop.showAtLocation(parenView, Gravity.FILL, 0, 0);
                break;
            case R.id.next_btn:
                // type is changed before the checks, so it stays "2" even when a slot is still
                // empty.
                type = "2";
                // Checks the slots in order and toasts only for the first one that is empty.
                if (xueshengImg1 == null || xueshengImg1.equals("")) {
                    Utils.showToast(mContext, "请上传学生证钢印面照片");
                } else if (xueshengImg2 == null || xueshengImg2.equals("")) {
                    Utils.showToast(mContext, "请上传学生证车票页照片");
                } else if (xueshengImg3 == null || xueshengImg3.equals("")) {
                    Utils.showToast(mContext, "请上传本人手持学生证正面照片");
                } else {
                    // Sends all three stored URLs with type "2"; success then opens the next step.
                    getInfo();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passes a file URI as EXTRA_OUTPUT so the camera writes its image to that file;
     * onActivityResult handles it under request code 1.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                getCameraTempFile());
        startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Static, so it is shared by every instance of this class; it holds the name of the last
     * camera file, which onActivityResult joins with SDPATH again.
     */
    private static String fileName;

    /**
     * Creates the SDPATH directory if needed and names the file by the current millisecond time,
     * e.g. 12345.PNG.
     */
    private Uri getCameraTempFile() {
        File savedir = new File(FileUtils.SDPATH);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        fileName = String.valueOf(System.currentTimeMillis()) + ".PNG";
        return Uri.fromFile(new File(FileUtils.SDPATH + fileName));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:// 拍照
                // If the camera wrote no file, the method returns here and the resultCode check
                // below is skipped.
                File file = new File(FileUtils.SDPATH + fileName);
                if (file.exists()) {
                    // Adds the new photo to the media store so it appears in the gallery.
                    updateGallery(FileUtils.SDPATH + fileName);
                } else {
                    return;
                }
                FileUtil.name_index = 0;
                selectfilename = FileUtils.SDPATH + fileName;
                toUploadFile();

                break;
            case 100:// 相册
                // The album result is used only when an intent came back; its "Files" list is read
                // and the first path taken, since MaxSize was 1.
                if (data != null) {
                    selectfilename = data.getStringArrayListExtra("Files").get(0);
                    toUploadFile();
                }
                break;

            default:
                break;
        }

        // Checked for every request code: 200 is the result RegistVerifyStep7Activity returns to
        // request 200, and it is passed up before this screen closes.
        switch (resultCode) {
            case 200:
                Intent intent = new Intent();
                setResult(200, intent);
                finish();
                break;

            default:
                break;
        }
    }

    private void updateGallery(String filename) {
        // The scan runs asynchronously; the completion callback does nothing, so the upload does
        // not wait for it.
        MediaScannerConnection.scanFile(mContext, new String[]{filename},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    private void toUploadFile() {
        // Avoids opening a second progress dialog if one is already showing.
        if (!IsShow()) {
            startProgressDialog("上传图片");
        }
        // Cleared before the timer starts so an earlier timeout does not make the handler discard
        // this upload's result.
        issocketerro = false;
        startTime();

        // Uploads the single selected file under form field "file" with no extra parameters.
        ArrayList<String> afiles = new ArrayList<String>();
        afiles.add(selectfilename);
        String fileKey = "file";

        Map<String, String> params = new HashMap<String, String>();

        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
        uploadUtil
                .uploadFilePath(
                        afiles,
                        fileKey,
                        "http://www.server.example/api_v2/index.php/pic_upload",
                        params);
    }

    /**
     * Each callback only posts a message to the handler, so any UI work happens in handleMessage;
     * sizes from messages 4 and 5 are sent but not used.
     */
    private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {

        @Override
        public void onUploadProcess(int uploadSize) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = uploadSize;
            handler.sendMessage(msg);
        }

        @Override
        public void initUpload(int fileSize) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = fileSize;
            handler.sendMessage(msg);
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            // Stopping the timer first keeps it from firing after completion; if it already fired,
            // issocketerro is set and the handler drops this result.
            stopTime();
            stopProgressDialog();
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = responseCode;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onTimeFinsh() {
        issocketerro = true;
        Utils.toast(mContext, "网络连接超时，请再试一次！");
    }

    private void getInfo() {
        // The success branch uses this copy, taken when the request was built, while the failure
        // and error branches read the field type when the response arrives.
        final String requestType = type;
        // The progress dialog appears only for the submit; the prefill query still starts the
        // timer.
        if (type != null && type.equals("2")) {
            startProgressDialog("加载中");
        }
        startTime();
        Class c = RegistVerify6BaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mBaseBeanRequest = new GsonPostRequest<RegistVerify6BaseBean>(
                "http://www.server.example/api_v2/index.php/customer_certification_n6", c,
                stub.getRegistVerify6(
                        Utils.getUid(mContext),
                        type,
                        xueshengImg1,
                        xueshengImg2,
                        xueshengImg3),
                new Response.Listener<RegistVerify6BaseBean>() {
                    @Override
                    public void onResponse(RegistVerify6BaseBean arg0) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            if (arg0.getResult() != null
                                    && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                // Submit succeeded: the next step is opened with request code 200,
                                // whose result onActivityResult passes up.
                                if (requestType != null && requestType.equals("2")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, RegistVerifyStep7Activity.class);
                                    startActivityForResult(intent, 200);
                                } else {
                                    // Prefill: each non-null field is stored in its slot and
                                    // loaded from its URL; a null field leaves that slot
                                    // unchanged.
                                    if (arg0.getData() != null) {
                                        if (arg0.getData().getStudentCard() != null) {
                                            xueshengImg1 = arg0.getData().getStudentCard();
                                            // Same target size as the handler uses, e.g. 900 × 589
                                            // px at width 1080 and density 3.
                                            HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView1, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                            asyncLoadImageSmallList(aImageAware, arg0.getData().getStudentCard());
                                        }
                                        if (arg0.getData().getStudentCardChepiao() != null) {
                                            xueshengImg2 = arg0.getData().getStudentCardChepiao();
                                            HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView2, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                            asyncLoadImageSmallList(aImageAware, arg0.getData().getStudentCardChepiao());
                                        }
                                        if (arg0.getData().getStudentCardPhoto() != null) {
                                            xueshengImg3 = arg0.getData().getStudentCardPhoto();
                                            HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView3, screenWidth - Utils.dip2px(mContext, 60), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896) - Utils.dip2px(mContext, 40));
                                            asyncLoadImageSmallList(aImageAware, arg0.getData().getStudentCardPhoto());
                                        }
                                    }
                                }
                            } else {
                                // A rejected response is shown only for the submit; prefill
                                // failures stay silent.
                                if (type != null && type.equals("2")) {
                                    Utils.showToast(mContext, arg0.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // Covers errors while handling the response, such as a null field;
                            // again only the submit reports it.
                            if (type != null && type.equals("2")) {
                                Utils.showToast(mContext, "数据异常，请再试一次！");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                stopTime();
                stopProgressDialog();
                // MyVolleyError turns the Volley error into the message shown to the user.
                MyVolleyError aMyVolleyError = new MyVolleyError();
                if (type != null && type.equals("2")) {
                    Utils.toast(mContext, aMyVolleyError.getError(arg0));
                }

            }
        });

        mBaseBeanRequest.setTag(TAG_VERIFY_STEP6);
        mVolleyQueue.add(mBaseBeanRequest);
    }


    @Override
    public void onDestroy() {
        // Dismissing both popups before the window goes away; then pending requests are cancelled
        // and the upload listener cleared so UploadUtil no longer calls back into this screen.
        stopProgressDialog();
        pop.dismiss();
        pop1.dismiss();
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP6);
        }
        if (uploadUtil != null) {
            uploadUtil.setOnUploadProcessListener(null);
        }
        // Must balance the registration made in onCreate.
        unregister();
        super.onDestroy();
    }

    /**
     * Any broadcast matching the filter closes this screen; the intent's content is not read.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_VERIFY6");
        // Registered on mContext, which is this activity, so unregister must use the same context.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unregister() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

}
