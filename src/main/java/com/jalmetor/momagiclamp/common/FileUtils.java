package com.jalmetor.momagiclamp.common;

import android.os.Environment;

/**
 * 文件路径
 */
public class FileUtils {

    /** 拍照图片的保存目录（以"/"结尾，直接拼接文件名） */
    public static final String SDPATH = Environment.getExternalStorageDirectory()
            + "/momagiclamp/photo/";
}
