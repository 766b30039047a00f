package com.jalmetor.momagiclamp.common;

/**
 * 图片文件命名用的序号。Screens reset it to 0 each time a new photo is picked or taken.
 */
public class FileUtil {

    /** 当前图片序号 */
    public static int name_index = 0;
}
