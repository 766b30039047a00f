package com.jalmetor.momagiclamp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下两页的容器（如商品详情：上页是商品信息，下页是图文详情），各占满整个容器。
 * 上页（通常是 ScrollView）滚到底后继续上拉，超过一段距离松手就翻到下页，回调 onToDown；
 * 下页滚到顶后继续下拉，超过一段距离松手就回到上页，回调 onToUp。距离不够时弹回原页。
 */
public class ScrollViewContainer extends ViewGroup {

    /** 翻页的回调 */
    public interface ScrollViewContainerListener {
        /** 回到了上页 */
        void onToUp();

        /** 翻到了下页 */
        void onToDown();
    }

    private ScrollViewContainerListener mListener;

    /** 0：显示上页；1：显示下页 */
    private int mCurrentPage = 0;
    /** 两页整体向上移动的像素，上页时为0，下页时为容器高度 */
    private float mOffset = 0;
    private float mLastY;
    private boolean mTracking = false;
    private int mSwitchDistance;
    private ValueAnimator mAnimator;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitchDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
    }

    public void setScrollViewContainerListener(ScrollViewContainerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // 高度变了时让当前页仍然占满容器
        if (!mTracking && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mCurrentPage == 1 ? height : 0);
        }
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(getHeight(), offset));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(-mOffset);
        }
    }

    private void animateOffset(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mTracking = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float y = ev.getY();
            float dy = y - mLastY;
            mLastY = y;
            if (!mTracking) {
                View page = getChildAt(mCurrentPage);
                if ((mCurrentPage == 0 && dy < 0 && !page.canScrollVertically(1))
                        || (mCurrentPage == 1 && dy > 0 && !page.canScrollVertically(-1))) {
                    // 当前页已到头，之后的移动由容器拖动两页；子视图收到取消
                    mTracking = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mTracking) {
                setOffset(mOffset - dy);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTracking) {
                mTracking = false;
                if (mCurrentPage == 0 && mOffset > mSwitchDistance) {
                    mCurrentPage = 1;
                    animateOffset(getHeight());
                    if (mListener != null) {
                        mListener.onToDown();
                    }
                } else if (mCurrentPage == 1 && mOffset < getHeight() - mSwitchDistance) {
                    mCurrentPage = 0;
                    animateOffset(0);
                    if (mListener != null) {
                        mListener.onToUp();
                    }
                } else {
                    animateOffset(mCurrentPage == 0 ? 0 : getHeight());
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
