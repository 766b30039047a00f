/*
 * Builds a title bar entirely in code. The constructor reads the TopBar styled attributes and
 * creates four children: a left button, a left text, a right button and a second right button. It
 * also builds a center RelativeLayout holding a marquee title and an image, all placed by
 * RelativeLayout rules that point at fixed view IDs. Each child's click forwards to a listener
 * field filled by a setter; while that field is null the click is ignored. The public setters
 * change child views after construction and rely on the constructor having created them.
 */
package com.jalmetor.momagiclamp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.Utils;

/**
 * 标题栏，也可以实现点击即跳
 */
public class HeadBar extends RelativeLayout {

	/** 默认文字颜色 */
	private final int WHITE = getResources().getColor(
			R.color.sort_menu_tvclick);
	/**
	 * Fallback text color for the left text view; the color int 0 is fully transparent, so that
	 * text is unseen unless a textColor attribute is given.
	 */
	private final int TRAN = 0;
	
	/** 各个button的ID */
	//右键&左键
	private final int ID_RIGHTLEF = 0x00002717;
	/**
	 * These IDs let sibling rules refer to one another: ID_LEFT anchors mLeftTv through RIGHT_OF,
	 * ID_RIGHT anchors mRightLefBtn through LEFT_OF, and ID_CENTER_TEXT anchors mImageView through
	 * RIGHT_OF. They must stay distinct within this layout for those rules to resolve.
	 */
	private final int ID_LEFTTEXT = 0x00002716;
	private final int ID_LEFT = 0x00002711;
	private final int ID_RIGHT = 0x00002712;
	//中间布局
	private final int ID_CENTER = 0x00002713;
	private final int ID_CENTER_TEXT = 0x00002714;
	private final int ID_CENTER_IMAGE = 0x00002715;

	/** 三个按钮 */
	private Button mLeftBtn, mRightBtn, mRightLefBtn;
	//左text
	private TextView mLeftTv;
	/**
	 * Image inside the center area; it starts GONE, and setCenterFocusState rotates it.
	 */
	private ImageView mImageView;

	/** RelativeLayout的对象 */
	private RelativeLayout mCenter;
	/** mainText */
	private TextView mCenterText;

	/** 四个事件监听 */
	private LeftButtonClickListener mLeftButtonClickListener;
	/**
	 * Listener fields stay null until their setter runs; each click handler checks for null first,
	 * so an unset listener means the tap does nothing.
	 */
	private RightButtonClickListener mRightButtonClickListener;
	private RightLefButtonClickListener mRightLefButtonClickListener;
	private LeftTextViewClickListener mTextViewClickListener;
	//聚焦动画
	private RotateAnimation animation;
	
	//点击事件
	private CenterButtonClickListener mCenterButtonClickListener;

	/** 中间区域的单击事件 */
	public static interface CenterButtonClickListener {
		/**
		 * Called with either mCenterText or mImageView, since both center views share this one
		 * listener; implementations can tell them apart by the view argument.
		 */
		void onCenterButtonClicked(View v);
	}
	/** 左边按钮的单击事件 */
	public static interface LeftButtonClickListener {
		/**
		 * 左边按钮的触发方法
		 */
		public void onLeftButtonClicked(Button btn);
	}
	
	/** 左边文本的单击事件 */
	public static interface LeftTextViewClickListener {
		/**
		 * 左边文本的触发方法
		 */
		public void onLeftTextViewClicked(TextView tv);
	}

	/** 右边按钮的单击事件 */
	public static interface RightButtonClickListener {
		/**
		 * 右边按钮的触发方法
		 */
		public void onRightButtonClicked(Button btn);
	}

	/** 右边左面按钮的单击事件 */
	public static interface RightLefButtonClickListener {
		/**
		 * 右边左面按钮的触发方法
		 */
		public void onRightLefButtonClicked(Button btn);
	}

	/**
	 * 中间聚焦单击事件
	 */
	public void setOnCenterButtonClickListener( CenterButtonClickListener listener) {
		// Passing null turns off center clicks again.
		mCenterButtonClickListener = listener; 
	}
	
	/**
	 * 左边按钮触发
	 */
	public void setOnLeftButtonClickListener(LeftButtonClickListener listener) {
		mLeftButtonClickListener = listener;
	}
	
	/**
	 * 左边文本触发
	 */
	public void setOnLeftTextViewClickListener(LeftTextViewClickListener listener) {
		mTextViewClickListener = listener;
	}

	/**
	 * 右边右面触发
	 */
	public void setOnRightButtonClickListener(RightButtonClickListener listener) {
		mRightButtonClickListener = listener;
	}

	/**
	 * 右边左面触发
	 */
	public void setOnRightLefButtonClickListener(RightLefButtonClickListener listener) {
		mRightLefButtonClickListener = listener;
	}
	
	/**
	 * 中间圆形跳转聚焦
	 * @param flag true为转动，false为停止
	 */
	public void setCenterFocusState(boolean flag){
		// The animation has duration 0 and fillAfter true, so starting it snaps the image to -180
		// degrees and holds it there. clearAnimation puts the image back to 0.
		if(flag){
			mImageView.startAnimation(animation);
		}else{
			mImageView.clearAnimation();
		}
	}
	/**
	 * 设置中间聚焦显示还是隐藏
	 * @param isVisible 默认为需要显示
	 */
	public void setCenterFocusVisible(boolean isVisible){
		// GONE, unlike the INVISIBLE used by the other visibility setters, frees the image's space
		// inside mCenter.
		mImageView.setVisibility(isVisible?VISIBLE:GONE);
	}
	/**
	 * 中间跟随的imageview
	 * @param imageid
	 */
	public void setCenterImage(int imageid) {
		// Setting the image does not show it: the view starts GONE, so call
		// setCenterFocusVisible(true) as well.
		mImageView.setImageResource(imageid);
	}
	
	
	/** 左聚焦的宽 */
	public void setLeftBtnWidth(int w) {
		mLeftBtn.setWidth(w);
	}

	/** 左聚焦的高 */
	public void setLeftBtnHight(int h) {
		mLeftBtn.setHeight(h);
	}

	/** 左聚焦的背景 */
	public void setLeftBtnBackground(int resid) {
		mLeftBtn.setBackgroundResource(resid);
	}

	/** 左聚焦的text */
	public void setLeftBtnText(CharSequence charSequence) {
		mLeftBtn.setText(charSequence);
	}

	/** 左聚焦的text的大小 */
	public void setLeftBtnTextSize(float fsize) {
		// TextView.setTextSize(float) reads the value in sp, not pixels.
		mLeftBtn.setTextSize(fsize);
	}

	/** 左聚焦的text颜色 */
	public void setLeftBtnTextColor(int r) {
		mLeftBtn.setTextColor(r);
	}

	/** 左聚焦的显隐 */
	public void setLeftBtnVisible(boolean visible) {
		// INVISIBLE keeps the button's space, so mLeftTv, which is anchored RIGHT_OF this button,
		// does not shift when it is hidden.
		mLeftBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 左聚焦的有效否 */
	public void setLeftBntClickable(boolean r) {
		// Clicks are routed through setOnClickListener, which makes the view clickable; passing
		// false here afterwards stops clicks from reaching the listener.
		mLeftBtn.setClickable(r);
	}

	/** 左文本的宽 */
	public void setLeftTvWidth(int w) {
		mLeftTv.setWidth(w);
	}

	/** 左文本的高 */
	public void setLeftTvHight(int h) {
		mLeftTv.setHeight(h);
	}

	/** 左文本的背景 */
	public void setLeftTvBackground(int resid) {
		mLeftTv.setBackgroundResource(resid);
	}

	/** 左文本的text */
	public void setLeftTvText(CharSequence charSequence) {
		mLeftTv.setText(charSequence);
	}

	/** 左文本的text的大小 */
	public void setLeftTvTextSize(float fsize) {
		mLeftTv.setTextSize(fsize);
	}

	/** 左文本的text颜色 */
	public void setLeftTvTextColor(int r) {
		mLeftTv.setTextColor(r);
	}

	/** 左文本的显隐 */
	public void setLeftTvVisible(boolean visible) {
		mLeftTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 左文本的有效否 */
	public void setLeftTvClickable(boolean r) {
		mLeftTv.setClickable(r);
	}

	/** 右聚焦的宽 */
	public void setRightBtnWidth(int w) {
		mRightBtn.setWidth(w);
	}

	/** 右聚焦的高 */
	public void setRightBtnHight(int h) {
		mRightBtn.setHeight(h);
	}

	/** 右聚焦的背景 */
	public void setRightBtnBackground(int resid) {
		mRightBtn.setBackgroundResource(resid);
	}

	/** 右聚焦的text */
	public void setRightBtnText(CharSequence charSequence) {
		mRightBtn.setText(charSequence);
	}

	/** 右聚焦的text的大小 */
	public void setRightBtnTextSize(float fsize) {
		mRightBtn.setTextSize(fsize);
	}

	/** 右聚焦的text颜色 */
	public void setRightBtnTextColor(int r) {
		mRightBtn.setTextColor(r);
	}

	/** 右聚焦的显隐 */
	public void setRightBtnVisible(boolean visible) {
		// INVISIBLE keeps the right button's space, so mRightLefBtn, placed LEFT_OF it, keeps its
		// position.
		mRightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 右聚焦的有效否 */
	public void setRightBtnClickable(boolean r) {
		mRightBtn.setClickable(r);
	}

	/** 右左聚焦的宽 */
	public void setRightLefBtnWidth(int w) {
		mRightLefBtn.setWidth(w);
	}

	/** 右左聚焦的高 */
	public void setRightLefBtnHight(int h) {
		mRightLefBtn.setHeight(h);
	}

	/** 右左聚焦的背景 */
	public void setRightLefBtnBackground(int resid) {
		mRightLefBtn.setBackgroundResource(resid);
	}

	/** 右左聚焦的text */
	public void setRightLefBtnText(CharSequence charSequence) {
		mRightLefBtn.setText(charSequence);
	}

	/** 右左聚焦的text的大小 */
	public void setRightLefBtnTextSize(float fsize) {
		mRightLefBtn.setTextSize(fsize);
	}

	/** 右左聚焦的text颜色 */
	public void setRightLefBtnTextColor(int r) {
		mRightLefBtn.setTextColor(r);
	}

	/** 右左聚焦的显隐 */
	public void setRightLefBtnVisible(boolean visible) {
		mRightLefBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 右左聚焦的有效否 */
	public void setRightLefBtnClickable(boolean r) {
		mRightLefBtn.setClickable(r);
	}

	/** 中间的文本的文字 */
	public void setCenterTextText(CharSequence charSequence) {
		mCenterText.setText(charSequence);
	}

	/** 中间的文本的颜色 */
	public void setCenterTextColor(int r) {
		mCenterText.setTextColor(r);
	}

	/** 中间的文本的大小 */
	public void setCenterTextSize(float fsize) {
		mCenterText.setTextSize(fsize);
	}

	/** 中间的文本的背景 */
	public void setCenterTextBackground(int resid) {
		mCenterText.setBackgroundResource(resid);
	}

	/** 中间的文本的是否有效 */
	public void setCenterTextClickable(boolean r) {
		mCenterText.setClickable(r);
	}

	/**
	 * 中间区域的text view
	 */
	public TextView getCenterText() {
		// Returns the live view, so a caller can change the title directly beyond what the setters
		// offer.
		return mCenterText;
	}

	/*--------------------通用设置------------------*/
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	@SuppressWarnings("deprecation")
	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is read throughout the constructor and recycled only at the very end; any
		// attribute read must come before that recycle call.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		/** 转圈动画 */
		animation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Linear interpolation around the view's center (0.5, 0.5 relative to itself); with
		// duration 0 the turn is immediate rather than animated.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(0);
		animation.setFillAfter(true);

		/** 左边第一个按钮 */
		mLeftBtn = new Button(context);
		// The ID is set before any sibling rule refers to it, so mLeftTv's RIGHT_OF rule can
		// resolve it.
		mLeftBtn.setId(ID_LEFT);
		mLeftBtn.setPadding(15, 0, 10, 0); // 增加左右边距值
		mLeftBtn.setSingleLine(true);
		mLeftBtn.setEllipsize(TextUtils.TruncateAt.END);

		LayoutParams leftParams = null;

		// Unlike the other children, the left button has a fixed 30 x 30 size through
		// Utils.dip2px; no width or height attributes are read for it.
		leftParams = new LayoutParams(Utils.dip2px(getContext(), 30f), Utils.dip2px(getContext(), 30f));
		// -1 is RelativeLayout.TRUE, which switches on rules that take no anchor ID.
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mLeftBtn.setLayoutParams(leftParams);
		addView(mLeftBtn);

		/** 左一按钮的属性集 */
		// 背景
		mLeftBtn.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.TopBar_headbar_leftBtn_background));
		// 文字内容
		mLeftBtn.setText(typedArray
				.getText(R.styleable.TopBar_headbar_leftBtn_text));
		// 文字颜色
		mLeftBtn.setTextColor(typedArray.getColor(
				R.styleable.TopBar_headbar_leftBtn_textColor, WHITE));
		// 文字大小
		mLeftBtn.setTextSize(typedArray.getDimension(
				R.styleable.TopBar_headbar_leftBtn_textSize, 17f));
		// 左一监听
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the button itself so the listener gets a typed Button rather than a plain
				// View.
				if (mLeftButtonClickListener != null) {
					mLeftButtonClickListener
							.onLeftButtonClicked(HeadBar.this.mLeftBtn);
				}
			}
		});
		// 是否显示
		if (typedArray.getBoolean(
				R.styleable.TopBar_headbar_leftBtn_isInvisible, false)) {
			// The isInvisible attribute defaults to false, so the button is shown unless the
			// layout XML asks otherwise.
			mLeftBtn.setVisibility(View.INVISIBLE);
		}

		/** 左第二按钮 */
		mLeftTv = new TextView(context);
		mLeftTv.setId(ID_LEFTTEXT);
		mLeftTv.setPadding(0, 0, 0, 0); // 增加左右边距值
		RelativeLayout.LayoutParams leftTvParams = null;
		// 宽
		float LeftTvW = typedArray.getDimension(
				R.styleable.TopBar_headbar_leftTv_width, LayoutParams.WRAP_CONTENT);
		// 高
		float LeftTvH = typedArray.getDimension(
				R.styleable.TopBar_headbar_leftTv_height, LayoutParams.WRAP_CONTENT);
		
		// When the width or height attribute is absent, getDimension returns the WRAP_CONTENT
		// default as -2f. Casting gives -2, which LayoutParams reads as WRAP_CONTENT again.
		leftTvParams = new LayoutParams((int) LeftTvW, (int) LeftTvH);
		
		// The left text sits just right of the left button and is centered vertically.
		leftTvParams.addRule(RelativeLayout.RIGHT_OF, ID_LEFT);
		leftTvParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mLeftTv.setLayoutParams(leftTvParams);// 将配置好的布局参数绑定到/mLeftTv/对象
		addView(mLeftTv);

		// Fallbacks when attributes are absent: the background drawable is null, so no background
		// is set; the text color is TRAN (transparent); the text size is 17.
		mLeftTv.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.TopBar_headbar_leftTv_background));
		// 文字内容
		mLeftTv.setText(typedArray.getText(R.styleable.TopBar_headbar_leftTv_text));
		// 文字颜色
		mLeftTv.setTextColor(typedArray.getColor(
				R.styleable.TopBar_headbar_leftTv_textColor, TRAN));
		// 文字大小
		mLeftTv.setTextSize(typedArray.getDimension(
				R.styleable.TopBar_headbar_leftTv_textSize, 17f));
		
		mLeftTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mTextViewClickListener != null) {
					// The listener receives the text view itself.
					mTextViewClickListener.onLeftTextViewClicked(HeadBar.this.mLeftTv);
				}
			}
		});
		// 是否显示
		if (typedArray.getBoolean(
				R.styleable.TopBar_headbar_leftTv_isInvisible, false)) {
			mLeftTv.setVisibility(View.INVISIBLE);
		}
		
		
		/** 右一按钮 */
		mRightBtn = new Button(context);
		mRightBtn.setId(ID_RIGHT);
		// The right button gets symmetric 10 px side padding, where the left button has 15 and 10.
		mRightBtn.setPadding(10, 0, 10, 0); // 增加左右边距值
		LayoutParams rightParams = null;
		// 宽
		float rightW = typedArray.getDimension(
				R.styleable.TopBar_headbar_rightBtn_width,
				LayoutParams.WRAP_CONTENT);
		// 高
		float rightH = typedArray.getDimension(
				R.styleable.TopBar_headbar_rightBtn_height,
				LayoutParams.WRAP_CONTENT);

		// The same WRAP_CONTENT fallback applies: an absent attribute yields -2.
		rightParams = new LayoutParams((int) rightW,
				(int) rightH);

		// Pins the button to the right edge; mRightLefBtn positions itself relative to this
		// button.
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mRightBtn.setLayoutParams(rightParams);
		addView(mRightBtn);

		// The background is null when no attribute is given; text color falls back to WHITE and
		// size to 17.
		mRightBtn.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.TopBar_headbar_rightBtn_background));
		// 文字内容
		mRightBtn.setText(typedArray
				.getText(R.styleable.TopBar_headbar_rightBtn_text));
		// 文字颜色
		mRightBtn.setTextColor(typedArray.getColor(
				R.styleable.TopBar_headbar_rightBtn_textColor, WHITE));
		// 文字大小
		mRightBtn.setTextSize(typedArray.getDimension(
				R.styleable.TopBar_headbar_rightBtn_textSize, 17f));
		// 右一监听
		mRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightButtonClickListener != null) {
					mRightButtonClickListener
							.onRightButtonClicked(HeadBar.this.mRightBtn);
				}
			}
		});
		// 是否显示
		if (typedArray.getBoolean(
				R.styleable.TopBar_headbar_rightBtn_isInvisible, false)) {
			// Hidden with INVISIBLE, so mRightLefBtn's LEFT_OF anchor still holds its place.
			mRightBtn.setVisibility(View.INVISIBLE);
		}
		// 右一触摸
		mRightBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
				} else if (event.getAction() == event.ACTION_UP) {
				}
				;
				// Returning false leaves the event unconsumed, so the button's own handling still
				// runs and the click listener above still fires.
				return false;
			}
		});

		/** 右二按钮 */
		mRightLefBtn = new Button(context);
		mRightLefBtn.setId(ID_RIGHTLEF);
		mRightLefBtn.setPadding(10, 0, 10, 0); // 增加左右边距值
		LayoutParams rightLefParams = null;
		// 宽
		float rightLefW = typedArray.getDimension(
				R.styleable.TopBar_headbar_rightLefBtn_width,
				LayoutParams.WRAP_CONTENT);
		// 高
		float rightLefH = typedArray.getDimension(
				R.styleable.TopBar_headbar_rightLefBtn_height,
				LayoutParams.WRAP_CONTENT);
		rightLefParams = new LayoutParams((int) rightLefW,
				(int) rightLefH);

		// Sits immediately left of the right button; this relies on ID_RIGHT having been assigned
		// to mRightBtn above.
		rightLefParams.addRule(RelativeLayout.LEFT_OF, ID_RIGHT);
		rightLefParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		mRightLefBtn.setLayoutParams(rightLefParams);
		addView(mRightLefBtn);

		// Same attribute fallbacks as the right button: no background, WHITE text, size 17.
		mRightLefBtn.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.TopBar_headbar_rightLefBtn_background));
		// 文字内容
		mRightLefBtn.setText(typedArray
				.getText(R.styleable.TopBar_headbar_rightLefBtn_text));
		// 文字颜色
		mRightLefBtn.setTextColor(typedArray.getColor(
				R.styleable.TopBar_headbar_rightLefBtn_textColor, WHITE));
		// 文字大小
		mRightLefBtn.setTextSize(typedArray.getDimension(
				R.styleable.TopBar_headbar_rightLefBtn_textSize, 17f));
		// 右二监听
		mRightLefBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightLefButtonClickListener != null) {
					mRightLefButtonClickListener
							.onRightLefButtonClicked(HeadBar.this.mRightLefBtn);
				}
			}
		});
		// 是否显示
		if (typedArray.getBoolean(
				R.styleable.TopBar_headbar_rightLefBtn_isInvisible, false)) {
			mRightLefBtn.setVisibility(View.INVISIBLE);
		}
		// 右二触摸
		mRightLefBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
				} else if (event.getAction() == event.ACTION_UP) {
				}
				;
				// Returns false so clicks still reach the click listener set above.
				return false;
			}
		});

		/** 主体文字 mCenter */
		mCenter = new RelativeLayout(context);
		mCenter.setId(ID_CENTER);
		// Width falls back to FILL_PARENT (-1, match parent) and height to WRAP_CONTENT (-2) when
		// the attributes are absent.
		float centerW = typedArray.getDimension(
				R.styleable.TopBar_rlc_mainTitle_width,
				LayoutParams.FILL_PARENT);
		float centerH = typedArray.getDimension(
				R.styleable.TopBar_rlc_mainTitle_height,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				(int) centerW, (int) centerH);
		// The center block is centered within the whole bar rather than placed relative to the
		// side buttons.
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// No layout has happened yet inside the constructor, so both getWidth() calls return 0 and
		// each margin evaluates to 0 + 0 + 50 = 50 px.
		centerParams.leftMargin=mLeftTv.getWidth()+mLeftBtn.getWidth()+50;
		centerParams.rightMargin=mLeftTv.getWidth()+mLeftBtn.getWidth()+50;
		mCenter.setLayoutParams(centerParams);
		// Centers the title and image as a group inside mCenter.
		mCenter.setGravity(Gravity.CENTER);

		/** 主体文字中 */
		mCenterText = new TextView(context);
		mCenterText.setId(ID_CENTER_TEXT);
		// The title wraps its text horizontally and fills mCenter's height; the Gravity.CENTER
		// below then centers the text vertically within that height.
		RelativeLayout.LayoutParams centertextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		centertextParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		centertextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		mCenterText.setLayoutParams(centertextParams);

		mCenterText.setGravity(Gravity.CENTER);
		mCenterText.setSingleLine(true);
		// The title text comes straight from the attribute; it is null when absent, leaving the
		// title empty until setCenterTextText is called.
		mCenterText.setText(typedArray
				.getText(R.styleable.TopBar_rlc_mainTitle_text));

		mCenterText.setTextColor(typedArray.getColor(
				R.styleable.TopBar_rlc_mainTitle_textColor, WHITE));

		// The title's fallback size is 20, larger than the 17 used by the side controls.
		mCenterText.setTextSize(typedArray.getDimension(
				R.styleable.TopBar_rlc_mainTitle_textSize, 20f));
		// A marquee scrolls only while the view is selected or focused, which is why the title is
		// made focusable below. A repeat limit of -1 scrolls it endlessly.
		mCenterText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mCenterText.setMarqueeRepeatLimit(-1);
		mCenterText.setFocusable(true);
		mCenterText.setFocusableInTouchMode(true);
		mCenterText.setHorizontallyScrolling(true);

		// Background is null when the attribute is absent.
		mCenterText.setBackgroundDrawable(typedArray
				.getDrawable(R.styleable.TopBar_rlc_mainTitle_background));

		// Clicks on the title and clicks on the image both go to mCenterButtonClickListener.
		mCenterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCenterButtonClickListener != null) {
					mCenterButtonClickListener
							.onCenterButtonClicked(HeadBar.this.mCenterText);
				}
			}
		});

		/** 主体文字右 */
		LayoutParams centerRightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// mCenterText.getId() is ID_CENTER_TEXT because setId ran earlier, so the image follows
		// the title and is pushed to mCenter's right edge.
		centerRightParams.addRule(RelativeLayout.RIGHT_OF,
				mCenterText.getId());
		centerRightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		centerRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		mImageView = new ImageView(context);
		mImageView.setId(ID_CENTER_IMAGE);
		mImageView.setLayoutParams(centerRightParams);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Starts GONE, so a fresh bar shows only the title until setCenterFocusVisible(true) is
		// called.
		mImageView.setVisibility(View.GONE);
		// The image gets 5 px of padding on each side.
		mImageView.setPadding(5, 0, 5, 0); // 增加左右边距值
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCenterButtonClickListener != null) {
					mCenterButtonClickListener
							.onCenterButtonClicked(HeadBar.this.mImageView);
				}
			}
		});
		// The title is added to mCenter before the image, then mCenter goes into the bar last,
		// after the side controls.
		mCenter.addView(mCenterText);
		mCenter.addView(mImageView);
		addView(mCenter);
		// Recycling returns the attribute array to the system; the array must not be used after
		// this call.
		typedArray.recycle();
	}

}
