package com.jalmetor.momagiclamp;

import android.app.Application;

import com.jalmetor.momagiclamp.network.MyVolley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化网络请求队列和图片加载器，之后各界面直接用
 * MyVolley.getRequestQueue() 和 ImageLoader.getInstance()。
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MyVolley.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
