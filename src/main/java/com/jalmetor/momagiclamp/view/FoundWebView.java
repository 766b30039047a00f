/*
 * WebView that shares vertical drags with an enclosing LinearLayout. A press lets the parent
 * intercept and a release stops it. A downward drag while the page is already at its top goes to
 * the parent instead of the WebView. parentLinearLayout must be set before touches arrive, because
 * every press, release and such drag calls through it.
 */
package com.jalmetor.momagiclamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class FoundWebView extends WebView {

	public FoundWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int currentY;
	public LinearLayout parentLinearLayout;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			setParentScrollAble(true);
			currentY = (int) ev.getY();
			b=super.onInterceptTouchEvent(ev);
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			b=super.onInterceptTouchEvent(ev);
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			setParentScrollAble(false);
			b=super.onInterceptTouchEvent(ev);
		}else{
			b=super.onInterceptTouchEvent(ev);
		}
		return b;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b=false;
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			int scrollY = getScrollY();//当前的滚动条在Y轴上的长度，就是WEBVIEW上端到网页最顶部的距离
			int nextY = (int) ev.getY();
			// Example: currentY 100, nextY 120 and scrollY 0 let the parent take over and return
			// false without reaching the WebView; currentY is not updated on that path, so the
			// next move compares against 100 again.
			if(currentY<nextY){
				if(scrollY <= 0){
					setParentScrollAble(true);
				    return b;
				}else{
					setParentScrollAble(false);
				}
			}
			currentY = nextY;
		}
		b=super.onTouchEvent(ev);
		return b;
	}
	
	private void setParentScrollAble(boolean flag){
		// Delegates to the parent's requestDisallowInterceptTouchEvent with the flag inverted.
		parentLinearLayout.requestDisallowInterceptTouchEvent(!flag);//flag为true时允许父布局拦截触摸事件
	}
}
