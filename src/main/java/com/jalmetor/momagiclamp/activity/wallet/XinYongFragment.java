/*
 * Shows a credit wallet screen: a two-page pager of credit panels plus four tiles, each gated on
 * the cached verification status from Utils.getRenzheng. On resume, inintdata posts a credit
 * request when the user is logged in and verified, and pushes the returned figures into the two
 * pager pages; otherwise it blanks them. Status refreshes come in two kinds that share one request
 * tag. getRenZhengStateEx only caches the server status, while getRenZhengState, started through
 * zhuan, also shows a dialog or loads credit data. The misok flag keeps the quiet refresh from
 * repeating on each resume.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.bean.RenzhengStateBaseBean;
import com.jalmetor.momagiclamp.bean.XinyongBaseBean;
import com.jalmetor.momagiclamp.bean.XinyongBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class XinYongFragment extends BaseFragment implements View.OnClickListener {

	private View benqiView;
	private View xiaqiView;
	private View couponView;
	private View withdrawView;
	private DisplayMetrics dm;
	private int screenWidth;
	private ViewPager mviewPager;
	private List<Fragment> fragments;
	private ZhuanPan1Fragment first;
	private ZhuanPan2Fragment second;
	private ZPFragmentAdapter mHomeFragmentAdapter;
	private RelativeLayout mRelativeLayout;
	private int index = 0;
	private Context mContext;
	private RequestQueue mVolleyQueue;
	/**
	 * Every request this fragment sends carries this tag, so one cancelAll in onDestroy drops the
	 * credit request and both status requests together.
	 */
	private final String TAG_XINYONGREQUEST = "XINYONGREQUEST";
	private GsonPostRequest<XinyongBaseBean> mXinyongBaseBeanRequest;
	/**
	 * Starts as an empty bean, so the field is not null before the first successful credit
	 * response replaces it.
	 */
	private XinyongBean mXinyongBean = new XinyongBean();
	private GsonGetRequest<RenzhengStateBaseBean> mRenzhengStateBaseBeanRequest;
	private DialogFactory mDialogFactory;
	/**
	 * Set before a quiet status refresh so that onResume sends it only once. Only a
	 * getRenZhengState response with a non-empty status sets it back to false; status 3 and the
	 * bill tiles set it true again.
	 */
	private boolean misok = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity doubles as the context; later casts to FragmentActivity and
		// MainActivity rely on the fragment being attached to a MainActivity.
		mContext = getActivity();
		mDialogFactory = new DialogFactory(mContext);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_xinyong_frag, container,
				false);
		// The shared queue is fetched here, before onResume, because inintdata and both status
		// calls add to it.
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		if (mVolleyQueue != null) {
			// Pending tagged requests are cancelled so their listeners are not delivered after the
			// fragment is gone.
			mVolleyQueue.cancelAll(TAG_XINYONGREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Runs after onCreateView, so the fragments list is already filled; the pages are
		// refreshed on every resume, including on return from a bill or coupon screen.
		inintdata();
		// Example: with status 1 and misok false, one quiet refresh is sent and misok is set; the
		// next resume with status still 1 sends nothing.
		if (Utils.getRenzheng(mContext) != 3 && misok == false) {
			misok = true;
			getRenZhengStateEx();
		}
		super.onResume();
	}

	public void inintdata() {
		// The list is null or empty only before inintView has run, in which case nothing is
		// loaded.
		if (fragments != null && fragments.size() > 0) {
			// When logged out or not at status 3, the else branch blanks both pages with empty
			// strings instead of sending a request.
			if (Utils.getIsLogin(mContext)
					&& Utils.getRenzheng(mContext) == 3) {
				Class<XinyongBaseBean> c = XinyongBaseBean.class;
				NetWorkStub stub = new NetWorkBuilder();
				mXinyongBaseBeanRequest = new GsonPostRequest<XinyongBaseBean>(
						"http://www.creditapp.example/api_v2/index.php/my_credit", c,
						stub.getXinYongZhanghuBuilder(Utils.getUid(mContext)),
						new Response.Listener<XinyongBaseBean>() {

							@Override
							public void onResponse(XinyongBaseBean arg0) {
								stopProgressDialog();
								try {
									// Only a result of "1" counts as success; any other result
									// leaves the pages unchanged with no message, and exceptions
									// from the casts or getters are caught and dropped.
									if (arg0.getResult() != null
											&& !arg0.getResult().equals("")
											&& arg0.getResult().equals("1")) {
										mXinyongBean = arg0.getData();
										// Page 0 is a ZhuanPan1Fragment taking surplus credit and
										// credit, and page 1 is a ZhuanPan2Fragment taking the
										// three cash figures, matching the order inintView adds
										// them in.
										if (fragments != null
												&& fragments.size() > 0) {
											((ZhuanPan1Fragment) fragments
													.get(0)).inintdate(
													mXinyongBean
															.getSurplus_credit(),
													mXinyongBean.getCredit());
											((ZhuanPan2Fragment) fragments
													.get(1)).inintdate(
													mXinyongBean
															.getCash_credit(),
													mXinyongBean
															.getSurplus_cash(),
													mXinyongBean
															.getWages_cash());
										}
									}
								} catch (Exception e) {

								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								stopProgressDialog();
								MyVolleyError aMyVolleyError = new MyVolleyError();
								Utils.toast(mContext, aMyVolleyError.getError(arg0));
							}
						});
				mXinyongBaseBeanRequest.setTag(TAG_XINYONGREQUEST);
				mVolleyQueue.add(mXinyongBaseBeanRequest);
			} else {
				((ZhuanPan1Fragment) fragments.get(0)).inintdate("", "");
				((ZhuanPan2Fragment) fragments.get(1)).inintdate("", "", "");
			}
		}
	}

	private void inintView(View view) {
		dm = new DisplayMetrics();
		// Reads the display width in pixels, which sets the pager container's height below.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		benqiView = view.findViewById(R.id.layout_present_month);
		benqiView.setOnClickListener(this);
		xiaqiView = view.findViewById(R.id.layout_next_month);
		xiaqiView.setOnClickListener(this);
		couponView = view.findViewById(R.id.layout_coupon);
		couponView.setOnClickListener(this);
		withdrawView = view.findViewById(R.id.layout_withdraw_deposit);
		withdrawView.setOnClickListener(this);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.view_pager_rl);
		mviewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Height is the screen width minus the pixel value Utils.dip2px returns for 60; for
		// example, 1080 px wide with 180 px from dip2px gives a 900 px tall container, while the
		// width fills the parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				screenWidth - Utils.dip2px(getActivity(), 60));
		mRelativeLayout.setLayoutParams(lp);
		// List order fixes the page indexes, 0 for first and 1 for second, and every cast
		// elsewhere in this class depends on it.
		fragments = new ArrayList<Fragment>();
		first = new ZhuanPan1Fragment();
		second = new ZhuanPan2Fragment();
		fragments.add(first);
		fragments.add(second);
		mHomeFragmentAdapter = new ZPFragmentAdapter(((FragmentActivity) mContext)
				.getSupportFragmentManager(), mContext, fragments);
		mviewPager.setAdapter(mHomeFragmentAdapter);
		// On each page change, the newly shown page gets zhuan() and index records which page is
		// showing.
		mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					((ZhuanPan1Fragment) fragments.get(0)).zhuan();
					index = 0;
				} else {
					((ZhuanPan2Fragment) fragments.get(1)).zhuan();
					index = 1;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Pager adapter that serves pages straight from the list it is given, so its count and
	 * positions follow the list built in inintView; it is registered with the activity's fragment
	 * manager.
	 */
	class ZPFragmentAdapter extends FragmentPagerAdapter {

		Context context;
		List<Fragment> fragments;

		public ZPFragmentAdapter(FragmentManager fm, Context context,
				List<Fragment> lists) {
			super(fm);
			this.context = context;
			this.fragments = lists;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	// Credit status: 0 not verified, 1 under review, 2 verification failed, 3 verified
	@Override
	public void onClick(View v) {
		// All four tiles run the same status switch: 0 or 2 offers the verification flow, 1 shows
		// a waiting notice, and only 3 opens the tile's screen; any other value does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_present_month:
			switch (Utils.getRenzheng(mContext)) {
			case 0:
				showDilogtwo("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilogtwo("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				misok = true;
				// The bill screen gets type 1 from the present-month tile and type 2 from the
				// next-month tile; misok is set before leaving.
				intent.putExtra("type", 1);
				intent.setClass(mContext, ZhangDanActivit.class);
				startActivity(intent);
				break;
			}
			break;
		case R.id.layout_next_month:
			switch (Utils.getRenzheng(mContext)) {
			case 0:
				showDilogtwo("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilogtwo("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				misok = true;
				intent.putExtra("type", 2);
				intent.setClass(mContext, ZhangDanActivit.class);
				startActivity(intent);
				break;
			}
			break;
		case R.id.layout_coupon:
			switch (Utils.getRenzheng(mContext)) {
			case 0:
				showDilogtwo("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilogtwo("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				startActivity(new Intent().setClass(mContext, CouponActivity.class));
				break;
			}
			break;
		case R.id.layout_withdraw_deposit:
			switch (Utils.getRenzheng(mContext)) {
			case 0:
				showDilogtwo("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilogtwo("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				intent.setClass(mContext, WithdrawDashActivity.class);
				startActivity(intent);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called from outside this class. When the status is anything but 3, it sets misok and runs
	 * the foreground status check; before inintView has filled the list it does nothing.
	 */
	public void zhuan() {
		if (fragments != null && fragments.size() > 0
				&& Utils.getRenzheng(mContext) != 3) {
			misok = true;
			getRenZhengState();
		}
	}

	public void getRenZhengState() {
		// startTime and stopTime come from BaseFragment and bracket the request; both the success
		// and error listeners stop the timer and close the dialog.
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(mContext)),
				RenzhengStateBaseBean.class, null,
				new Response.Listener<RenzhengStateBaseBean>() {

					@Override
					public void onResponse(RenzhengStateBaseBean arg0) {
						stopTime();
						stopProgressDialog();

						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								// A null or empty status leaves the stored status and misok
								// unchanged and shows no dialog.
								if (arg0.getData().getCredit_status() != null
										&& !arg0.getData().getCredit_status()
												.equals("")) {
									misok = false;
									// parseInt on a non-numeric status throws, and the catch below
									// turns that into a retry toast; a valid number is saved
									// before the dialog, so later tile taps use it.
									Utils.saveRenzheng(mContext, Integer
											.parseInt(arg0.getData()
													.getCredit_status()));
									switch (Integer.parseInt(arg0.getData()
											.getCredit_status())) {
									case 0:
										showDilogtwo("提示", "您还未认证，是否现在去认证？",
												"否", "是");
										break;
									case 1:
										showRenzhengDilog("提示", "确定",
												"信用账户正在审核中，请耐心等待！");
										break;
									case 2:
										showDilogtwo("提示", "您认证失败，是否现在重新认证？",
												"否", "是");
										break;
									// At status 3 the credit data loads at once through inintdata,
									// which now passes its status check if the user is logged in.
									case 3:
										misok = true;
										inintdata();
										break;
									}
								}
							} else {
								// A result other than "1" shows the server's message.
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
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_XINYONGREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	private void showRenzhengDilog(String title, String buttontv, String message) {
		// The single button closes the dialog and asks MainActivity to switch to index 0, so
		// mContext must be a MainActivity here.
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				((MainActivity) mContext).notifyIndex(0);

			}

		});
	}

	private void showDilogtwo(String title, String content, String left,
			String right) {
		// right is passed before left, so the factory receives the button labels in the reverse
		// order of this method's parameters.
		mDialogFactory.createMakeSureDialog(title, content, right, left);
		// Confirming opens the first verification step; declining closes the dialog and returns
		// MainActivity to index 0.
		mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
				Intent intent = new Intent();
				intent.setClass(mContext, RegistVerifyStep1Activity.class);
				startActivity(intent);
			}

		});
		mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
				((MainActivity) mContext).notifyIndex(0);
			}

		});
	}

	/**
	 * Quiet counterpart of getRenZhengState: it starts no progress dialog or timer and only caches
	 * a non-empty numeric status. It ignores failures and bad data without any message, and it
	 * leaves misok as it is.
	 */
	private void getRenZhengStateEx() {
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(mContext)),
				RenzhengStateBaseBean.class, null,
				new Response.Listener<RenzhengStateBaseBean>() {

					@Override
					public void onResponse(RenzhengStateBaseBean arg0) {
						stopTime();
						stopProgressDialog();

						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								if (arg0.getData().getCredit_status() != null
										&& !arg0.getData().getCredit_status()
												.equals("")) {
									Utils.saveRenzheng(mContext, Integer
											.parseInt(arg0.getData()
													.getCredit_status()));
								}
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped without a toast, so the cached status stays as it
					// was.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_XINYONGREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}
}
