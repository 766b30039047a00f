/*
 * Builds the screen for writing a goods comment with emoji and up to five photos, then sends it.
 * Photos come from the camera or a multi-image picker, are re-saved as JPEGs under FILE_SAVEPATH,
 * and are kept in fileList, which drives the five preview slots. Pressing the right head-bar
 * button uploads the photos one at a time through UploadUtil. Each result goes through
 * handlerUpload, which collects the returned beans in picUploadList and starts the next upload.
 * After the last upload, checkCommit turns the returned URLs into JSON and commitData posts the
 * comment with Volley. The comment is posted only after every queued upload has reported back,
 * whether or not it succeeded.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.movie.information.emoji.ParseEmojiMsgUtil;
import com.movie.information.emoji.SelectFaceHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.bean.GoodsCommentPublishBaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description 商品评论发布
 */
@SuppressLint("HandlerLeak")
public class ActivityGoodsCommentPublishActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener {

    private HeadBar mHeadBar;
    private Context mContext;
    /**
     * Bound to the thread that creates the activity; chooseFace uses it only to show the emoji
     * panel 50 ms after hiding the keyboard.
     */
    private Handler handler = new Handler();
    private Intent intent_album;
    private final String TAG_COMMENT_PUBLISH = "COMMENT_PUBLISH";

    private String comment;
    /**
     * JSON array text of the uploaded image URLs, rebuilt by checkCommit before each submit; "[]"
     * means no image was uploaded and counts as empty content.
     */
    private String picList = "[]";
    /**
     * Goods id taken from the launching intent's "id" extra and sent with the comment; it may be
     * null if the extra is absent.
     */
    private String id;

    private EditText commentEdt;
    private View addFaceToolView;
    private ImageView faceImg;
    private RequestQueue mVolleyQueue;
    private ImageView photoImage;
    private RelativeLayout lay1, lay2, lay3, lay4, lay5;
    private ImageView img1, img2, img3, img4, img5, close1, close2, close3, close4, close5;
    private SelectFaceHelper mFaceHelper;
    private boolean isVisbilityFace;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View parentView;
    /**
     * Local paths of the re-saved JPEGs in display order; list index i is shown in slot i+1, and
     * the pickers keep it at five entries at most.
     */
    private ArrayList<String> fileList;
    private GsonPostRequest<GoodsCommentPublishBaseBean> mBaseBeanRequest;

    private UploadUtil uploadUtil;

    /**
     * Beans from uploads that succeeded during the current send; failed uploads add nothing, so
     * this can hold fewer entries than fileList.
     */
    private ArrayList<PhotoBean> picUploadList;

    /**
     * Shared folder for camera shots and resized album images; getCameraTempFilePath creates it
     * when external storage is mounted.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/GoodCanteen/Portrait/";

    private String protraitPath;
    /**
     * size is the photo count captured when sending starts and pos is the index now uploading;
     * both are set by the right button and advanced by handlerUpload.
     */
    int size = 1;
    int pos = 0;
    /**
     * True while the "上传图片" progress dialog is up, so toUploadFile does not open a second one
     * before onUploadDone clears it.
     */
    private boolean isShow = false;
    /**
     * Set in onDestroy so an upload result that arrives after the screen is gone is dropped
     * instead of starting another upload or a commit.
     */
    private boolean uploadStopped = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_activity_goods_comment_publish, null);
        setContentView(parentView);
        mContext = this;
        id = getIntent().getStringExtra("id");
        mVolleyQueue = MyVolley.getRequestQueue();
        addActivity();
        setTimeFinshListener(this);

        uploadUtil = UploadUtil.getInstance();
        // Upload callbacks arrive on onUploadProcessListener, which forwards them as messages to
        // handlerUpload; toUploadFile registers it again before every upload.
        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);

        picUploadList = new ArrayList<>();
        fileList = new ArrayList<>();
        findView();
    }

    private void findView() {

        mHeadBar = (HeadBar) findViewById(R.id.rlayout_message_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                Utils.hideInput(mContext);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                finish();
            }
        });
        mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(Button right) {
                Utils.hideInput(mContext);

                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }

                // Cleared so URLs from an earlier, unfinished send are not posted a second time.
                if (picUploadList != null) {
                    picUploadList.clear();
                }

                // With photos, the chain ends in checkCommit after the last upload; with none,
                // checkCommit runs at once and posts text only.
                if ((fileList != null) && (fileList.size() > 0)) {
                    size = fileList.size();
                    pos = 0;
                    toUploadFile(fileList.get(pos));
                } else {
                    checkCommit();
                }
            }
        });

        commentEdt = (EditText) findViewById(R.id.comment_edt);

        faceImg = (ImageView) findViewById(R.id.face_img);
        faceImg.setOnClickListener(this);


        photoImage = (ImageView) findViewById(R.id.photo_img);
        photoImage.setOnClickListener(this);
        addFaceToolView = findViewById(R.id.add_tool);

        pop = new PopupWindow(mContext);
        View popview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) popview.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popview);
        RelativeLayout parent = (RelativeLayout) popview.findViewById(R.id.parent);
        Button bt1 = (Button) popview.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popview.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popview.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's own backdrop closes it the same way as the cancel button.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideInput(mContext);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideInput(mContext);
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideInput(mContext);
                // The chooser is told how many more images fit; with 2 photos already picked it
                // gets MaxSize 3.
                if (intent_album == null) {
                    intent_album = new Intent(mContext, MultiImageChooserActivity.class);
                }
                if (fileList != null) {
                    intent_album.putExtra("MaxSize", 5 - fileList.size());
                } else {
                    intent_album.putExtra("MaxSize", 5);
                }
                // Request code 100; the result is read in onActivityResult under result code 100.
                startActivityForResult(intent_album, 100);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideInput(mContext);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        lay1 = (RelativeLayout) findViewById(R.id.lay1_1);
        lay2 = (RelativeLayout) findViewById(R.id.lay1_2);
        lay3 = (RelativeLayout) findViewById(R.id.lay1_3);
        lay4 = (RelativeLayout) findViewById(R.id.lay1_4);
        lay5 = (RelativeLayout) findViewById(R.id.lay1_5);
        img1 = (ImageView) findViewById(R.id.line1_img1);
        img2 = (ImageView) findViewById(R.id.line1_img2);
        img3 = (ImageView) findViewById(R.id.line1_img3);
        img4 = (ImageView) findViewById(R.id.line1_img4);
        img5 = (ImageView) findViewById(R.id.line1_img5);
        close1 = (ImageView) findViewById(R.id.line1_close1);
        close1.setOnClickListener(this);
        close2 = (ImageView) findViewById(R.id.line1_close2);
        close2.setOnClickListener(this);
        close3 = (ImageView) findViewById(R.id.line1_close3);
        close3.setOnClickListener(this);
        close4 = (ImageView) findViewById(R.id.line1_close4);
        close4.setOnClickListener(this);
        close5 = (ImageView) findViewById(R.id.line1_close5);
        close5.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line1_close1:
                Utils.hideInput(mContext);

                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }

                // The red icon marks the slot being asked about; showDeleteDlg turns it grey again
                // on cancel, or refreshPhotoView does after deleting.
                close1.setImageResource(R.drawable.delete_red);
                showDeleteDlg(0);
                break;
            case R.id.line1_close2:
                Utils.hideInput(mContext);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                close2.setImageResource(R.drawable.delete_red);
                showDeleteDlg(1);
                break;
            case R.id.line1_close3:
                Utils.hideInput(mContext);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                close3.setImageResource(R.drawable.delete_red);
                showDeleteDlg(2);
                break;
            case R.id.line1_close4:
                Utils.hideInput(mContext);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                close4.setImageResource(R.drawable.delete_red);
                showDeleteDlg(3);
                break;
            case R.id.line1_close5:

                Utils.hideInput(mContext);
                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }
                close5.setImageResource(R.drawable.delete_red);
                showDeleteDlg(4);
                break;
            case R.id.face_img:
                Utils.hideInput(mContext);
                chooseFace();
                break;
            case R.id.photo_img:
                Utils.hideInput(mContext);

                if (isVisbilityFace) {
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                }

                // Five photos is the cap for both camera and album; at five the picker popup is
                // not shown.
                if ((fileList != null) && (fileList.size() >= 5)) {
                    Utils.showToast(mContext, "最多选择5张图片");
                } else {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    private void showDeleteDlg(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so one of the two buttons must be pressed, and that is what resets the
        // close icon.
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("确定删除吗？");
        // The negative button carries the "确定" label and performs the delete; the positive button
        // is the cancel.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Removing shifts later photos forward; deleting index 1 of three moves the old
                // third photo into slot two and hides slot three.
                fileList.remove(position);
                refreshPhotoView();

                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        close1.setImageResource(R.drawable.delete_gary);
                        break;
                    case 1:
                        close2.setImageResource(R.drawable.delete_gary);
                        break;
                    case 2:
                        close3.setImageResource(R.drawable.delete_gary);
                        break;
                    case 3:
                        close4.setImageResource(R.drawable.delete_gary);
                        break;
                    case 4:
                        close5.setImageResource(R.drawable.delete_gary);
                        break;
                }
            }
        });
        android.app.Dialog noticeDialog = builder.create();
        // Showing a dialog while the activity is finishing is skipped.
        if (!isFinishing()) {
            noticeDialog.show();
        }
    }

    /**
     * Description 上传文件
     */
    private void toUploadFile(String selectfilename) {
        // isShow is set here and cleared when each upload finishes, so the "上传图片" dialog is
        // started for every file upload.
        if (!isShow) {
            isShow = true;
            startProgressDialog("上传图片");
        }

        // Starts the timeout that calls onTimeFinsh; onUploadDone stops it for each file.
        startTime();
        ArrayList<String> files = new ArrayList<>();
        files.add(selectfilename);
        String fileKey = "file";
        // No extra form fields are sent; the single file travels under the form key "file".
        Map<String, String> params = new HashMap<>();

        uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
        uploadUtil.uploadFilePath(files, fileKey, "http://shop-api.example/api_v2/index.php/pic_upload", params);

    }

    private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = uploadSize;
            handlerUpload.sendMessage(msg);
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            // Clears the dialog and isShow before posting the result, so the next toUploadFile
            // call can open its own dialog.
            stopTime();
            stopProgressDialog();
            isShow = false;
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = responseCode;
            msg.obj = message;
            handlerUpload.sendMessage(msg);
        }

        @Override
        public void initUpload(int fileSize) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = fileSize;
            handlerUpload.sendMessage(msg);
        }
    };

    /**
     * 选择图片后检查
     */
    private void checkCommit() {
        // Each successful upload gives one URL; two uploads produce ["url1","url2"], none produces
        // "[]".
        ArrayList<String> imgurls = new ArrayList<>();
        if (picUploadList != null) {
            for (int i = 0; i < picUploadList.size(); i++) {
                imgurls.add(picUploadList.get(i).getPic_url_b());
            }
        }

        Gson gson = new Gson();
        picList = gson.toJson(imgurls);

        comment = commentEdt.getEditableText().toString();
        // Content is empty only when the text is empty and no URL was uploaded, so a send where
        // every upload failed still needs some text.
        if (((comment == null) || (comment.length() == 0)) && (picList == null || (picList.length() == 0) || picList.equals("[]"))) {
            Utils.showToast(mContext, "请添加发布内容");
        } else {
            // The length check uses plain text, but the text that is sent comes from the
            // emoji-aware converter run over the editable.
            comment = ParseEmojiMsgUtil.convertToMsg(commentEdt.getText(), mContext);
            commitData();
        }
    }

    private void commitData() {
        // Without a login, the login screen opens and nothing is posted; the typed text and photos
        // stay on this screen.
        if (!Utils.getIsLogin(mContext)) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            startProgressDialog("提交");
            startTime();
            Class beanClass = GoodsCommentPublishBaseBean.class;
            NetWorkStub stub = new NetWorkBuilder();
            mBaseBeanRequest = new GsonPostRequest<>("http://shop-api.example/api_v2/index.php/chosen_product_comment_sub", beanClass,
                    stub.getCommentPublish(Utils.getUid(mContext), id, comment, picList),
                    new Response.Listener<GoodsCommentPublishBaseBean>() {
                        @Override
                        public void onResponse(GoodsCommentPublishBaseBean response) {
                            stopTime();
                            stopProgressDialog();
                            try {
                                // Only a result of "1" counts as success; anything else shows the
                                // server's msg.
                                if (response.getResult() != null && response.getResult().equals("1")) {
                                    Utils.toast(mContext, "评价成功！");
                                    // Tells the detail screen to reload its comments before this
                                    // screen closes.
                                    Intent mIntent = new Intent("TAG_DETAIL_COMMENT_REFRESH");
                                    mContext.sendBroadcast(mIntent);
                                    finish();
                                } else {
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
                    MyVolleyError myVolleyError = new MyVolleyError();
                    Utils.toast(mContext, myVolleyError.getError(error));
                }
            });
            // The tag lets onDestroy and onTimeFinsh cancel this request.
            mBaseBeanRequest.setTag(TAG_COMMENT_PUBLISH);
            mVolleyQueue.add(mBaseBeanRequest);
        }
    }

    protected void onDestroy() {
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_COMMENT_PUBLISH);
        }
        // Marks the screen as gone so handlerUpload ignores late upload results.
        uploadStopped = true;
        stopProgressDialog();
        super.onDestroy();
    }

    /**
     * 点击选择表情
     */
    private void chooseFace() {
        // 初始化表情选择窗口
        if (mFaceHelper == null) {
            mFaceHelper = new SelectFaceHelper(mContext, addFaceToolView);
            // 设置表情选择之后的回调接口
            mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
        }
        // 显示或隐藏表情选择窗口

        if (isVisbilityFace) {
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
        } else {
            Utils.hideInput(mContext);
            isVisbilityFace = true;
            // The panel is shown 50 ms after the keyboard hide call rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFaceToolView.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // Selected emoji are appended at the end of the text, not at the cursor.
            if (spanEmojiStr != null) {
                commentEdt.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = commentEdt.getSelectionStart();
            String text = commentEdt.getText().toString();
            // With the cursor at position 0 there is nothing before it, so nothing is deleted.
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                // Matches only when the text from one before the cursor to the end is exactly "]",
                // i.e. the cursor follows a closing bracket at the very end.
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    if (start >= 0) {
                        // Deletes from the last "[" to the cursor; for "hi[smile]" with the cursor
                        // at 9, start is 2 and the text becomes "hi".
                        commentEdt.getText().delete(start, end);
                        return;
                    }
                }
                // Otherwise a single character before the cursor is removed.
                commentEdt.getText().delete(selection - 1, selection);
            }

        }
    };


    @Override
    public void onBackPressed() {
        // The first back press only closes the emoji panel; the next one leaves the screen.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
        } else {
            finish();
            Utils.hideInput(mContext);
        }
    }

    /**
     * 拍摄照片
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output file is given, so the camera returns its image as the "data" bitmap extra read
        // under request code 1.
        startActivityForResult(openCameraIntent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A capture that arrives when five photos are already held is discarded.
                if ((fileList != null) && (fileList.size() < 5)) {
                    if (resultCode == Activity.RESULT_OK) {
                        String filepath = getCameraTempFilePath();
                        if (filepath == null) {
                            break;
                        }
                        // The returned bitmap is written to a new timestamped file and added only
                        // if that file exists after saving.
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        saveBitmap(bm, filepath);
                        if (new File(filepath).exists()) {
                            uploadPhoto(1, filepath, null);
                        }
                    }
                }
                break;
        }
        // The album result is matched on result code 100 regardless of the request code.
        switch (resultCode) {
            case 100:
                if (data != null) {
                    ArrayList<String> urls = data.getStringArrayListExtra("Files");
                    // This local list holds the re-saved copies; uploadPhoto then appends them to
                    // the fileList field.
                    ArrayList<String> fileList = handlePic(urls);
                    uploadPhoto(2, "", fileList);
                }
                break;

        }
    }

    /**
     * Each picked image is decoded at reduced size and re-saved as a new JPEG under FILE_SAVEPATH.
     * The returned list holds the new paths of the images that were saved, in input order.
     */
    private synchronized ArrayList<String> handlePic(ArrayList<String> fileList) {
        ArrayList<String> fileListNew = new ArrayList<>();

        for (int i = 0; i < fileList.size(); i++) {
            // A storage failure stops the loop, so the images processed so far are still returned.
            String filepath = getCameraTempFilePath();
            if (filepath == null) {
                break;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode reads only the dimensions into options; no pixels are loaded.
            BitmapFactory.decodeFile(fileList.get(i), options);
            options.inJustDecodeBounds = false;

            float hh = 200f;// 这里设置高度为200f
            // The scale comes from height alone; a 1000-pixel-high image gives 1000/200 = 5, and
            // anything under 200 gives 0, which is raised to 1 for a full-size decode.
            int be = (int) (options.outHeight / hh);
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;
            Bitmap bitmap1 = BitmapFactory.decodeFile(fileList.get(i), options);
            // An unreadable image is skipped and the loop moves on to the next.
            if (bitmap1 == null) {
                continue;
            }
            saveBitmap(bitmap1, filepath);
            if (new File(filepath).exists()) {
                fileListNew.add(filepath);
            }
            // Each bitmap is freed after it is written, so only one decoded image is held at a
            // time.
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
        }
        return fileListNew;
    }

    @SuppressLint("SimpleDateFormat")
    private String getCameraTempFilePath() {
        String protraitPath;
        // Without mounted external storage, the user is told and null is returned; callers then
        // add nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

        } else {
            Utils.showToast(mContext, "无法保存上传的图片，请检查SD卡是否挂载");
            return null;
        }

        // The name joins a yyyyMMddHHmmss stamp with the current milliseconds, e.g.
        // photo_camera<stamp><millis>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        long time = System.currentTimeMillis();
        timeStamp = timeStamp + time;
        // 照片命名
        String cropFileName = "photo_camera" + timeStamp + ".jpg";
        protraitPath = FILE_SAVEPATH + cropFileName;
        // Also kept in the protraitPath field, which always holds the latest path handed out.
        this.protraitPath = protraitPath;
        return protraitPath;
    }

    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bm, String picName) {
        try {
            File f = new File(picName);
            // An existing file at the same path is deleted and overwritten. Write errors are
            // logged and the partly written file is removed.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                // Written as JPEG at quality 90.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(picName).delete();
        }
    }

    private void uploadPhoto(int type, String filePath, ArrayList<String> fileNames) {
        // Type 1 adds one camera path, type 2 adds a list of album paths; any other type only
        // redraws the slots.
        if (type == 1) {
            fileList.add(filePath);
        } else if (type == 2) {
            fileList.addAll(fileNames);
        }
        refreshPhotoView();
    }


    private void refreshPhotoView() {
        // Slot n is shown when the list has more than n-1 entries, and its close icon is reset to
        // grey; slots past the count are hidden.
        if ((fileList != null) && (fileList.size() > 0)) {
            lay1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            close1.setVisibility(View.VISIBLE);
            close1.setImageResource(R.drawable.delete_gary);
            asyncLoadImageGird(img1, ImageDownloader.Scheme.FILE.wrap(fileList.get(0)));

            if (fileList.size() > 1) {
                lay2.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                asyncLoadImageGird(img2, ImageDownloader.Scheme.FILE.wrap(fileList.get(1)));
                close2.setVisibility(View.VISIBLE);
                close2.setImageResource(R.drawable.delete_gary);
            } else {
                lay2.setVisibility(View.GONE);
            }

            if (fileList.size() > 2) {
                lay3.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                asyncLoadImageGird(img3, ImageDownloader.Scheme.FILE.wrap(fileList.get(2)));
                close3.setVisibility(View.VISIBLE);
                close3.setImageResource(R.drawable.delete_gary);
            } else {
                lay3.setVisibility(View.GONE);
            }

            if (fileList.size() > 3) {
                lay4.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
                asyncLoadImageGird(img4, ImageDownloader.Scheme.FILE.wrap(fileList.get(3)));
                close4.setVisibility(View.VISIBLE);
                close4.setImageResource(R.drawable.delete_gary);
            } else {
                lay4.setVisibility(View.GONE);
            }

            if (fileList.size() > 4) {
                lay5.setVisibility(View.VISIBLE);
                img5.setVisibility(View.VISIBLE);
                asyncLoadImageGird(img5, ImageDownloader.Scheme.FILE.wrap(fileList.get(4)));
                close5.setVisibility(View.VISIBLE);
                close5.setImageResource(R.drawable.delete_gary);
            } else {
                lay5.setVisibility(View.GONE);
            }
        } else {
            // An empty list hides all five slots.
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.GONE);
            lay3.setVisibility(View.GONE);
            lay4.setVisibility(View.GONE);
            lay5.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeFinsh() {
        // Timeout from startTime: the user is told, and the tagged comment request is cancelled if
        // it is pending.
        Utils.toast(mContext, "网络连接超时，请再试一次！");
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_COMMENT_PUBLISH);
        }
    }

    private Handler handlerUpload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // After onDestroy, the result is dropped and no further upload or commit is
                    // started.
                    if (uploadStopped) {
                        break;
                    }
                    // Only a response code of 1 is parsed as a server reply; any other code counts
                    // as a failed upload.
                    if (msg.arg1 == 1) {
                        String result = msg.obj.toString();
                        Gson gson = new Gson();
                        PhotoBaseBean photoBaseBean = null;
                        try {
                            // A body that does not parse leaves photoBaseBean null, which is
                            // reported as a failed upload.
                            photoBaseBean = gson.fromJson(result, new TypeToken<PhotoBaseBean>() {}.getType());
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (photoBaseBean == null) {
                            Utils.toast(mContext, "上传图片失败");
                        } else if (photoBaseBean.getResult() == null || !photoBaseBean.getResult().equals("1")) {
                            Utils.toast(mContext, photoBaseBean.getMsg());
                        } else {
                            if (photoBaseBean.getData() != null) {
                                // Only a bean with result "1" and non-null data joins
                                // picUploadList, so its URL is sent with the comment.
                                picUploadList.add(photoBaseBean.getData());
                            }
                        }

                    } else {
                        Utils.toast(mContext, "上传图片失败");
                    }

                    // 依次上传下一张，全部上传完后提交
                    if (pos < (size-1)) {
                        pos++;
                        toUploadFile(fileList.get(pos));
                    } else {
                        checkCommit();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
