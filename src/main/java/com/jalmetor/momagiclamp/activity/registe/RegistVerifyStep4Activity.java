/*
 * Runs the fourth credit-verification step, where the user enters one or two family contacts:
 * name, relation, phone, a province/city/district picked from three wheels, and a street address.
 * On creation it parses a bundled province/city/district list, then sends a request with type "1"
 * to load any saved contacts and fills the form from the reply. The next button checks the first
 * contact, turns both contacts into a JSON array string and resends the same request with type
 * "2". A successful submit opens step five, and a result code 200 from that screen is passed back
 * before this screen finishes. The fields type and tag steer the shared request and picker code
 * between the two modes and the two contacts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.RegistVerify4BaseBean;
import com.jalmetor.momagiclamp.bean.RegistVerify4FamilyContactBean;
import com.jalmetor.momagiclamp.common.Utils;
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
 * 信用认证第四步
 * 
 */
public class RegistVerifyStep4Activity extends BaseActivity implements
		View.OnClickListener, BaseActivity.TimeFinshListener {

	private Context mContext;
	private HeadBar mHeadBar;
	private EditText mNameEd1,mRelationEd1,mPhoneEd1,mAddrEd1,mNameEd2,mRelationEd2,mPhoneEd2,mAddrEd2;
	private TextView mProvinceTv1,mProvinceTv2;
	private ImageView mPlusImg1,mMinusImg2;
	private Button nextBtn;
	private RelativeLayout mTopRLay2;
	private LinearLayout mContactsLly2;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<RegistVerify4BaseBean> mBaseBeanRequest;
	/**
	 * Values of the first contact. province1, city1 and district1 are set only by the picker's OK
	 * button or by a loaded reply, never read back from the address view, and they are what the
	 * next button submits.
	 */
	private String name1 = "";
	private String relation1 = "";
	private String phone1 = "";
	private String province1 = "";
	private String city1 = "";
	private String district1 = "";
	private String addr1 = "";
	/**
	 * Values of the second contact. The minus button clears province2, city2 and district2, so an
	 * empty second contact is submitted with the address "//".
	 */
	private String name2 = "";
	private String relation2 = "";
	private String phone2 = "";
	private String province2 = "";
	private String city2 = "";
	private String district2 = "";
	private String addr2 = "";
	/**
	 * JSON array text sent as the contacts payload; it is empty for the first load and rebuilt by
	 * the next button before each submit.
	 */
	private String familyContact = "";
	/**
	 * Root view of the inflated layout, kept as the anchor for showing the picker popup.
	 */
	private View parenView;

	private WheelView wvselectProvince, wvselectCity, wvselectArea;
	/**
	 * Wheel text sizes: the item that matches the current selection gets maxTextSize, and every
	 * other cached item gets minTextSize.
	 */
	private int maxTextSize = 24;
	private int minTextSize = 14;
	private TextView popOkTv, popCanelTv;
	/**
	 * The names without ex hold the committed picker selection, while the ex names follow the
	 * wheels as they move. The ex values are copied into the contact fields only when OK is
	 * pressed, so cancel leaves province1/2, city1/2 and district1/2 unchanged.
	 */
	private String seletProvince, seletCity, seletArea, seletProvinceex,
	seletCityex, seletAreaex;

	/**
	 * Adapters for the three wheels. A new adapter replaces the old one whenever its list changes,
	 * and the listeners read through these fields, so they always use the current one.
	 */
	private CalendarTextAdapter mselectProvinceAdapter, mselectCityAdapter, mselectAreaAdapter;
	/**
	 * Picker popup. A new one is built on each address click and is dismissed by OK, cancel or
	 * onDestroy.
	 */
	private PopupWindow winPop = null;

	private JSONObject mJsonObj;
	/**
	 * Province names in file order, filled by initDatas. mCityDatas and mAreaDatas are the lists
	 * currently shown in the city and district wheels, and they are replaced as the wheels move.
	 */
	private ArrayList<String> mProvinceDatas;
	// 所有省
	private ArrayList<String> mCityDatas;
	// 省的默认city
	private ArrayList<String> mAreaDatas;
	// 市的默认City数据
	private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<String, ArrayList<String>>();
	// 所有省对应的所有城市
	private Map<String, ArrayList<String>> mAreaDatasMap = new HashMap<String, ArrayList<String>>();
	// 市对应的区
	private ArrayList<String> mProvinceDatas2;
 	// 所有省
	private ArrayList<String> mCityDatas2;
	// 省的默认city
	private ArrayList<String> mAreaDatas2;
	// 市的默认City数据
	private Map<String, ArrayList<String>> mCitisDatasMap2 = new HashMap<String, ArrayList<String>>();
	// 所有省对应的所有城市
	private Map<String, ArrayList<String>> mAreaDatasMap2 = new HashMap<String, ArrayList<String>>();
	/**
	 * Tag put on every request this screen queues, so that onDestroy and the timeout can cancel
	 * them as a group.
	 */
	private final String TAG_VERIFY_STEP4 = "VERIFY_STEP4";	
	/**
	 * Request mode sent to the server: "1" loads saved contacts silently and "2" submits. The next
	 * button sets it to "2" and nothing resets it, so later errors and timeouts are shown to the
	 * user.
	 */
	String type = "1";
	/**
	 * Selects the contact the picker edits: 1 for the first, 2 for the second. The address click
	 * sets it before initselectSexView runs.
	 */
	int tag = 1;
	
	ArrayList<RegistVerify4FamilyContactBean> familyContactList;	
	/**
	 * Order matters here. The city data must be parsed before the second set of fields takes it
	 * over, and the views must be bound before getInfo, whose reply writes into them. The second
	 * set refers to the same list and map objects as the first, not to copies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parenView = getLayoutInflater().inflate(R.layout.activity_verify_step4, null);
		setContentView(parenView);
		mContext = this;		
		familyContactList = new ArrayList<RegistVerify4FamilyContactBean>();
		addActivity();	
		setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();

		initJsonData();
		initDatas();
		mProvinceDatas2 = mProvinceDatas;
		mCityDatas2 = mCityDatas;
		mCitisDatasMap2 = mCitisDatasMap;
		mAreaDatas2 = mAreaDatas;
		mAreaDatasMap2 = mAreaDatasMap;
		inintView();
		getInfo();
		registerBoradcastReceiver();
	}

	/**
	 * Binds the form views and routes every clickable one to onClick; the back button hides the
	 * keyboard before finishing.
	 */
	private void inintView() {
		
		mHeadBar = (HeadBar)findViewById(R.id.rlayout_creditcertification2_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
				@Override
				public void onLeftButtonClicked(Button btn_Left) {							
					Utils.hideInput(mContext);
					finish();
				}
			}
	    );
        
        mPlusImg1 = (ImageView)findViewById(R.id.plusimg1);
        mPlusImg1.setOnClickListener(this);
        mNameEd1 = (EditText)findViewById(R.id.name1);
        mRelationEd1 = (EditText)findViewById(R.id.relation_edt1);
        mRelationEd1.setOnClickListener(this);
        mPhoneEd1 = (EditText)findViewById(R.id.phone1);
        mProvinceTv1 = (TextView)findViewById(R.id.addr_tv1);
        mProvinceTv1.setOnClickListener(this);
        mAddrEd1 = (EditText)findViewById(R.id.addrdetail1);
        mTopRLay2 = (RelativeLayout)findViewById(R.id.top2);
        mContactsLly2 = (LinearLayout)findViewById(R.id.contacts_ly2);
        mMinusImg2 = (ImageView)findViewById(R.id.minusimg2);
        mMinusImg2.setOnClickListener(this);
        mNameEd2 = (EditText)findViewById(R.id.name2); 
        mRelationEd2 = (EditText)findViewById(R.id.relation_edt2);
        mRelationEd2.setOnClickListener(this);
        mPhoneEd2 = (EditText)findViewById(R.id.phone2);
        mProvinceTv2 = (TextView)findViewById(R.id.addr_tv2);
        mProvinceTv2.setOnClickListener(this);
        mAddrEd2 = (EditText)findViewById(R.id.addrdetail2);
        nextBtn = (Button)findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        
	}
		
	/**
	 * Opens the address picker for the contact chosen by tag, with each wheel at index 0: the
	 * first province, its first city and that city's first district. A city with no district list
	 * in the map uses its province's city list as the district list, so the third wheel still has
	 * entries. For example, with provinces [P, Q], P's cities [X, Y] and no districts for X, the
	 * wheels start at P, X and X.
	 */
	public void initselectSexView() {
		if (tag == 1){
			seletProvince = mProvinceDatas.get(0);
			seletProvinceex = mProvinceDatas.get(0);
		} else{
			seletProvince = mProvinceDatas2.get(0);
			seletProvinceex = mProvinceDatas2.get(0);
		}
		if (tag == 1){
			mCityDatas = mCitisDatasMap.get(seletProvince);
			seletCity = mCityDatas.get(0);
			seletCityex = mCityDatas.get(0);
		} else{
			mCityDatas2 = mCitisDatasMap2.get(seletProvince);
			seletCity = mCityDatas2.get(0);
			seletCityex = mCityDatas2.get(0);
		}
		if (tag == 1){
			mAreaDatas = mAreaDatasMap.get(seletCity);
			if (mAreaDatas != null){
				seletArea = mAreaDatas.get(0);
				seletAreaex = mAreaDatas.get(0);
			} else{
				mAreaDatas = mCityDatas;
				seletArea = mAreaDatas.get(0);
				seletAreaex = mAreaDatas.get(0);
			}
		} else{
			mAreaDatas2 = mAreaDatasMap2.get(seletCity);
			if (mAreaDatas2 != null){
				seletArea = mAreaDatas2.get(0);
				seletAreaex = mAreaDatas2.get(0);
			} else{
				mAreaDatas2 = mCityDatas2;
				seletArea = mAreaDatas2.get(0);
				seletAreaex = mAreaDatas2.get(0);
			}
		}
		// The popup covers the whole screen and takes focus, so the wheels receive input.
		winPop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_province_district,null);
		winPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		winPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
		winPop.setBackgroundDrawable(new BitmapDrawable());
		winPop.setFocusable(true);
		winPop.setOutsideTouchable(true);
		winPop.setContentView(popview);
		
		wvselectProvince = (WheelView) popview.findViewById(R.id.wv_province);
		wvselectCity = (WheelView) popview.findViewById(R.id.wv_city);
		wvselectArea = (WheelView) popview.findViewById(R.id.wv_district);
		if (tag == 1){
			mselectProvinceAdapter = new CalendarTextAdapter(mContext, mProvinceDatas, 0,
					maxTextSize, minTextSize);
		} else{
			mselectProvinceAdapter = new CalendarTextAdapter(mContext, mProvinceDatas2, 0,
					maxTextSize, minTextSize);
		}
		
		wvselectProvince.setVisibleItems(5);
		wvselectProvince.setViewAdapter(mselectProvinceAdapter);
		wvselectProvince.setCurrentItem(0);

		if (tag == 1){
			mselectCityAdapter = new CalendarTextAdapter(mContext, mCityDatas, 0, maxTextSize, minTextSize);
		} else{
			mselectCityAdapter = new CalendarTextAdapter(mContext, mCityDatas2, 0, maxTextSize, minTextSize);
		}
		wvselectCity.setVisibleItems(5);
		wvselectCity.setViewAdapter(mselectCityAdapter);
		wvselectCity.setCurrentItem(0);

		if (tag == 1){
			mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas, 0, maxTextSize, minTextSize);
		} else {
			mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas2, 0, maxTextSize, minTextSize);
		}
		wvselectArea.setVisibleItems(5);
		wvselectArea.setViewAdapter(mselectAreaAdapter);
		wvselectArea.setCurrentItem(0);

		// A province change reloads the city wheel with that province's cities and resets it to
		// index 0. It then reloads the district wheel from the first city, falling back to the
		// city list when that city has no districts, and points the tentative ex selections at
		// those first items.
		wvselectProvince.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						String currtentext = (String) mselectProvinceAdapter.getItemText(wheel.getCurrentItem());
						seletProvinceex = currtentext;
						setTextviewSize(currtentext, mselectProvinceAdapter);
//-----------------------------添加对省改变监听-----------------------------------					
						if (tag == 1){
							mCityDatas = mCitisDatasMap.get(currtentext);	
						} else {
							mCityDatas2 = mCitisDatasMap2.get(currtentext);
						}
						if (tag == 1){
							mselectCityAdapter = new CalendarTextAdapter(mContext, mCityDatas, 0, maxTextSize, minTextSize);
						} else {
							mselectCityAdapter = new CalendarTextAdapter(mContext, mCityDatas2, 0, maxTextSize, minTextSize);
						}

						wvselectCity.setVisibleItems(5);
						wvselectCity.setViewAdapter(mselectCityAdapter);
						wvselectCity.setCurrentItem(0);
						
						// seletCityex is reset to the new first city here, so a following OK
						// commits a city of the newly chosen province.
						seletCityex = (String) mselectCityAdapter.getItemText(0);
						setTextviewSize(seletCityex, mselectCityAdapter);

						String currtentext2 = (String) mselectCityAdapter.getItemText(0);
						seletCityex = currtentext2;
						setTextviewSize(currtentext2, mselectCityAdapter);

						if (tag == 1){
							mAreaDatas = mAreaDatasMap.get(currtentext2);
							if (mAreaDatas == null || mAreaDatas.size() == 0) {
								mAreaDatas = mCityDatas;
							}	
						} else {
							mAreaDatas2 = mAreaDatasMap2.get(currtentext2);
							if (mAreaDatas2 == null || mAreaDatas2.size() == 0) {
								mAreaDatas2 = mCityDatas2;
							}	
						}

						if (tag == 1){
							mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas, 0, maxTextSize, minTextSize);
						} else {
							mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas2, 0, maxTextSize, minTextSize);
						}
						wvselectArea.setVisibleItems(5);
						wvselectArea.setViewAdapter(mselectAreaAdapter);
						wvselectArea.setCurrentItem(0);

						seletAreaex = (String) mselectAreaAdapter.getItemText(0);
						setTextviewSize(seletAreaex, mselectAreaAdapter);
					}
				});
		
		// When scrolling ends, this repeats the selection read and resizing without reloading the
		// lower wheels.
		wvselectProvince.addScrollingListener(new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {
					}					

					@Override
					public void onScrollingFinished(WheelView wheel) {
						String currtentext = (String) mselectProvinceAdapter.getItemText(wheel.getCurrentItem());
						seletProvinceex = currtentext;
						setTextviewSize(currtentext, mselectProvinceAdapter);
					}
		});

		// A city change reloads only the district wheel. A missing or empty district list falls
		// back to the current city list of the active contact.
		wvselectCity.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						String currtentext = (String) mselectCityAdapter.getItemText(wheel.getCurrentItem());
						seletCityex = currtentext;
						setTextviewSize(currtentext, mselectCityAdapter);
//-----------------以下是市改变监听------------------
						if (tag == 1){
							mAreaDatas = mAreaDatasMap.get(currtentext);
							if (mAreaDatas == null || mAreaDatas.size() == 0) {
								mAreaDatas = mCityDatas;
							}	
						} else {
							mAreaDatas2 = mAreaDatasMap2.get(currtentext);
							if (mAreaDatas2 == null || mAreaDatas2.size() == 0) {
								mAreaDatas2 = mCityDatas2;
							}	
						}
						if (tag == 1){
							mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas, 0, maxTextSize, minTextSize);
						} else {
							mselectAreaAdapter = new CalendarTextAdapter(mContext, mAreaDatas2, 0, maxTextSize, minTextSize);
						}
						wvselectArea.setVisibleItems(5);
						wvselectArea.setViewAdapter(mselectAreaAdapter);
						wvselectArea.setCurrentItem(0);

						seletAreaex = (String) mselectAreaAdapter.getItemText(0);
						setTextviewSize(seletAreaex, mselectAreaAdapter);
					}
				});

		wvselectCity.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					String currtentext = (String) mselectCityAdapter
							.getItemText(wheel.getCurrentItem());
					seletCityex = currtentext;
					setTextviewSize(currtentext, mselectCityAdapter);
				}
		});

		wvselectArea.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String currtentext = (String) mselectAreaAdapter.getItemText(wheel.getCurrentItem());
					seletAreaex = currtentext;
					setTextviewSize(currtentext, mselectAreaAdapter);
				}
		});

		wvselectArea.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					String currtentext = (String) mselectAreaAdapter.getItemText(wheel.getCurrentItem());
					seletAreaex = currtentext;
					setTextviewSize(currtentext, mselectAreaAdapter);
				}
		});

		// OK copies the tentative selections into the active contact's province, city and district
		// and shows them as province/city/district. This slash form is what the next button sends
		// and what getInfo splits on load.
		popOkTv = (TextView) popview.findViewById(R.id.btn_sex_sure);
		popOkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag == 1){
					province1 = seletProvinceex;
					seletProvince = seletProvinceex;
					city1 = seletCityex;
					seletCity = seletCityex;
					district1 = seletAreaex;
					seletArea = seletAreaex;
					mProvinceTv1.setText(seletProvince + "/" +seletCity +"/" + seletArea);
				} else {
					province2 = seletProvinceex;
					seletProvince = seletProvinceex;
					city2 = seletCityex;
					seletCity = seletCityex;
					district2 = seletAreaex;
					seletArea = seletAreaex;
					mProvinceTv2.setText(seletProvince + "/" +seletCity +"/" + seletArea);
				}
				
				winPop.dismiss();
			}
		});

		// Cancel only closes the popup; the contact fields and the address view keep their earlier
		// values.
		popCanelTv = (TextView) popview.findViewById(R.id.btn_sex_cancel);
		popCanelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				winPop.dismiss();
			}
		});
		winPop.showAtLocation(parenView, Gravity.FILL, 0, 0);
	}
	
	/**
	 * Sends the contacts request in the current mode. Only a submit (type "2") shows a progress
	 * dialog, but the BaseActivity timer starts in both modes and both reply handlers stop it.
	 * requestType fixes the mode at send time, so success is handled for the request that produced
	 * it. The toast checks read type as it is when the reply arrives.
	 */
	private void getInfo() {
		final String requestType = type;
		if (type != null && type.equals("2")) {
			startProgressDialog("加载中");						
		}
		startTime();
		Class beanClass = RegistVerify4BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<RegistVerify4BaseBean>(
				"https://www.lamp-api.example/api_v2/index.php/customer_certification_n4",
				beanClass,
				stub.getRegistVerify4(Utils.getUid(mContext), type, familyContact),				
				new Response.Listener<RegistVerify4BaseBean>() {
					@Override
					public void onResponse(RegistVerify4BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							String status = response.getResult();
							// Result "1" means success; any other result shows the server's
							// message, but only for a submit.
							if (status != null && !status.equals("") && status.equals("1")) {
								// A successful submit opens step five with request code 200; a
								// successful load fills the form instead.
								if (requestType != null && requestType.equals("2")) {
									Intent intent = new Intent();
									intent.setClass(mContext, RegistVerifyStep5Activity.class);
									startActivityForResult(intent, 200);
								}else {
									if (response.getData() != null && response.getData().getFamilyContact() != null){
										if (response.getData().getFamilyContact().size() > 0){
											name1 = response.getData().getFamilyContact().get(0).getName();
											relation1 = response.getData().getFamilyContact().get(0).getRelation();
											phone1 = response.getData().getFamilyContact().get(0).getPhone();										
											addr1 = response.getData().getFamilyContact().get(0).getAdrdetail();	
											try {
												// The address is stored as province/city/district.
												// For "A/B/C" the slashes are at 1 and 3, which
												// gives A, B and C. With fewer than two slashes, or
												// a null address, a call throws and the catch stops
												// parsing at that step; with one slash, province is
												// already set when city fails.
												String tempAddr = response.getData().getFamilyContact().get(0).getAddress();												
												int indexFP = tempAddr.indexOf("/");
												int indexSP = tempAddr.indexOf("/", indexFP+1);
												province1 = tempAddr.substring(0, indexFP);
												city1 = tempAddr.substring(indexFP+1, indexSP);
												district1 = tempAddr.substring(indexSP+1, tempAddr.length());
											} catch (Exception e) {
											}												
											// Each view is set only for a non-empty value, so
											// missing reply values leave the view as it was.
											if (name1 != null && name1.length() > 0){
												mNameEd1.setText(name1);
											}
											if (relation1 != null && relation1.length() > 0){
												mRelationEd1.setText(relation1);
											}
											if (phone1 != null && phone1.length() > 0){
												mPhoneEd1.setText(phone1);
											}
											
											if (province1 != null && province1.length() > 0){
												mProvinceTv1.setText(province1+"/"+city1+"/"+district1);
											}
											if (addr1 != null && addr1.length() > 0){
												mAddrEd1.setText(addr1);
											}
										}
										if (response.getData().getFamilyContact().size() > 1){
											name2 = response.getData().getFamilyContact().get(1).getName();
											relation2 = response.getData().getFamilyContact().get(1).getRelation();
											phone2 = response.getData().getFamilyContact().get(1).getPhone();										
											addr2 = response.getData().getFamilyContact().get(1).getAdrdetail();		
											try {
												String tempAddr = response.getData().getFamilyContact().get(1).getAddress();	
												// An empty second address comes back as "//", which
												// is the form an empty second contact is submitted
												// in; it clears the three fields.
												if (tempAddr != null && tempAddr.equals("//")){
													province2 = "";
													city2 = "";
													district2 = "";
												}else {
													int indexFP = tempAddr.indexOf("/");
													int indexSP = tempAddr.indexOf("/", indexFP+1);
													province2 = tempAddr.substring(0, indexFP);
													city2 = tempAddr.substring(indexFP+1, indexSP);
													district2 = tempAddr.substring(indexSP+1, tempAddr.length());
												}
											} catch (Exception e) {
											}												
											if (name2 != null && name2.length() > 0){
												mNameEd2.setText(name2);
											}
											if (relation2 != null && relation2.length() > 0){
												mRelationEd2.setText(relation2);
											}
											if (phone2 != null && phone2.length() > 0){
												mPhoneEd2.setText(phone2);
											}
											
											if (province2 != null && province2.length() > 0){
												mProvinceTv2.setText(province2+"/"+city2+"/"+district2);
											}
											if (addr2 != null && addr2.length() > 0){
												mAddrEd2.setText(addr2);
											}												
											
											// The second block is shown, and the add button
											// hidden, only when at least one loaded field of the
											// second contact is non-empty.
											if ((name2 != null && name2.length() > 0) || (relation2 != null && relation2.length() > 0) || (phone2 != null && phone2.length() > 0) 
													|| (addr2 != null && addr2.length() > 0) || (province2 != null && province2.length() > 0)){
												mPlusImg1.setVisibility(View.GONE);
												mTopRLay2.setVisibility(View.VISIBLE);
												mContactsLly2.setVisibility(View.VISIBLE);
											}
										}	
									}										
								}
							} else {									
								if (type != null && type.equals("2")) {
									Utils.showToast(mContext, response.getMsg());
								}
							}
						} catch (Exception e) {
							// Any exception while reading the reply ends handling quietly for a
							// load; a submit shows a retry toast.
							if (type != null && type.equals("2")) {
								Utils.showToast(mContext, "数据异常，请再试一次！");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors stop the timer and the dialog; the message from
						// MyVolleyError is shown only for a submit.
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						if (type != null && type.equals("2")) {
							Utils.toast(mContext,aMyVolleyError.getError(error));
						}
					}
				});
		mBaseBeanRequest.setTag(TAG_VERIFY_STEP4);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first.
		Utils.hideInput(mContext);
		switch (v.getId()) {			
			case R.id.next_btn:	
				// The switch to submit mode happens before the checks, so a failed check still
				// leaves type at "2" and later messages are shown.
				type = "2";
				familyContact = "";
				name1 = mNameEd1.getText().toString();	
				relation1 = mRelationEd1.getText().toString();
				phone1 = mPhoneEd1.getText().toString();
				addr1 = mAddrEd1.getText().toString();
				name2 = mNameEd2.getText().toString();
				relation2 = mRelationEd2.getText().toString();
				phone2 = mPhoneEd2.getText().toString();
				addr2 = mAddrEd2.getText().toString();
				
				// Only the first contact is checked, in this order: name, relation, phone, picked
				// address, street address. The first missing one shows a toast, and break leaves
				// the switch without sending. The address check reads province1, so only the
				// picker or a loaded reply can satisfy it.
				if(name1 != null && !name1.equals("")){												
					if(relation1 != null && !relation1.equals("")){
						if(phone1 != null && !phone1.equals("")){					
							if(province1 != null && !province1.equals("")){
								if(!(addr1 != null && !addr1.equals(""))){
									Utils.showToast(mContext, "请输入详细地址!");
									break;
								}
							}else{
								Utils.showToast(mContext, "请选择家庭住址!");
								break;
							}
						}else{
							Utils.showToast(mContext, "请输入联系电话!");
							break;
						}
					}else{
						Utils.showToast(mContext, "请输入与本人关系!");
						break;
					}
				}else{
					Utils.showToast(mContext, "请输入姓名!");
					break;
				}
				// values are escaped so that quotes in user input keep the JSON valid
				familyContact = "["
						+ "{\"name\":" + JSONObject.quote(name1) + ","
						+ "\"address\":" + JSONObject.quote(province1 + "/" + city1 + "/" + district1) + ","
						+ "\"phone\":" + JSONObject.quote(phone1) + ","
						+ "\"relation\":" + JSONObject.quote(relation1) + ","
						+ "\"houseaddress\":" + JSONObject.quote(addr1) + "},"
						
						+ "{\"name\":" + JSONObject.quote(name2) + ","
						+ "\"address\":" + JSONObject.quote(province2 + "/" + city2 + "/" + district2) + ","
						+ "\"phone\":" + JSONObject.quote(phone2) + ","
						+ "\"relation\":" + JSONObject.quote(relation2) + ","
						+ "\"houseaddress\":" + JSONObject.quote(addr2) + "}"
						+ "]";
				// Both contacts are always sent, so an empty second contact goes out with empty
				// strings and the address "//". For example, name1 "A" with province1 "P", city1
				// "X" and district1 "Z" gives {"name":"A","address":"P/X/Z",...} as the first
				// element.
				getInfo();
				break;			
			// Checks the same five first-contact inputs as the next button, but reads the address
			// from the view text. If all pass, it shows the second contact block; otherwise the
			// first failing check shows a toast.
			case R.id.plusimg1:
				if(mNameEd1.getEditableText().toString() != null && mNameEd1.getEditableText().toString().length() != 0){								
					if(mRelationEd1.getEditableText().toString() != null && mRelationEd1.getEditableText().toString().length() != 0){
						if(mPhoneEd1.getEditableText().toString() != null && mPhoneEd1.getEditableText().toString().length() != 0){							
							if(mProvinceTv1.getText().toString() != null && mProvinceTv1.getText().toString().length() != 0){
								if(mAddrEd1.getEditableText().toString() != null && mAddrEd1.getEditableText().toString().length() != 0){
									mPlusImg1.setVisibility(View.GONE);
									mTopRLay2.setVisibility(View.VISIBLE);
									mContactsLly2.setVisibility(View.VISIBLE);
								}else{
									Utils.showToast(mContext, "请输入详细地址");
									break;
								}
							}else{
								Utils.showToast(mContext, "请选择家庭住址");
								break;
							}	
						}else{
							Utils.showToast(mContext, "请输入联系电话");
							break;
						}
					}else{
						Utils.showToast(mContext, "请输入与本人关系");
						break;
					}				
				}else{
					Utils.showToast(mContext, "请输入姓名");
					break;
				}								
				break;
			// Sets tag before opening the picker, so the wheels and OK act on the first contact;
			// the second address view does the same with tag 2.
			case R.id.addr_tv1:
				tag = 1;
				initselectSexView();
			break;
			// Hides and clears the second contact, including its picked address fields, so a later
			// submit sends it empty; the add button is shown again.
			case R.id.minusimg2:
				mPlusImg1.setVisibility(View.VISIBLE);
				mTopRLay2.setVisibility(View.GONE);
				mContactsLly2.setVisibility(View.GONE);
				mNameEd2.setText("");
				mRelationEd2.setText("");
				mPhoneEd2.setText("");
				mProvinceTv2.setText("");
				mAddrEd2.setText("");
				province2 = "";
				city2 = "";
				district2 = "";
				break;
			case R.id.addr_tv2:
				tag = 2;
				initselectSexView();
			break;
			default:
				break;
		}
	}

	/**
	 * Enlarges every cached wheel item whose text equals the given text and shrinks the rest. For
	 * example, with cached items A, B and C and B selected, B gets size 24 and A and C get 14.
	 * Matching is by text, so two items with the same name would both be enlarged.
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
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
	 * Dismisses a picker that is still open and cancels queued requests by tag, so their listeners
	 * are not called after destruction. It also unregisters the receiver from onCreate, all before
	 * the base class teardown.
	 */
	@Override
	public void onDestroy() {		
		stopProgressDialog();
		if (winPop != null && winPop.isShowing()) {
			winPop.dismiss();
		}
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP4);
		}
		unregister();
		super.onDestroy();
	}
	
	/**
	 * Reached through the listener set in onCreate. It cancels pending requests, so their handlers
	 * do not run, and shows a timeout message only in submit mode.
	 */
	@Override
	public void onTimeFinsh() {
		if (type != null && type.equals("2")) {
			Utils.toast(mContext, "网络连接超时，请再试一次！");			
		}
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP4);
		}
	}
	
	/**
	 * Reads the bundled city.json asset into mJsonObj, decoding its bytes as GB2312. Read or parse
	 * failures are only logged and leave mJsonObj null.
	 */
	private void initJsonData() {
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[is.available()];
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

	/**
	 * Turns citylist into the province list and two maps. The keys are p for a province name, c
	 * for its cities, n for a city name, a for its districts and s for a district name. A province
	 * without c is still listed but gets no city map entry. A city without a gets no district map
	 * entry, and the picker then shows the city list instead.
	 */
	private void initDatas() {
		try {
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

					JSONArray jsonAreas = null;
					try {
						jsonAreas = jsonCity.getJSONArray("a");

					} catch (Exception e) {
						continue;
					}

					ArrayList<String> mAreasDatas = new ArrayList<String>();
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k)
								.getString("s");// 区域的名称
						mAreasDatas.add(area);

					}
					// Districts are keyed by city name alone, so a later city with the same name
					// replaces the earlier city's list.
					mAreaDatasMap.put(city, mAreasDatas);
				}
				mCitisDatasMap.put(province, mCitiesDatas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The parsed tree is dropped once the list and maps hold everything the picker needs.
		mJsonObj = null;
	}

	/**
	 * Switches on the result code, not the request code. When step five returns 200, this screen
	 * returns 200 to its own caller and closes, so the whole flow unwinds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
	 * Any broadcast with action TAG_VERIFY4 finishes this screen. Registration here in onCreate is
	 * paired with unregister in onDestroy.
	 */
	public void registerBoradcastReceiver(){     
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("TAG_VERIFY4");
	    mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregister(){
	    mContext.unregisterReceiver(mBroadcastReceiver);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};	
	
	
	/**
	 * Wheel adapter over a list of names, using the wheelview_item layout with the text in
	 * tempValue. getItemText clamps an index past the end to the last item, so an index left over
	 * from a longer list still reads a name when the list is non-empty.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem, maxsize,
					minsize);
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
			if (list != null && index >= list.size())
				index = list.size() - 1;
			return list.get(index) + "";
		}
	}
}
