/*
 * Contract for a detector that takes MotionEvents, reports scale and drag state, and notifies an
 * OnGestureListener.
 */
package com.jalmetor.momagiclamp.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean isDragging();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
