package com.jalmetor.momagiclamp.view.deletelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）和图标
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private Drawable mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
