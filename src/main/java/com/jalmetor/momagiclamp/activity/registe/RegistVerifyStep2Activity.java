/*
 * Runs the second registration step: it gathers school location, school, major, enrollment and
 * graduation months, dorm address and an account name and password, fills them in from the server,
 * then submits them. onCreate reads the bundled city.json asset into a province list and a
 * province-to-cities map, binds the views, and calls getInfo with type "1" to load saved values
 * into the form. Clicks open wheel popups, a date dialog or a school-list request, and each writes
 * into the shared string fields. The next button checks those fields, switches type to "2" and
 * calls getInfo again to post them. A result code of 200 from step 3, or a "TAG_VERIFY2"
 * broadcast, closes this screen.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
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
import com.jalmetor.momagiclamp.bean.RegistVerify2BaseBean;
import com.jalmetor.momagiclamp.bean.ScoolBaseBean;
import com.jalmetor.momagiclamp.bean.ScoolBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册第二步
 * 
 */
public class RegistVerifyStep2Activity extends BaseActivity implements
		View.OnClickListener, BaseActivity.TimeFinshListener {
	/**
	 * Set to this activity in onCreate; the popup builders cast it back to Activity to reach the
	 * layout inflater.
	 */
	private Context mContext;
	private HeadBar mHeadBar;

	/**
	 * Both requests carry a tag, so onDestroy and onTimeFinsh can cancel them on this shared queue
	 * by tag.
	 */
	private RequestQueue mVolleyQueue;
	private GsonGetRequest<ScoolBaseBean> mBaseBeanRequest;
	private GsonPostRequest<RegistVerify2BaseBean> mBaseBeanRequest1;
	private final String TAG_SHENGQING1REQUEST = "SHENGQING1REQUEST";
	private final String TAG_VERIFY_STEP2 = "VERIFY_STEP2";

	private TextView mTimeTv, mSchoolTv, mGoTimeTv;
	private TextView mProvinceTv;
	private EditText mZhuanyeEd, mDormEd, mNameEd, mPwdEd;
	private Button nextBtn;

	/**
	 * The seletX fields hold the confirmed choice, and the seletXex fields hold the value under
	 * the wheel, which only the popup's OK button copies over.
	 */
	private ArrayList<String> mProvinceDatas;
	private ArrayList<String> mCityDatas;
	private String seletProvince, seletCity, seletProvinceex, seletCityex;

	/**
	 * These are the values getInfo sends. They start empty, and the submit checks in onClick treat
	 * an empty value as "not chosen".
	 */
	private String province = "", city = "", school = "", schoolid = "",
			zhuanye = "", time = "", graduation_date = "", dorm = "",
			name = "", pwd = "";

	/**
	 * The centred wheel item is drawn at maxTextSize and every other visible item at minTextSize
	 * (see setTextviewSize).
	 */
	private int maxTextSize = 24;
	private int minTextSize = 14;
	private PopupWindow winPop = null;
	private WheelView wvselectProvince, wvselectCity;
	private CalendarTextAdapter mselectProvinceAdapter;
	private CalendarTextAdapter mselectCityAdapter;
	private TextView popOkTv, popCanelTv;
	/**
	 * Maps a province name to its city names and is filled by initDatas; a province with no "c"
	 * array gets no entry.
	 */
	private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<String, ArrayList<String>>();
	private View parenView;

	/**
	 * Lives only between initJsonData and initDatas; initDatas sets it back to null.
	 */
	private JSONObject mJsonObj;

	// 学校
	private PopupWindow SchoolPop = null;
	private TextView SchoolpopokTv, SchoolpopcanelTv;
	private WheelView wvselectSchool;
	private CalendarTextAdapter mselectSchoolAdapter;
	private String seletSchool, seletSchoolex;
	/**
	 * Kept index-aligned with mScoolBean: selectSchool.get(i) is the name of mScoolBean.get(i),
	 * which lets a picked name be turned back into an id at submit.
	 */
	private ArrayList<String> selectSchool = new ArrayList<String>();
	private ArrayList<ScoolBean> mScoolBean = new ArrayList<ScoolBean>();

	/**
	 * "1" loads saved values silently and "2" submits with feedback. onClick sets "2" and nothing
	 * resets it.
	 */
	String type = "1";
	/**
	 * Set by onClick just before onTimeSelect: 1 routes the picked date to the enrollment field
	 * and 2 to the graduation field.
	 */
	private int timeType = 0;

	/**
	 * The order matters here. initJsonData must run before initDatas, which reads mJsonObj.
	 * inintView must run before getInfo, because its response writes into the views. The timeout
	 * listener is set before any startTime call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parenView = getLayoutInflater().inflate(
				R.layout.activity_verify_step2, null);
		setContentView(parenView);

		mContext = this;
		addActivity();
		this.setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		initJsonData();
		initDatas();
		inintView();
		getInfo();
		registerBoradcastReceiver();
	}

	/**
	 * Binds the views. The four pickers and the next button send their clicks to onClick; the edit
	 * texts are only read when the form is submitted.
	 */
	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification1_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftBtn) {
				Utils.hideInput(mContext);
				finish();
			}
		});
		mProvinceTv = (TextView) findViewById(R.id.addr);
		mProvinceTv.setOnClickListener(this);
		mSchoolTv = (TextView) findViewById(R.id.school);
		mSchoolTv.setOnClickListener(this);
		mZhuanyeEd = (EditText) findViewById(R.id.zhuanye);
		mTimeTv = (TextView) findViewById(R.id.time);
		mTimeTv.setOnClickListener(this);
		mGoTimeTv = (TextView) findViewById(R.id.gotime);
		mGoTimeTv.setOnClickListener(this);
		mDormEd = (EditText) findViewById(R.id.dormaddr);
		mNameEd = (EditText) findViewById(R.id.name_xuexin);
		mPwdEd = (EditText) findViewById(R.id.pwd_xuexin);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

	}

	/**
	 * Builds and shows a new full-screen province/city popup on every click, resetting both the
	 * pending and the confirmed choice. The province wheel starts at index 0, but the city wheel
	 * starts from the list stored under the fixed key used below, so that key must exist in
	 * mCitisDatasMap.
	 */
	public void initselectSexView() {
		seletProvince = mProvinceDatas.get(0);
		seletProvinceex = mProvinceDatas.get(0);

		mCityDatas = mCitisDatasMap.get("北京");
		seletCity = mCityDatas.get(0);
		seletCityex = mCityDatas.get(0);

		winPop = new PopupWindow(mContext);
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_province, null);
		winPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		winPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// With a background drawable set plus focusable and outside-touchable, a touch outside the
		// content or the back key can dismiss the popup.
		winPop.setBackgroundDrawable(new BitmapDrawable());
		winPop.setFocusable(true);
		winPop.setOutsideTouchable(true);
		winPop.setContentView(view);

		wvselectProvince = (WheelView) view.findViewById(R.id.wv_province);
		wvselectCity = (WheelView) view.findViewById(R.id.wv_city);

		mselectProvinceAdapter = new CalendarTextAdapter(mContext,
				mProvinceDatas, 0, maxTextSize, minTextSize);
		wvselectProvince.setVisibleItems(5);
		wvselectProvince.setViewAdapter(mselectProvinceAdapter);
		wvselectProvince.setCurrentItem(0);

		mselectCityAdapter = new CalendarTextAdapter(mContext, mCityDatas, 0,
				maxTextSize, minTextSize);
		wvselectCity.setVisibleItems(5);
		wvselectCity.setViewAdapter(mselectCityAdapter);
		wvselectCity.setCurrentItem(0);

		// Changing province swaps in a new city adapter built from that province's list and resets
		// the city wheel to 0. For example, moving from the first province to the second makes the
		// pending city the second province's first city.
		wvselectProvince
				.addChangingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						String currentText = (String) mselectProvinceAdapter
								.getItemText(wheel.getCurrentItem());
						seletProvinceex = currentText;
						setTextviewSize(currentText, mselectProvinceAdapter);

						mCityDatas = mCitisDatasMap.get(currentText);
						mselectCityAdapter = new CalendarTextAdapter(mContext,
								mCityDatas, 0, maxTextSize, minTextSize);
						wvselectCity.setVisibleItems(5);
						wvselectCity.setViewAdapter(mselectCityAdapter);
						wvselectCity.setCurrentItem(0);

						seletCityex = (String) mselectCityAdapter.getItemText(wvselectCity
								.getCurrentItem());
						setTextviewSize(seletCityex, mselectCityAdapter);

					}
				});

		// Reads the centred item again when a fling settles, so the pending value and the enlarged
		// text match where the wheel stopped.
		wvselectProvince
				.addScrollingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						String currentText = (String) mselectProvinceAdapter
								.getItemText(wheel.getCurrentItem());
						seletProvinceex = currentText;
						setTextviewSize(currentText, mselectProvinceAdapter);

					}
				});

		wvselectCity
				.addChangingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						String currentText = (String) mselectCityAdapter
								.getItemText(wheel.getCurrentItem());
						seletCityex = currentText;
						setTextviewSize(currentText, mselectCityAdapter);

					}
				});

		wvselectCity
				.addScrollingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						String currentText = (String) mselectCityAdapter
								.getItemText(wheel.getCurrentItem());
						seletCityex = currentText;
						setTextviewSize(currentText, mselectCityAdapter);
					}
				});

		// OK copies the pending province and city into the submitted fields and shows them as
		// "province/city". Cancel just closes the popup, so earlier choices stay.
		popOkTv = (TextView) view.findViewById(R.id.btn_sex_sure);
		popOkTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				province = seletProvinceex;
				seletProvince = seletProvinceex;
				city = seletCityex;
				seletCity = seletCityex;
				mProvinceTv.setText(seletProvince + "/" + seletCity);
				winPop.dismiss();

			}
		});
		popCanelTv = (TextView) view.findViewById(R.id.btn_sex_cancel);
		popCanelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				winPop.dismiss();
			}
		});

		winPop.showAtLocation(parenView, Gravity.FILL, 0, 0);

	}

	/**
	 * Same popup pattern for schools. It reads index 0 at once, so it needs selectSchool to be
	 * non-empty, which getSchool checks before calling it.
	 */
	public void initselectSchoolView() {
		seletSchool = selectSchool.get(0);
		seletSchoolex = selectSchool.get(0);

		SchoolPop = new PopupWindow(mContext);
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.xuexiao_pop, null);
		SchoolPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		SchoolPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		SchoolPop.setBackgroundDrawable(new BitmapDrawable());
		SchoolPop.setFocusable(true);
		SchoolPop.setOutsideTouchable(true);
		SchoolPop.setContentView(view);

		wvselectSchool = (WheelView) view.findViewById(R.id.wv_school);

		mselectSchoolAdapter = new CalendarTextAdapter(mContext,
				selectSchool, 0, maxTextSize, minTextSize);
		wvselectSchool.setVisibleItems(5);
		wvselectSchool.setViewAdapter(mselectSchoolAdapter);
		wvselectSchool.setCurrentItem(0);

		wvselectSchool
				.addChangingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						String currentText = (String) mselectSchoolAdapter
								.getItemText(wheel.getCurrentItem());
						seletSchoolex = currentText;
						setTextviewSize(currentText, mselectSchoolAdapter);

					}
				});

		wvselectSchool
				.addScrollingListener(new com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						String currentText = (String) mselectSchoolAdapter
								.getItemText(wheel.getCurrentItem());
						seletSchoolex = currentText;
						setTextviewSize(currentText, mselectSchoolAdapter);

					}
				});

		SchoolpopokTv = (TextView) view.findViewById(R.id.btn_school_sure);
		SchoolpopokTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the school name is stored here; onClick looks up the matching id in
				// mScoolBean when the form is submitted.
				school = seletSchoolex;
				seletSchool = seletSchoolex;
				mSchoolTv.setText(seletSchool);
				SchoolPop.dismiss();

			}
		});
		SchoolpopcanelTv = (TextView) view.findViewById(R.id.btn_school_cancel);
		SchoolpopcanelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SchoolPop.dismiss();
			}
		});

		SchoolPop.showAtLocation(parenView, Gravity.FILL, 0, 0);

	}

	/**
	 * Opens a date dialog with a fixed starting date. The callback drops the day and joins year
	 * and month with "-", so year "2016" and month "9" give "2016-9".
	 */
	private void onTimeSelect() {

		DateDialogActivity mChangeBirthDialog = new DateDialogActivity(
				mContext);
		mChangeBirthDialog.setDate(2015, 3, 29);
		mChangeBirthDialog.show();

		mChangeBirthDialog
				.setBirthdayListener(new DateDialogActivity.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day) {

						// Any timeType other than 1 or 2 ignores the chosen date.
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

	/**
	 * 获取学校列表
	 */

	private void getSchool() {
		// The progress dialog and the timeout timer both start here, and both listeners stop them.
		// If time runs out first, onTimeFinsh cancels this request by its tag.
		startProgressDialog("加载中");
		startTime();

		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonGetRequest<ScoolBaseBean>(
				stub.getSchoolBuilder(), ScoolBaseBean.class, null,
				new Response.Listener<ScoolBaseBean>() {

					@Override
					public void onResponse(ScoolBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// A result of "1" means success. Any other non-empty result shows the
							// server's message, and a null or empty result is ignored without a
							// message.
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									// Both lists are cleared and refilled together, so their
									// indices stay matched.
									mScoolBean.clear();
									mScoolBean.addAll(response.getData());
									selectSchool.clear();
									for (int i = 0; i < mScoolBean.size(); i++) {
										selectSchool.add(mScoolBean.get(i)
												.getName());
									}
									// The popup only opens when at least one school came back.
									if (selectSchool.size() <= 0) {
										Utils.showToast(mContext, "还没有学校可选！");
									} else {
										initselectSchoolView();
									}

								} else {

									Utils.showToast(mContext,
											response.getMsg());
								}
							}

						} catch (Exception e) {
							// Any exception while handling the response, such as a null data list
							// passed to addAll, ends up in this generic retry message.
							Utils.showToast(mContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(mContext, myVolleyError.getError(error));
					}
				});
		mBaseBeanRequest.setTag(TAG_SHENGQING1REQUEST);
		mVolleyQueue.add(mBaseBeanRequest);

	}

	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first, so it does not cover popups or dialogs.
		Utils.hideInput(mContext);
		switch (v.getId()) {
		case R.id.addr:
			// 地址
			initselectSexView();
			break;
		case R.id.time:
			timeType = 1;
			onTimeSelect();
			break;
		case R.id.gotime:
			timeType = 2;
			onTimeSelect();
			break;
		case R.id.school:
			getSchool();

			break;
		case R.id.next_btn:
		
			// type becomes "2" before the checks run, so it stays "2" even when a check fails.
			type = "2";
			zhuanye = mZhuanyeEd.getText().toString();
			dorm = mDormEd.getText().toString();
			name = mNameEd.getText().toString();
			pwd = mPwdEd.getText().toString();
			// Fields are checked in order: location, school, major, enrollment, graduation, dorm.
			// The first empty one shows its message and stops the submit; name and password are
			// not checked.
			if (province == null || province.equals("")) {
				Utils.showToast(mContext, "请选择学校所在地!");
			} else {
				if (school == null || school.equals("")) {
					Utils.showToast(mContext, "请选择学校!");
				} else {
					if (zhuanye == null || zhuanye.equals("")) {
						Utils.showToast(mContext, "请输入专业!");
					} else {
						if (time == null || time.equals("")) {
							Utils.showToast(mContext, "请选择入学时间!");
						} else {
							if (graduation_date == null
									|| graduation_date.equals("")) {
								Utils.showToast(mContext, "请选择毕业时间!");
							} else {
								if (dorm == null || dorm.equals("")) {
									Utils.showToast(mContext, "请输入寝室地址!");
								} else {
									// Turns the school name into its id. If the school list was
									// never loaded, for example when the school was filled in by
									// the first getInfo, the loop finds nothing and schoolid keeps
									// the id that response gave.
									for (int i = 0; i < mScoolBean.size(); i++) {
										if (mScoolBean.get(i).getName()
												.equals(school)) {
											schoolid = mScoolBean.get(i)
													.getId();
											break;
										}
									}
									getInfo();

								}
							}

						}
					}

				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Goes through the adapter's item views and enlarges each one whose text equals the given
	 * item, shrinking the rest. Duplicate names would all be enlarged.
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closes open popups, cancels both tagged requests so no late callback touches this
		// screen, and unregisters the receiver registered in onCreate.
		stopProgressDialog();
		if (winPop != null && winPop.isShowing()) {
			winPop.dismiss();
		}
		if (SchoolPop != null && SchoolPop.isShowing()) {
			SchoolPop.dismiss();
		}
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENGQING1REQUEST);
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP2);
		}
		unregister();

		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		Utils.toast(mContext, "网络连接超时，请再试一次！");

		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENGQING1REQUEST);
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP2);

		}
	}

	/**
	 * A single POST endpoint serves both loading and submitting, and type chooses between them.
	 * The field values at call time are sent; the first call from onCreate sends empty strings,
	 * with the location sent as "/".
	 */
	private void getInfo() {
		// Captures type at send time, so the success branch acts on the request that was sent. The
		// error and message branches read the field type instead, at response time.
		final String requestType = type;
		if (type != null && type.equals("2")) {
			// Only a submit shows the progress dialog; the first load runs without one.
			startProgressDialog("加载中");
		}
		startTime();

		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest1 = new GsonPostRequest<RegistVerify2BaseBean>(
				"https://api.example/api_v2/index.php/customer_certification_n2",
				RegistVerify2BaseBean.class,
				stub.getRegistVerify2(Utils.getUid(mContext), type, province
						+ "/" + city, schoolid, zhuanye, time,
						graduation_date, dorm, name, pwd),
				new Response.Listener<RegistVerify2BaseBean>() {

					@Override
					public void onResponse(RegistVerify2BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									// A successful submit opens step 3 with request code 200;
									// onActivityResult handles its result.
									if (requestType != null && requestType.equals("2")) {
										Intent intent = new Intent();
										intent.setClass(mContext,
												RegistVerifyStep3Activity.class);
										startActivityForResult(intent, 200);

									} else {
										// Load branch: each non-null value from the server
										// overwrites both its field and its view, and null values
										// leave the form as it is.
										if (response.getData() != null) {
											if (response.getData()
													.getSchoolAddr() != null) {
												try {
													String data = response
															.getData()
															.getSchoolAddr();
													// Splits the address at its first "/"; "A/B" gives
													// province "A" and city "B". With no slash, indexOf
													// returns -1, substring throws and the catch leaves
													// province and city unchanged, yet the label still
													// shows the raw text.
													int pos = data.indexOf("/");
													province = data.substring(0,
															pos);
													city = data.substring(
															pos + 1,
															data.length());
												} catch (Exception exception) {
												}
												mProvinceTv.setText(response
														.getData()
														.getSchoolAddr());
											}
											if (response.getData()
													.getSchoolName() != null) {
												school = response.getData()
														.getSchoolName();
												mSchoolTv.setText(school);
											}
											if (response.getData()
													.getSchoolId() != null) {
												schoolid = response.getData()
														.getSchoolId();
											}

											if (response.getData()
													.getProfessional() != null) {
												zhuanye = response.getData()
														.getProfessional();
												mZhuanyeEd.setText(zhuanye);
											}
											if (response.getData().getinDate() != null) {
												time = response.getData()
														.getinDate();
												mTimeTv.setText(time);
											}
											if (response.getData()
													.getgraduationDate() != null) {
												graduation_date = response
														.getData()
														.getgraduationDate();
												mGoTimeTv
														.setText(graduation_date);
											}
											if (response.getData()
													.getdormitoryAddr() != null) {
												dorm = response.getData()
														.getdormitoryAddr();
												mDormEd.setText(dorm);
											}
											if (response.getData()
													.getchsiName() != null) {
												name = response.getData()
														.getchsiName();
												mNameEd.setText(name);
											}
											if (response.getData()
													.getchsiPasswrod() != null) {
												pwd = response.getData()
														.getchsiPasswrod();
												mPwdEd.setText(pwd);
											}

										}
									}

								} else {
									// Server messages are only shown while submitting, so a failed
									// first load stays silent.
									if (type != null && type.equals("2")) {
										Utils.showToast(mContext,
												response.getMsg());
									}
								}
							}

						} catch (Exception e) {
							if (type != null && type.equals("2")) {
								Utils.showToast(mContext, "数据异常，请再试一次！");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError myVolleyError = new MyVolleyError();
						if (type != null && type.equals("2")) {
							Utils.toast(mContext, myVolleyError.getError(error));
						}
					}
				});
		mBaseBeanRequest1.setTag(TAG_VERIFY_STEP2);
		mVolleyQueue.add(mBaseBeanRequest1);

	}

	/*
	 * 初始JSON地址
	 */
	private void initJsonData() {

		// Reads the whole asset as GB2312 text into a JSONObject. On any I/O or parse failure the
		// error is printed and mJsonObj stays null.
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getAssets().open("city.json");
			byte[] buf = new byte[is.available()];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "gb2312"));
			}
			is.close();
			mJsonObj = new JSONObject(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initDatas() {

		try {
			// Expects {"citylist":[{"p":province,"c":[{"n":city,...}]}]}. Each province is added
			// to mProvinceDatas, but only provinces with a "c" array get a map entry.
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			mProvinceDatas = new ArrayList<String>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				String province = jsonP.getString("p");// 省名字
				mProvinceDatas.add(province);

				JSONArray jsonCs = null;
				try {
					jsonCs = jsonP.getJSONArray("c");
				} catch (Exception e1) {
					continue;
				}
				ArrayList<String> mCitiesDatas = new ArrayList<String>();

				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("n");// 市名字
					mCitiesDatas.add(city);

					try {

						jsonCity.getJSONArray("a");// 区域集
					} catch (Exception e) {
						continue;
					}

				}
				mCitisDatasMap.put(province, mCitiesDatas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the parsed document once the lists are built.
		mJsonObj = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code. When step 3 returns 200, this screen
		// passes 200 on to its own caller and finishes, so completion travels back down the chain.
		switch (resultCode) {
		case 200:
			Intent intent = new Intent();
			setResult(200, intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Registered in onCreate; any broadcast with the "TAG_VERIFY2" action finishes this activity.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("TAG_VERIFY2");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Paired with registerBoradcastReceiver and called from onDestroy, so the receiver is
	 * registered once per activity instance.
	 */
	public void unregister() {
		// 注销广播
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 滚轮选择 适配器
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		/**
		 * Keeps the list it was given by reference, so the item count and texts follow that list.
		 */
		ArrayList<String> list;

		/**
		 * Hands the item layout and the two text sizes to the base adapter; setItemTextResource
		 * names the TextView in that layout that holds each item's text.
		 */
		protected CalendarTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem,
					maxsize, minsize);
			this.list = list;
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

			// Indexes past the end are clamped to the last item; with 3 items, index 5 reads item
			// 2. Appending "" returns a String, which the listeners' (String) casts rely on.
			if (list != null && index >= list.size()) {

				index = list.size() - 1;
			}

			return list.get(index) + "";
		}
	}
}
