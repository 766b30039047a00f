package com.jalmetor.momagiclamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * The list fills the view. addhead() puts the refresh header above the rows (so item
 * positions start at 1); the load-more footer sits below the rows. Pulling the list down
 * from its top past the header height and letting go calls onRefresh; the footer, when
 * shown, calls onMore on a click or, with auto fetch on, when the list stops scrolling at
 * its end.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

    /** 刷新和加载更多的回调 */
    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    /** 列表滚动的回调 */
    public interface OnScrollChangedListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** 手指移动距离与头部拉开距离之比 */
    private static final float PULL_RATIO = 2f;

    private ListView mListView;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;
    private boolean mHeadAdded = false;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;

    private OnPullDownListener mOnPullDownListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    private boolean mShowHeader = true;
    private boolean mShowFooter = false;
    private boolean mAutoFetchMore = false;
    /** 离列表末尾还有几行时自动加载 */
    private int mFetchIndex = 1;
    private boolean mLoadingMore = false;

    private int mState = STATE_NORMAL;
    private int mTouchSlop;
    private float mDownX, mDownY, mLastY;
    private boolean mPulling = false;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        this(context, attrs, new ListView(context));
    }

    /** 子类传入自己的列表（如可侧滑删除的列表） */
    protected PullDownView(Context context, AttributeSet attrs, ListView listView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dip(60);

        mListView = listView;
        mListView.setOnScrollListener(this);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 头部：内层的高度就是拉开的距离，收起时为0（列表行高为0时不按0测量，所以套一层）
        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(dip(8), 0, 0, 0);
        mHeaderText.setTextColor(0xff888888);
        mHeaderContent.addView(mHeaderText);
        mHeaderView.addView(mHeaderContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // 尾部：外层常在，隐藏时只隐藏内层，使整行高度为0
        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setMinimumHeight(dip(48));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setPadding(dip(8), 0, 0, 0);
        mFooterText.setTextColor(0xff888888);
        mFooterText.setText("点击加载更多");
        mFooterContent.addView(mFooterText);
        mFooterContent.setVisibility(View.GONE);
        mFooterView.addView(mFooterContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        mListView.addFooterView(mFooterView, null, false);
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /** 把刷新头加到列表最上面（列表的第0行） */
    public void addhead() {
        if (!mHeadAdded) {
            mHeadAdded = true;
            mListView.addHeaderView(mHeaderView, null, false);
        }
    }

    /** 允许下拉刷新 */
    public void setShowHeader() {
        mShowHeader = true;
    }

    /** 不允许下拉刷新，头部收起 */
    public void setHideHeader() {
        mShowHeader = false;
        mPulling = false;
        if (mState != STATE_REFRESHING) {
            setHeaderHeight(0);
        }
    }

    /** 显示加载更多 */
    public void setShowFooter() {
        mShowFooter = true;
        mFooterContent.setVisibility(View.VISIBLE);
    }

    /** 隐藏加载更多 */
    public void setHideFooter() {
        mShowFooter = false;
        mFooterContent.setVisibility(View.GONE);
    }

    /**
     * 设置是否在滚动到列表末尾时自动加载更多
     * @param enable 是否自动加载
     * @param index 离末尾还有几行时开始加载
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        mAutoFetchMore = enable;
        mFetchIndex = index;
    }

    /** 刷新结束，头部收起 */
    public void RefreshComplete() {
        mState = STATE_NORMAL;
        mHeaderProgress.setVisibility(View.GONE);
        setHeaderHeight(0);
    }

    /** 加载更多结束，尾部恢复可点击 */
    public void notifyDidMore() {
        mLoadingMore = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText("点击加载更多");
    }

    private void fetchMore() {
        if (mLoadingMore || !mShowFooter || mState == STATE_REFRESHING) {
            return;
        }
        mLoadingMore = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText("正在加载...");
        if (mOnPullDownListener != null) {
            mOnPullDownListener.onMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderContent.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderContent.setLayoutParams(lp);
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private boolean isListAtTop() {
        if (mListView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mListView.getChildAt(0);
        return first == null || first.getTop() >= mListView.getListPaddingTop();
    }

    private void updateHeaderState(int height) {
        int state = height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
        if (state != mState) {
            mState = state;
            mHeaderText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mHeadAdded || !mShowHeader || mState == STATE_REFRESHING) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mLastY = mDownY;
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float y = ev.getY();
            if (!mPulling) {
                float dy = y - mDownY;
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isListAtTop()) {
                    // 开始下拉：列表收到取消，之后的移动只拉开头部
                    mPulling = true;
                    mLastY = y;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mHeaderText.setText("下拉刷新");
                    mState = STATE_PULL;
                }
                break;
            }
            int delta = (int) ((y - mLastY) / PULL_RATIO);
            int height = Math.max(0, getHeaderHeight() + delta);
            mLastY += delta * PULL_RATIO;
            setHeaderHeight(height);
            updateHeaderState(height);
            mListView.setSelection(0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mHeaderText.setText("正在刷新...");
                    if (mOnPullDownListener != null) {
                        mOnPullDownListener.onRefresh();
                    }
                } else {
                    mState = STATE_NORMAL;
                    setHeaderHeight(0);
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mAutoFetchMore
                && view.getLastVisiblePosition() >= view.getCount() - mFetchIndex) {
            fetchMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
