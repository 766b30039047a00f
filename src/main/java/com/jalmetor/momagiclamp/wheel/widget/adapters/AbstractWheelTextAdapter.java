package com.jalmetor.momagiclamp.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器。每项由布局 itemResource 生成，文字放进其中 id 为 itemTextResource 的
 * TextView（itemTextResource 为0时布局本身就是 TextView）。
 * 构造时给出的当前项用大字号 maxsize，其余项用小字号 minsize（单位 sp）。
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentIndex;
    private int maxsize;
    private int minsize;
    /** 建立过的所有文字控件 */
    private ArrayList<View> arrayList = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
            int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = LayoutInflater.from(context);
    }

    /** 项的个数 */
    public abstract int getItemsCount();

    /** 第 index 项的文字 */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** 建立过的所有项的文字控件，供调用者按当前项调整字号 */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    /**
     * 第 index 项的视图；cachedView 不为空时复用它
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            view = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = itemTextResourceId == 0 ? (TextView) view
                : (TextView) view.findViewById(itemTextResourceId);
        if (!arrayList.contains(textView)) {
            arrayList.add(textView);
        }
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        textView.setTextSize(index == currentIndex ? maxsize : minsize);
        return view;
    }
}
