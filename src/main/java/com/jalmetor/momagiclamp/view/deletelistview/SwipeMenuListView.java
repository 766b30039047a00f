package com.jalmetor.momagiclamp.view.deletelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 每行向左滑动可露出菜单（如删除）的列表。
 * setMenuCreator 为每行建立菜单；点击菜单项时回调
 * OnMenuItemClickListener.onMenuItemClick(数据位置, 菜单, 菜单项序号)，回调返回false时菜单收起。
 * 同一时间只有一行打开，按在别处（或该行的内容上）先收起它。
 */
public class SwipeMenuListView extends ListView {

    /** 菜单项点击回调，position 是适配器中的数据位置（不含列表头） */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_IGNORE = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX, mDownY;
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenView = null;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchDown(ev)) {
                return true;
            }
        } else if (trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 按下已在 onInterceptTouchEvent 里处理
            if (mTouchState == TOUCH_IGNORE) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 按下时：有打开的行且没按在它的菜单上，就收起它并忽略这次触摸 */
    private boolean touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View view = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout touched = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
        if (mOpenView != null && mOpenView.isOpen()
                && (touched != mOpenView || mDownX < touched.getWidth() - touched.getOffset())) {
            mOpenView.smoothClose();
            mOpenView = null;
            mTouchView = null;
            mTouchState = TOUCH_IGNORE;
            return true;
        }
        mTouchView = touched;
        mStartOffset = touched == null ? 0 : touched.getOffset();
        return false;
    }

    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_IGNORE) {
                return true;
            }
            if (mTouchState == TOUCH_NONE && mTouchView != null && mTouchView.getMenuWidth() > 0) {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    mTouchState = TOUCH_SCROLL;
                } else if (Math.abs(dx) > mTouchSlop) {
                    mTouchState = TOUCH_SWIPE;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // 列表自身不再处理这次触摸（不滚动、不点击）
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mTouchState == TOUCH_SWIPE) {
                mTouchView.setOffset((int) (mStartOffset + mDownX - ev.getX()));
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_IGNORE) {
                mTouchState = TOUCH_NONE;
                return true;
            }
            if (mTouchState == TOUCH_SWIPE) {
                mTouchState = TOUCH_NONE;
                if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                    mTouchView.smoothOpen();
                    mOpenView = mTouchView;
                } else {
                    mTouchView.smoothClose();
                    if (mOpenView == mTouchView) {
                        mOpenView = null;
                    }
                }
                return true;
            }
            mTouchState = TOUCH_NONE;
            return false;
        }
        return false;
    }

    private void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen) {
            layout.smoothClose();
            if (mOpenView == layout) {
                mOpenView = null;
            }
        }
    }

    /**
     * 一行：内容在左，菜单紧接在内容右边（在行外），滑动时两者一起左移 offset 像素
     */
    private class SwipeMenuLayout extends ViewGroup {

        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mMenuWidth;
        private int mOffset;
        private int mPosition;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(context);
                    icon.setImageDrawable(item.getIcon());
                    itemView.addView(icon);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            setContentView(contentView);
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            if (mContentView != contentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = contentView;
                addView(contentView, 0);
            }
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getOffset() {
            return mOffset;
        }

        boolean isOpen() {
            return mOffset > 0;
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            mContentView.setTranslationX(-mOffset);
            mMenuView.setTranslationX(-mOffset);
        }

        void smoothOpen() {
            animateTo(mMenuWidth);
        }

        void smoothClose() {
            animateTo(0);
        }

        /** 立即收起（行被复用时） */
        void close() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }

        private void animateTo(int offset) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
            mMenuView.layout(width, 0, width + mMenuWidth, mMenuView.getMeasuredHeight());
        }
    }

    /**
     * 包装调用者的适配器：每行的内容由原适配器给出，外面套上带菜单的行
     */
    private class SwipeMenuAdapter implements ListAdapter {

        private ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
