/*
 * Shows a pageable list of wallet income and expense entries for one year and month, with a header
 * that holds the month picker and the two totals. onCreate gets the shared Volley queue, then
 * inintView builds the header and pull-down list and calls inintData. inintData posts the user id,
 * page number and optional date, then either replaces or extends sIncome, which TourismAdapter
 * reads directly. The year and month fields are shared by the date dialog, the request builder and
 * the response handler. Pull-to-refresh, load-more and a picked date all reload through inintData,
 * and onDestroy cancels pending requests by tag.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.IncomeBaseBean;
import com.jalmetor.momagiclamp.bean.IncomeBean;
import com.jalmetor.momagiclamp.bean.IncomeStatementBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 收支明细
 */
@SuppressLint("NewApi")
public class IncomStatementActivity extends BaseActivity implements View.OnClickListener, PullDownView.OnPullDownListener {
	private View layout_back;

	/**
	 * Every request from this screen gets this tag, so onDestroy can cancel them all with one
	 * call.
	 */
	private final String TAG_INCOME = "TAG_INCOME";
	private View mHeadView;
	private PullDownView mPullDownView;
	private ListView mListView;// 收支列表
	/**
	 * Last page asked for. inintData increments it before sending, so resetting it to 0 makes the
	 * next request fetch page 1, which replaces the list instead of appending.
	 */
	private int page = 0;

	private TextView tv_year_title, iv_month, tv_income_money, tv_pay_money;
	private View layout_date;

	/**
	 * Rows backing the adapter. It is cleared only when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<IncomeBean> sIncome;

	private Context sContext;
	private TourismAdapter sTourismAdapter;
	private RequestQueue mVolleyQueue; // 定义请求队列
	private GsonPostRequest<IncomeStatementBaseBean> mIncomeStatementBaseBeanRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化界面
		setContentView(R.layout.activity_income);

		sContext = this;

		// Must be set before inintView, because inintView ends by calling inintData, which adds a
		// request to this queue.
		mVolleyQueue = MyVolley.getRequestQueue(); // 获得请求队列
		inintView();
	}

	// 初始化View
	private void inintView() {
		// 返回
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 头部筛选
		mHeadView = LayoutInflater.from(sContext).inflate(R.layout.income_statement_top, null);

		tv_year_title = (TextView) mHeadView.findViewById(R.id.tv_year_title);
		iv_month = (TextView) mHeadView.findViewById(R.id.iv_month);

		tv_income_money = (TextView) mHeadView.findViewById(R.id.tv_income_money);
		tv_pay_money = (TextView) mHeadView.findViewById(R.id.tv_pay_money);

		layout_date = mHeadView.findViewById(R.id.layout_date);
		layout_date.setOnClickListener(this);

		sIncome = new ArrayList<IncomeBean>();
		
		mPullDownView = (PullDownView) findViewById(R.id.consult_income_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		// The header is added before setAdapter below, an order that older ListView versions
		// require for header views.
		mListView.addHeaderView(mHeadView);
		mPullDownView.addhead();
		// Stays hidden until the first successful response makes it visible, so an empty or failed
		// first load shows no totals.
		mHeadView.setVisibility(View.GONE);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sTourismAdapter = new TourismAdapter(this);
		mListView.setAdapter(sTourismAdapter);
		// 下拉刷新可用
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// 关闭自动加载更多
		mPullDownView.enableAutoFetchMore(false, 1);
		// 刷新数据
		inintData();
	}

	/**
	 * 初始化数据
	 */
	private void inintData() {
		startProgressDialog("数据加载中");
		startTime();
		page++;
		NetWorkStub mWorkStub = new NetWorkBuilder();
		// An empty date lets the first request go without a month. Once year and month are set, a
		// single-digit month is zero-padded: month "3" gives year-03, and "11" is kept as is.
		String date="";
		if(!year.equals("")&&! month.equals("")){
			 date=year+"-"+(Integer.parseInt(month)<10?"0"+Integer.parseInt(month):month);
		}
		// The request body comes from getIncomeList with the uid, the page as a string and the
		// date built above.
		mIncomeStatementBaseBeanRequest = new GsonPostRequest<IncomeStatementBaseBean>("https://service.example/api_v2/index.php/wallet_detailed", IncomeStatementBaseBean.class,
				mWorkStub.getIncomeList(Utils.getUid(sContext), page + "",date), new Response.Listener<IncomeStatementBaseBean>() {
					@Override
					public void onResponse(IncomeStatementBaseBean response) {
						stopTime();
						stopProgressDialog();
						// 判断请求是否成功
						try {
							// Only a result of exactly "1" counts as success. Null, empty or any
							// other value is treated as a failed load.
							if (response.getResult() == null || response.getResult().equals("") || !response.getResult().equals("1")) {
								// 未获取到数据
								mPullDownView.RefreshComplete();
								mPullDownView.setVisibility(View.VISIBLE);
								return;
							}
							// 获取到的数据
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();
							mHeadView.setVisibility(View.VISIBLE);
							mPullDownView.setVisibility(View.VISIBLE);
							// 收支数据
							IncomeBaseBean sIncomeBaseBean = response.getData();
							// The server's year and month overwrite the fields, so later refreshes
							// and page loads send the month the server answered with, even on the
							// first unfiltered load.
							year=sIncomeBaseBean.getYear();
							month=sIncomeBaseBean.getMonth();
							tv_year_title.setText(year+"年");
							iv_month.setText(month+"月");
							String incom =sIncomeBaseBean.getExpenditure_count();
							String payString =sIncomeBaseBean.getPayment();
							// An empty total is shown as "0" rather than a blank.
							tv_income_money.setText(incom.equals("")?"0":incom);
							tv_pay_money.setText(payString.equals("")?"0":payString);
							// Page 1 replaces the list, and any later page is appended to it.
							if (page == 1) {
								sIncome.clear();
								sIncome.addAll(sIncomeBaseBean.getList());
								sTourismAdapter.notifyDataSetChanged();
							} else {
								sIncome.addAll(sIncomeBaseBean.getList());
								sTourismAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							// Any exception while reading the response, for example a missing data
							// object, ends the refresh and shows a retry toast instead of
							// crashing.
							mPullDownView.RefreshComplete();
							mPullDownView.setVisibility(View.VISIBLE);
							Utils.toast(sContext, "数据异常，请再试一次！");
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path also stops the indicators, so the list is never left
						// stuck in a refreshing state.
						stopTime();
						stopProgressDialog();
						mPullDownView.RefreshComplete();
						mPullDownView.setVisibility(View.VISIBLE);
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
					}
				});
		mIncomeStatementBaseBeanRequest.setTag(TAG_INCOME);
		mVolleyQueue.add(mIncomeStatementBaseBeanRequest);
	}

	@Override
	public void onRefresh() {
		// Reset to 0 so that inintData's increment asks for page 1 and the list is rebuilt.
		page = 0;
		inintData();
	}

	@Override
	public void onMore() {
		// page is not reset here, so the increment in inintData fetches the next page.
		inintData();
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests so their callbacks do not update views after the screen is
		// gone.
		mVolleyQueue.cancelAll(TAG_INCOME);
		super.onDestroy();
	}

	/**
	 * Both are empty until a month is chosen or a response supplies one. inintData only adds a
	 * date filter when both are non-empty.
	 */
	private String year="",month="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_date:
				 //日期选择框
				 Calendar cal = Calendar.getInstance();
	            // The dialog opens at today's date. Picking a date goes to onDateSetListener,
	            // which reloads the list.
	            mDialog = new CustomerDatePickerDialog(this, onDateSetListener, cal
	                    .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	            mDialog.show();
	          //调用findDatePicker方法获取DatePicker组件
	            /*获取日期选择组件、调整属性  */ 
	            DatePicker dp = findDatePicker((ViewGroup)mDialog.getWindow().getDecorView());      
	            
	            // The earliest selectable date comes from parsing a year string with the same
	            // pattern. If parsing fails, t stays 0.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");  
	                long t=0;
	            try {  
	              Date d = sdf.parse("2008年");   
	              long l = d.getTime();  
	              t = Long.parseLong(String.valueOf(l));    
	            } catch (ParseException e) {  
	            }   
	            dp.setMinDate(t);
	            if(dp != null) {      
	                // This relies on the picker's internal layout: the first child of its first
	                // child is taken as the spinner container, and its third child is the day
	                // spinner.
	                ViewGroup mSpinnerContainer = (ViewGroup) ((ViewGroup)dp.getChildAt(0)).getChildAt(0);      
	                //隐藏日组件    
	                mSpinnerContainer.getChildAt(2).setVisibility(View.GONE);   
	            }      
	            
				break;

			default:
				break;
		}
	}
	private DatePickerDialog mDialog;
	
	/** 
	 * 获取 DatePicker 
	 * @param group 
	 * @return 
	 */ 
	private DatePicker findDatePicker(ViewGroup group) { 
		if (group != null) { 
		for (int i = 0, j = group.getChildCount(); i < j; i++) { 
		View child = group.getChildAt(i); 
		if (child instanceof DatePicker) { 
		return (DatePicker) child; 
		} else if (child instanceof ViewGroup) { 
		DatePicker result = findDatePicker((ViewGroup) child); 
		if (result != null) 
		return result; 
		} 
		} 
		} 
		return null; 
		} 
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
        	// The outer field is named explicitly because the year parameter shadows it.
        	// monthOfYear starts at 0, so 0 becomes "1".
        	IncomStatementActivity.this.year=year+"";
            month=(monthOfYear+1)+"";
            tv_year_title.setText(IncomStatementActivity.this.year+"年");
            iv_month.setText(month+"月");
            // Resetting the page makes the reload replace the list with the chosen month's first
            // page.
            page=0;
            inintData();
        }
    };
	/**
	 * Date dialog that keeps its title in step with the spinners, as a year plus month.
	 */
	private class CustomerDatePickerDialog extends DatePickerDialog {
        public CustomerDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
             int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        /** 
         * 重写DatePickerDialog中的方法 
         * 当修改DatePicker中其他年份或月份时，DatePickerDialog的标题改变 
         */ 
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // The month argument starts at 0, so 4 is shown as 5月. The title is set on the outer
            // mDialog field, which holds this dialog.
            mDialog.setTitle(year+"年"+(month+1)+"月");
        }
    }
	// 收支明细适配器
	private class TourismAdapter extends BaseAdapter {
		private Context sContext;
		private LayoutInflater listContainer; // 用于调入列表布局

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
		protected DisplayImageOptions mImageOptionssmalllist;

		public TourismAdapter(Context context) {
			sContext = context;
			listContainer = LayoutInflater.from(sContext);

			// 加载默认图片
			mImageOptionssmalllist = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_adviserment)
					.showImageForEmptyUri(R.drawable.default_adviserment).showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.build();
		}

		@Override
		public int getCount() {
			return sIncome.size();
		}

		@Override
		public Object getItem(int arg0) {
			return sIncome.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		// ViewHolder
		class ViewHolder {
			public View layout_left_bottom;
			public ImageView iv_dian, iv_tag, iv_state;
			public TextView tv_name, tv_time, tv_price;
			public View v_line2, v_line3;
		}

		/**
		 * A single field reassigned on every getView call, taken either from a new row or from a
		 * recycled view's tag.
		 */
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.item_list_income_statement, null);
				// 获取控件对象
				holder = new ViewHolder();
				holder.layout_left_bottom = convertView.findViewById(R.id.layout_left_bottom);
				holder.iv_dian = (ImageView) convertView.findViewById(R.id.iv_dian); 
				holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.v_line2 = convertView.findViewById(R.id.v_line2);
				holder.v_line3 = convertView.findViewById(R.id.v_line3);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//第一条
			if (position == 0) {
				holder.iv_dian.setVisibility(View.VISIBLE);
			} else {
				String curTime = sIncome.get(position).getTime();
				String lastTime = sIncome.get(position - 1).getTime();
				if (curTime != null && lastTime != null && curTime.contains(getResources().getString(R.string.today)) && lastTime.contains(getResources().getString(R.string.today))) {

					holder.iv_dian.setVisibility(View.GONE);
				} else if (curTime != null && lastTime != null && curTime.equals(lastTime)) {
					holder.iv_dian.setVisibility(View.GONE);
				} else {
					holder.iv_dian.setVisibility(View.VISIBLE);
				}

			}
			//判断前后是否同一天的线的显示
			if (position < sIncome.size() - 1) {
				String curTime = sIncome.get(position).getTime();
				String nextTime = sIncome.get(position + 1).getTime();
				if (curTime != null && nextTime != null && curTime.contains(getResources().getString(R.string.today)) && nextTime.contains(getResources().getString(R.string.today))) {
					holder.v_line2.setVisibility(View.GONE);
					holder.layout_left_bottom.setVisibility(View.GONE);
					holder.v_line3.setVisibility(View.GONE);
				} else if (curTime != null && nextTime != null && curTime.equals(nextTime)) {
					holder.v_line2.setVisibility(View.GONE);
					holder.layout_left_bottom.setVisibility(View.GONE);
					holder.v_line3.setVisibility(View.GONE);
				} else {
					holder.v_line2.setVisibility(View.VISIBLE);
					holder.layout_left_bottom.setVisibility(View.VISIBLE);
					holder.v_line3.setVisibility(View.VISIBLE);
				}
			} else {
				holder.v_line2.setVisibility(View.GONE);
				holder.layout_left_bottom.setVisibility(View.GONE);
				holder.v_line3.setVisibility(View.GONE);
			}
			// Type "1" gets the expense tag and "2" the income tag. Any other value sets no image,
			// so a recycled row keeps whatever tag it showed before.
			if(sIncome.get(position).getType().equals("1")){
				holder.iv_tag.setImageResource(R.drawable.ic_expend_tag);
			}else if(sIncome.get(position).getType().equals("2")){
				holder.iv_tag.setImageResource(R.drawable.ic_income_tag);
			}
			holder.tv_name.setText(sIncome.get(position).getName());
			holder.tv_time.setText(sIncome.get(position).getTime());
			holder.tv_price.setText(sIncome.get(position).getCount());
			return convertView;
		}

	}

	/**
	 * Fades in an image only the first time its URI is displayed. The static list is shared by all
	 * instances and is never cleared.
	 */
	private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms. After that the URI is recorded, so later displays
					// appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
