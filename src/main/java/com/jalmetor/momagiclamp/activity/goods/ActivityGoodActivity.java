/*
 * Shows a pull-to-refresh list of goods fetched page by page for the id passed in the launching
 * intent, and lets the user toggle a praise flag on an item. onCreate builds the views, then
 * inintData posts the first page request; onRefresh reloads page 1 and onMore asks for the next
 * page. All three share the page counter, the mActivityGoodsBean list behind the adapter and one
 * Volley tag, so they can be cancelled together. A broadcast carrying a list position triggers
 * getPraise, which posts a collection request under its own tag and flips that item's flag on
 * success. Failed or empty first loads hide the list and show a retry panel that reruns inintData,
 * while load-more failures only toast.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.adapter.ActivityGoodAdapter;
import com.jalmetor.momagiclamp.bean.ActivityGoodsBaseBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsBean;
import com.jalmetor.momagiclamp.bean.ActivityPraiseBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * Acts as its own item-click, pull-down and timeout listener, so every list request and its
 * callbacks run through this one instance; BaseActivity supplies the progress dialog and the
 * startTime/stopTime timer whose listener is set in onCreate.
 */
public class ActivityGoodActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {

    private HeadBar mHeadBar;
    private PullDownView mPullDownView;
    private ListView mListView;
    private ActivityGoodAdapter mActivityGoodAdapter;
    /**
     * Handed to the adapter in inintView; every handler changes this one instance and then calls
     * notifyDataSetChanged instead of giving the adapter a new list, so the field must not be
     * reassigned.
     */
    private ArrayList<ActivityGoodsBean> mActivityGoodsBean;
    private Context mContext;
    private RequestQueue mVolleyQueue;//请求队列

    /**
     * Retry panel that takes the list's place whenever a first load or refresh fails or returns
     * nothing; resultTv inside it carries the reason.
     */
    private View againView;
    private TextView resultTv;
    private Button againBtn;
    /**
     * Read once from the launching intent's "id" extra and sent with every list request, so all
     * pages belong to the same selection; it is null if the extra is absent.
     */
    String id;

    /**
     * Page-size threshold: a page holding at least this many items is taken as a sign that more
     * may follow. With 10 items the footer and auto fetch are switched on; with 7 both are
     * switched off.
     */
    private int itemcount = 10;
    /**
     * One-based page number. inintData and onRefresh reset it to 1, and onMore increments it
     * before building its request.
     */
    private int page = 1;

    private GsonPostRequest<ActivityGoodsBaseBean> mActivityGoodsBaseBeanRequest;

    /**
     * Shared by the first-load, refresh and load-more requests, so one cancelAll call in
     * onRefresh, onDestroy or onTimeFinsh drops whichever list request is still in flight.
     */
    private final String TAG_ACTIVITYEREQUEST = "ACTIVITYEREQUEST";

    private GsonPostRequest<ActivityPraiseBaseBean> mActivityBaseBeanRequestPraise;

    /**
     * Kept apart from the list tag so praise requests are not dropped by onRefresh, which cancels
     * only list requests.
     */
    private final String TAG_ACTIVITYEREQUESTPRAISE = "ACTIVITYEPRAISEREQUEST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: mContext must be set before inintView builds the adapter, and
        // inintAgainView must run before inintData because inintData immediately hides againView
        // and its callbacks write to resultTv.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_good);
        mContext = this;
        mVolleyQueue = MyVolley.getRequestQueue();
        setTimeFinshListener(this);
        // The extra is read before inintData, since the first request captures id when its
        // parameters are built.
        id = getIntent().getStringExtra("id");
        inintView();
        inintAgainView();
        inintData();
        // The receiver is registered last and unregistered in onDestroy; the two calls must stay
        // paired, because unregistering a receiver that was never registered throws.
        registerBoradcastReceiver();
    }

    /**
     * Wires the head bar buttons, takes the ListView out of the PullDownView and binds the adapter
     * to the empty backing list.
     */
    private void inintView(){
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_message_headbar);
        mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(Button right) {
                Intent in = new Intent();
                in.setClass(mContext,GoodSearchActivity.class);
                startActivity(in);
            }
        });
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                finish();
            }
        });
        mPullDownView = (PullDownView) findViewById(R.id.message_list);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        mPullDownView.setVisibility(View.VISIBLE);
        // The list starts with its header shown and its footer hidden, and auto fetch stays off
        // until a first page proves to be full.
        mPullDownView.addhead();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mActivityGoodsBean = new ArrayList<>();
        mActivityGoodAdapter = new ActivityGoodAdapter(mContext, mActivityGoodsBean);
        mListView.setAdapter(mActivityGoodAdapter);
        mPullDownView.setShowHeader();
        mPullDownView.setHideFooter();
        mPullDownView.enableAutoFetchMore(false, 1);
    }

    /**
     * The retry button calls inintData again, so a retry resets the page to 1 and shows the dialog
     * and starts the timer like a first load.
     */
    private void inintAgainView(){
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

    /**
     * First load: resets the page, shows the progress dialog, starts the timeout timer and posts
     * the page-1 request. Volley delivers the listeners on the main thread, so they can touch the
     * views directly.
     */
    private void inintData(){
        againView.setVisibility(View.GONE);
        page = 1;
        startProgressDialog("加载数据中");//显示加载框
        startTime();
        Class<ActivityGoodsBaseBean> c = ActivityGoodsBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mActivityGoodsBaseBeanRequest = new GsonPostRequest<ActivityGoodsBaseBean>(
                "http://www.shop-host.example/api_v2/index.php/chosen_product_list",c,
                stub.getActivityGoods(Utils.getUid(mContext),id,String.valueOf(page)),
                new Response.Listener<ActivityGoodsBaseBean>() {

                    @Override
                    public void onResponse(ActivityGoodsBaseBean response) {
                        // The timer and dialog are stopped before any branch, so each outcome
                        // below, including the catch, leaves neither running.
                        stopTime();
                        stopProgressDialog();
                        try{
                            // Only a result of "1" counts as success; a null, empty or other
                            // result shows the server's message in the retry panel instead of the
                            // list.
                            if(response.getResult() != null && !response.getResult().equals("")){
                                if(response.getResult().equals("1")){
                                    // Both pull-down states are reset here because this handler
                                    // does not know whether a refresh or load-more gesture is
                                    // still pending.
                                    mPullDownView.notifyDidMore();
                                    mPullDownView.RefreshComplete();
                                    // Clearing before addAll makes page 1 replace the whole list
                                    // instead of appending to rows from an earlier load.
                                    mActivityGoodsBean.clear();
                                    mActivityGoodsBean.addAll(response.getData());
                                    mActivityGoodAdapter.notifyDataSetChanged();
                                    if(response.getData().size() > 0){
                                        mPullDownView.setVisibility(View.VISIBLE);
                                        againView.setVisibility(View.GONE);
                                        // Example: 12 items meets the threshold of 10, so
                                        // scrolling can fetch page 2; 4 items means this was the
                                        // last page and the footer is hidden.
                                        if(response.getData().size() >= itemcount){
                                            mPullDownView.enableAutoFetchMore(true, 1);
                                            mPullDownView.setShowFooter();
                                        }else{
                                            mPullDownView.enableAutoFetchMore(false, 1);
                                            mPullDownView.setHideFooter();
                                        }
                                    }else{
                                        // A successful but empty page is shown as the "no data
                                        // yet" message in the retry panel rather than as an empty
                                        // list.
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                        mPullDownView.setVisibility(View.GONE);
                                        resultTv.setText("亲，还没有数据哦~");
                                        againView.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    mPullDownView.RefreshComplete();
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                    mPullDownView.setHideFooter();

                                    mPullDownView.setVisibility(View.GONE);
                                    resultTv.setText(response.getMsg());
                                    againView.setVisibility(View.VISIBLE);
                                }
                            }else{
                                mPullDownView.RefreshComplete();
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();

                                mPullDownView.setVisibility(View.GONE);
                                resultTv.setText(response.getMsg());
                                againView.setVisibility(View.VISIBLE);
                            }

                        }catch(Exception e){
                            // Any exception while handling the response, for example the
                            // NullPointerException from addAll when the data list is null, ends in
                            // the retry panel with a generic data-error message.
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
                        // Network and parse failures are turned into readable text by
                        // MyVolleyError and shown in the retry panel, with load-more switched off.
                        stopProgressDialog();
                        stopTime();
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();

                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(aMyVolleyError.getError(error));
                        againView.setVisibility(View.VISIBLE);
                    }
                });
        mActivityGoodsBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
        mVolleyQueue.add(mActivityGoodsBaseBeanRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Cancelling by tag first drops a pending first-load or load-more request, so an older
        // response cannot land after this one and mix pages.
        mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
        // Stops a timer still running from inintData or getPraise, so it cannot fire onTimeFinsh
        // and hide the list while this refresh is in progress.
        stopTime();
        againView.setVisibility(View.GONE);
        page = 1;
        Class<ActivityGoodsBaseBean> c = ActivityGoodsBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mActivityGoodsBaseBeanRequest = new GsonPostRequest<ActivityGoodsBaseBean>(
                "http://www.shop-host.example/api_v2/index.php/chosen_product_list",c,
                stub.getActivityGoods(Utils.getUid(mContext),id,String.valueOf(page)),
                new Response.Listener<ActivityGoodsBaseBean>() {

                    @Override
                    public void onResponse(ActivityGoodsBaseBean response) {
                        try{
                            if(response.getResult() != null && !response.getResult().equals("")){
                                if(response.getResult().equals("1")){
                                    mPullDownView.notifyDidMore();
                                    mPullDownView.RefreshComplete();
                                    mActivityGoodsBean.clear();
                                    mActivityGoodsBean.addAll(response.getData());
                                    mActivityGoodAdapter.notifyDataSetChanged();
                                    if(response.getData().size() > 0){
                                        mPullDownView.setVisibility(View.VISIBLE);
                                        againView.setVisibility(View.GONE);
                                        if(response.getData().size() >= itemcount){
                                            mPullDownView.enableAutoFetchMore(true, 1);
                                            mPullDownView.setShowFooter();
                                        }else{
                                            mPullDownView.enableAutoFetchMore(false, 1);
                                            mPullDownView.setHideFooter();
                                        }
                                    }else{
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                        mPullDownView.setVisibility(View.GONE);
                                        resultTv.setText("亲，还没有数据哦~");
                                        againView.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    mPullDownView.RefreshComplete();
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                    mPullDownView.setHideFooter();

                                    mPullDownView.setVisibility(View.GONE);
                                    resultTv.setText(response.getMsg());
                                    againView.setVisibility(View.VISIBLE);
                                }
                            }else{
                                mPullDownView.RefreshComplete();
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();

                                mPullDownView.setVisibility(View.GONE);
                                resultTv.setText(response.getMsg());
                                againView.setVisibility(View.VISIBLE);
                            }

                        }catch(Exception e){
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
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();

                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(aMyVolleyError.getError(error));
                        againView.setVisibility(View.VISIBLE);
                    }
                });
        mActivityGoodsBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
        mVolleyQueue.add(mActivityGoodsBaseBeanRequest);
    }

    @Override
    public void onMore() {
        // The counter is raised before the request, so the parameters carry the new page; for
        // example, after page 1 the request asks for page 2.
        page++;
        Class<ActivityGoodsBaseBean> c = ActivityGoodsBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mActivityGoodsBaseBeanRequest = new GsonPostRequest<ActivityGoodsBaseBean>(
                "http://www.shop-host.example/api_v2/index.php/chosen_product_list",c,
                stub.getActivityGoods(Utils.getUid(mContext),id,String.valueOf(page)),
                new Response.Listener<ActivityGoodsBaseBean>() {

                    @Override
                    public void onResponse(ActivityGoodsBaseBean response) {
                        try{
                            if(response.getResult() != null && !response.getResult().equals("")){
                                if(response.getResult().equals("1")){
                                    // notifyDidMore is called on every path of this handler to end
                                    // the footer's loading state, whatever the outcome.
                                    mPullDownView.notifyDidMore();
                                    // Unlike the first load, an empty page here is not shown in
                                    // the retry panel: the loaded rows stay visible, fetching
                                    // stops and a "no more" toast is shown.
                                    if(response.getData().size() > 0){
                                        mActivityGoodsBean.addAll(response.getData());
                                        mActivityGoodAdapter.notifyDataSetChanged();
                                        if(response.getData().size() >= itemcount){
                                            mPullDownView.enableAutoFetchMore(true, 1);
                                            mPullDownView.setShowFooter();
                                        }else{
                                            mPullDownView.enableAutoFetchMore(false, 1);
                                            mPullDownView.setHideFooter();
                                        }
                                    }else{
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                        Utils.toast(mContext, "没有更多");
                                    }
                                }else{
                                    // Server-side failures also keep the current list and report
                                    // only through a toast, so the user does not lose the pages
                                    // already loaded.
                                    mPullDownView.notifyDidMore();
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                    mPullDownView.setHideFooter();
                                    Utils.toast(mContext,response.getMsg() );
                                }
                            }else{
                                mPullDownView.notifyDidMore();
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();
                                Utils.toast(mContext, response.getMsg());
                            }

                        }catch(Exception e){
                            mPullDownView.notifyDidMore();
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            Utils.showToast(mContext, "加载更多失败");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors likewise turn off auto fetch and hide the footer, so a
                        // failing next page is not requested again by scrolling.
                        mPullDownView.notifyDidMore();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        Utils.toast(mContext, aMyVolleyError.getError(error));
                    }
                });
        mActivityGoodsBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
        mVolleyQueue.add(mActivityGoodsBaseBeanRequest);
    }

    @Override
    public void onDestroy() {
        if (mVolleyQueue != null) mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
        if (mVolleyQueue != null) mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTPRAISE);
        unregister();
        super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
        mPullDownView.setVisibility(View.GONE);
        resultTv.setText("网络连接超时，请再试一次！");
        againView.setVisibility(View.VISIBLE);
        if (mVolleyQueue != null) mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
        if (mVolleyQueue != null) mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTPRAISE);
    }

    /**
     * Listens for "TAG_ACTIVITY_GOOD_PRAISE" broadcasts that carry the list position of the item
     * whose praise flag should be toggled.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "pos" extra reads as 0, so such a broadcast targets the first item
            // whenever the list is not empty.
            int pos = intent.getIntExtra("pos", 0);
            // Positions outside the current list are ignored; with 10 loaded items, pos 10 or -1
            // returns here before any request is made.
            if (pos < 0 || pos >= mActivityGoodsBean.size()) {
                return;
            }
            getPraise(pos);
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_ACTIVITY_GOOD_PRAISE");
        // Registered on the activity's own context under a single action, so only broadcasts with
        // that exact action string reach the receiver.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unregister() {
        // Must run only after registerBoradcastReceiver; onDestroy is the one caller.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Posts a collection request for the product at pos when the user is logged in; otherwise it
     * opens LoginActivity and sends nothing.
     */
    private void getPraise(final int pos) {
        if(Utils.getIsLogin(mContext)){
            // Shows the dialog and starts the same timeout timer as the first load, so a slow
            // praise request also ends in onTimeFinsh.
            startProgressDialog("正在请求");//"正在请求"
            startTime();
            Class<ActivityPraiseBaseBean> c = ActivityPraiseBaseBean.class;
            NetWorkStub stub = new NetWorkBuilder();
            mActivityBaseBeanRequestPraise = new GsonPostRequest<ActivityPraiseBaseBean>(
                    "http://www.shop-host.example/api_v2/index.php/product_collection",c,
                    stub.getActivityPraise(Utils.getUid(mContext), mActivityGoodsBean.get(pos).getProductId()),
                    new Response.Listener<ActivityPraiseBaseBean>() {

                        @Override
                        public void onResponse(ActivityPraiseBaseBean response) {
                            stopTime();
                            stopProgressDialog();
                            try{
                                if(response.getResult() != null && !response.getResult().equals("")){
                                    // Only a result of "1" changes local state; every other
                                    // outcome leaves the flag as it was and reports through a
                                    // toast.
                                    if(response.getResult().equals("1")){

                                        // The flag is toggled locally instead of reloading the
                                        // list: "1" becomes "2", and null, "2" or any other value
                                        // becomes "1".
                                        if(mActivityGoodsBean.get(pos).getIsPraise() != null
                                                && mActivityGoodsBean.get(pos).getIsPraise().equals("1")){
                                            mActivityGoodsBean.get(pos).setIsPraise("2");
                                        }else{
                                            mActivityGoodsBean.get(pos).setIsPraise("1");
                                        }
                                        mActivityGoodAdapter.notifyDataSetChanged();
                                    }else{
                                        Utils.toast(mContext,response.getMsg() );
                                    }
                                }else{
                                    Utils.toast(mContext, response.getMsg());
                                }

                            }catch(Exception e){
                                Utils.toast(mContext, "数据异常，请再试一次！");
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed praise request leaves the list untouched and reports only
                            // through a toast, after stopping the dialog and the timer.
                            stopProgressDialog();
                            stopTime();
                            MyVolleyError aMyVolleyError = new MyVolleyError();
                            Utils.toast(mContext, aMyVolleyError.getError(error));
                        }
                    });
            mActivityBaseBeanRequestPraise.setTag(TAG_ACTIVITYEREQUESTPRAISE);
            mVolleyQueue.add(mActivityBaseBeanRequestPraise);
        }else{
            // Not logged in: the login screen is opened and the tapped item is not changed.
            Intent i = new Intent();
            i.setClass(mContext,LoginActivity.class);
            startActivity(i);
        }
    }
}
