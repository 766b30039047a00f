/*
 * Second step of a credit-certification form: it takes the student details passed in from the
 * previous screen, collects one or two school contacts and one or two relative contacts, and hands
 * everything to CreditCertification3Activity. The two toggles switch each group between one and
 * two visible contact rows, and the counters they change decide how many rows submitForm checks.
 * On submit, the form checks fields in a fixed order and stops at the first empty one with a
 * message. Once every field passes, it turns each contact group into a Gson JSON array and sends
 * it with the unchanged student extras.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.ContactInfo;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;

public class CreditCertification2Activity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private HeadBar headBar;
	private ImageView schoolToggle;
	private LinearLayout schoolLayout1;
	private EditText schoolName1,schoolPhone1,schoolAddress1;
	private LinearLayout schoolLayout2;
	private EditText schoolName2,schoolPhone2,schoolAddress2;
	private ImageView relativeToggle;
	private LinearLayout relativeLayout1,relativeLayout2;
	private EditText relativeName1,relativePhone1,relativeAddress1;
	private EditText relativeName2,relativePhone2,relativeAddress2;
	private Button submitButton;
	
	/**
	 * Each counter only ever holds 0 or 1: 0 means only the first row of its group is shown and
	 * checked, 1 means the second row is shown and checked as well. onClick moves it up from 0 and
	 * down from 1, so it cannot leave that range.
	 */
	private int schoolCount = 0;
	private int relativeCount = 0;
	
	/**
	 * These hold the last text read from each input during submitForm; the toggles reset the
	 * second-row values to empty when a group collapses.
	 */
	private String schoolName1Value = "";
	private String schoolPhone1Value = "";
	private String schoolAddress1Value = "";
	private String schoolName2Value = "";
	private String schoolPhone2Value = "";
	private String schoolAddress2Value = "";
	private String relativeName1Value = "";
	private String relativePhone1Value = "";
	private String relativeAddress1Value = "";
	private String relativeName2Value = "";
	private String relativePhone2Value = "";
	private String relativeAddress2Value = "";
	
	/**
	 * The previous screen's extras are kept here only so they can be forwarded unchanged under the
	 * same keys when moving to the next step.
	 */
	private String studentName = "";
	private String studentSex = "";
	private String studentId = "";
	private String schoolId = "";
	private String major = "";
	private String enrollTime = "";
	private String graduationDate = "";
	private String studentEmail = "";
	private String studentAddress = "";
	private String homeAddress = "";
	
	/**
	 * These are rebuilt on every submit: each is cleared before contact one is added, so pressing
	 * submit repeatedly never stacks up duplicate entries.
	 */
	private ArrayList<ContactInfo> schoolContacts = new ArrayList<ContactInfo>();
	private ArrayList<ContactInfo> relativeContacts = new ArrayList<ContactInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_certification_2);
		context = this;
		
		// The extra keys read here must match, one for one, the keys written again in submitForm,
		// or the next screen receives nulls.
		studentName = getIntent().getStringExtra("name");
		studentSex = getIntent().getStringExtra("sex");
		studentId = getIntent().getStringExtra("id");
		schoolId = getIntent().getStringExtra("schoolid");
		major = getIntent().getStringExtra("zhuanye");
		enrollTime = getIntent().getStringExtra("time");
		graduationDate = getIntent().getStringExtra("graduation_date");
		studentEmail = getIntent().getStringExtra("email");
		studentAddress = getIntent().getStringExtra("address");
		homeAddress = getIntent().getStringExtra("homeaddress");
		
		registerStatistics();
		initViews();
	}
	
	private void initViews(){
		headBar = (HeadBar) findViewById(R.id.head_bar);
		headBar.setOnLeftButtonClickListener(new School_BackClickListener(this));
		
		schoolToggle = (ImageView) findViewById(R.id.school_toggle);
		schoolToggle.setOnClickListener(this);
		relativeToggle = (ImageView) findViewById(R.id.relative_toggle);
		relativeToggle.setOnClickListener(this);
		
		schoolLayout1 = (LinearLayout) findViewById(R.id.school_layout_1);
		schoolName1 = (EditText) findViewById(R.id.school_name_1);
		schoolPhone1 = (EditText) findViewById(R.id.school_phone_1);
		schoolAddress1 = (EditText) findViewById(R.id.school_address_1);
		
		schoolLayout2 = (LinearLayout) findViewById(R.id.school_layout_2);
		schoolName2 = (EditText) findViewById(R.id.school_name_2);
		schoolPhone2 = (EditText) findViewById(R.id.school_phone_2);
		schoolAddress2 = (EditText) findViewById(R.id.school_address_2);
		
		relativeLayout1 = (LinearLayout) findViewById(R.id.relative_layout_1);
		relativeName1 = (EditText) findViewById(R.id.relative_name_1);
		relativePhone1 = (EditText) findViewById(R.id.relative_phone_1);
		relativeAddress1 = (EditText) findViewById(R.id.relative_address_1);
		
		relativeLayout2 = (LinearLayout) findViewById(R.id.relative_layout_2);
		relativeName2 = (EditText) findViewById(R.id.relative_name_2);
		relativePhone2 = (EditText) findViewById(R.id.relative_phone_2);
		relativeAddress2 = (EditText) findViewById(R.id.relative_address_2);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Reads and checks the inputs in this order: school row 1 (name, phone, address), school row 2
	 * if shown, relative row 1, relative row 2 if shown. The first empty field shows a message and
	 * returns, so the next screen is started only when every visible field is filled. Text made
	 * only of spaces passes, since the test compares against "" exactly.
	 */
	private void submitForm(){
		// 判断学校联系人的输入情况，如果没有填写则提示并跳出函数
		if(schoolCount == 0){		// 只填写联系人一
			schoolName1Value = schoolName1.getText().toString();
			if(schoolName1Value == null || schoolName1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人姓名");
				return;
			}
			schoolPhone1Value = schoolPhone1.getText().toString();
			if(schoolPhone1Value == null || schoolPhone1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人电话");
				return;
			}
			schoolAddress1Value = schoolAddress1.getText().toString();
			if(schoolAddress1Value == null || schoolAddress1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人住址");
				return;
			}
			ContactInfo school1 = new ContactInfo();
			school1.setName(schoolName1Value);
			school1.setPhone(schoolPhone1Value);
			school1.setAddress(schoolAddress1Value);
			// Clearing before adding means a submit with schoolCount 0 after an earlier two-row
			// submit leaves exactly one entry.
			schoolContacts.clear();
			schoolContacts.add(school1);
		}
		else{		// 填写了联系人一和二
			schoolName1Value = schoolName1.getText().toString();
			if(schoolName1Value == null || schoolName1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人姓名");
				return;
			}
			schoolPhone1Value = schoolPhone1.getText().toString();
			if(schoolPhone1Value == null || schoolPhone1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人电话");
				return;
			}
			schoolAddress1Value = schoolAddress1.getText().toString();
			if(schoolAddress1Value == null || schoolAddress1Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人住址");
				return;
			}
			ContactInfo school1 = new ContactInfo();
			school1.setName(schoolName1Value);
			school1.setPhone(schoolPhone1Value);
			school1.setAddress(schoolAddress1Value);
			// The list is cleared and contact one is added before row two is checked. If row two
			// then fails, the method returns with only one entry in the list, but no screen is
			// started.
			schoolContacts.clear();
			schoolContacts.add(school1);
			
			schoolName2Value = schoolName2.getText().toString();
			if(schoolName2Value == null || schoolName2Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人姓名");
				return;
			}
			schoolPhone2Value = schoolPhone2.getText().toString();
			if(schoolPhone2Value == null || schoolPhone2Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人电话");
				return;
			}
			schoolAddress2Value = schoolAddress2.getText().toString();
			if(schoolAddress2Value == null || schoolAddress2Value.equals("")){
				CommonUtils.showMessage(context, "请填写校园联系人住址");
				return;
			}
			ContactInfo school2 = new ContactInfo();
			school2.setName(schoolName2Value);
			school2.setPhone(schoolPhone2Value);
			school2.setAddress(schoolAddress2Value);
			// Example: with schoolCount 1 and both rows filled, schoolContacts ends as [row1,
			// row2], in display order.
			schoolContacts.add(school2);
		}
		
		// 判断亲属联系人的输入情况，如果没有填写则提示并跳出函数
		if(relativeCount == 0){		// 只填写联系人一
			relativeName1Value = relativeName1.getText().toString();
			if(relativeName1Value == null || relativeName1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人姓名");
				return;
			}
			relativePhone1Value = relativePhone1.getText().toString();
			if(relativePhone1Value == null || relativePhone1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人电话");
				return;
			}
			relativeAddress1Value = relativeAddress1.getText().toString();
			if(relativeAddress1Value == null || relativeAddress1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人住址");
				return;
			}
			ContactInfo relative1 = new ContactInfo();
			relative1.setName(relativeName1Value);
			relative1.setPhone(relativePhone1Value);
			relative1.setAddress(relativeAddress1Value);
			// Same rule as the school list: cleared first so only the current contacts are sent.
			relativeContacts.clear();
			relativeContacts.add(relative1);
		}
		else{		// 填写了联系人一和二
			relativeName1Value = relativeName1.getText().toString();
			if(relativeName1Value == null || relativeName1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人姓名");
				return;
			}
			relativePhone1Value = relativePhone1.getText().toString();
			if(relativePhone1Value == null || relativePhone1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人电话");
				return;
			}
			relativeAddress1Value = relativeAddress1.getText().toString();
			if(relativeAddress1Value == null || relativeAddress1Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人住址");
				return;
			}
			ContactInfo relative1 = new ContactInfo();
			relative1.setName(relativeName1Value);
			relative1.setPhone(relativePhone1Value);
			relative1.setAddress(relativeAddress1Value);
			relativeContacts.clear();
			relativeContacts.add(relative1);
			
			relativeName2Value = relativeName2.getText().toString();
			if(relativeName2Value == null || relativeName2Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人姓名");
				return;
			}
			relativePhone2Value = relativePhone2.getText().toString();
			if(relativePhone2Value == null || relativePhone2Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人电话");
				return;
			}
			relativeAddress2Value = relativeAddress2.getText().toString();
			if(relativeAddress2Value == null || relativeAddress2Value.equals("")){
				CommonUtils.showMessage(context, "请填写亲属联系人住址");
				return;
			}
			ContactInfo relative2 = new ContactInfo();
			relative2.setName(relativeName2Value);
			relative2.setPhone(relativePhone2Value);
			relative2.setAddress(relativeAddress2Value);
			relativeContacts.add(relative2);
		}
		
		// Each list becomes a JSON array with one element per contact. The next screen receives
		// these arrays as strings, not as objects.
		String schoolList = new Gson().toJson(schoolContacts);
		String relativeList = new Gson().toJson(relativeContacts);
		
		// Both contact arrays go under the keys "schoolconas" and "homeconas";
		// CreditCertification3Activity reads those same keys.
		Intent intent = new Intent();
		intent.putExtra("name", studentName);
		intent.putExtra("sex", studentSex);
		intent.putExtra("id", studentId);
		intent.putExtra("schoolid", schoolId);
		intent.putExtra("zhuanye", major);
		intent.putExtra("time", enrollTime);
		intent.putExtra("graduation_date", graduationDate);
		intent.putExtra("email", studentEmail);
		intent.putExtra("address", studentAddress);
		intent.putExtra("homeaddress", homeAddress);
		intent.putExtra("schoolconas", schoolList);
		intent.putExtra("homeconas", relativeList);
		intent.setClass(context, CreditCertification3Activity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			submitForm();
			break;
		// The first tap shows the second school row and sets schoolCount to 1; the next tap hides
		// it and sets it back to 0.
		case R.id.school_toggle:
			if(schoolCount==0){
				schoolToggle.setImageResource(R.drawable.toggle_up);
				schoolLayout2.setVisibility(View.VISIBLE);
				schoolCount++;
			}
			else if(schoolCount==1){
				schoolToggle.setImageResource(R.drawable.toggle_down);
				
				// 如果校园联系人恢复为一个则清空列表中的第二条信息
				if(schoolContacts!=null && schoolContacts.size()==2){	
					// The list holds two entries only after a submit that got through school row
					// two. Dropping index 1 keeps the list matching the single visible row; the
					// row's inputs and cached values are wiped in the same step.
					schoolContacts.remove(1);
					
					schoolName2.setText(null);
					schoolPhone2.setText(null);
					schoolAddress2.setText(null);
					
					schoolName2Value = "";
					schoolPhone2Value = "";
					schoolAddress2Value = "";
				}
				
				schoolLayout2.setVisibility(View.GONE);
				// With schoolCount back at 0, submitForm ignores the second row's inputs even if
				// they still hold text.
				schoolCount--;
			}
			break;
		case R.id.relative_toggle:
			if(relativeCount==0){
				relativeToggle.setImageResource(R.drawable.toggle_up);
				// Mirrors the school toggle: relativeCount becomes 1 and the second relative row
				// is checked on submit.
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeCount++;
			}
			else if(relativeCount==1){
				relativeToggle.setImageResource(R.drawable.toggle_down);

				// 如果亲属联系人恢复为一个则清空列表中的第二条信息
				if(relativeContacts!=null && relativeContacts.size()==2){	
					// Only when two relative entries are held is the second one dropped, and the
					// second row's inputs and cached values emptied.
					relativeContacts.remove(1);
					
					relativeName2.setText(null);
					relativePhone2.setText(null);
					relativeAddress2.setText(null);
					
					relativeName2Value = "";
					relativePhone2Value = "";
					relativeAddress2Value = "";
				}
				
				relativeLayout2.setVisibility(View.GONE);
				relativeCount--;
			}
			break;
		default:
			break;
		}
	}
}
