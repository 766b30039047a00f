/*
 * Callbacks a gesture detector uses to report drag offsets, fling start and velocity, and scale
 * factor around a focus point.
 */
package com.jalmetor.momagiclamp.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
            float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
