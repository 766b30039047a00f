package com.jalmetor.momagiclamp.activity.comm;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Fragment 基类：加载对话框、请求超时计时和图片加载，与 BaseActivity 相同。
 */
public class BaseFragment extends Fragment {

    /**
     * 超时回调
     */
    public interface TimeFinshListener {
        void onTimeFinsh();
    }

    /** 图片加载器 */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions mImageOptions = BaseActivity.IMAGE_OPTIONS;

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
        timeHandler.postDelayed(timeRunnable, BaseActivity.TIME_OUT);
    }

    /** 停止计时 */
    public void stopTime() {
        timeHandler.removeCallbacks(timeRunnable);
    }

    /** 显示加载对话框 */
    public void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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
    public void onDestroy() {
        stopTime();
        stopProgressDialog();
        super.onDestroy();
    }
}
