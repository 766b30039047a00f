package com.jalmetor.momagiclamp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 全局的 Volley 请求队列，由 Application 初始化一次。
 */
public class MyVolley {

    /** 后台地址的设置，例如 http://127.0.0.1:8765 */
    static final String SERVER_SETTING = "momagiclamp.server";

    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    public static void init(Context context) {
        // Built as Volley.newRequestQueue does, without its HttpClient branch for old systems.
        HttpStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return serverUrl(originalUrl);
            }
        });
        File cacheDir = new File(context.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
        mRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * When the system property momagiclamp.server is set, the request goes to that server with the
     * url's path and query kept; unset, the url is used as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.equals("")) {
            return url;
        }
        try {
            return server + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
