/*
 * Shows a list of limited-time sale products for one of two tabs, fetched over Volley as a
 * GSON-parsed bean, with a day/hour/minute/second countdown to the next refresh shown above it.
 * The initial load, the retry button and each tab switch go through inintData, which also starts
 * the BaseActivity timeout timer. A pull-down refresh goes through onRefresh, which sends the same
 * request without the progress dialog or timeout. A successful response replaces the shared
 * product list that the inner adapter reads, and may restart the CheckCountDown timer from the
 * server's countdown value. Any failure hides the list and shows againView with a message and a
 * retry button.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jalmetor.momagiclamp.bean.LimitedShopBaseBean;
import com.jalmetor.momagiclamp.bean.LimitedShopBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * 限时抢购界面
 */
public class LimitedShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {
    /**
     * Retry panel shown in place of the list on empty data, server error, parse failure, network
     * error or timeout; resultTv holds its message.
     */
    private View againView;
    private Button againBtn;
    private TextView resultTv;
    private Context mContext;
    private RequestQueue mVolleyQueue;
    /**
     * Same list instance the adapter holds, so it is only cleared and refilled, never reassigned,
     * and notifyDataSetChanged is then enough to redraw.
     */
    private ArrayList<LimitedShopBean> mLimitedShopBean;
    private LimitedShopAdapter mLimitedShopAdapter;
    /**
     * Selected tab, 1 or 2, sent as a string parameter of the request; 1 is the default and
     * matches the first tab.
     */
    private int mType = 1;
    private Button tabBtn1, tabBtn2;
    private PullDownView mPullDownView;
    private ListView mListView;
    private ImageView mCannelImg;
    private TextView miaoTV, fenTV, shiTV, tianTV, shimaohaoTV, fenmaohaoTV, tianmaohaoTV;//倒计时时间的分秒时
    /**
     * Countdown digits shared between gostarttime, which sets them from INTERVAL, and
     * CheckCountDown, which decrements them each second and writes them to the views.
     */
    private int tian = 0, hour = 0, minute = 0, miao = 0;//离本轮刷新时间差
    /**
     * Seconds until the current round refreshes, parsed from the response's countdown field; it is
     * multiplied by 1000 for CountDownTimer.
     */
    private long INTERVAL = 0;//离本轮刷新时间差

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limitedshop);
        mContext = this;
        mVolleyQueue = MyVolley.getRequestQueue();
        // Registers onTimeFinsh so a load that runs past the BaseActivity timeout started by
        // startTime() shows the retry panel.
        setTimeFinshListener(this);
        // Views and the adapter must exist before inintData, since the response callbacks write
        // into them.
        inintView();
        inintAgainView();
        inintData();
    }

    private void inintView() {
        mCannelImg = (ImageView) findViewById(R.id.cancel);
        mCannelImg.setOnClickListener(this);
        miaoTV = (TextView) findViewById(R.id.time_miao);
        fenTV = (TextView) findViewById(R.id.time_fen);
        shiTV = (TextView) findViewById(R.id.time_shi);
        tianTV = (TextView) findViewById(R.id.time_tian);
        miaoTV.setText("00");
        fenTV.setText("00");
        shiTV.setText("00");
        tianTV.setText("00");
        shimaohaoTV = (TextView) findViewById(R.id.time_maohao2);
        fenmaohaoTV = (TextView) findViewById(R.id.time_maohao1);
        tianmaohaoTV = (TextView) findViewById(R.id.time_maohao3);
        tabBtn1 = (Button) findViewById(R.id.btn1);
        tabBtn1.setOnClickListener(this);
        tabBtn2 = (Button) findViewById(R.id.btn2);
        tabBtn2.setOnClickListener(this);

        mPullDownView = (PullDownView) findViewById(R.id.limitedshop_list);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);

        mPullDownView.setVisibility(View.VISIBLE);
        // The list gets a header row here, which is why onItemClick subtracts one from the click
        // position.
        mPullDownView.addhead();
        //去除分割线
        mListView.setDividerHeight(0);
        //去除滚动条
        mListView.setVerticalScrollBarEnabled(false);
        mLimitedShopBean = new ArrayList<LimitedShopBean>();
        mLimitedShopAdapter = new LimitedShopAdapter(mContext, mLimitedShopBean);
        mListView.setAdapter(mLimitedShopAdapter);
        mPullDownView.setShowHeader();
        mPullDownView.setHideFooter();
        // onMore does nothing, so load-more stays off and the footer hidden; the response handlers
        // repeat these two calls after every load.
        mPullDownView.enableAutoFetchMore(false, 1);

    }

    private void inintAgainView() {
        againView = findViewById(R.id.again_view);
        againView.setVisibility(View.GONE);
        resultTv = (TextView) findViewById(R.id.result_msg);
        againBtn = (Button) findViewById(R.id.again);
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the full load, including the progress dialog and timeout, for
                // the current mType.
                inintData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void inintData() {
        // Runs the first load, each retry and each tab switch; the request is tagged so notifyTab,
        // onTimeFinsh and onDestroy can cancel it.
        againView.setVisibility(View.GONE);
        startProgressDialog("加载数据中");
        // Starts the timeout that ends in onTimeFinsh unless stopTime() runs first in one of the
        // two callbacks below.
        startTime();
        NetWorkStub stub = new NetWorkBuilder();
        mLimitedShopBaseBeanRequest = new GsonGetRequest<LimitedShopBaseBean>(stub.getLimitedShopBuilder(Integer.toString(mType)), LimitedShopBaseBean.class, null, new Response.Listener<LimitedShopBaseBean>() {
            @Override
            public void onResponse(LimitedShopBaseBean response) {
                stopTime();
                stopProgressDialog();
                try {
                    // Only a result of "1" counts as success; any other result shows the server's
                    // msg in the retry panel.
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        // A missing, empty or "0" countdown leaves the running timer and its
                        // digits as they are; otherwise the timer restarts from the new value.
                        if (response.getData().getCountdown() != null && !response.getData().getCountdown().equals("") && !response.getData().getCountdown().equals("0")) {
                            // A non-numeric value throws NumberFormatException here, which falls
                            // into the catch below and shows the generic data error.
                            INTERVAL = Long.parseLong(response.getData().getCountdown());
                            gostarttime();
                        }
                        // Clearing first makes the list hold exactly this response's products; a
                        // null product list or null data also ends in the catch.
                        mLimitedShopBean.clear();
                        mLimitedShopBean.addAll(response.getData().getProductList());
                        mLimitedShopAdapter.notifyDataSetChanged();
                        if (mLimitedShopBean.size() > 0) {
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                        } else {
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                stopTime();
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                // MyVolleyError turns the Volley error into the text shown to the user.
                resultTv.setText(aMyVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mLimitedShopBaseBeanRequest.setTag(TAG_LIMITEDSHOPREQUEST);
        mVolleyQueue.add(mLimitedShopBaseBeanRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position is shifted by one to index the product list, so the first product row, at
        // position 1, opens element 0; the product id goes to the detail screen as "shopid".
        intent.putExtra("shopid", mLimitedShopBean.get(position - 1).getProduct_id());
        intent.setClass(mContext, ShopDetailAcitivityNew.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Same request and handling as inintData, but without starting the progress dialog or the
        // timeout, so the pull-down header is the only progress shown and onTimeFinsh is not
        // armed.
        againView.setVisibility(View.GONE);
        NetWorkStub stub = new NetWorkBuilder();
        mLimitedShopBaseBeanRequest = new GsonGetRequest<LimitedShopBaseBean>(stub.getLimitedShopBuilder(Integer.toString(mType)), LimitedShopBaseBean.class, null, new Response.Listener<LimitedShopBaseBean>() {
            @Override
            public void onResponse(LimitedShopBaseBean response) {
                stopProgressDialog();
                try {
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        if (response.getData().getCountdown() != null && !response.getData().getCountdown().equals("") && !response.getData().getCountdown().equals("0")) {
                            INTERVAL = Long.parseLong(response.getData().getCountdown());
                            gostarttime();
                        }
                        mLimitedShopBean.clear();
                        mLimitedShopBean.addAll(response.getData().getProductList());
                        mLimitedShopAdapter.notifyDataSetChanged();
                        if (mLimitedShopBean.size() > 0) {
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                        } else {
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText(aMyVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mLimitedShopBaseBeanRequest.setTag(TAG_LIMITEDSHOPREQUEST);
        mVolleyQueue.add(mLimitedShopBaseBeanRequest);
    }

    @Override
    public void onMore() {

    }

    /**
     * Splits INTERVAL seconds into days, hours, minutes and seconds, then restarts the timer. For
     * example, 90061 seconds gives tian = 90061 / 86400 = 1, hour = 3661 / 3600 = 1, minute = 61 /
     * 60 = 1, miao = 1, that is 01 01:01:01.
     */
    private void gostarttime() {
        // The old timer must be cancelled and nulled first; startCount only builds a timer when
        // mCountDown is null, so without this the new INTERVAL would be ignored.
        stopCount();//停止倒计时线程
        tian = 0;
        hour = 0;
        minute = 0;
        miao = 0;
        miaoTV.setText("00");
        fenTV.setText("00");
        shiTV.setText("00");
        tianTV.setText("00");
        tian = (int) (INTERVAL / (24 * 60 * 60));
        hour = (int) (INTERVAL - tian * 24 * 60 * 60) / 3600;
        minute = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60) / 60;
        miao = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
        startCount();//开始倒计时线程
    }

    @Override
    public void onClick(View v) {
        // Each tab button sets mType and reloads through notifyTab; the cancel image closes the
        // screen.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn1:
                mType = 1;
                notifyTab();
                break;
            case R.id.btn2:
                mType = 2;
                notifyTab();
                break;
        }
    }

    /**
     * Styles the selected tab, shows the countdown only for tab 1, then drops any in-flight
     * request, empties the list and loads the new tab. Hiding the digits for tab 2 does not stop
     * the timer.
     */
    private void notifyTab() {
        switch (mType) {
            case 1:
                tabBtn1.setBackgroundResource(R.drawable.tableft_click);
                tabBtn1.setTextColor(getResources().getColor(R.color.white));
                tabBtn2.setBackgroundResource(R.drawable.tabright_normal);
                tabBtn2.setTextColor(getResources().getColor(R.color.tabclick));
                //设置显示
                miaoTV.setVisibility(View.VISIBLE);
                fenmaohaoTV.setVisibility(View.VISIBLE);
                fenTV.setVisibility(View.VISIBLE);
                shimaohaoTV.setVisibility(View.VISIBLE);
                shiTV.setVisibility(View.VISIBLE);
                tianmaohaoTV.setVisibility(View.VISIBLE);
                tianTV.setVisibility(View.VISIBLE);
                break;
            case 2:
                tabBtn1.setBackgroundResource(R.drawable.tableft_normal);
                tabBtn1.setTextColor(getResources().getColor(R.color.tabclick));
                tabBtn2.setBackgroundResource(R.drawable.tabright_click);
                tabBtn2.setTextColor(getResources().getColor(R.color.white));
                //设置隐藏
                tianmaohaoTV.setVisibility(View.GONE);
                tianTV.setVisibility(View.GONE);
                shimaohaoTV.setVisibility(View.GONE);
                fenmaohaoTV.setVisibility(View.GONE);
                miaoTV.setVisibility(View.GONE);
                fenTV.setVisibility(View.GONE);
                shiTV.setVisibility(View.GONE);
                break;
        }
        // Cancelling by tag keeps a late response from the old tab from overwriting the list for
        // the new one.
        mVolleyQueue.cancelAll(TAG_LIMITEDSHOPREQUEST);
        mPullDownView.RefreshComplete();
        mLimitedShopBean.clear();
        mLimitedShopAdapter.notifyDataSetChanged();
        inintData();
    }

    /**
     * 开始倒计时
     */
    private void startCount() {
        // The timer is created with the INTERVAL current at creation time; only a prior stopCount
        // makes a new INTERVAL take effect.
        if (mCountDown == null) {
            mCountDown = new CheckCountDown(INTERVAL * 1000, 1 * 1000);
        }
        mCountDown.start();
    }

    /**
     * 停止倒计时
     */
    private void stopCount() {
        // Nulling the reference is what lets the next startCount build a fresh timer.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    /**
     * The one live countdown, or null when none is running; only startCount and stopCount change
     * it.
     */
    private CheckCountDown mCountDown;

    /**
     * Uses the platform timer only as a one-second tick source: onTick ignores millisUntilFinished
     * and counts down the outer tian, hour, minute and miao fields itself.
     */
    private class CheckCountDown extends CountDownTimer {
        // 参数依次为总时长,和计时的时间间隔
        public CheckCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the full duration runs out, every field and digit view is forced to zero,
            // whatever the manual count reached.
            tian = 0;
            hour = 0;
            minute = 0;
            miao = 0;
            tianTV.setText("00");
            miaoTV.setText("00");
            fenTV.setText("00");
            shiTV.setText("00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decrements with borrowing: at zero seconds, miao becomes 60, and a zero minute or
            // hour borrows from the unit above. Tracing 00 01:00:00: miao is 0 so it becomes 60,
            // minute is 0 so it becomes 60, hour is 1 so no day is borrowed, hour drops to 0,
            // minute to 59 and miao to 59, giving 00 00:59:59.
            if (miao == 0) {//如果等于0秒了
                miao = 60;//设置60秒
                if (minute == 0) {//如果分钟等于0分钟
                    minute = 60;//设置60分钟
                    if (hour == 0) {//如果小时等于0小时
                        hour = 24;
                        // Days never go below zero; once they are zero, wrapping hour to 24 just
                        // keeps counting within the day.
                        if (tian > 0) {
                            tian--;
                        }
                    }
                    hour--;
                }
                minute--;
            }
            miao--;
            String strmiao;
            // Each unit is zero-padded to two digits, so 5 shows as "05" and 12 as "12".
            if (miao < 10) {
                strmiao = "0" + miao;
            } else {
                strmiao = "" + miao;
            }
            String strminute;
            if (minute < 10) {
                strminute = "0" + minute;
            } else {
                strminute = "" + minute;
            }
            String strhour;
            if (hour < 10) {
                strhour = "0" + hour;
            } else {
                strhour = "" + hour;
            }
            String strtian;
            if (tian < 10) {
                strtian = "0" + tian;
            } else {
                strtian = "" + tian;
            }
            miaoTV.setText(strmiao);
            fenTV.setText(strminute);
            shiTV.setText(strhour);
            tianTV.setText(strtian);

        }
    }

    @Override
    public void onDestroy() {
        // The timer must be cancelled, or its ticks keep writing to this activity's views after it
        // is gone; pending list requests are dropped too.
        stopCount();
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_LIMITEDSHOPREQUEST);
        }
        super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
        mPullDownView.setVisibility(View.GONE);
        resultTv.setText("网络连接超时，请再试一次！");
        againView.setVisibility(View.VISIBLE);
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_LIMITEDSHOPREQUEST);
        }
    }

    private GsonGetRequest<LimitedShopBaseBean> mLimitedShopBaseBeanRequest;
    /**
     * One tag shared by the requests from inintData and onRefresh, so each cancelAll drops
     * whichever is in flight.
     */
    private final String TAG_LIMITEDSHOPREQUEST = "LIMITEDSHOPREQUEST";

    /**
     * Renders products from the list passed in, which is the activity's mLimitedShopBean, so
     * changes made there show after notifyDataSetChanged; onItemClick reads that list directly
     * instead of going through getItem.
     */
    public class LimitedShopAdapter extends BaseAdapter {
        private ArrayList<LimitedShopBean> sMyMessage;
        private LayoutInflater listContainer;
        private Context sContext;

        public LimitedShopAdapter(Context context, ArrayList<LimitedShopBean> sLimitedShopBean) {
            sContext = context;//获取上下文
            listContainer = LayoutInflater.from(sContext);
            sMyMessage = sLimitedShopBean;
        }

        @Override
        public int getCount() {
            return sMyMessage.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holder of the row being bound, kept as a field and reassigned in each getView call,
         * whether the row is new or recycled.
         */
        ListItemView listItemView;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their child views cached in a ListItemView tag;
            // recycled rows reuse the tag and skip findViewById.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.limitedshop_list_item, null);
                listItemView = new ListItemView();
                listItemView.titleTv = (TextView) convertView.findViewById(R.id.shopitem_title);
                listItemView.shopimg = (ImageView) convertView.findViewById(R.id.shopitem_img);
                listItemView.shoujiaTv = (TextView) convertView.findViewById(R.id.shopitem_money);
                listItemView.yugongTv1 = (TextView) convertView.findViewById(R.id.shopitem_yuegongmoney1);
                listItemView.yugongTv2 = (TextView) convertView.findViewById(R.id.shopitem_yuegongmoney2);
                listItemView.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // The image target is given a fixed size of 120 by 145 dp, converted to pixels for
            // this device, before the product image URL is handed to the outer activity's
            // small-list loader.
            HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.shopimg, Utils.dip2px(sContext, 120), Utils.dip2px(sContext, 145));
            asyncLoadImageSmallList(aImageAware, sMyMessage.get(position).getImage());
            listItemView.titleTv.setText(sMyMessage.get(position).getName());
            listItemView.shoujiaTv.setText("￥" + sMyMessage.get(position).getPrice());
            listItemView.yugongTv1.setText("月供:￥" + sMyMessage.get(position).getPrice());


            // Both branches set visibility because recycled rows keep the previous row's state;
            // only "1" shows the collect icon, and a null flag would throw here.
            if (sMyMessage.get(position).getIscollection().equals("1")){
                listItemView.iv_collect.setVisibility(View.VISIBLE);
            }else
            {
                listItemView.iv_collect.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Cached child views of one list row, stored as the row view's tag.
         */
        class ListItemView {
            public TextView shoujiaTv;
            public TextView yugongTv1;
            public TextView yugongTv2;
            public TextView titleTv;
            public ImageView shopimg;
            public ImageView iv_collect;
        }
    }
}
