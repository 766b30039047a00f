/*
 * Collects the first page of a credit-certification form (name, sex, ID number, school, start and
 * graduation months, major, email and two addresses) and passes it as Intent extras to
 * CreditCertification2Activity. Sex and school are picked from full-screen popups holding a
 * WheelView. The school list is fetched over Volley on every tap of the school field, and the
 * popup is built only after a successful, non-empty response. Wheel listeners write the
 * highlighted item into a pending field, and only the confirm button copies it into the value the
 * form submits. Both date fields share one date dialog, with timeType recording which field a pick
 * fills.
 */
package com.jalmetor.momagiclamp.activity.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.DateDialogActivity;
import com.jalmetor.momagiclamp.bean.ScoolBaseBean;
import com.jalmetor.momagiclamp.bean.ScoolBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;

public class CreditCertification1Activity extends BaseActivity implements
		View.OnClickListener, BaseActivity.TimeFinshListener {

	/**
	 * Set to this activity in onCreate; used for toasts, dialogs and popups, and cast back to
	 * Activity to get a LayoutInflater.
	 */
	private Context mContext;
	private HeadBar mHeadBar;
	private EditText mNameEd;// 姓名
	private TextView mSexTv;// 性别
	private EditText mIdEd;// 身份证号
	private TextView SchoolpopokTv, SchoolpopcanelTv; // 学校选择窗口确定取消按钮
	private TextView SexpopokTv, SexpopcanelTv; // 性别选择窗口确定取消按钮
	private TextView mSchoolTv, mTimeTv, mGoTimeTv;// 学校 入学时间 毕业时间
	private EditText mZhuanyeEd;// 专业
	private EditText mEmailEd, mAddressEd, mHomeAddressEd;// 邮箱 个人地址 家庭住址
	private RequestQueue mVolleyQueue;
	private Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated by hand and kept in parenView because both popups are anchored
		// to it with showAtLocation.
		parenView = getLayoutInflater().inflate(
				R.layout.activity_creditcertification1, null);
		setContentView(parenView);
		mContext = this;
		addActivity();
		// Registers this activity to receive onTimeFinsh, which cancels the school request when
		// the timer started in getSchool runs out.
		setTimeFinshListener(this);
		// Requests added to this shared queue carry TAG_SHENGQING1REQUEST so they can be cancelled
		// by tag.
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView();
	}

	/**
	 * Only sex, school, the two time fields and the next button get click handling; the EditTexts
	 * are read only when next is pressed.
	 */
	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification1_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				finish();
			}
		});
		mNameEd = (EditText) findViewById(R.id.name);
		mSexTv = (TextView) findViewById(R.id.sex);
		mSexTv.setOnClickListener(this);
		mIdEd = (EditText) findViewById(R.id.shenfenid);
		mSchoolTv = (TextView) findViewById(R.id.school);
		mSchoolTv.setOnClickListener(this);
		mZhuanyeEd = (EditText) findViewById(R.id.zhuanye);
		mTimeTv = (TextView) findViewById(R.id.time);
		mTimeTv.setOnClickListener(this);
		mGoTimeTv = (TextView) findViewById(R.id.gotime);
		mGoTimeTv.setOnClickListener(this);
		mEmailEd = (EditText) findViewById(R.id.email);
		mAddressEd = (EditText) findViewById(R.id.personaladress);
		mHomeAddressEd = (EditText) findViewById(R.id.homeadress);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * Form values start as empty strings so untouched fields fail validation. sex, school, time
	 * and graduation_date are set only by the pickers, the rest are copied from EditTexts on next,
	 * and schoolid is looked up from mScoolBean at submit time.
	 */
	private String name = "";
	private String sex = "";
	private String id = "";
	private String school = "";
	private String schoolid = "";
	private String zhuanye = "";
	private String time = "";
	private String graduation_date = "";
	private String email = "";
	private String address = "";
	private String homeaddress = "";
	private View parenView;

	private CalendarTextAdapter mselectSexAdapter;
	private WheelView wvselectSex;
	/**
	 * seletSex holds the confirmed choice and seletSexex the one currently highlighted on the
	 * wheel; the school pair below works the same way.
	 */
	private String seletSex, seletSexex;
	/**
	 * The highlighted wheel row is drawn at 24 and every other row at 14, through both the adapter
	 * and setTextviewSize.
	 */
	private int maxTextSize = 24;
	private int minTextSize = 14;
	private PopupWindow sexPop = null; // 性别弹出窗
	/**
	 * Double-brace initialisation fills the two options; index 0 is the default highlight.
	 */
	private ArrayList<String> selectSex = new ArrayList<String>() {
		{
			add("男");
			add("女");
		}
	};
	private String seletSchool, seletSchoolex;
	private CalendarTextAdapter mselectSchoolAdapter;
	private WheelView wvselectSchool;
	private PopupWindow SchoolPop = null; // 学校选择弹出窗
	/**
	 * School names in the same order as mScoolBean, so a wheel index matches a bean; rebuilt on
	 * each successful fetch.
	 */
	private ArrayList<String> selectSchool = new ArrayList<String>();

	private ArrayList<ScoolBean> mScoolBean = new ArrayList<ScoolBean>();

	/**
	 * A new PopupWindow is built on every tap, so the wheel always reopens at index 0 and the
	 * pending value resets to the first option, whatever was confirmed before.
	 */
	public void initselectSexView() {
		seletSex = selectSex.get(0);
		seletSexex = selectSex.get(0);
		sexPop = new PopupWindow(mContext);
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View popview = inflater.inflate(R.layout.sex_popo, null);
		sexPop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		sexPop.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// A background is set together with setOutsideTouchable so touches outside the content can
		// dismiss the popup.
		sexPop.setBackgroundDrawable(new BitmapDrawable());
		sexPop.setFocusable(true);
		sexPop.setOutsideTouchable(true);
		sexPop.setContentView(popview);

		wvselectSex = (WheelView) popview.findViewById(R.id.wv_sex);

		mselectSexAdapter = new CalendarTextAdapter(mContext, selectSex, 0,
				maxTextSize, minTextSize);

		wvselectSex.setVisibleItems(5);
		wvselectSex.setViewAdapter(mselectSexAdapter);
		wvselectSex.setCurrentItem(0);
		// The change and scroll-finished listeners do the same thing: store the row now centred as
		// pending and enlarge its text.
		wvselectSex.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String curriteItemText = (String) mselectSexAdapter
						.getItemText(wheel.getCurrentItem());
				seletSexex = curriteItemText;
				setTextviewSize(seletSexex, mselectSexAdapter);

			}
		});
		wvselectSex.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String curriteItemText = (String) mselectSexAdapter
						.getItemText(wheel.getCurrentItem());
				seletSexex = curriteItemText;
				setTextviewSize(seletSexex, mselectSexAdapter);
			}
		});

		SexpopokTv = (TextView) popview.findViewById(R.id.btn_sex_sure);
		// Confirm copies the pending choice into sex, which next validates, and shows it;
		// confirming without scrolling selects the first option.
		SexpopokTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = seletSexex;
				seletSex = seletSexex;
				mSexTv.setText(seletSex);
				sexPop.dismiss();
			}
		});

		SexpopcanelTv = (TextView) popview.findViewById(R.id.btn_sex_cancel);
		// Cancel drops the pending choice, so sex keeps any value confirmed earlier.
		SexpopcanelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexPop.dismiss();
			}
		});

		// FILL_PARENT size with Gravity.FILL makes the popup cover the whole window.
		sexPop.showAtLocation(parenView, Gravity.FILL, 0, 0);
	}

	/**
	 * Requires selectSchool to be non-empty, because get(0) would throw on an empty list; the
	 * response handler in getSchool checks this before calling.
	 */
	public void initselectSchoolView() {
		seletSchool = selectSchool.get(0);
		seletSchoolex = selectSchool.get(0);
		SchoolPop = new PopupWindow(mContext);
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View popview = inflater.inflate(R.layout.xuexiao_pop, null);
		SchoolPop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		SchoolPop.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		SchoolPop.setBackgroundDrawable(new BitmapDrawable());
		SchoolPop.setFocusable(true);
		SchoolPop.setOutsideTouchable(true);
		SchoolPop.setContentView(popview);

		wvselectSchool = (WheelView) popview.findViewById(R.id.wv_school);

		mselectSchoolAdapter = new CalendarTextAdapter(mContext, selectSchool,
				0, maxTextSize, minTextSize);

		wvselectSchool.setVisibleItems(5);
		wvselectSchool.setViewAdapter(mselectSchoolAdapter);
		wvselectSchool.setCurrentItem(0);
		wvselectSchool.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String curriteItemText = (String) mselectSchoolAdapter
						.getItemText(wheel.getCurrentItem());
				seletSchoolex = curriteItemText;
				setTextviewSize(seletSchoolex, mselectSchoolAdapter);

			}
		});
		wvselectSchool.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String curriteItemText = (String) mselectSchoolAdapter
						.getItemText(wheel.getCurrentItem());
				seletSchoolex = curriteItemText;
				setTextviewSize(seletSchoolex, mselectSchoolAdapter);
			}
		});

		SchoolpopokTv = (TextView) popview.findViewById(R.id.btn_school_sure);
		SchoolpopokTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the school name is stored here; its id is resolved from mScoolBean when
				// next is pressed.
				school = seletSchoolex;
				seletSchool = seletSchoolex;
				mSchoolTv.setText(seletSchool);
				SchoolPop.dismiss();
			}
		});

		SchoolpopcanelTv = (TextView) popview
				.findViewById(R.id.btn_school_cancel);
		SchoolpopcanelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SchoolPop.dismiss();
			}
		});

		SchoolPop.showAtLocation(parenView, Gravity.FILL, 0, 0);
	}

	/**
	 * 1 means the enrollment field, 2 the graduation field. onClick sets it just before opening
	 * the dialog, and with 0 the dialog callback writes nothing.
	 */
	private int timeType = 0;

	/**
	 * A new dialog opens each time at the same fixed starting date. The callback reads timeType
	 * when the user confirms and keeps only year and month, so year "2015" and month "9" become
	 * "2015-9"; the day is dropped.
	 */
	private void onTimeSelect() {
		final DateDialogActivity mChangeBirthDialog = new DateDialogActivity(
				mContext);
		mChangeBirthDialog.setDate(2015, 3, 29);
		mChangeBirthDialog.show();
		mChangeBirthDialog
				.setBirthdayListener(new DateDialogActivity.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day) {
						if (timeType == 1) {
							time = year + "-" + month;
							mTimeTv.setText(time);
						} else if (timeType == 2) {
							graduation_date = year + "-" + month;
							mGoTimeTv.setText(graduation_date);
						}

					}
				});
	}

	private GsonGetRequest<ScoolBaseBean> mBaseBeanRequest;
	/**
	 * Same tag passed to cancelAll in onDestroy and onTimeFinsh.
	 */
	private final String TAG_SHENGQING1REQUEST = "SHENGQING1REQUEST";

	private void getSchool() {
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonGetRequest<ScoolBaseBean>(
				stub.getSchoolBuilder(), ScoolBaseBean.class, null,
				new Response.Listener<ScoolBaseBean>() {

					@Override
					public void onResponse(ScoolBaseBean arg0) {
						// The timer and progress dialog are stopped on both success and error,
						// matching the startTime and startProgressDialog calls above.
						stopTime();
						stopProgressDialog();
						try {
							// Only result "1" counts as success; any other result shows the
							// server's msg.
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								// Both lists are cleared before refilling, so repeated taps do not
								// pile up duplicate schools.
								mScoolBean.clear();
								mScoolBean.addAll(arg0.getData());
								selectSchool.clear();
								for (int i = 0; i < mScoolBean.size(); i++) {
									selectSchool.add(mScoolBean.get(i)
											.getName());
								}
								// An empty list stops here with a toast, before
								// initselectSchoolView would read index 0.
								if (selectSchool.size() <= 0) {
									Utils.showToast(mContext, "还没有学校可选！");
									return;
								}
								initselectSchoolView();
							} else {
								Utils.showToast(mContext, arg0.getMsg());
							}
						} catch (Exception e) {
							Utils.showToast(mContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopTime();
						stopProgressDialog();
						// MyVolleyError turns the VolleyError into the message shown to the user.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mBaseBeanRequest.setTag(TAG_SHENGQING1REQUEST);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex:
			initselectSexView();
			break;

		case R.id.school:
			getSchool();
			break;
		case R.id.time:
			timeType = 1;
			onTimeSelect();
			break;
		case R.id.gotime:
			timeType = 2;
			onTimeSelect();
			break;
		case R.id.next_btn:
			// Whitespace-only input passes, because the checks below compare only against the
			// empty string.
			name = mNameEd.getText().toString();
			id = mIdEd.getText().toString();
			zhuanye = mZhuanyeEd.getText().toString();
			email = mEmailEd.getText().toString();
			address = mAddressEd.getText().toString();
			homeaddress = mHomeAddressEd.getText().toString();
			// Fields are checked in form order and the first missing one gives its own toast and
			// stops. For example, a filled name with no sex chosen shows "请选择性别!" and nothing is
			// sent.
			if (name == null || name.equals("")) {
				Utils.showToast(mContext, "请填写姓名!");
				return;
			}
			if (sex == null || sex.equals("")) {
				Utils.showToast(mContext, "请选择性别!");
				return;
			}
			if (id == null || id.equals("")) {
				Utils.showToast(mContext, "请填写身份证号!");
				return;
			}
			if (school == null || school.equals("")) {
				Utils.showToast(mContext, "请选择学校!");
				return;
			}
			if (time == null || time.equals("")) {
				Utils.showToast(mContext, "请选择入学时间!");
				return;
			}
			if (graduation_date == null || graduation_date.equals("")) {
				Utils.showToast(mContext, "请选择毕业时间!");
				return;
			}
			if (zhuanye == null || zhuanye.equals("")) {
				Utils.showToast(mContext, "请填写专业!");
				return;
			}
			if (email == null || email.equals("")) {
				Utils.showToast(mContext, "请填写邮箱!");
				return;
			}
			if (address == null || address.equals("")) {
				Utils.showToast(mContext, "请填写个人联系地址!");
				return;
			}
			if (homeaddress == null || homeaddress.equals("")) {
				Utils.showToast(mContext, "请填写家庭住址!");
				return;
			}
			// Linear search by name; the first match wins. If nothing matches, schoolid keeps its
			// previous value, which starts as "".
			for (int i = 0; i < mScoolBean.size(); i++) {
				if (mScoolBean.get(i).getName().equals(school)) {
					schoolid = mScoolBean.get(i).getId();
					break;
				}
			}
			// Only schoolid is passed for the school, not its name, under the extra keys listed
			// below.
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("sex", sex);
			intent.putExtra("id", id);
			intent.putExtra("schoolid", schoolid);
			intent.putExtra("zhuanye", zhuanye);
			intent.putExtra("time", time);
			intent.putExtra("graduation_date", graduation_date);
			intent.putExtra("email", email);
			intent.putExtra("address", address);
			intent.putExtra("homeaddress", homeaddress);
			intent.setClass(mContext, CreditCertification2Activity.class);
			// This activity is not finished, so going back from the next page returns to a
			// filled-in form.
			startActivity(intent);
			break;
		}
	}

	/**
	 * 设置textview的size
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		// Every view from getTestViews whose text equals the chosen item gets the large size and
		// all others the small one; matching is by text, not by index.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	/**
	 * Keeps the given list by reference, so the wheel reads selectSchool as it stands when the
	 * view is drawn.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context,
				ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
			// Item text is written into the view with id tempValue inside the wheelview_item
			// layout.
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// An index past the end is clamped to the last item; with two items, index 5 reads
			// index 1.
			if (list != null && index >= list.size()) {
				index = list.size() - 1;
			}
			// Appending "" turns the element into a CharSequence for the wheel.
			return list.get(index) + "";
		}
	}

	/**
	 * Open popups are dismissed and the tagged request cancelled, so neither popups nor request
	 * callbacks are left on a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (sexPop != null && sexPop.isShowing()) {
			sexPop.dismiss();
		}
		if (SchoolPop != null && SchoolPop.isShowing()) {
			SchoolPop.dismiss();
		}

		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENGQING1REQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENGQING1REQUEST);
		}
	}
}
