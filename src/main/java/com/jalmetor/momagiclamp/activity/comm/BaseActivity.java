package com.jalmetor.momagiclamp.activity.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.jalmetor.momagiclamp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：加载对话框、请求超时计时、图片加载，以及多步流程的界面栈（addActivity / allFinish）。
 */
public class BaseActivity extends FragmentActivity {

    /** 请求超时时间：30秒 */
    static final long TIME_OUT = 30 * 1000;

    /**
     * Screens registered with addActivity, oldest first. allFinish closes them all at the end of a
     * multi-step flow.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * 超时回调
     */
    public interface TimeFinshListener {
        void onTimeFinsh();
    }

    /** 图片加载器 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /** The same placeholder is shown while loading, for an empty URI and on failure. */
    static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_adviserment)
            .showImageForEmptyUri(R.drawable.default_adviserment)
            .showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();
    protected DisplayImageOptions mImageOptions = IMAGE_OPTIONS;

    private ProgressDialog progressDialog;
    private TimeFinshListener timeFinshListener;
    private Handler timeHandler = new Handler(Looper.getMainLooper());
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时：关闭加载对话框，再通知界面
            stopProgressDialog();
            if (timeFinshListener != null) {
                timeFinshListener.onTimeFinsh();
            }
        }
    };

    public void setTimeFinshListener(TimeFinshListener listener) {
        this.timeFinshListener = listener;
    }

    /**
     * 开始请求超时计时。If stopTime is not called within 30 s, the progress dialog is closed and
     * onTimeFinsh is called. Starting again restarts the 30 s.
     */
    public void startTime() {
        timeHandler.removeCallbacks(timeRunnable);
        timeHandler.postDelayed(timeRunnable, TIME_OUT);
    }

    /** 停止计时 */
    public void stopTime() {
        timeHandler.removeCallbacks(timeRunnable);
    }

    /** 显示加载对话框 */
    public void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg + "...");
        progressDialog.show();
    }

    /** 关闭加载对话框 */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** 加载对话框是否正在显示 */
    public boolean IsShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** 清除图片缓存（内存和磁盘） */
    public void clearBaseMermoryCache() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    /** 加入界面栈，allFinish 时一起关闭 */
    public void addActivity() {
        activityList.add(this);
    }

    /** 关闭界面栈中的所有界面 */
    public void allFinish() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /** 加载图片到 ImageView */
    public void asyncLoadImageGird(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, mImageOptions);
    }

    /** 按 ImageAware 给定的尺寸加载列表小图 */
    public void asyncLoadImageSmallList(ImageAware imageAware, String url) {
        imageLoader.displayImage(url, imageAware, mImageOptions);
    }

    /** 按 ImageAware 给定的尺寸加载翻页大图 */
    public void asyncLoadImageViewPage(ImageAware imageAware, String url) {
        imageLoader.displayImage(url, imageAware, mImageOptions);
    }

    @Override
    protected void onDestroy() {
        stopTime();
        stopProgressDialog();
        activityList.remove(this);
        super.onDestroy();
    }
}
