package com.jalmetor.momagiclamp.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.jalmetor.momagiclamp.photoview.gestures.GestureDetector;
import com.jalmetor.momagiclamp.photoview.gestures.OnGestureListener;
import com.jalmetor.momagiclamp.photoview.log.LogManager;

/**
 * 让一个 ImageView（显示方式须为 MATRIX）可以缩放和拖动。
 * 图片先按 mScaleType 放进视图（基础矩阵），用户的缩放、拖动记在附加矩阵里，两者相乘后显示。
 * 图片比视图小时居中，比视图大时边缘不会拖进视图里。
 * 拖到图片左右边缘时把触摸交还给父视图（如 ViewPager 翻页）。
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener, OnGestureListener {

    /** 单击图片的回调，x、y 是点击处在视图中的坐标 */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final String LOG_TAG = "PhotoViewAttacher";
    private static final boolean DEBUG = Log.isLoggable(LOG_TAG, Log.DEBUG);

    /** 缩放的下限（松手时弹回）和上限 */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final android.view.GestureDetector mTapDetector;
    private final GestureDetector mScaleDragDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private OnViewTapListener mViewTapListener;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mScrollEdge = EDGE_BOTH;
    private FlingRunnable mCurrentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /** MATRIX 用于内部显示，不接受 */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /** 图片或视图大小变了：重算基础矩阵，清掉用户的缩放和拖动 */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
        mSuppMatrix.reset();
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** 当前的缩放倍数（相对于放进视图时的大小） */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            cancelFling();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 缩得比原大小还小时弹回
            if (getScale() < MIN_SCALE) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    v.postOnAnimation(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
                }
            }
            break;
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        if (DEBUG) {
            LogManager.getLogger().d(LOG_TAG, String.format("onDrag: dx: %.2f. dy: %.2f", dx, dy));
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // 已到图片边缘、还往外拖时，让父视图接手
        if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
            ViewParent parent = mImageView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (DEBUG) {
            LogManager.getLogger().d(LOG_TAG, "onFling. sX: " + startX + " sY: " + startY
                    + " Vx: " + velocityX + " Vy: " + velocityY);
        }
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        mCurrentFlingRunnable.fling(getImageViewWidth(), getImageViewHeight(), (int) velocityX, (int) velocityY);
        mImageView.postOnAnimation(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (DEBUG) {
            LogManager.getLogger().d(LOG_TAG, String.format("onScale: scale: %.2f. fX: %.2f. fY: %.2f",
                    scaleFactor, focusX, focusY));
        }
        if (getScale() < MAX_SCALE || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            mCurrentFlingRunnable = null;
        }
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** 图片当前在视图中的位置，没有图片时为 null */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            mImageView.setImageMatrix(getDrawMatrix());
        }
    }

    /** 比视图小的方向居中，比视图大的方向不留空边；同时记下图片左右边缘是否已到视图边上 */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        float deltaX = 0, deltaY = 0;
        int viewHeight = getImageViewHeight();
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getImageViewWidth();
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /** 按显示方式把图片放进视图 */
    private void updateBaseMatrix(Drawable d) {
        mBaseMatrix.reset();
        if (d == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        float scale;
        switch (mScaleType) {
        case CENTER:
            scale = 1f;
            break;
        case CENTER_CROP:
            scale = Math.max(widthScale, heightScale);
            break;
        case CENTER_INSIDE:
            scale = Math.min(1f, Math.min(widthScale, heightScale));
            break;
        case FIT_XY:
            mBaseMatrix.setScale(widthScale, heightScale);
            return;
        default:
            scale = Math.min(widthScale, heightScale);
            break;
        }
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                (viewHeight - drawableHeight * scale) / 2f);
    }

    /** 以 (focalX, focalY) 为中心，在 ZOOM_DURATION 内从 zoomStart 缩放到 zoomEnd */
    private class AnimatedZoomRunnable implements Runnable {

        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = SystemClock.uptimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                mImageView.postOnAnimation(this);
            }
        }
    }

    /** 放大后甩动：图片在可移动的范围内减速滑动 */
    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancelFling() {
            mScroller.forceFinished(true);
        }

        /** 速度为正时图片向左（上）移 */
        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * GestureDetector：一指拖动（超过触摸阈值后才算）、抬起时够快则为甩动，两指缩放。
     * 甩动的速度取手指速度的相反数。
     */
    private static class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetector mDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX, mLastTouchY;
        private int mActivePointerId = INVALID_POINTER_ID;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                return false;
            }
            mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int index = Math.max(0, ev.findPointerIndex(mActivePointerId));
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起的是正在跟踪的手指时改跟另一只
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastTouchX = ev.getX(newIndex);
                    mLastTouchY = ev.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            return true;
        }
    }
}
