/*
 * Collects the first page of a credit certification form and passes it on to
 * CreditCertification2Activity. Text fields are read from EditTexts on submit. Gender and school
 * come from wheel pickers in full-screen PopupWindows and the dates from a DateSelectDialog, whose
 * listeners receive this activity. Tapping the school row first fetches the school list over the
 * network. On submit every field is checked in a fixed order, the school name is mapped to its id,
 * and all values go into the Intent.
 */
package com.jalmetor.momagiclamp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.CertificationData;
import com.jalmetor.momagiclamp.bean.SchoolItem;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.net.ApiService;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.JsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;

public class CreditCertification1Activity extends BaseActivity implements View.OnClickListener, NetworkErrorListener {
	
	// 上下文
	Context context;
	// 内容视图
	private View contentView;
	// 头部栏
	private HeadBar headBar;
	// 姓名栏
	private EditText nameEdit;
	/**
	 * Form values start as empty strings, so the submit checks treat an untouched field as
	 * missing.
	 */
	private String name = "";
	// 性别栏
	TextView genderView;
	String sex = "";
	// 身份证
	private EditText idEdit;
	private String idNumber = "";
	// 学校栏
	TextView schoolView;
	String school = "";
	/**
	 * Set only at submit by matching school against schoolItems; with no match it keeps its
	 * previous value, which starts as "".
	 */
	private String schoolId = "";
	// 专业栏
	private EditText majorEdit;
	private String major = "";
	// 入学时间栏
	TextView entryDateView;
	String entryDate = "";
	// 毕业时间栏
	TextView graduationDateView;
	String graduationDate = "";
	// 邮箱栏
	private EditText emailEdit;
	private String email = "";
	// 联系地址栏
	private EditText addressEdit;
	private String address = "";
	// 家庭住址栏
	private EditText homeAddressEdit;
	private String homeAddress = "";
	// 下一步
	private Button submitButton;
	
	// 性别选择菜单
	PopupWindow genderPopup = null;
	// 性别滚轮
	private WheelView genderWheel;
	// 性别滚轮适配器
	TextWheelAdapter genderAdapter;
	// 性别滚轮选项
	private ArrayList<String> genderOptions = new OptionList(this);
	// 性别滚轮当前选择
	String selectedGender;
	// 性别滚轮待确认选择
	String pendingGender;
	// 性别确认/取消按钮
	private TextView genderOkView;
	private TextView genderCancelView;
	
	// 学校选择菜单
	PopupWindow schoolPopup = null;
	// 学校滚轮
	private WheelView schoolWheel;
	// 学校滚轮适配器
	TextWheelAdapter schoolAdapter;
	// 学校滚轮选项
	ArrayList<String> schoolOptions = new ArrayList<String>();
	/**
	 * schoolOptions holds the names shown on the wheel and schoolItems the name and id pairs used
	 * at submit; both start empty.
	 */
	ArrayList<SchoolItem> schoolItems = new ArrayList<SchoolItem>();
	// 学校滚轮当前选择
	String selectedSchool;
	// 学校滚轮待确认选择
	String pendingSchool;
	// 学校确认/取消按钮
	private TextView schoolOkView;
	private TextView schoolCancelView;
	
	// 滚轮选中项字号
	private int selectedTextSize = 24;
	// 滚轮未选中项字号
	private int unselectedTextSize = 14;
	
	/**
	 * 网络请求队列
	 */
	private RequestQueue requestQueue;
	/**
	 * 加载请求的Tag
	 */
	private final String requestTag = "SHENGQING1REQUEST";
	/**
	 * 学校列表
	 */
	private JsonRequest<CertificationData> listRequest;
	
	/**
	 * 初始化视图
	 */
	private void initViews () {
		// This activity is the click listener for gender, school, both date rows and the submit
		// button; onClick tells them apart by view id.
		headBar = (HeadBar) findViewById(R.id.certification_head_bar);
		headBar.setOnLeftButtonClickListener(new CertificationBackListener(this));
		
		nameEdit = (EditText) findViewById(R.id.add_address_name_edit);
		genderView = (TextView) findViewById(R.id.sheng_qing_gender_value);
		genderView.setOnClickListener(this);
		
		idEdit = (EditText) findViewById(R.id.sheng_qing_id_value);
		schoolView = (TextView) findViewById(R.id.sheng_qing_school_value);
		schoolView.setOnClickListener(this);
	
		majorEdit = (EditText) findViewById(R.id.sheng_qing_major_value);
		
		entryDateView = (TextView) findViewById(R.id.sheng_qing_date_value);
		entryDateView.setOnClickListener(this);
		
		graduationDateView = (TextView) findViewById(R.id.sheng_qing_graduation_date_value);
		graduationDateView.setOnClickListener(this);
		
		emailEdit = (EditText) findViewById(R.id.sheng_qing_email_edit);
		addressEdit = (EditText) findViewById(R.id.sheng_qing_address_edit);
		homeAddressEdit = (EditText) findViewById(R.id.sheng_qing_home_address_edit);
		
		submitButton = (Button) findViewById(R.id.sheng_qing_submit_button);
		submitButton.setOnClickListener(this);
	}
	
	// 1：入学时间，2：毕业时间
	int dateTarget = 0;
	/**
	 * onClick sets dateTarget to 1 or 2 just before this runs, and it starts at 0; a new dialog
	 * with a fixed starting date is built on each call, and its listener gets this activity.
	 */
	private void showDatePicker () {
		DateSelectDialog dateDialog = new DateSelectDialog(context);
		dateDialog.setDate(2015, 3, 29);
		dateDialog.show();
		dateDialog.setOnDateSelectListener(new DateSelectListener(this));
	}
	
	/**
	 * 加载列表
	 */
	private void loadSchools () {
		// Runs on every tap of the school row, so the list is fetched fresh each time; the request
		// shares requestTag so timeout and onDestroy can cancel it.
		showLoading("加载中");
		startRequestTimer();
		ApiService service = new ApiServiceImpl();
		listRequest = new JsonRequest<CertificationData>(
				service.getSchoolListUrl(),
				CertificationData.class, null,
				new SchoolListSuccessListener(this),
				new SchoolListErrorListener(this));
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	/**
	 * Only a toast is shown; the form keeps its content, and cancelAll drops the school list
	 * request so its reply is not delivered.
	 */
	@Override
	public void onNetworkTimeout() {
		// 提示消息
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		// 取消请求
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
	}
	
	/**
	 * 根据选择改变滚轮的内容
	 */
	public void highlightWheelItem (String selectOption, TextWheelAdapter adapter) {
		// Each item view must be a TextView; its text is compared with selectOption exactly, e.g.
		// selectOption "B" with views "A","B","C" gives sizes 14, 24, 14 sp. Only views the
		// adapter currently holds are changed.
		ArrayList<View> items = adapter.getItemViews();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			TextView view = (TextView) items.get(i);
			if (selectOption.equals(view.getText().toString()))
				view.setTextSize(selectedTextSize);
			else
				view.setTextSize(unselectedTextSize);
		}
	}
	
	/**
	 * 显示性别选择菜单
	 */
	public void showGenderPicker () {
		// 重初始化当前选择和预选
		selectedGender = genderOptions.get(0);
		// Both the current and the pending choice reset to the first option on every call,
		// matching setCurrentItem(0) below.
		pendingGender = genderOptions.get(0);
		// 初始化选择菜单
		genderPopup = new PopupWindow(context);
		View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.content_select_gender, null);
		genderPopup.setWidth(LayoutParams.MATCH_PARENT);
		genderPopup.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background together with setFocusable and setOutsideTouchable lets the popup
		// close on an outside touch or a back press.
		genderPopup.setBackgroundDrawable(new BitmapDrawable());
		genderPopup.setFocusable(true);
		genderPopup.setOutsideTouchable(true);
		genderPopup.setContentView(popupView);
		// 初始化选择滚轮
		genderWheel = (WheelView) popupView.findViewById(R.id.content_gender_wheel);
		genderAdapter = new TextWheelAdapter(this, context, genderOptions, 0, selectedTextSize, unselectedTextSize);
		// 设置滚轮适配器
		genderWheel.setVisibleItems(5);
		genderWheel.setViewAdapter(genderAdapter);
		genderWheel.setCurrentItem(0);
		genderWheel.addChangingListener(new GenderWheelChangeListener(this));
		genderWheel.addScrollingListener(new GenderWheelScrollListener(this));
		// 确认按钮
		genderOkView = (TextView) popupView.findViewById(R.id.content_gender_ok);
		genderOkView.setOnClickListener(new GenderOkClickListener(this));
		// 取消按钮
		genderCancelView = (TextView) popupView.findViewById(R.id.content_gender_cancel);
		genderCancelView.setOnClickListener(new GenderCancelClickListener(this));
		// 显示性别选择滚轮
		genderPopup.showAtLocation(contentView, Gravity.FILL, 0, 0);
	}
	
	/**
	 * 显示学校选择菜单
	 */
	public void showSchoolPicker () {
		// 重初始化当前选择和预选
		selectedSchool = schoolOptions.get(0);
		// schoolOptions.get(0) throws IndexOutOfBoundsException on an empty list, so this must
		// only run once the school list has been loaded.
		pendingSchool = schoolOptions.get(0);
		// 初始化选择菜单
		schoolPopup = new PopupWindow(context);
		View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.content_select_school, null);
		schoolPopup.setWidth(LayoutParams.MATCH_PARENT);
		schoolPopup.setHeight(LayoutParams.MATCH_PARENT);
		schoolPopup.setBackgroundDrawable(new BitmapDrawable());
		schoolPopup.setFocusable(true);
		schoolPopup.setOutsideTouchable(true);
		schoolPopup.setContentView(popupView);
		// 初始化选择滚轮
		schoolWheel = (WheelView) popupView.findViewById(R.id.content_school_wheel);
		schoolAdapter = new TextWheelAdapter(this, context, schoolOptions, 0, selectedTextSize, unselectedTextSize);
		// 设置滚轮适配器
		schoolWheel.setVisibleItems(5);
		schoolWheel.setViewAdapter(schoolAdapter);
		schoolWheel.setCurrentItem(0);
		schoolWheel.addChangingListener(new SchoolWheelChangeListener(this));
		schoolWheel.addScrollingListener(new SchoolWheelScrollListener(this));
		// 确认按钮
		schoolOkView = (TextView) popupView.findViewById(R.id.content_school_ok);
		schoolOkView.setOnClickListener(new SchoolOkClickListener(this));
		// 取消按钮
		schoolCancelView = (TextView) popupView.findViewById(R.id.content_school_cancel);
		schoolCancelView.setOnClickListener(new SchoolCancelClickListener(this));
		// 显示学校选择滚轮
		schoolPopup.showAtLocation(contentView, Gravity.FILL, 0, 0);
	}

	@Override
	public void onClick(View view) {
		// The school row does not open the picker directly but starts loadSchools, and each date
		// row sets dateTarget before showing the dialog.
		switch (view.getId()) {
		case R.id.sheng_qing_graduation_date_value:
			dateTarget = 2;
			showDatePicker();
			break;
		case R.id.sheng_qing_gender_value:
			showGenderPicker();
			break;
		case R.id.sheng_qing_school_value:
			loadSchools();
			break;
		case R.id.sheng_qing_date_value:
			dateTarget = 1;
			showDatePicker();
			break;
		case R.id.sheng_qing_submit_button:
			// Edit-text values are read only here; sex, school and both dates must already hold
			// values when submit is tapped.
			name = nameEdit.getText().toString();
			idNumber = idEdit.getText().toString();
			major = majorEdit.getText().toString();
			email = emailEdit.getText().toString(); 
			address = addressEdit.getText().toString(); 
			homeAddress = homeAddressEdit.getText().toString();
			
			// Checks run in a fixed order and only the first missing field is reported, e.g. with
			// name filled and sex empty the tip asks for gender and nothing is submitted.
			if (name == null || name.equals(""))
				CommonUtils.showTip(context, "请填写姓名!");
			else if (sex == null || sex.equals(""))
				CommonUtils.showTip(context, "请选择性别!");
			else if (idNumber == null || idNumber.equals(""))
				CommonUtils.showTip(context, "请填写身份证号!");
			else if (school == null || school.equals(""))
				CommonUtils.showTip(context, "请选择学校!");
			else if (entryDate == null || entryDate.equals(""))
				CommonUtils.showTip(context, "请选择入学时间!");
			else if (graduationDate == null || graduationDate.equals(""))
				CommonUtils.showTip(context, "请选择毕业时间!");
			else if (major == null || major.equals(""))
				CommonUtils.showTip(context, "请填写专业!");
			else if (email == null || email.equals(""))
				CommonUtils.showTip(context, "请填写邮箱!");
			else if (address == null || address.equals(""))
				CommonUtils.showTip(context, "请填写个人联系地址!");
			else if (homeAddress == null || homeAddress.equals(""))
				CommonUtils.showTip(context, "请填写家庭住址!");
			else {
				// 遍历学校列表，获得当前选中学校的id
				for (int i = 0; i < schoolItems.size(); i++) {
					// The first item whose name equals school wins; names must match exactly, so
					// an unknown school leaves schoolId as it was.
					if (schoolItems.get(i).getName().equals(school)) {
						schoolId = schoolItems.get(i).getId();
						break;
					}
				}
				// 构建跳转intent
				Intent intent = new Intent();
				// These keys are what the next screen receives; note major goes under "zhuanye",
				// entryDate under "time" and idNumber under "id".
				intent.putExtra("name", name);
				intent.putExtra("sex", sex);
				intent.putExtra("id", idNumber);
				intent.putExtra("schoolid", schoolId);
				intent.putExtra("zhuanye", major);
				intent.putExtra("time", entryDate);
				intent.putExtra("graduation_date", graduationDate);
				intent.putExtra("email", email);
				intent.putExtra("address", address);
				intent.putExtra("homeaddress", homeAddress);
				intent.setClass(context, CreditCertification2Activity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout is kept in contentView because both pickers pass it to
		// showAtLocation as the parent view for the popup.
		contentView = getLayoutInflater().inflate(R.layout.activity_credit_certification_1, null);
		setContentView(contentView);
		context = this;
		registerStatistics();
		setNetworkErrorListener(this);
		
		/**
		 * 初始化请求队列
		 */
		requestQueue = RequestManager.getRequestQueue();
		
		/**
		 * 初始化界面
		 */
		initViews();
	}
	
	@Override
	public void onDestroy() {
		
		/**
		 * 关闭加载动画
		 */
		dismissLoading();
		
		/**
		 * 取消加载请求
		 */
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
			
		// The dialog and tagged requests are cleared before super.onDestroy, whose own
		// dismissLoading then does nothing.
		super.onDestroy();
	}
}
