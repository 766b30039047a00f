/*
 * Loads and shows one bill, either the current one (type 1) or the next one (type 2), from a
 * Volley GET request sent with the user id and the type, and lets the user pick bill rows to
 * repay. onResume reloads the data on every resume. A result of "1" fills the summary texts and
 * the shared row list. Any other result, a Volley error, a timeout or a parse exception shows the
 * retry view instead. Tapping a row flips its checked flag and adds or subtracts that row's amount
 * in tv_price, whose text is the running total. zhangdanNum counts the checked rows. The repay
 * button reads that total, joins the checked ids and opens HuanKuanActivity.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.CurrentBillBaseBean;
import com.jalmetor.momagiclamp.bean.OrderListBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 账单界面
 */

public class ZhangDanActivit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener {

	private Context mContext;

	private RequestQueue mVolleyQueue;

	private HeadBar mHeadBar;
	private PullDownView mPullDownView;
	private ListView mListView;

	// 网络错误视图
	private View againView;
	// 错误信息显示TextView
	private TextView resultTv;
	// 重试按钮。
	private Button againBtn;

	private View wenziView;

	private TextView moneyTv;
	private TextView countTv;
	private TextView dateTv;
	private ImageView mimg;

	// 请求Id
	private final String TAG_ZHANGDANNREQUEST = "ZHANGDANNREQUEST";
	// 账单的数据
	private GsonGetRequest<CurrentBillBaseBean> mCurrentBillBaseBeanRequest;
	/**
	 * The adapter holds this same list, so reloads clear and refill it in place instead of
	 * replacing it.
	 */
	private ArrayList<OrderListBean> mZhangDanBean;
	private ZhangDanAdapter mZhangDanAdapter;

	private Button mHuanKuanBtn;

	// 1:本期账单，2：下期账单
	private int type = 1;
	private TextView tv_danshu;
	private TextView tv_toast;
	private TextView tv_lixi;
	private TextView tv_price;
	/**
	 * Number of checked rows. Toggles raise and lower it, a reload resets it to 0, and it is sent
	 * to HuanKuanActivity as "num".
	 */
	private int zhangdanNum = 0;
	private View layout_zhangdannum;
	private View v_line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhangdan);
		mContext = this;

		// The type comes from the "type" extra and defaults to 1. It is sent to the server and
		// also picks the title, the visibility of the count row and interest, and the date headers
		// in the adapter.
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 1);
		}

		// The listener must be registered before inintData calls startTime, so a timeout reaches
		// onTimeFinsh.
		this.setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView();
		// Runs in onCreate, before the first onResume, because inintData hides againView at its
		// start.
		inintAgainView();
	}

	private void inintView() {

		mHeadBar = (HeadBar) findViewById(R.id.rlayout_zhangdan_headbar);
		if (type == 1) {
			mHeadBar.setCenterTextText(getResources().getString(R.string.bq_zhangdan));
		} else {
			mHeadBar.setCenterTextText(getResources().getString(R.string.next_zhangdan));
		}
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button animateButton) {
				finish();
			}
		});

		wenziView = findViewById(R.id.ly);
		moneyTv = (TextView) findViewById(R.id.money);
		countTv = (TextView) findViewById(R.id.num);
		dateTv = (TextView) findViewById(R.id.tv_time);
		mimg = (ImageView) findViewById(R.id.yihuankuan_bg);
		mimg.setVisibility(View.GONE);

		mPullDownView = (PullDownView) findViewById(R.id.zhagndan_list);
		mListView = mPullDownView.getListView();// 得到listview，注意是这样得到listview哦
		mPullDownView.setVisibility(View.GONE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		mZhangDanBean = new ArrayList<OrderListBean>();
		mZhangDanAdapter = new ZhangDanAdapter(mContext, mZhangDanBean);
		mListView.setAdapter(mZhangDanAdapter);

		mPullDownView.setHideHeader();
		mPullDownView.setHideFooter();
		// 关闭自动加载更多
		mPullDownView.enableAutoFetchMore(false, 1);
		mHuanKuanBtn = (Button) findViewById(R.id.huankuan_btn);
		mHuanKuanBtn.setOnClickListener(this);

		tv_toast = (TextView) findViewById(R.id.tv_toast);
		tv_danshu = (TextView) findViewById(R.id.tv_danshu);
		tv_lixi = (TextView) findViewById(R.id.tv_lixi);
		layout_zhangdannum = findViewById(R.id.layout_zhangdannum);
		v_line2 = findViewById(R.id.v_line2);

		tv_price = (TextView) findViewById(R.id.tv_price);

		// Type 2 hides the count row and its divider. It sets the interest to INVISIBLE rather
		// than GONE, so that text keeps its space in the layout.
		if (type == 1) {
			moneyTv.setText(getResources().getString(R.string.dur_zhangdan_toast3));
			layout_zhangdannum.setVisibility(View.VISIBLE);
			tv_lixi.setVisibility(View.VISIBLE);
		} else {
			moneyTv.setText(getResources().getString(R.string.dur_zhangdan_toast4));
			layout_zhangdannum.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			tv_lixi.setVisibility(View.INVISIBLE);
		}
		mListView.setOnItemClickListener(this);
		inintAgainView();
	}

	private void inintAgainView() {

		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inintData();
			}
		});
	}

	@Override
	protected void onResume() {
		inintData();
		super.onResume();
	}

	/**
	 * The progress dialog and the timer both start here, and every outcome stops them: success,
	 * server failure and Volley error each call stopTime and stopProgressDialog. A timeout instead
	 * cancels the request by its tag.
	 */
	private void inintData() {
		againView.setVisibility(View.GONE);
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mCurrentBillBaseBeanRequest = new GsonGetRequest<CurrentBillBaseBean>(stub.getZhangdanDetailBuilder(Utils.getUid(mContext), Integer.toString(type)), CurrentBillBaseBean.class, null,
				new Response.Listener<CurrentBillBaseBean>() {

					@Override
					public void onResponse(CurrentBillBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only a result of "1" counts as success; for any other value the
							// server's msg is shown in the retry view. A null data object or a
							// null lixi throws inside the try, which leads to the generic
							// data-error text.
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								againView.setVisibility(View.GONE);
								wenziView.setVisibility(View.VISIBLE);
								mPullDownView.setVisibility(View.VISIBLE);
								countTv.setText((response.getData().getCurrent_bill()));
								dateTv.setText(response.getData().getRepayment_date());
								// An empty interest string hides the interest text. A non-empty
								// one is shown only for type 1, which keeps it invisible for type
								// 2 as set in inintView.
								if (!response.getData().getLixi().equals("")) {
									tv_lixi.setText(response.getData().getLixi());
									if (type == 1) {
										tv_lixi.setVisibility(View.VISIBLE);
									}
								} else {
									tv_lixi.setVisibility(View.INVISIBLE);
								}
								tv_danshu.setText(response.getData().getOrder_count());
								// Clearing the list, the total text and the count together keeps
								// the total in step with the freshly loaded rows.
								mZhangDanBean.clear();
								tv_price.setText("0");
								zhangdanNum = 0;
								mZhangDanBean.addAll(response.getData().getOrderList());
								tv_toast.setText(response.getData().getRemind());
								mZhangDanAdapter.notifyDataSetChanged();
							} else {
								resultTv.setText(response.getMsg());
								wenziView.setVisibility(View.GONE);
								mPullDownView.setVisibility(View.GONE);
								againView.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							resultTv.setText("数据异常，请再试一次！");
							wenziView.setVisibility(View.GONE);
							mPullDownView.setVisibility(View.GONE);
							againView.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						resultTv.setText(aMyVolleyError.getError(error));
						wenziView.setVisibility(View.GONE);
						mPullDownView.setVisibility(View.GONE);
						againView.setVisibility(View.VISIBLE);
					}
				});
		mCurrentBillBaseBeanRequest.setTag(TAG_ZHANGDANNREQUEST);
		mVolleyQueue.add(mCurrentBillBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huankuan_btn:
			// The checked ids are joined with commas in list order; for example, checked rows with
			// ids "7" and "9" give "7,9".
			String price = tv_price.getText().toString();

			String ids = "";
			for (int i = 0; i < mZhangDanBean.size(); i++) {
				if (mZhangDanBean.get(i).isChecked()) {
					if (ids.equals("")) {
						ids = mZhangDanBean.get(i).getId();
					} else {
						ids += "," + mZhangDanBean.get(i).getId();
					}
				}
			}
			// tv_price only ever holds "0" or text from getString2num, such as ".50" or "112.50",
			// and parseDouble reads both forms.
			double priceDou = Double.parseDouble(price);
			if (priceDou > 0) {
				Intent intent = new Intent();
				intent.putExtra("money", priceDou + "");
				intent.putExtra("num", zhangdanNum + "");
				intent.putExtra("ids", ids);
				intent.setClass(mContext, HuanKuanActivity.class);
				startActivity(intent);
			} else {
				Utils.toast(mContext, "亲~你还没有选择还款单！");
			}

			tv_price.setText("0");

			break;
		}
	}

	// 解析为double，解析失败返回0
	private double getDoubleNum(String text) {
		double num = 0.0d;
		try {
			num = Double.parseDouble(text);
		} catch (Exception e) {
		}
		return num;
	}

	// 去掉负数。默认为0
	private double getDoubleMoney(String dou) {
		double dbl = getDoubleNum(dou);
		if (dbl < 0) {
			dbl = 0.00;
		}

		return dbl;
	}

	/**
	 * Goes through the string form, so negatives are clamped as well: -3.2 becomes "-3.2" and then
	 * 0.0.
	 */
	private double getDoubleMoney(double dou) {
		return getDoubleMoney(dou + "");
	}

	private String getString2num(double dou) {
		return getString2num(dou + "");
	}

	/**
	 * The "#.00" pattern drops the leading zero, so 0.5 gives ".50". It would also print ".00" for
	 * a tiny value left over by subtraction, such as 1e-12. Values within 0.005 of zero are
	 * therefore written as "0.00".
	 */
	private String getString2num(String dou) {
		DecimalFormat df = new DecimalFormat("#.00");
		return Math.abs(getDoubleNum(dou)) < 0.005d ? "0.00" : df.format(getDoubleNum(dou));
	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (null != mVolleyQueue) {
			mVolleyQueue.cancelAll(TAG_ZHANGDANNREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		wenziView.setVisibility(View.GONE);
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ZHANGDANNREQUEST);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are shifted by one against the row list, so the row index is position -
		// 1. For example, a total of "10.00" plus a row with money_price "100" and billlixi "2.5"
		// gives 112.5, shown as "112.50". Unchecking subtracts the same sum, and the result is
		// clamped at 0. If a number fails to parse, the flag still flips but the total and the
		// count stay the same.
		if (!mZhangDanBean.get(position - 1).isChecked()) {
			mZhangDanBean.get(position - 1).setChecked(true);
			String price = tv_price.getText().toString();
			try {
				double priceDou = Double.parseDouble(price) + Double.parseDouble(mZhangDanBean.get(position - 1).getMoney_price()) + Double.parseDouble(mZhangDanBean.get(position - 1).getBilllixi());

				tv_price.setText(getString2num(getDoubleMoney(priceDou)) + "");
				zhangdanNum++;
			} catch (Exception e) {
			}
		} else {
			mZhangDanBean.get(position - 1).setChecked(false);
			String price = tv_price.getText().toString();
			try {
				double priceDou = Double.parseDouble(price) - Double.parseDouble(mZhangDanBean.get(position - 1).getMoney_price()) - Double.parseDouble(mZhangDanBean.get(position - 1).getBilllixi());
				tv_price.setText(getString2num(getDoubleMoney(priceDou)) + "");
				zhangdanNum--;
			} catch (Exception e) {
			}
		}
		// Redraws the rows so getView switches the check icon to match the new flag.
		mZhangDanAdapter.notifyDataSetChanged();
	}

	/**
	 * 账单列表适配器
	 */

	public class ZhangDanAdapter extends BaseAdapter {

		/**
		 * A single holder field is reassigned on each getView call. Each recycled row keeps its
		 * own holder through setTag.
		 */
		ListItemView listItemView;
		private Context sContext;
		private LayoutInflater listContainer;
		private ArrayList<OrderListBean> sMyMessage;

		public ZhangDanAdapter(Context context, ArrayList<OrderListBean> sZhangDanBean) {
			this.sContext = context;
			listContainer = LayoutInflater.from(sContext);
			this.sMyMessage = sZhangDanBean;
		}

		@Override
		public int getCount() {
			return sMyMessage.size();
		}

		@Override
		public Object getItem(int position) {
			return sMyMessage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_durzhangdan, null);

				listItemView = new ListItemView();
				listItemView.layout_zhangdan_top = convertView.findViewById(R.id.layout_zhangdan_top);

				listItemView.priceTv = (TextView) convertView.findViewById(R.id.tv_money);// 价钱
				listItemView.servicePriceTv = (TextView) convertView.findViewById(R.id.tv_service_money);// 服务费价钱
				listItemView.infoTv = (TextView) convertView.findViewById(R.id.tv_info);// 信息
				listItemView.Img = (ImageView) convertView.findViewById(R.id.iv_zhangdan);
				listItemView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				listItemView.layout_zhangdan = convertView.findViewById(R.id.layout_zhangdan);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.priceTv.setText(sMyMessage.get(position).getMoney_price() + "元");
			listItemView.servicePriceTv.setText("(含服务费" + sMyMessage.get(position).getPoundage() + "元)");
			listItemView.infoTv.setText(sMyMessage.get(position).getProduct_name());

			// Recycled rows keep their old visibility, so every branch sets layout_zhangdan_top
			// explicitly.
			if (type == 1) {
				listItemView.layout_zhangdan_top.setVisibility(View.GONE);
			} else if (type == 2 && !sMyMessage.get(position).getRepayment_date().equals("")) {
				listItemView.layout_zhangdan_top.setVisibility(View.VISIBLE);
				listItemView.tv_date.setText(sMyMessage.get(position).getRepayment_date());

				try {
					String date1 = sMyMessage.get(position).getRepayment_date();
					String date2 = sMyMessage.get(position - 1).getRepayment_date();
					if (date1.equals(date2)) {
						listItemView.layout_zhangdan_top.setVisibility(View.GONE);
					} else {
						listItemView.layout_zhangdan_top.setVisibility(View.VISIBLE);
						listItemView.tv_date.setText(sMyMessage.get(position).getRepayment_date());
					}
				} catch (Exception e) {
					listItemView.layout_zhangdan_top.setVisibility(View.VISIBLE);
					listItemView.tv_date.setText(sMyMessage.get(position).getRepayment_date());
				}
			} else {
				listItemView.layout_zhangdan_top.setVisibility(View.GONE);
			}

			if (sMyMessage.get(position).isChecked()) {
				listItemView.Img.setImageResource(R.drawable.ic_zhangdan_check);
			} else {
				listItemView.Img.setImageResource(R.drawable.ic_zhangdan_normal);
			}

			return convertView;
		}

		/**
		 * Holds the child views of one row, so a recycled row skips findViewById.
		 */
		class ListItemView { // 自定义控件集合
			public TextView priceTv;
			public TextView infoTv;
			public TextView servicePriceTv;
			public TextView tv_date;
			public ImageView Img;

			public View layout_zhangdan;
			public View layout_zhangdan_top;

		}
	}

}
