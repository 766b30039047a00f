package com.jalmetor.momagiclamp.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.jalmetor.momagiclamp.network.MyVolley;

/**
 * 下载新版本：MainActivity 的更新检查把下载地址放在 Intent 的 "url" 里启动本服务。
 * The file is downloaded on a worker thread; when it is complete the installer is opened with it
 * and the service stops. A failed download shows a toast and stops the service.
 */
public class UpdateService extends Service {

    /** 下载得到的安装包 */
    private File apkFile;
    private Handler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        mHandler = new Handler(Looper.getMainLooper());
        apkFile = new File(getExternalFilesDir(null), "momagiclamp.apk");
        Utils.toast(this, "正在下载新版本");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, apkFile);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(apkFile);
                        } else {
                            Utils.toast(UpdateService.this, "下载失败");
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** 下载到文件，成功返回true */
    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(MyVolley.serverUrl(url)).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 打开安装界面 */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
