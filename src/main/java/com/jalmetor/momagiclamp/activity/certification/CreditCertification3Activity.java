/*
 * Third step of a credit certification flow: it takes the personal details passed in from the
 * previous screen and collects two photos, a student card photo and a photo of the person holding
 * the card. Tapping an image tile sets isShou and opens a bottom chooser, with a tip popup shown
 * first for the handheld photo. The camera or gallery result comes back in onActivityResult, which
 * sets selectfilename and starts an upload. Upload callbacks are posted to handler, which stores
 * the returned URL in the field chosen by isShou. The next button forwards all the details plus
 * both URLs to CreditCertification4Activity.
 */
package com.jalmetor.momagiclamp.activity.certification;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for both image tiles and the next button, and as TimeFinshListener so the
 * base class can report an upload timeout through onTimeFinsh.
 */
public class CreditCertification3Activity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener {

    private HeadBar mHeadBar;
    private DisplayMetrics dm;
    private int screenWidth;
    private LinearLayout mLinearLayout1, mLinearLayout2;
    private ImageView mImageView1, mImageView2;
    private Button nextBtn;

    private Context mContext;
    /**
     * pop is the full-screen tip shown before picking the handheld photo; pop1 is the bottom sheet
     * offering camera, album or cancel.
     */
    private PopupWindow pop = null;
    private PopupWindow pop1 = null;
    private View parenView;
    private LinearLayout ll_popup;
    private Intent intent_album;

    //上传图片相关
    private UploadUtil uploadUtil;
    /**
     * Static, so it is shared by every instance of this class; getCameraTempFile writes it and the
     * camera branch of onActivityResult reads it back to find the captured file.
     */
    private static String fileName;
    /**
     * Local path of the image being uploaded, set by both the camera and the gallery branch. The
     * handler reads it again after the upload to show the preview, so it must still point at the
     * same file when the result arrives.
     */
    private String selectfilename;
    /**
     * Set by onTimeFinsh and cleared at the start of each upload; while true, the handler drops
     * any upload result.
     */
    private boolean issocketerro = false; //是否网络连接超时

    /**
     * Server URLs of the uploaded photos; they stay empty until an upload succeeds, and the next
     * button refuses to continue while either is empty.
     */
    private String xueshengImg = "";
    private String xueshengShouImg = "";

    private String name = "";
    private String sex = "";
    private String id = "";
    private String schoolid = "";
    private String zhuanye = "";
    private String time = "";
    private String graduation_date = "";
    private String email = "";
    private String address = "";
    private String homeaddress = "";
    private String schoolconas = "";
    private String homeconas = "";

    private boolean isShou = false; //选择图片是手持或不是手持

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parenView = getLayoutInflater().inflate(R.layout.activity_creditcertification3, null);
        setContentView(parenView);
        mContext = this;
        // getStringExtra returns null for a missing key, so these fields can become null despite
        // their "" initial values; they are forwarded to the next screen unchanged.
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        id = getIntent().getStringExtra("id");
        schoolid = getIntent().getStringExtra("schoolid");
        zhuanye = getIntent().getStringExtra("zhuanye");
        time = getIntent().getStringExtra("time");
        graduation_date = getIntent().getStringExtra("graduation_date");
        email = getIntent().getStringExtra("email");
        address = getIntent().getStringExtra("address");
        homeaddress = getIntent().getStringExtra("homeaddress");
        schoolconas = getIntent().getStringExtra("schoolconas");
        homeconas = getIntent().getStringExtra("homeconas");
        setTimeFinshListener(this);
        //上传图片初始化工具类
        uploadUtil = UploadUtil.getInstance();
        // The listener is set again in toUploadFile, so uploads from this screen report here even
        // if the listener on the upload object was changed in between.
        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
        addActivity();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Every tile, popup and preview size below is derived from this pixel width.
        screenWidth = dm.widthPixels;
        inintView();
    }

    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification3_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                finish();
            }
        });
        mLinearLayout1 = (LinearLayout) findViewById(R.id.xueshengzheng1);
        // Half the screen minus a 20dp margin, with height taken from the width by the fixed
        // factor; e.g. with screenWidth 1080 and 20dp = 60px, width is 480 and height is (int)(480
        // * 0.85514) = 410.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(screenWidth / 2 - Utils.dip2px(mContext, 20), (int) ((screenWidth / 2 - Utils.dip2px(mContext, 20)) * 0.85514));
        lp1.setMargins(Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 10), 0, 0);
        mLinearLayout1.setLayoutParams(lp1);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.xueshengzheng2);
        // Full width minus 20dp on each side; e.g. with 1080 and 20dp = 60px, width is 960 and
        // height is (int)(960 * 0.73947896) = 709.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth - Utils.dip2px(mContext, 40), (int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896));
        lp2.setMargins(Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20), 0);
        mLinearLayout2.setLayoutParams(lp2);
        mImageView1 = (ImageView) findViewById(R.id.xueshengzhengimg1);
        mImageView1.setOnClickListener(this);
        mImageView2 = (ImageView) findViewById(R.id.xueshengzhengimg2);
        mImageView2.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        pop = new PopupWindow(mContext);
        View popview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.xueshengzheng_tip, null);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Neither focusable nor outside-touchable, so the tip closes only through its cancel icon
        // or OK button.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(popview);
        ImageView cannelImg = (ImageView) popview.findViewById(R.id.cannel);
        cannelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ImageView shiliImg = (ImageView) popview.findViewById(R.id.litu);
        // e.g. with 1080 and 10dp sides totalling 60px, the example image is (int)(1020 *
        // 0.89473684) = 912 pixels tall.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((screenWidth - Utils.dip2px(mContext, 20)) * 0.89473684));
        lp4.setMargins(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 10), 0);
        shiliImg.setLayoutParams(lp4);
        Button okBtn = (Button) popview.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the tip and then opens the chooser, so the handheld photo path is tip
                // first, chooser second.
                pop.dismiss();
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
            }
        });
        pop1 = new PopupWindow(mContext);
        View popview1 = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) popview1.findViewById(R.id.ll_popup);
        pop1.setWidth(LayoutParams.MATCH_PARENT);
        pop1.setHeight(LayoutParams.WRAP_CONTENT);
        pop1.setBackgroundDrawable(new BitmapDrawable());
        // Unlike the tip, the chooser is focusable and closes on an outside touch; a tap on its
        // parent area also dismisses it.
        pop1.setFocusable(true);
        pop1.setOutsideTouchable(true);
        pop1.setContentView(popview1);
        RelativeLayout parent = (RelativeLayout) popview1.findViewById(R.id.parent);
        Button bt1 = (Button) popview1.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popview1.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popview1.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 拍照
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the camera first and then closes the sheet and stops its slide-in
                // animation.
                photo();
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 从相册添加
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album intent is built once and reused. MaxSize 1 means only one path should
                // come back, and request code 100 marks the request.
                if (intent_album == null) {
                    intent_album = new Intent(mContext, MultiImageChooserActivity.class);
                }
                intent_album.putExtra("MaxSize", 1);
                startActivityForResult(intent_album, 100);
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 取消
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop1.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.next_btn:
                // Both photos must be uploaded; each missing one gets its own toast and stops the
                // click.
                if (xueshengImg == null || xueshengImg.equals("")) {
                    Utils.showToast(mContext, "请上传学生证照片");
                    return;
                }
                if (xueshengShouImg == null || xueshengShouImg.equals("")) {
                    Utils.showToast(mContext, "请上传本人手持学生证照片");
                    return;
                }
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("id", id);
                intent.putExtra("schoolid", schoolid);
                intent.putExtra("zhuanye", zhuanye);
                intent.putExtra("time", time);
                intent.putExtra("graduation_date", graduation_date);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                intent.putExtra("homeaddress", homeaddress);
                intent.putExtra("schoolconas", schoolconas);
                intent.putExtra("homeconas", homeconas);
                intent.putExtra("xueshengImg", xueshengImg);
                intent.putExtra("xueshengShouImg", xueshengShouImg);
                intent.setClass(mContext, CreditCertification4Activity.class);
                startActivity(intent);
                break;
            case R.id.xueshengzhengimg1:
                // isShou is set before the chooser opens so the upload result lands in
                // xueshengImg; the handheld tile sets it to true and shows the tip first.
                isShou = false;
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.xueshengzhengimg2:
                isShou = true;
                pop.showAtLocation(parenView, Gravity.FILL, 0, 0);
                break;
        }
    }

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片保存位置
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(openCameraIntent, 1);
    }

    private Uri getCameraTempFile() {
        // 保存照片的文件夹
        File savedir = new File(FileUtils.SDPATH);
        // 如果文件夹不存在,那么创建一个文件夹
        if (!savedir.exists()) {
            // The mkdirs result is ignored; if the folder cannot be made, the camera branch later
            // finds no file and returns.
            savedir.mkdirs();
        }
        // 用当前时间给取得的图片命名,防止重名
        fileName = System.currentTimeMillis() + ".PNG";
        return Uri.fromFile(new File(FileUtils.SDPATH + fileName));
    }

    /**
     * 拍照、相册选图回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch is chosen by request code whatever the result code, so a cancelled
        // capture is detected only by the file not existing.
        switch (requestCode) {
            // 拍照返回
            case 1:
                // 照片文件存在则上传
                File file = new File(FileUtils.SDPATH + fileName);
                if (!file.exists()) {
                    return;
                }
                // Asks the media scanner to index the new photo; the completion callback does
                // nothing.
                updateGallery(FileUtils.SDPATH + fileName);
                FileUtil.name_index = 0;
                selectfilename = FileUtils.SDPATH + fileName;
                toUploadFile();
                break;
        }
        // The gallery branch is keyed on the result code 100 rather than the request code, and it
        // needs a non-null data intent holding the "Files" list.
        switch (resultCode) {
            case 100:
                if (data != null) {
                    // 获取返回的图片列表
                    List<String> paths = data.getStringArrayListExtra("Files");
                    // Only the first path is used, which matches the MaxSize of 1 sent to the
                    // chooser.
                    selectfilename = paths.get(0);
                    toUploadFile();
                }
                break;
        }
    }

    private void updateGallery(String filename) {
        MediaScannerConnection.scanFile(this, new String[]{filename}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * 上传图片
     */
    private void toUploadFile() {
        // The progress dialog is started only if one is not already showing, so back-to-back
        // uploads don't stack dialogs.
        if (!IsShow()) {
            startProgressDialog("上传图片");
        }
        // The flag is cleared before the timer restarts so a timeout from an earlier upload does
        // not discard this one.
        issocketerro = false;
        startTime(); //开始超时计时
        ArrayList<String> afiles = new ArrayList<String>();
        afiles.add(selectfilename);
        String fileKey = "file";
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
        // A single file goes under the form key "file" with no extra parameters.
        uploadUtil.uploadFilePath(afiles, fileKey, "http://www.lamp.example/api_v2/index.php/pic_upload", params);
    }

    /**
     * 上传进度与结果回调，转发给handler
     */
    private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
            // Message codes are 5 for progress, 2 for done and 4 for init; the handler acts only
            // on 2.
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = uploadSize;
            handler.sendMessage(msg);
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            // Stops the timeout timer and closes the dialog before posting the result, so a
            // finished upload should not then be flagged as timed out.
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
                case 2:
                    // If the timeout already fired, the result is dropped even when the upload
                    // succeeded, and the method returns before super.handleMessage.
                    if (!issocketerro) {
                        // A response code of 1 from UploadUtil counts as success; anything else
                        // shows a generic failure toast.
                        if (msg.arg1 == 1) {
                            String result = msg.obj.toString();
                            Gson gson = new Gson();
                            // The JSON body is parsed into PhotoBaseBean; the upload is accepted
                            // only when its result field equals "1".
                            PhotoBaseBean sMyMessage = gson.fromJson(result, new TypeToken<PhotoBaseBean>() {
                            }.getType());
                            if (sMyMessage.getResult() != null && sMyMessage.getResult().equals("1")) {
                                if (!isShou) {
                                    xueshengImg = sMyMessage.getData().getPic_url_s();
                                    // Preview size is the tile less 40dp in each dimension; e.g.
                                    // with 1080 and 20dp = 60px, width is 540 - 120 = 420 and
                                    // height is 410 - 120 = 290. The preview loads from the local
                                    // file, not the returned URL.
                                    HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView1, screenWidth / 2 - Utils.dip2px(mContext, 40), (int) (((screenWidth / 2 - Utils.dip2px(mContext, 20)) * 0.85514)) - Utils.dip2px(mContext, 40));
                                    asyncLoadImageSmallList(aImageAware, "file://" + selectfilename);
                                } else {
                                    xueshengShouImg = sMyMessage.getData().getPic_url_s();
                                    // e.g. with 1080 and 20dp = 60px, width is 1080 - 180 = 900
                                    // and height is 709 - 120 = 589.
                                    HackyImageViewAware aImageAware = new HackyImageViewAware(mImageView2, screenWidth - Utils.dip2px(mContext, 60), (int) (((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896)) - Utils.dip2px(mContext, 40));
                                    asyncLoadImageSmallList(aImageAware, "file://" + selectfilename);
                                }
                            } else {
                                // The server's own message is shown when it rejects the picture.
                                Utils.toast(mContext, sMyMessage.getMsg());
                            }
                        } else {
                            Utils.toast(mContext, "上传图片失败");
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Both popups are dismissed so neither stays attached to the window of a destroyed
        // activity.
        pop.dismiss();
        pop1.dismiss();
        if (uploadUtil != null) {
            // The listener is cleared so upload callbacks that arrive after destruction no longer
            // reach this activity's handler.
            uploadUtil.setOnUploadProcessListener(null);
        }
        super.onDestroy();
    }

    /**
     * 超时回调
     */
    @Override
    public void onTimeFinsh() {
        // Only the flag is set and a toast shown; the upload itself carries on, and its later
        // result is ignored by the handler.
        issocketerro = true;
        Utils.toast(mContext, "网络连接超时，请再试一次！");

    }


}
