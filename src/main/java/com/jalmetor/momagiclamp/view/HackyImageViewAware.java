package com.jalmetor.momagiclamp.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 给 Universal Image Loader 指定图片的目标宽高（像素），图片按这个大小解码，
 * 不必等控件量好尺寸；宽或高不大于0时仍用控件自己的尺寸。
 */
public class HackyImageViewAware extends ImageViewAware {

    private int mWidth;
    private int mHeight;

    public HackyImageViewAware(ImageView imageView, int width, int height) {
        super(imageView);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth > 0 ? mWidth : super.getWidth();
    }

    @Override
    public int getHeight() {
        return mHeight > 0 ? mHeight : super.getHeight();
    }
}
