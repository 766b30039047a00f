/*
 * Shows a withdrawal confirmation screen built from values passed in the launching Intent, lets
 * the user pick one installment plan from up to 24 tiles, and submits the withdrawal to the
 * server. init reads the extras and binds the views into parallel arrays whose index matches the
 * index in the interest list; setRiqi then labels the tiles and shows only the needed rows. Tile
 * clicks and the confirm button share the qishu field: a tile click sets it, onClick falls back to
 * the first plan when it is still empty, and submit sends it with the card id. On a success result
 * a "finish_receive" broadcast is sent before the screen closes.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BankTransferBean;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认提现
 */
public class WithdrawDashConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity once onCreate runs; used for toasts, the user id lookup and hiding the
	 * keyboard.
	 */
	private Context sContext = null;
	private HeadBar sHeadBar;

	private ImageView iv_bank_icon;
	private TextView tv_bank_name;
	private TextView tv_bank_num;
	private TextView tv_money;
	private TextView tv_use_num;
	private Button btn_confirm;
	/**
	 * Card id from the "id" extra; it is sent with the request, and an empty value blocks
	 * submission in onClick.
	 */
	private String id = "";
	private String name = "";
	private String num = "";
	private String bank_info = "";
	private String salary = "";
	private String surplus = "";
	/**
	 * Mode from the "tag" extra, defaulting to 1: mode 1 shows the installment section and needs a
	 * plan, mode 2 submits without one, and any other value makes the confirm button do nothing.
	 */
	private int tag = 1;
	private String maxSalary = "";
	private String time = "";
	/**
	 * Plans from the "interest" extra; the plan at index i backs tile i in btnViews, moneyViews
	 * and moreViews.
	 */
	private List<BankTransferBean> interest;

	private TextView tv_money_txt;

	/**
	 * These three arrays run in parallel, 24 entries each, so one index names a tile's container,
	 * amount label and extra label.
	 */
	private View[] btnViews;
	private TextView[] moneyViews;
	private TextView[] moreViews;

	private TextView tv_name;
	private View layout_month;
	private View layout_month_num1;
	private View layout_month_num2;
	private View layout_month_num3;
	private View layout_month_num4;
	private View layout_month_num5;
	private View layout_month_num6;
	/**
	 * Six row containers; setRiqi treats each row as holding four tiles.
	 */
	private View[] views;
	private View layout_num_1;
	private View layout_num_2;
	private View layout_num_3;
	private View layout_num_4;
	private View layout_num_5;
	private View layout_num_6;
	private View layout_num_7;
	private View layout_num_8;
	private View layout_num_9;
	private View layout_num_10;
	private View layout_num_11;
	private View layout_num_12;
	private View layout_num_13;
	private View layout_num_14;
	private View layout_num_15;
	private View layout_num_16;
	private View layout_num_17;
	private View layout_num_18;
	private View layout_num_19;
	private View layout_num_20;
	private View layout_num_21;
	private View layout_num_22;
	private View layout_num_23;
	private View layout_num_24;
	private TextView tv_money_1;
	private TextView tv_money_2;
	private TextView tv_money_3;
	private TextView tv_money_4;
	private TextView tv_money_5;
	private TextView tv_money_6;
	private TextView tv_money_7;
	private TextView tv_money_8;
	private TextView tv_money_9;
	private TextView tv_money_10;
	private TextView tv_money_11;
	private TextView tv_money_12;
	private TextView tv_money_13;
	private TextView tv_money_14;
	private TextView tv_money_15;
	private TextView tv_money_16;
	private TextView tv_money_17;
	private TextView tv_money_18;
	private TextView tv_money_19;
	private TextView tv_money_20;
	private TextView tv_money_21;
	private TextView tv_money_22;
	private TextView tv_money_23;
	private TextView tv_money_24;
	private TextView tv_more_1;
	private TextView tv_more_2;
	private TextView tv_more_3;
	private TextView tv_more_4;
	private TextView tv_more_5;
	private TextView tv_more_6;
	private TextView tv_more_7;
	private TextView tv_more_8;
	private TextView tv_more_9;
	private TextView tv_more_10;
	private TextView tv_more_11;
	private TextView tv_more_12;
	private TextView tv_more_13;
	private TextView tv_more_14;
	private TextView tv_more_15;
	private TextView tv_more_16;
	private TextView tv_more_17;
	private TextView tv_more_18;
	private TextView tv_more_19;
	private TextView tv_more_20;
	private TextView tv_more_21;
	private TextView tv_more_22;
	private TextView tv_more_23;
	private TextView tv_more_24;

	private RequestQueue mVolleyQueue;
	private GsonPostRequest<BaseBean> mWithdrawRequest;
	/**
	 * Tag set on the withdraw request so it can be found in the Volley queue by that tag.
	 */
	private final String TAG_BANK = "TAG_BANK";
	private TextView tv_time;
	/**
	 * Period value of the chosen plan; empty means no tile has been tapped yet.
	 */
	private String qishu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_withdraw_deposit);
		sContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// Gives interest a value before init, which replaces it with the list from the Intent.
		interest = new ArrayList<>();
		init();
		
	}

	private void init() {
		sHeadBar = (HeadBar) findViewById(R.id.rlayout_confirm_withdraw_headbar);
		sHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button left) {
				// Closes the screen, then hides the soft keyboard using the stored context.
				finish();
				Utils.hideInput(sContext);
			}
		});

		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		num = getIntent().getStringExtra("num");
		bank_info = getIntent().getStringExtra("bank_info");
		salary = getIntent().getStringExtra("salary");
		// A missing "tag" extra leaves the screen in mode 1.
		tag = getIntent().getIntExtra("tag", 1);
		surplus = getIntent().getStringExtra("surplus");
		maxSalary = getIntent().getStringExtra("max");
		time = getIntent().getStringExtra("time");
		
		interest = getIntent().getParcelableArrayListExtra("interest");
		

		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_use_num = (TextView) findViewById(R.id.tv_use_num);
		layout_month = findViewById(R.id.layout_month);

		tv_money_txt = (TextView) findViewById(R.id.tv_money_txt);

		layout_month_num1 = findViewById(R.id.layout_month_num1);
		layout_month_num2 = findViewById(R.id.layout_month_num2);
		layout_month_num3 = findViewById(R.id.layout_month_num3);
		layout_month_num4 = findViewById(R.id.layout_month_num4);
		layout_month_num5 = findViewById(R.id.layout_month_num5);
		layout_month_num6 = findViewById(R.id.layout_month_num6);

		layout_num_1 = findViewById(R.id.layout_num_1);
		layout_num_2 = findViewById(R.id.layout_num_2);
		layout_num_3 = findViewById(R.id.layout_num_3);
		layout_num_4 = findViewById(R.id.layout_num_4);
		layout_num_5 = findViewById(R.id.layout_num_5);
		layout_num_6 = findViewById(R.id.layout_num_6);
		layout_num_7 = findViewById(R.id.layout_num_7);
		layout_num_8 = findViewById(R.id.layout_num_8);
		layout_num_9 = findViewById(R.id.layout_num_9);
		layout_num_10 = findViewById(R.id.layout_num_10);
		layout_num_11 = findViewById(R.id.layout_num_11);
		layout_num_12 = findViewById(R.id.layout_num_12);
		layout_num_13 = findViewById(R.id.layout_num_13);
		layout_num_14 = findViewById(R.id.layout_num_14);
		layout_num_15 = findViewById(R.id.layout_num_15);
		layout_num_16 = findViewById(R.id.layout_num_16);
		layout_num_17 = findViewById(R.id.layout_num_17);
		layout_num_18 = findViewById(R.id.layout_num_18);
		layout_num_19 = findViewById(R.id.layout_num_19);
		layout_num_20 = findViewById(R.id.layout_num_20);
		layout_num_21 = findViewById(R.id.layout_num_21);
		layout_num_22 = findViewById(R.id.layout_num_22);
		layout_num_23 = findViewById(R.id.layout_num_23);
		layout_num_24 = findViewById(R.id.layout_num_24);

		tv_money_1 = (TextView) findViewById(R.id.tv_money_1);
		tv_money_2 = (TextView) findViewById(R.id.tv_money_2);
		tv_money_3 = (TextView) findViewById(R.id.tv_money_3);
		tv_money_4 = (TextView) findViewById(R.id.tv_money_4);
		tv_money_5 = (TextView) findViewById(R.id.tv_money_5);
		tv_money_6 = (TextView) findViewById(R.id.tv_money_6);
		tv_money_7 = (TextView) findViewById(R.id.tv_money_7);
		tv_money_8 = (TextView) findViewById(R.id.tv_money_8);
		tv_money_9 = (TextView) findViewById(R.id.tv_money_9);
		tv_money_10 = (TextView) findViewById(R.id.tv_money_10);
		tv_money_11 = (TextView) findViewById(R.id.tv_money_11);
		tv_money_12 = (TextView) findViewById(R.id.tv_money_12);
		tv_money_13 = (TextView) findViewById(R.id.tv_money_13);
		tv_money_14 = (TextView) findViewById(R.id.tv_money_14);
		tv_money_15 = (TextView) findViewById(R.id.tv_money_15);
		tv_money_16 = (TextView) findViewById(R.id.tv_money_16);
		tv_money_17 = (TextView) findViewById(R.id.tv_money_17);
		tv_money_18 = (TextView) findViewById(R.id.tv_money_18);
		tv_money_19 = (TextView) findViewById(R.id.tv_money_19);
		tv_money_20 = (TextView) findViewById(R.id.tv_money_20);
		tv_money_21 = (TextView) findViewById(R.id.tv_money_21);
		tv_money_22 = (TextView) findViewById(R.id.tv_money_22);
		tv_money_23 = (TextView) findViewById(R.id.tv_money_23);
		tv_money_24 = (TextView) findViewById(R.id.tv_money_24);

		tv_more_1 = (TextView) findViewById(R.id.tv_more_1);
		tv_more_2 = (TextView) findViewById(R.id.tv_more_2);
		tv_more_3 = (TextView) findViewById(R.id.tv_more_3);
		tv_more_4 = (TextView) findViewById(R.id.tv_more_4);
		tv_more_5 = (TextView) findViewById(R.id.tv_more_5);
		tv_more_6 = (TextView) findViewById(R.id.tv_more_6);
		tv_more_7 = (TextView) findViewById(R.id.tv_more_7);
		tv_more_8 = (TextView) findViewById(R.id.tv_more_8);
		tv_more_9 = (TextView) findViewById(R.id.tv_more_9);
		tv_more_10 = (TextView) findViewById(R.id.tv_more_10);
		tv_more_11 = (TextView) findViewById(R.id.tv_more_11);
		tv_more_12 = (TextView) findViewById(R.id.tv_more_12);
		tv_more_13 = (TextView) findViewById(R.id.tv_more_13);
		tv_more_14 = (TextView) findViewById(R.id.tv_more_14);
		tv_more_15 = (TextView) findViewById(R.id.tv_more_15);
		tv_more_16 = (TextView) findViewById(R.id.tv_more_16);
		tv_more_17 = (TextView) findViewById(R.id.tv_more_17);
		tv_more_18 = (TextView) findViewById(R.id.tv_more_18);
		tv_more_19 = (TextView) findViewById(R.id.tv_more_19);
		tv_more_20 = (TextView) findViewById(R.id.tv_more_20);
		tv_more_21 = (TextView) findViewById(R.id.tv_more_21);
		tv_more_22 = (TextView) findViewById(R.id.tv_more_22);
		tv_more_23 = (TextView) findViewById(R.id.tv_more_23);
		tv_more_24 = (TextView) findViewById(R.id.tv_more_24);

		tv_time = (TextView) findViewById(R.id.tv_time);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		// Order matters: index i in each array must be the layout's tile or row number i + 1, or
		// clicks and labels land on the wrong tile.
		views = new View[] { layout_month_num1, layout_month_num2, layout_month_num3, layout_month_num4,
				layout_month_num5, layout_month_num6 };
		btnViews = new View[] { layout_num_1, layout_num_2, layout_num_3, layout_num_4, layout_num_5, layout_num_6,
				layout_num_7, layout_num_8, layout_num_9, layout_num_10, layout_num_11, layout_num_12, layout_num_13,
				layout_num_14, layout_num_15, layout_num_16, layout_num_17, layout_num_18, layout_num_19,
				layout_num_20, layout_num_21, layout_num_22, layout_num_23, layout_num_24 };
		moneyViews = new TextView[] { tv_money_1, tv_money_2, tv_money_3, tv_money_4, tv_money_5, tv_money_6,
				tv_money_7, tv_money_8, tv_money_9, tv_money_10, tv_money_11, tv_money_12, tv_money_13, tv_money_14,
				tv_money_15, tv_money_16, tv_money_17, tv_money_18, tv_money_19, tv_money_20, tv_money_21,
				tv_money_22, tv_money_23, tv_money_24 };
		moreViews = new TextView[] { tv_more_1, tv_more_2, tv_more_3, tv_more_4, tv_more_5, tv_more_6, tv_more_7,
				tv_more_8, tv_more_9, tv_more_10, tv_more_11, tv_more_12, tv_more_13, tv_more_14, tv_more_15,
				tv_more_16, tv_more_17, tv_more_18, tv_more_19, tv_more_20, tv_more_21, tv_more_22, tv_more_23,
				tv_more_24 };
		for (int i = 0; i < btnViews.length; i++) {
			// A final copy of the loop index, so each listener keeps its own tile number.
			final int j = i;
			btnViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					moneyViews[j].setTextColor(getResources().getColor(R.color.light_red));
					moreViews[j].setTextColor(getResources().getColor(R.color.light_red));
					btnViews[j].setBackgroundResource(R.drawable.bg_stages_selected);
					// setRiqi hides tiles past the end of interest, so the tapped index j is
					// expected to lie inside the list.
					qishu = interest.get(j).getQishu();
					// Resets every other tile to the normal colour and background, so one tile at
					// a time is highlighted.
					for (int x = 0; x < btnViews.length; x++) {
						if (x != j) {
							moneyViews[x].setTextColor(getResources().getColor(R.color.search_hint));
							moreViews[x].setTextColor(getResources().getColor(R.color.search_hint));
							btnViews[x].setBackgroundResource(R.drawable.bg_stages_normal);
						}
					}
				}
			});
		}

		tv_name.setText(name);
		tv_bank_num.setText(num);
		// Later setText calls replace earlier ones: tv_money ends with salary and tv_use_num ends
		// with surplus rather than maxSalary.
		tv_money.setText(salary);
		tv_use_num.setText(maxSalary);
		tv_bank_name.setText(bank_info);
		tv_money.setText(salary);
		tv_use_num.setText(surplus);
		tv_time.setText(getResources().getString(R.string.get_money_time) + time);
		// Shows the last five characters in brackets, e.g. "6222021234567890" becomes "(67890)";
		// num needs at least five characters here.
		tv_bank_num.setText("(" + num.substring(num.length() - 5, num.length()) + ")");
		// Mode 1 shows the plan section; otherwise it is INVISIBLE, which keeps its space in the
		// layout, and the label changes to the remaining-salary text.
		if (tag == 1) {
			layout_month.setVisibility(View.VISIBLE);
			tv_money_txt.setText(getResources().getString(R.string.can_use_num));
		} else {
			layout_month.setVisibility(View.INVISIBLE);
			tv_money_txt.setText("剩余工资");
		}

		// Runs only after the arrays exist, since setRiqi reads all of them.
		setRiqi();

	}
	
	/**
	 * Shows a progress dialog, then queues a POST whose body is built by NetWorkStub from the user
	 * id, the card id and qishu; the reply is parsed into a BaseBean.
	 */
	private void submit() {
		startProgressDialog("数据加载中");
		Class c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mWithdrawRequest = new GsonPostRequest<BaseBean>("https://www.app-server.example/api_v2/index.php/bank_transfer_finish", c,
				stub.getBankFinish(Utils.getUid(sContext), id, qishu), new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						stopProgressDialog();
						try {
							// Success needs the result to be exactly "1"; the null check comes
							// first so equals is never called on null.
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								Utils.toast(sContext, "提交成功");
								Intent intent = new Intent();
								// Notifies any receiver registered for the "finish_receive" action
								// before this screen closes.
								intent.setAction("finish_receive");
								sendBroadcast(intent);
								finish();
							} else {
								// A non-success reply also closes the screen, after showing the
								// server's message.
								Utils.showToast(sContext, response.getMsg());
								finish();
							}
						} catch (Exception e) {
							Utils.showToast(sContext, "数据异常，请再试一次！");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error the dialog is dismissed and the screen stays
						// open for a retry.
						stopProgressDialog();
						Utils.showToast(sContext, "数据异常，请再试一次！");
					}
				});
		mWithdrawRequest.setTag(TAG_BANK);
		mVolleyQueue.add(mWithdrawRequest);
	}

	/**
	 * Labels each tile "<qishu>期×<total>元", where total is the yuegong value plus the lixi value,
	 * each parsed as an int, and shows only the rows the plans need.
	 */
	private void setRiqi() {
		for (int i = 0; i < btnViews.length; i++) {
			if (i < interest.size()) {
				int all = 0;
				try {
					// Example: yuegong "500", lixi "30", qishu "3" give "3期×530元". If yuegong
					// fails to parse, for instance "500.5", total stays 0; if only lixi fails,
					// total keeps the yuegong value, because all += x is skipped.
					all = Integer.valueOf(interest.get(i).getYuegong());
					int x = 0;
					// An empty or null lixi counts as 0.
					if (interest.get(i).getLixi() != null && interest.get(i).getLixi().length() > 0) {
						x = Integer.valueOf(interest.get(i).getLixi());
					}
					all += x;
				} catch (Exception e) {
				}

				moneyViews[i].setText(interest.get(i).getQishu() + "期×" + all + "元");
				btnViews[i].setVisibility(View.VISIBLE);
			} else {
				// Tiles past the end of the plan list stay INVISIBLE, so they keep their space but
				// cannot be tapped; plans after the 24th are not shown.
				btnViews[i].setVisibility(View.INVISIBLE);
			}
		}

		// Rows shown = ceil(plans / 4): 6 plans give 1.5, so two rows; 8 give exactly two; 0 gives
		// none. The remaining rows are GONE.
		double size = (double) interest.size() / 4;
		for (int i = 0; i < views.length; i++) {
			if (i < Math.ceil(size)) {
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled here; tile clicks have their own listeners from init.
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (tag == 1) {
				// If no tile was tapped, the first plan becomes the default choice.
				if (qishu.equals("")) {

					qishu = interest.get(0).getQishu();

					// The first plan's own period value may still be empty, which blocks
					// submission.
					if (qishu.equals("")) {
						Utils.toast(sContext, "期数错误！");
					} else {
						// The card id must be non-empty before the request is sent.
						if (id.equals("")) {
							Utils.toast(sContext, "卡号不能为空！");
						} else {
							submit();
						}
					}
				} else {
					if (id.equals("")) {
						Utils.toast(sContext, "卡号不能为空！");
					} else {
						submit();
					}
				}

			} else if (tag == 2) {
				if (id.equals("")) {
					Utils.toast(sContext, "卡号不能为空！");
				} else {
					submit();
				}
			}

			break;
		default:
			break;
		}
	}

}
