package com.jalmetor.momagiclamp.wheel.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，上下拖动或甩动，停下时最靠近中间的一项对齐到中间成为当前项。
 * 只建立当前项上下各 visibleItems/2+1 项的视图，滚动时复用。
 */
public class WheelView extends View {

    /** 对齐到中间的滚动时间 */
    private static final int SCROLL_DURATION = 400;

    private AbstractWheelTextAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private int mItemHeight = 0;
    /** 各项相对于静止位置向下移动的像素 */
    private int mScrollingOffset = 0;
    private boolean mIsScrollingPerformed = false;
    private boolean mJustifying = false;

    /** 仅用作生成项视图时的父布局 */
    private LinearLayout mItemsParent;
    /** 已建立的项：mItems.get(k) 是第 mFirstItem + k 项 */
    private List<View> mItems = new ArrayList<View>();
    private int mFirstItem = 0;

    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    private int mLastScrollY;
    private Paint mLinePaint;

    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    removeCallbacks(mScrollRunnable);
                    mJustifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                mJustifying = false;
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(mScrollRunnable);
                return true;
            }
        });
        mLinePaint = new Paint();
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /** 设置适配器，当前项回到第0项 */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mCurrentItem = 0;
        mScrollingOffset = 0;
        mItemHeight = 0;
        mItems.clear();
        rebuildItems();
        requestLayout();
        invalidate();
    }

    /** 设置可见的项数 */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuildItems();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 设置当前项（超出范围时取最近的一项），改变时通知 OnWheelChangedListener */
    public void setCurrentItem(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(mViewAdapter.getItemsCount() - 1, index));
        if (index != mCurrentItem) {
            mScrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** 建立当前项附近的项视图；原来就有的项保留，移出范围的视图给新项复用 */
    private void rebuildItems() {
        if (mViewAdapter == null) {
            mItems.clear();
            return;
        }
        int count = mViewAdapter.getItemsCount();
        int half = mVisibleItems / 2 + 1;
        int first = Math.max(0, mCurrentItem - half);
        int last = Math.min(count - 1, mCurrentItem + half);
        View[] views = new View[Math.max(0, last - first + 1)];
        List<View> spare = new ArrayList<View>();
        for (int k = 0; k < mItems.size(); k++) {
            int index = mFirstItem + k;
            if (index >= first && index <= last) {
                views[index - first] = mItems.get(k);
            } else {
                spare.add(mItems.get(k));
            }
        }
        for (int i = first; i <= last; i++) {
            if (views[i - first] == null) {
                View cached = spare.isEmpty() ? null : spare.remove(spare.size() - 1);
                views[i - first] = mViewAdapter.getItem(i, cached, mItemsParent);
            }
        }
        mItems = new ArrayList<View>();
        for (View view : views) {
            mItems.add(view);
        }
        mFirstItem = first;
    }

    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        if (getHeight() > 0 && mVisibleItems > 0) {
            return Math.max(1, getHeight() / mVisibleItems);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int itemWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.AT_MOST);
        int maxWidth = 0;
        for (View item : mItems) {
            item.measure(itemWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight());
        }
        int width = maxWidth + paddingH;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerTop = (getHeight() - itemHeight) / 2;
        for (int k = 0; k < mItems.size(); k++) {
            View item = mItems.get(k);
            int index = mFirstItem + k;
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), centerTop + (index - mCurrentItem) * itemHeight + mScrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // 当前项上下的分隔线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** 移动 delta 像素；越过半项时当前项随之改变 */
    private void doScroll(int delta) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        mScrollingOffset += delta;
        int itemHeight = getItemHeight();
        int itemCount = mViewAdapter.getItemsCount();
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        int rest = mScrollingOffset % itemHeight;
        if (Math.abs(rest) <= itemHeight / 2) {
            rest = 0;
        }
        if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = mCurrentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && rest > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && rest < 0) {
            pos++;
            count--;
        }
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            changeCurrentItem(pos);
        }
        mScrollingOffset = offset - count * itemHeight;
        // 第一项、最后一项最多再拉过半项
        int limit = itemHeight / 2;
        if (mScrollingOffset > limit || mScrollingOffset < -limit) {
            mScrollingOffset = mScrollingOffset > 0 ? limit : -limit;
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    /** 把最靠近中间的一项滚到正中 */
    private void justify() {
        mLastScrollY = 0;
        if (mScrollingOffset != 0) {
            mJustifying = true;
            mScroller.startScroll(0, 0, 0, mScrollingOffset, SCROLL_DURATION);
            postOnAnimation(mScrollRunnable);
        } else {
            finishScrolling();
        }
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mJustifying) {
                mJustifying = false;
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
