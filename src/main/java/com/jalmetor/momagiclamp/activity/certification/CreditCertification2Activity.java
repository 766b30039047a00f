/*
 * Collects two groups of contacts, school and home, each with one required entry and an optional
 * second one, then hands them to the next certification screen. onCreate reads ten string extras
 * from the launching intent and wires up the views. onClick toggles the second row of each group
 * and triggers submission. onnext validates the visible fields in order, rebuilds both contact
 * lists and serializes each to JSON with Gson. It then starts CreditCertification3Activity,
 * forwarding the ten original extras plus the two JSON strings.
 */
package com.jalmetor.momagiclamp.activity.certification;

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
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.Conacs;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;

public class CreditCertification2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Row counters for the two groups. Each is only ever 0 (one row shown) or 1 (second row
	 * shown), because onClick increments only from 0 and decrements only from 1.
	 */
	private int schooladd = 0;
	private int homeadd = 0;
	private Context mContext;
	private HeadBar mHeadBar;
	private ImageView schoolImg;
	private ImageView homeImg;
	private LinearLayout mSchoolLy1;
	private EditText mSchoolname1Ed;
	private EditText mSchoolphone1Ed;
	private EditText mSchooladdress1Ed;
	private LinearLayout mSchoolLy2;
	private EditText mSchoolname2Ed;
	private EditText mSchoolphone2Ed;
	private EditText mSchooladdress2Ed;
	private LinearLayout mHomeLy1;
	private EditText mHomename1Ed;
	private EditText mHomephone1Ed;
	private EditText mHomeaddress1Ed;
	private LinearLayout mHomeLy2;
	private EditText mHomename2Ed;
	private EditText mHomephone2Ed;
	private EditText mHomeaddress2Ed;
	private Button nextBtn;

	/**
	 * Last values read from the text fields by onnext. They are reset to "" when a second row is
	 * removed, so stale input is not kept after hiding that row.
	 */
	private String schoolname1 = "";
	private String schoolphone1 = "";
	private String schooladdress1 = "";
	private String schoolname2 = "";
	private String schoolphone2 = "";
	private String schooladdress2 = "";
	private String homename1 = "";
	private String homephone1 = "";
	private String homeaddress1 = "";
	private String homename2 = "";
	private String homephone2 = "";
	private String homeaddress2 = "";
	/**
	 * Rebuilt on each submit from the current rows and serialized to JSON, so their contents
	 * always reflect the last call to onnext.
	 */
	private ArrayList<Conacs> mSchoolConacs;
	private ArrayList<Conacs> mHomeConacs;
	
	/**
	 * Filled from the launching intent and passed on unchanged; getStringExtra returns null for a
	 * missing key, so these can be null despite the "" defaults.
	 */
	private String name="";
	private String sex="";
	private String id="";
	private String schoolid="";
	private String zhuanye="";
	private String time="";
	private String graduation_date="";
	private String email="";
	private String address="";
	private String homeaddress="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcertification2);
		// The lists must exist before any click, since onClick and onnext use them without
		// creating them.
		mSchoolConacs = new ArrayList<Conacs>();
		mHomeConacs = new ArrayList<Conacs>();
		mContext = this;
		name=getIntent().getStringExtra("name");
		sex=getIntent().getStringExtra("sex");
		id=getIntent().getStringExtra("id");
		schoolid=getIntent().getStringExtra("schoolid");
		zhuanye=getIntent().getStringExtra("zhuanye");
		time=getIntent().getStringExtra("time");
		graduation_date=getIntent().getStringExtra("graduation_date");
		email=getIntent().getStringExtra("email");
		address=getIntent().getStringExtra("address");
		homeaddress=getIntent().getStringExtra("homeaddress");
		
		addActivity();
		inintView();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification2_headbar);
		// The header's left button closes this screen, returning to whichever activity is below it
		// on the back stack.
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				CreditCertification2Activity.this.finish();
			}
		});

		schoolImg = (ImageView) findViewById(R.id.schoolimg);
		schoolImg.setOnClickListener(this);
		homeImg = (ImageView) findViewById(R.id.homeimg);
		homeImg.setOnClickListener(this);

		mSchoolLy1 = (LinearLayout) findViewById(R.id.schoolcontacts_ly1);
		mSchoolname1Ed = (EditText) findViewById(R.id.schoolcontacts_name1);
		mSchoolphone1Ed = (EditText) findViewById(R.id.schoolcontacts_phone1);
		mSchooladdress1Ed = (EditText) findViewById(R.id.schoolcontacts_address1);
		mSchoolLy2 = (LinearLayout) findViewById(R.id.schoolcontacts_ly2);
		mSchoolname2Ed = (EditText) findViewById(R.id.schoolcontacts_name2);
		mSchoolphone2Ed = (EditText) findViewById(R.id.schoolcontacts_phone2);
		mSchooladdress2Ed = (EditText) findViewById(R.id.schoolcontacts_address2);
		mHomeLy1 = (LinearLayout) findViewById(R.id.homecontacts_ly1);
		mHomename1Ed = (EditText) findViewById(R.id.homecontacts_name1);
		mHomephone1Ed = (EditText) findViewById(R.id.homecontacts_phone1);
		mHomeaddress1Ed = (EditText) findViewById(R.id.homecontacts_address1);
		mHomeLy2 = (LinearLayout) findViewById(R.id.homecontacts_ly2);
		mHomename2Ed = (EditText) findViewById(R.id.homecontacts_name2);
		mHomephone2Ed = (EditText) findViewById(R.id.homecontacts_phone2);
		mHomeaddress2Ed = (EditText) findViewById(R.id.homecontacts_address2);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id; the two image buttons toggle the optional second
	 * contact rows and the next button runs validation and submission.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.schoolimg:
			// First tap with counter 0 switches the icon, reveals row 2 and sets the counter to 1;
			// a second tap takes the else branch below and goes back to 0.
			if (schooladd == 0) {
				schoolImg.setImageResource(R.drawable.renzheng_delete);
				mSchoolLy2.setVisibility(View.VISIBLE);
				schooladd++;
			} else if (schooladd == 1) {
				schoolImg.setImageResource(R.drawable.renzheng_add);
				// The list holds two entries only after onnext has succeeded past the second
				// school row, so only then is the stored second entry dropped and its fields and
				// cached strings wiped.
				if (mSchoolConacs != null && mSchoolConacs.size() == 2) {
					mSchoolConacs.remove(1);
					mSchoolname2Ed.setText(null);
					mSchoolphone2Ed.setText(null);
					mSchooladdress2Ed.setText(null);
					schoolname2 = "";
					schoolphone2 = "";
					schooladdress2 = "";
				}
				// The row is hidden even when the list had fewer than two entries; text typed into
				// it in that case stays in the fields but is ignored while the counter is 0.
				mSchoolLy2.setVisibility(View.GONE);
				schooladd--;
			}
			break;
		// Same two-state toggle as the school branch, applied to the home rows and homeadd.
		case R.id.homeimg:
			if (homeadd == 0) {
				homeImg.setImageResource(R.drawable.renzheng_delete);
				mHomeLy2.setVisibility(View.VISIBLE);
				homeadd++;
			} else if (homeadd == 1) {
				homeImg.setImageResource(R.drawable.renzheng_add);
				if (mHomeConacs != null && mHomeConacs.size() == 2) {
					mHomeConacs.remove(1);
					mHomename2Ed.setText(null);
					mHomephone2Ed.setText(null);
					mHomeaddress2Ed.setText(null);
					homename2 = "";
					homephone2 = "";
					homeaddress2 = "";
				}
				mHomeLy2.setVisibility(View.GONE);
				homeadd--;
			}
			break;

		case R.id.next_btn:
			onnext();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks fields in a fixed order, school row 1, school row 2 if shown, home row 1, home row 2
	 * if shown, and stops at the first empty one with a toast naming that field.
	 * getText().toString() yields "" for an empty field, which is what the checks catch.
	 */
	private void onnext() {

		// With one row shown, only the first school entry is read. The list is cleared before
		// adding, so repeated submits do not accumulate entries.
		if (schooladd == 0) {
			schoolname1 = mSchoolname1Ed.getText().toString();
			if (schoolname1 == null || schoolname1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人姓名");
				return;
			}

			schoolphone1 = mSchoolphone1Ed.getText().toString();
			if (schoolphone1 == null || schoolphone1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人电话");
				return;
			}

			schooladdress1 = mSchooladdress1Ed.getText().toString();
			if (schooladdress1 == null || schooladdress1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人住址");
				return;
			}
			Conacs aConacs = new Conacs();
			aConacs.setName(schoolname1);
			aConacs.setPhone(schoolphone1);
			aConacs.setAddress(schooladdress1);
			mSchoolConacs.clear();
			mSchoolConacs.add(aConacs);
		} else {
			schoolname1 = mSchoolname1Ed.getText().toString();
			if (schoolname1 == null || schoolname1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人姓名");
				return;
			}

			schoolphone1 = mSchoolphone1Ed.getText().toString();
			if (schoolphone1 == null || schoolphone1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人电话");
				return;
			}

			schooladdress1 = mSchooladdress1Ed.getText().toString();
			if (schooladdress1 == null || schooladdress1.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人住址");
				return;
			}

			Conacs aConacs = new Conacs();
			aConacs.setName(schoolname1);
			aConacs.setPhone(schoolphone1);
			aConacs.setAddress(schooladdress1);
			mSchoolConacs.clear();
			mSchoolConacs.add(aConacs);

			// Example: if row 2 has a name but an empty phone, the toast for the phone shows, the
			// method returns, and mSchoolConacs has size 1.
			schoolname2 = mSchoolname2Ed.getText().toString();
			if (schoolname2 == null || schoolname2.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人姓名");
				return;
			}

			schoolphone2 = mSchoolphone2Ed.getText().toString();
			if (schoolphone2 == null || schoolphone2.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人电话");
				return;
			}

			schooladdress2 = mSchooladdress2Ed.getText().toString();
			if (schooladdress2 == null || schooladdress2.equals("")) {
				Utils.showToast(mContext, "请填写校园联系人住址");
				return;
			}

			Conacs aConacs1 = new Conacs();
			aConacs1.setName(schoolname2);
			aConacs1.setPhone(schoolphone2);
			aConacs1.setAddress(schooladdress2);
			// Reaching here leaves exactly two school entries, row 1 at index 0 and row 2 at index
			// 1, which is the index onClick removes.
			mSchoolConacs.add(aConacs1);
		}

		// Home contacts are validated only after the school group fully passes, so a school error
		// is always reported first.
		if (homeadd == 0) {
			homename1 = mHomename1Ed.getText().toString();
			if (homename1 == null || homename1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人姓名");
				return;
			}

			homephone1 = mHomephone1Ed.getText().toString();
			if (homephone1 == null || homephone1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人电话");
				return;
			}

			homeaddress1 = mHomeaddress1Ed.getText().toString();
			if (homeaddress1 == null || homeaddress1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人住址");
				return;
			}
			Conacs aConacs = new Conacs();
			aConacs.setName(homename1);
			aConacs.setPhone(homephone1);
			aConacs.setAddress(homeaddress1);
			mHomeConacs.clear();
			mHomeConacs.add(aConacs);
		} else {
			homename1 = mHomename1Ed.getText().toString();
			if (homename1 == null || homename1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人姓名");
				return;
			}

			homephone1 = mHomephone1Ed.getText().toString();
			if (homephone1 == null || homephone1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人电话");
				return;
			}

			homeaddress1 = mHomeaddress1Ed.getText().toString();
			if (homeaddress1 == null || homeaddress1.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人住址");
				return;
			}
			Conacs aConacs = new Conacs();
			aConacs.setName(homename1);
			aConacs.setPhone(homephone1);
			aConacs.setAddress(homeaddress1);
			mHomeConacs.clear();
			mHomeConacs.add(aConacs);

			// As with the school group, the first home entry is already stored when the second
			// row's checks run.
			homename2 = mHomename2Ed.getText().toString();
			if (homename2 == null || homename2.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人姓名");
				return;
			}

			homephone2 = mHomephone2Ed.getText().toString();
			if (homephone2 == null || homephone2.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人电话");
				return;
			}

			homeaddress2 = mHomeaddress2Ed.getText().toString();
			if (homeaddress2 == null || homeaddress2.equals("")) {
				Utils.showToast(mContext, "请填写亲属联系人住址");
				return;
			}
			Conacs aConacs1 = new Conacs();
			aConacs1.setName(homename2);
			aConacs1.setPhone(homephone2);
			aConacs1.setAddress(homeaddress2);
			mHomeConacs.add(aConacs1);
		}
		
		// Each list becomes a JSON array with one element per stored contact, one element when a
		// single row is shown and two when both are.
		Gson aGson=new Gson();
		String schoolconas=aGson.toJson(mSchoolConacs);
		Gson aGson1=new Gson();
		String homeconas=aGson1.toJson(mHomeConacs);

		// Forwards every extra received in onCreate under the same keys, plus the two serialized
		// contact lists, so the next screen receives all data gathered so far.
		Intent intent=new Intent();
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
		intent.putExtra("schoolconas",schoolconas);
		intent.putExtra("homeconas",homeconas);
		
		// This screen is not finished here, so pressing back on the next screen returns to it with
		// the fields still filled in.
		intent.setClass(mContext, CreditCertification3Activity.class);
		startActivity(intent);
	}

}
