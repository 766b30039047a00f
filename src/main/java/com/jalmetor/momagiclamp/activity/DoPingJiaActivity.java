/*
 * Lets the user write a review of one product and attach up to nine photos before posting it to
 * the shop server. The product id, image URL, name, price and type arrive as intent extras and
 * fill the header in initViews. Each photo is uploaded as soon as it is taken with the camera or
 * picked in a selector activity. The shared ImageUploader reports back through callbacks that post
 * messages to a main-thread Handler, which appends the returned URL and the local path to two
 * parallel lists and redraws a three-by-three grid. The head bar's right button sends the text and
 * the URL list, as JSON, in a Volley request whose listeners hold the activity only weakly.
 */
package com.jalmetor.momagiclamp.activity;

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
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.AppConfig;
import com.jalmetor.momagiclamp.common.AppPaths;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.model.ApiResponse;
import com.jalmetor.momagiclamp.model.FileuploadResponse;
import com.jalmetor.momagiclamp.network.ApiService;
import com.jalmetor.momagiclamp.network.ApiServiceImpl;
import com.jalmetor.momagiclamp.network.GsonRequest;
import com.jalmetor.momagiclamp.network.ImageUploader;
import com.jalmetor.momagiclamp.network.RequestManager;
import com.jalmetor.momagiclamp.network.UploadListener;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.ImageDisplayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click listener for submitButton and all nine photo and nine remove
 * views. It is also the upload listener that onCreate registers on the ImageUploader singleton.
 */
public class DoPingJiaActivity extends BaseActivity implements View.OnClickListener, NetworkErrorListener, UploadListener {
    /**
     * Product details shown in the header; productId also identifies the product in the review
     * request, and all five are replaced by intent extras in onCreate.
     */
    private String productId = "";
    private String productImageUrl = "";
    private String productName = "";
    private String productPrice = "";
    private String productType = "";
    private HeadBar headBar;
    private ImageView productImage;
    private TextView productNameView;
    private TextView priceView;
    private TextView typeView;

    private EditText commentEdit;

    private Button submitButton;

    private LinearLayout row1;
    private ImageView photoView1;
    private ImageView removeButton1;
    private ImageView photoView2;
    private ImageView removeButton2;
    private ImageView photoView3;
    private ImageView removeButton3;

    private LinearLayout row2;
    private ImageView photoView4;
    private ImageView removeButton4;
    private ImageView photoView5;
    private ImageView removeButton5;
    private ImageView photoView6;
    private ImageView removeButton6;

    private LinearLayout row3;
    private ImageView photoView7;
    private ImageView removeButton7;
    private ImageView photoView8;
    private ImageView removeButton8;
    private ImageView photoView9;
    private ImageView removeButton9;

    /**
     * Review text, copied from commentEdit only when the head bar's right button is pressed, just
     * before submitComment runs.
     */
    String comment = "";

    /**
     * Server locations of uploaded photos and the local files they came from. Index i of both
     * lists describes the same photo, so entries are added together in the handler and removed
     * together by the remove buttons. Grid slot n shows imagePaths.get(n - 1).
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Path of the photo being uploaded. onActivityResult sets it before uploadImage, and the
     * handler reads it again when the upload succeeds to pair it with the returned URL, so it must
     * not change while an upload is in flight.
     */
    String picturePath;

    Context context;

    private RequestQueue requestQueue;
    private GsonRequest<ApiResponse> commentRequest;
    /**
     * Tag on the Volley request this screen adds, so onUploadTimeout and onDestroy can cancel it
     * with cancelAll.
     */
    private final String requestTag = "DOPINGJIAREQUEST";
    private ImageUploader imageUploader;

    /**
     * Bottom sheet with camera, gallery and cancel buttons, built once in initViews and shown from
     * onClick. popupContainer is its inner layout, the one that receives the slide-in animation.
     */
    PopupWindow popupWindow = null;
    LinearLayout popupContainer;

    Intent intent;

    /**
     * Set by onUploadTimeout and cleared by each uploadImage; while it is true, a later upload
     * error message shows no second failure toast.
     */
    boolean uploadTimedOut = false;

    /**
     * screenWidth is read in onCreate before initViews and sets the side of every square grid
     * cell; rootView is the inflated layout, kept as the anchor for showing the popup.
     */
    private DisplayMetrics dm;
    private int screenWidth;
    private View rootView;

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, which is the
     * main thread, so upload callbacks reach the views through it whatever thread they come from.
     * what 2 carries the server's JSON reply for a finished upload and what 4 an upload error. Any
     * other code, including the progress messages with what 5, falls to the default branch and
     * changes nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 上传图片
                case 2:
                    // Loading is dismissed again here, after onUploadSuccess already did it. A
                    // reply that is not valid JSON throws inside the try, and so does a null
                    // string, because Gson returns a null response for it; both end in the generic
                    // upload failure toast.
                    dismissLoading();
                    try {
                        Gson gson = new Gson();
                        FileuploadResponse response = gson.fromJson((String) msg.obj, FileuploadResponse.class);
                        if (response.success) {
                            // Both lists grow together, pairing the URL the server returned with
                            // picturePath as it stands when this message is handled.
                            // updateImageViews then shows the new count, e.g. a third photo makes
                            // row1 show slots 1 to 3.
                            imageUrls.add(response.file_location);
                            imagePaths.add(picturePath);
                            updateImageViews();
                        } else {
                            CommonUtils.showToast(context, response.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, "上传失败！");
                    }
                    break;

                case 4:
                    dismissLoading();
                    // A timeout already showed its own toast, so the failure toast is skipped
                    // while uploadTimedOut is set.
                    if (!uploadTimedOut) {
                        CommonUtils.showToast(context, "上传失败！");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the media scanner to index a new camera file so it shows in the gallery. Null MIME
     * types let the scanner infer the type from the file name, and the completion callback does
     * nothing.
     */
    private void notifyGallery(String imagePath) {
        MediaScannerConnection.scanFile(context, new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String imagePath, Uri uri) {

            }
        });

    }

    /**
     * Binds every view and listener. It must run after onCreate has set screenWidth and the
     * product fields, because it reads both to size the rows and fill the header.
     */
    private void initViews() {
        headBar = (HeadBar) this.findViewById(R.id.headbar);
        headBar.setOnLeftButtonClickListener(new HeadBar.OnLeftButtonClickListener() {
            @Override
            public void onClick() {
                DoPingJiaActivity.this.finish();
            }
        });
        // The review is sent from the head bar, not from submitButton; the text is captured here
        // so submitComment sends what is in the box at that moment.
        headBar.setOnRightButtonClickListener(new HeadBar.OnRightButtonClickListener() {
            @Override
            public void onClick() {
                comment = commentEdit.getText().toString();
                submitComment();
            }
        });

        productImage = (ImageView) findViewById(R.id.product_image);
        // The product thumbnail is requested at an 80dp square, converted to pixels for the
        // displayer.
        displayImageAware(new ImageDisplayer(productImage, CommonUtils.dipToPx(context, 80.0F), CommonUtils.dipToPx(context, 80.0F)), productImageUrl);
        productNameView = (TextView) findViewById(R.id.product_name);
        productNameView.setText(productName);
        priceView = (TextView) findViewById(R.id.price);
        priceView.setText("￥" + productPrice);
        typeView = (TextView) findViewById(R.id.type);
        typeView.setText(productType);

        commentEdit = (EditText) findViewById(R.id.comment_edittext);
        // submitButton goes through onClick, where it opens the add-photo popup rather than
        // sending the review.
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        row1 = (LinearLayout) findViewById(R.id.add_photo_first_row);
        // Each photo row is as tall as one cell: the screen width minus 40dp, split three ways
        // with integer division. With a 1080px screen and dipToPx(40) returning 120, a row is
        // (1080 - 120) / 3 = 320px high, with 5dp side margins and a 15dp gap above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3);
        params.setMargins(CommonUtils.dipToPx(context, 5.0F), CommonUtils.dipToPx(context, 15.0F), CommonUtils.dipToPx(context, 5.0F), 0);
        row1.setLayoutParams(params);

        // Same height and margins as row1, so all three rows line up with square cells.
        row2 = (LinearLayout) findViewById(R.id.add_photo_second_row);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3);
        params2.setMargins(CommonUtils.dipToPx(context, 5.0F), CommonUtils.dipToPx(context, 15.0F), CommonUtils.dipToPx(context, 5.0F), 0);
        row2.setLayoutParams(params2);

        row3 = (LinearLayout) findViewById(R.id.add_photo_third_row);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3);
        params3.setMargins(CommonUtils.dipToPx(context, 5.0F), CommonUtils.dipToPx(context, 15.0F), CommonUtils.dipToPx(context, 5.0F), 0);
        row3.setLayoutParams(params3);

        // Each slot's photo view and its remove button use this activity as listener; onClick
        // tells them apart by view id.
        photoView1 = (ImageView) findViewById(R.id.photo1);
        photoView1.setOnClickListener(this);
        removeButton1 = (ImageView) findViewById(R.id.remove1);
        removeButton1.setOnClickListener(this);

        photoView2 = (ImageView) findViewById(R.id.photo2);
        photoView2.setOnClickListener(this);
        removeButton2 = (ImageView) findViewById(R.id.remove2);
        removeButton2.setOnClickListener(this);

        photoView3 = (ImageView) findViewById(R.id.photo3);
        photoView3.setOnClickListener(this);
        removeButton3 = (ImageView) findViewById(R.id.remove3);
        removeButton3.setOnClickListener(this);

        photoView4 = (ImageView) findViewById(R.id.photo4);
        photoView4.setOnClickListener(this);
        removeButton4 = (ImageView) findViewById(R.id.remove4);
        removeButton4.setOnClickListener(this);

        photoView5 = (ImageView) findViewById(R.id.photo5);
        photoView5.setOnClickListener(this);
        removeButton5 = (ImageView) findViewById(R.id.remove5);
        removeButton5.setOnClickListener(this);

        photoView6 = (ImageView) findViewById(R.id.photo6);
        photoView6.setOnClickListener(this);
        removeButton6 = (ImageView) findViewById(R.id.remove6);
        removeButton6.setOnClickListener(this);

        photoView7 = (ImageView) findViewById(R.id.photo7);
        photoView7.setOnClickListener(this);
        removeButton7 = (ImageView) findViewById(R.id.remove7);
        removeButton7.setOnClickListener(this);

        photoView8 = (ImageView) findViewById(R.id.photo8);
        photoView8.setOnClickListener(this);
        removeButton8 = (ImageView) findViewById(R.id.remove8);
        removeButton8.setOnClickListener(this);

        photoView9 = (ImageView) findViewById(R.id.photo9);
        photoView9.setOnClickListener(this);
        removeButton9 = (ImageView) findViewById(R.id.remove9);
        removeButton9.setOnClickListener(this);

        // Built once and reused on each tap of submitButton; it is focusable and closes on touches
        // outside its window.
        popupWindow = new PopupWindow(context);
        View pView = this.getLayoutInflater().inflate(R.layout.add_photo_popup, null);
        popupContainer = (LinearLayout) pView.findViewById(R.id.popup_container);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(pView);
        popupWindow.update();
        RelativeLayout p = (RelativeLayout) pView.findViewById(R.id.popup);
        Button cameraButton = (Button) pView.findViewById(R.id.camera_button);
        Button galleryButton = (Button) pView.findViewById(R.id.gallery_button);
        Button cancelButton = (Button) pView.findViewById(R.id.cancel_button);
        // Tapping the popup's outer layout closes it, as cancel does; camera and gallery close it
        // before starting their activity.
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openCamera();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens the selector by action string with request code 100, asking for the camera
                // tile and mode 1 and passing an empty preselection; the chosen files come back in
                // onActivityResult.
                intent = new Intent("me.nereo.multi_image_selector.MultiImageSelectorActivity");
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 1);
                intent.putStringArrayListExtra("default_list", new ArrayList<String>());
                startActivityForResult(intent, 100);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Sends the review. The URL list becomes a JSON array string, e.g. ["u1","u2"], or [] with no
     * photos, and buildCommentRequest combines it with the user id, productId and comment. The
     * loading view and request timer started here are ended by CommentSuccessListener or
     * CommentErrorListener.
     */
    final void submitComment() {
        Gson gson = new Gson();
        String imageUrlsString = gson.toJson(imageUrls);

        showLoading("提交");
        startRequestTimer();
        Class<ApiResponse> responseClass = ApiResponse.class;
        ApiService apiService = new ApiServiceImpl();
        String url = "http://www.shop.example/api/index.php/order_comment";
        commentRequest = new GsonRequest<ApiResponse>(url,
                responseClass, apiService.buildCommentRequest(CommonUtils.getUserId(context), productId, comment,
                imageUrlsString), new CommentSuccessListener(this), new CommentErrorListener(this));
        // The tag lets onDestroy and onUploadTimeout cancel this request. commentRequest is also
        // kept in a field so the listeners can check that it was set.
        commentRequest.setTag(requestTag);
        requestQueue.add(commentRequest);
    }

    final void updateImageViews() {
        switch (imagePaths.size()) {
            case 0:
                // With no photos all three rows are gone, e.g. after the only photo is removed.
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);

                break;

            case 1:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.GONE);
                removeButton2.setVisibility(View.GONE);
                photoView3.setVisibility(View.GONE);
                removeButton3.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                break;

            case 2:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.GONE);
                removeButton3.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                break;

            case 3:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                break;

            case 4:
                // From four photos on, row2 appears; slots 5 and 6 stay hidden until filled. For 5
                // photos, slots 1-5 are shown and slot 6 is hidden.
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.GONE);
                removeButton5.setVisibility(View.GONE);
                photoView6.setVisibility(View.GONE);
                removeButton6.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                break;

            case 5:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoView6.setVisibility(View.GONE);
                removeButton6.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                displayImageAware(new ImageDisplayer(photoView5, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(4));
                break;

            case 6:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoView6.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                displayImageAware(new ImageDisplayer(photoView5, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(4));
                displayImageAware(new ImageDisplayer(photoView6, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(5));
                break;

            case 7:
                // row3 first appears at seven photos; slots 8 and 9 stay hidden until filled.
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoView6.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                photoView7.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                photoView8.setVisibility(View.GONE);
                removeButton8.setVisibility(View.GONE);
                photoView9.setVisibility(View.GONE);
                removeButton9.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                displayImageAware(new ImageDisplayer(photoView5, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(4));
                displayImageAware(new ImageDisplayer(photoView6, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(5));
                displayImageAware(new ImageDisplayer(photoView7, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(6));
                break;

            case 8:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoView6.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                photoView7.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                photoView8.setVisibility(View.VISIBLE);
                removeButton8.setVisibility(View.VISIBLE);
                photoView9.setVisibility(View.GONE);
                removeButton9.setVisibility(View.GONE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                displayImageAware(new ImageDisplayer(photoView5, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(4));
                displayImageAware(new ImageDisplayer(photoView6, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(5));
                displayImageAware(new ImageDisplayer(photoView7, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(6));
                displayImageAware(new ImageDisplayer(photoView8, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(7));
                break;

            case 9:
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);

                photoView1.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                photoView3.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                photoView4.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                photoView5.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoView6.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                photoView7.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                photoView8.setVisibility(View.VISIBLE);
                removeButton8.setVisibility(View.VISIBLE);
                photoView9.setVisibility(View.VISIBLE);
                removeButton9.setVisibility(View.VISIBLE);
                displayImageAware(new ImageDisplayer(photoView1, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(0));
                displayImageAware(new ImageDisplayer(photoView2, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(1));
                displayImageAware(new ImageDisplayer(photoView3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(2));
                displayImageAware(new ImageDisplayer(photoView4, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(3));
                displayImageAware(new ImageDisplayer(photoView5, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(4));
                displayImageAware(new ImageDisplayer(photoView6, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(5));
                displayImageAware(new ImageDisplayer(photoView7, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(6));
                displayImageAware(new ImageDisplayer(photoView8, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(7));
                displayImageAware(new ImageDisplayer(photoView9, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3, (screenWidth - CommonUtils.dipToPx(context, 40.0F)) / 3), "file://" + imagePaths.get(8));
                break;
            // A count above nine matches no case and leaves the grid as it was; onClick opens the
            // popup only while fewer than nine photos are listed.
            default:
                break;
        }

    }

    /**
     * Static, so the name chosen for the last camera shot is shared by every instance of this
     * activity; onActivityResult rebuilds the file path from it.
     */
    private static String photoFileName;
    /**
     * Makes sure the image folder exists and names the capture file after the current time in
     * milliseconds, e.g. 12345.png for a clock reading of 12345. The path is imageDir plus the
     * name with no separator added, so imageDir has to end with one.
     */
    private Uri createImageUri() {
        File imageDir = new File(AppPaths.imageDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        photoFileName = String.valueOf(System.currentTimeMillis()) + ".png";
        File imagePath = new File(AppPaths.imageDir + photoFileName);
        Uri imageUri = Uri.fromFile(imagePath);
        return imageUri;
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Uploads only picturePath as a one-item list under the form field "file", with no extra
        // parameters. The loading view is reused if it is already showing, the timeout flag is
        // cleared so a new error can show its toast again, and the request timer starts. The local
        // list shadows the imagePaths field, which stays unchanged until the handler processes a
        // success.
        if (!isLoading()) {
            showLoading("上传图片");
        }
        uploadTimedOut = false;
        startRequestTimer();
        ArrayList<String> imagePaths = new ArrayList<String>();
        imagePaths.add(picturePath);
        HashMap<String, String> params = new HashMap<String, String>();
        // The reply body comes back later as a string in onUploadSuccess, or an error in
        // onUploadError.
        imageUploader.upload(imagePaths, "file", "http://www.shop.example/api/index.php/pic_upload", params);
    }

    /**
     * Called when an upload takes too long. It flags the timeout so the following error message
     * stays silent, shows the timeout toast, and cancels this screen's tagged Volley requests.
     */
    @Override
    public void onUploadTimeout() {
        uploadTimedOut = true;
        CommonUtils.showToast(context, "网络连接超时，请再试一次！");
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
    }

    /**
     * Forwards upload progress as what 5 with the value in arg1; the handler has no case for 5.
     */
    @Override
    public void onUploadProgress(int progress) {
        final Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * Stops the request timer and loading view, then hands the reply and serial number to the
     * handler so parsing and list updates happen on the main thread.
     */
    @Override
    public void onUploadSuccess(int serialNumber, String response) {
        cancelRequestTimer();
        dismissLoading();
        final Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = serialNumber;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * Passes the serial number to the handler as what 4; there loading is dismissed and a failure
     * toast shows unless a timeout came first.
     */
    @Override
    public void onUploadError(int serialNumber) {
        final Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = serialNumber;
        handler.sendMessage(msg);
    }

    /**
     * Starts the camera with request code 1 and EXTRA_OUTPUT pointing at the new file, so the
     * image is written there and onActivityResult finds it through photoFileName.
     */
    public void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        Uri imageUri = createImageUri();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent,
                1);
    }

    /**
     * The first switch handles the camera, request code 1: if the file exists, it is scanned into
     * the gallery, photoSource is set to 0 and its path is uploaded. The second switch then runs
     * for every request, keyed on the result code. When that code is 100 and data is present, it
     * takes the first path from the "Files" list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // 相机快照
                File picture = new File(AppPaths.imageDir + photoFileName);
                // The file exists only if the camera wrote to the EXTRA_OUTPUT URI; a missing file
                // returns at once and the second switch is not reached.
                if (picture.exists()) {
                    notifyGallery(AppPaths.imageDir + photoFileName);
                    AppConfig.photoSource = 0;
                    picturePath = AppPaths.imageDir + photoFileName;
                    uploadImage();
                    break;
                } else {
                    return;
                }
            default:
                break;
        }
        switch (resultCode) {
            case 100:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("Files");
                    // Only the first returned path is uploaded, one photo per pick.
                    picturePath = paths.get(0);
                    uploadImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by view id. Tapping photo n opens ViewPagerActivity with the whole URL list,
     * position n counted from 1, and an empty Name. Tapping remove n drops index n - 1 from both
     * lists and redraws, so later photos shift one slot left: removing slot 2 of 4 moves photos 3
     * and 4 into slots 2 and 3.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.submit_button:
                // The popup is offered only while fewer than nine photos are listed, because the
                // grid has nine slots.
                if (imagePaths.size() < 9) {
                    // The slide-in animation starts on the content as the popup window is shown at
                    // the bottom of rootView.
                    popupContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.photo1:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 1);
                startActivity(intent);
                break;

            case R.id.remove1:
                // Both lists lose the same index so they stay aligned with each other and with the
                // grid.
                imageUrls.remove(0);
                imagePaths.remove(0);
                updateImageViews();
                break;

            case R.id.photo2:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 2);
                startActivity(intent);
                break;

            case R.id.remove2:
                imageUrls.remove(1);
                imagePaths.remove(1);
                updateImageViews();
                break;

            case R.id.photo3:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 3);
                startActivity(intent);
                break;

            case R.id.remove3:
                imageUrls.remove(2);
                imagePaths.remove(2);
                updateImageViews();
                break;

            case R.id.photo4:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 4);
                startActivity(intent);
                break;

            case R.id.remove4:
                imageUrls.remove(3);
                imagePaths.remove(3);
                updateImageViews();
                break;

            case R.id.photo5:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 5);
                startActivity(intent);
                break;

            case R.id.remove5:
                imageUrls.remove(4);
                imagePaths.remove(4);
                updateImageViews();
                break;

            case R.id.photo6:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 6);
                startActivity(intent);
                break;

            case R.id.remove6:
                imageUrls.remove(5);
                imagePaths.remove(5);
                updateImageViews();
                break;

            case R.id.photo7:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 7);
                startActivity(intent);
                break;

            case R.id.remove7:
                imageUrls.remove(6);
                imagePaths.remove(6);
                updateImageViews();
                break;

            case R.id.photo8:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 8);
                startActivity(intent);
                break;

            case R.id.remove8:
                imageUrls.remove(7);
                imagePaths.remove(7);
                updateImageViews();
                break;

            case R.id.photo9:
                intent.setClass(context, ViewPagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("Name", "");
                intent.putExtra("position", 9);
                startActivity(intent);
                break;

            case R.id.remove9:
                imageUrls.remove(8);
                imagePaths.remove(8);
                updateImageViews();
                break;

            default:
                break;
        }
    }

    /**
     * Order matters here. The content view and context are set first, then intent extras and the
     * screen width are read, and initViews runs last because it uses all of them. The uploader is
     * a shared instance, so this activity registers as its listener here and clears that in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is kept in a field so the popup can later be shown over it.
        rootView = this.getLayoutInflater().inflate(R.layout.do_ping_jia, null);
        setContentView(rootView);

        context = this;

        requestQueue = RequestManager.getRequestQueue();
        setNetworkErrorListener(this);

        if (getIntent() != null) {
            // getStringExtra returns null for a missing key, so these fields can become null in
            // place of their empty defaults.
            productId = getIntent().getStringExtra("id");
            productImageUrl = getIntent().getStringExtra("url");
            productName = getIntent().getStringExtra("name");
            productPrice = getIntent().getStringExtra("price");
            productType = getIntent().getStringExtra("type");
        }

        imageUploader = ImageUploader.getInstance();
        imageUploader.setUploadListener(this);

        // The full display width in pixels drives every grid cell size.
        dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        initViews();
    }

    /**
     * Hides loading and cancels the tagged request, so Volley delivers no response to this screen
     * afterwards. It also detaches from the shared uploader, so upload callbacks no longer reach
     * this activity.
     */
    @Override
    public void onDestroy() {
        dismissLoading();
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        if (imageUploader != null) {
            imageUploader.setUploadListener(null);
        }
        super.onDestroy();
    }

    /**
     * Volley success callback for the review. The weak reference lets a closed activity be
     * collected while the request is pending. The callback does nothing if the activity is gone or
     * commentRequest was never set.
     */
    private static class CommentSuccessListener implements Response.Listener<ApiResponse> {
        private WeakReference<DoPingJiaActivity> activityReference;

        CommentSuccessListener(DoPingJiaActivity activity) {
            activityReference = new WeakReference<DoPingJiaActivity>(activity);
        }

        @Override
        public void onResponse(ApiResponse response) {
            DoPingJiaActivity activity = activityReference.get();
            if (activity == null || activity.commentRequest == null) {
                return;
            }

            // The timer and loading view started by submitComment end here whatever the reply
            // says.
            activity.cancelRequestTimer();
            activity.dismissLoading();

            if (response == null) {
                CommonUtils.showToast(activity, "评价失败！");
                return;
            }
            // On success the server message is shown and result code 1002 is returned to the
            // caller before closing. On failure the screen stays open with the server's message,
            // so the user can send again.
            if (response.success) {
                CommonUtils.showToast(activity, response.message);
                activity.setResult(1002);
                activity.finish();
            } else {
                CommonUtils.showToast(activity, response.message);
            }
        }
    }

    /**
     * Volley error callback, with the same weak-reference and null checks as the success listener.
     */
    private static class CommentErrorListener implements Response.ErrorListener {
        private WeakReference<DoPingJiaActivity> activityReference;

        CommentErrorListener(DoPingJiaActivity activity) {
            activityReference = new WeakReference<DoPingJiaActivity>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DoPingJiaActivity activity = activityReference.get();
            if (activity == null || activity.commentRequest == null) {
                return;
            }

            // Any network or parse error ends the loading state and shows a generic review failure
            // toast; the screen stays open.
            activity.cancelRequestTimer();
            activity.dismissLoading();

            CommonUtils.showToast(activity, "评价失败！");
        }
    }

}
