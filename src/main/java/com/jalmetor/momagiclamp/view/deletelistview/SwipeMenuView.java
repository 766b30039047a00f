package com.jalmetor.momagiclamp.view.deletelistview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalmetor.momagiclamp.view.PullDownView;

/**
 * 可下拉刷新、上拉加载更多，并且每行可侧滑出菜单的列表
 */
public class SwipeMenuView extends PullDownView {

    /** 刷新和加载更多的回调 */
    public interface OnSwipeMenuListener extends PullDownView.OnPullDownListener {
    }

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, new SwipeMenuListView(context));
    }

    @Override
    public SwipeMenuListView getListView() {
        return (SwipeMenuListView) super.getListView();
    }

    public void setSwipeMenuListener(OnSwipeMenuListener listener) {
        setOnPullDownListener(listener);
    }
}
