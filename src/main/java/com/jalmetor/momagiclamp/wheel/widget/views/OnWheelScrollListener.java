package com.jalmetor.momagiclamp.wheel.widget.views;

/**
 * 滚轮开始滚动、停止滚动的回调
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /** 滚动停止，当前项已停在中间 */
    void onScrollingFinished(WheelView wheel);
}
