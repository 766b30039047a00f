package com.jalmetor.momagiclamp.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传：以 multipart/form-data 把文件和参数传到给定地址，在后台线程执行，
 * 进度和服务器的返回通过 OnUploadProcessListener 回调（回调在上传线程里）。
 */
public class UploadUtil {

    private static UploadUtil uploadUtil;

    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    /** 上传成功，message 为服务器返回的内容 */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    /** 上传失败，message 为失败原因 */
    private static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static final int CONNECT_TIME_OUT = 10 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;

    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    /** 单例 */
    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传文件
     *
     * @param filePaths  本地文件路径
     * @param fileKey    文件的表单字段名，如 "file"
     * @param requestURL 上传地址
     * @param param      其他表单字段
     */
    public void uploadFilePath(final List<String> filePaths, final String fileKey, final String requestURL,
            final Map<String, String> param) {
        // The listener set now gets this upload's callbacks, even if another screen sets its own
        // before the upload ends.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(filePaths, fileKey, requestURL, param, listener);
            }
        }).start();
    }

    private void toUploadFile(List<String> filePaths, String fileKey, String requestURL,
            Map<String, String> param, OnUploadProcessListener listener) {
        HttpURLConnection conn = null;
        try {
            int fileSize = 0;
            for (String path : filePaths) {
                fileSize += (int) new File(path).length();
            }
            if (listener != null) {
                listener.initUpload(fileSize);
            }

            conn = (HttpURLConnection) new URL(MyVolley.serverUrl(requestURL)).openConnection();
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // 参数
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                            .append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    dos.write(sb.toString().getBytes(CHARSET));
                }
            }
            // 文件
            int uploadSize = 0;
            for (String path : filePaths) {
                File file = new File(path);
                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
                        .append(file.getName()).append("\"").append(LINE_END);
                sb.append("Content-Type: application/octet-stream").append(LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes(CHARSET));

                InputStream is = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                        uploadSize += len;
                        if (listener != null) {
                            listener.onUploadProcess(uploadSize);
                        }
                    }
                } finally {
                    is.close();
                }
                dos.write(LINE_END.getBytes(CHARSET));
            }
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
            dos.flush();
            dos.close();

            int res = conn.getResponseCode();
            if (res == 200) {
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                while ((len = input.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }
                input.close();
                sendMessage(listener, UPLOAD_SUCCESS_CODE, new String(out.toByteArray(), CHARSET));
            } else {
                sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
            }
        } catch (IOException e) {
            sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void sendMessage(OnUploadProcessListener listener, int responseCode, String responseMessage) {
        if (listener != null) {
            listener.onUploadDone(responseCode, responseMessage);
        }
    }

    /**
     * 上传状态的回调
     */
    public interface OnUploadProcessListener {
        /** 上传结束，responseCode 为 1 表示成功，message 为服务器的返回 */
        void onUploadDone(int responseCode, String message);

        /** 已上传的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，fileSize 为文件总大小 */
        void initUpload(int fileSize);
    }
}
