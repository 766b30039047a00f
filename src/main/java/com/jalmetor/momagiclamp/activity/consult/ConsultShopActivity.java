/*
 * Shows a paged list of items for the user id from Utils.getUid, fetched with Volley, with
 * pull-down refresh, fetch-more paging and a retry panel. inintData loads page 1 behind a progress
 * dialog and a timer, and the timer's expiry cancels the request. onRefresh reloads page 1 without
 * the dialog or timer, and onMore increments page and appends the rows it gets back. The three
 * loaders share the page counter, the list handed to the adapter and one request tag, so the
 * timeout and onDestroy can cancel whichever request is pending. A page of at least itemcount rows
 * turns fetch-more on and a shorter page turns it off. A failed or empty load hides the list and
 * shows againView, whose button runs inintData again.
 */
package com.jalmetor.momagiclamp.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.adapter.MyZiXunAdapter;
import com.jalmetor.momagiclamp.bean.MyZiXunBaseBean;
import com.jalmetor.momagiclamp.bean.MyZiXunBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so that inintView can register this fragment for row clicks
 * and for the pull-down refresh and more callbacks.
 */
public class ConsultShopActivity extends BaseFragment implements AdapterView.OnItemClickListener,
        PullDownView.OnPullDownListener{
    private Context mContext; // 上下文
    private RequestQueue mVolleyQueue; // 获取Volley
    /**
     * Threshold for a full page, compared against each response's row count: with 10, a 10-row
     * page enables fetch-more and a 9-row page disables it.
     */
    private int itemcount = 10;
    /**
     * 1-based page number sent with each request. inintData and onRefresh reset it to 1, and
     * onMore increments it before building its request.
     */
    private int page = 1;
    private PullDownView mPullDownView;
    private ListView mListView;
    private MyZiXunAdapter mMyZiXunAdapter;
    /**
     * Passed to the adapter in inintView, then cleared, refilled or appended in place, each
     * followed by notifyDataSetChanged.
     */
    private ArrayList<MyZiXunBean> mMyZiXunBean;
    /**
     * Holds only the most recently built request. Cancellation goes through TAG_MYZIXUNREQUEST
     * rather than this field.
     */
    private GsonGetRequest<MyZiXunBaseBean> mMyZiXunBaseBeanRequest;
    /**
     * Set on every request built here, so one cancelAll drops whichever request is outstanding.
     */
    private final String TAG_MYZIXUNREQUEST = "MYZIXUNREQUEST";
    private TextView resultTv;
    private Button againBtn;
    /**
     * Retry panel holding resultTv and againBtn. It is shown in place of the list after an empty,
     * failed or timed-out load.
     */
    private View againView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_consult_shop,container,false);
        mContext = getActivity();
        mVolleyQueue = MyVolley.getRequestQueue();
        // Views must be bound before the timeout listener is registered and before inintData runs,
        // since both use mPullDownView, resultTv and againView.
        inintView(view);
        inintAgainView(view);
        // Registered before inintData starts the timer. On expiry the list gives way to the retry
        // panel, and the pending request is cancelled so a late response is not delivered over the
        // panel.
        setTimeFinshListener(new TimeFinshListener() {
            @Override
            public void onTimeFinsh() {
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText("网络连接超时，请再试一次！");
                againView.setVisibility(View.VISIBLE);
                if (mVolleyQueue != null) {
                    mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
                }
            }
        });
        inintData();
        return view;
    }
    private void inintView(View view){
        mPullDownView = (PullDownView) view.findViewById(R.id.consult_shop_list);
        mPullDownView.setOnPullDownListener(this);
        // The ListView comes from PullDownView; the adapter and the click listener go onto it
        // directly.
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        mPullDownView.setVisibility(View.VISIBLE);
        mPullDownView.addhead();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mMyZiXunBean = new ArrayList<>();
        mMyZiXunAdapter = new MyZiXunAdapter(mContext,mMyZiXunBean);
        mListView.setAdapter(mMyZiXunAdapter);
        mPullDownView.setShowHeader();
        mPullDownView.setHideFooter();
        // Fetch-more starts off, and only a first page of at least itemcount rows turns it on.
        mPullDownView.enableAutoFetchMore(false, 1);
    }
    private void inintAgainView(View v){
        againView = v.findViewById(R.id.again_view);
        againView.setVisibility(View.GONE);
        resultTv = (TextView) v.findViewById(R.id.result_msg);
        againBtn = (Button) v.findViewById(R.id.again);
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full first load, resetting to page 1 with the dialog and
                // timer.
                inintData();
            }
        });
    }
    /**
     * Hides the retry panel, resets to page 1, shows the dialog, starts the timer and enqueues the
     * request. Both listeners stop the timer and dialog first.
     */
    private void inintData(){
        againView.setVisibility(View.GONE);
        page = 1;
        startProgressDialog("加载数据中");
        startTime();
        NetWorkStub mNetWorkStub = new NetWorkBuilder();
        mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(mNetWorkStub
                .getMyZiXunBuilder(Utils.getUid(mContext), Integer.toString(page)),
                MyZiXunBaseBean.class,null,new Response.Listener<MyZiXunBaseBean>() {
            @Override
            public void onResponse(MyZiXunBaseBean response) {
                // Stopping the timer first keeps the timeout handler from replacing a list that
                // has just loaded.
                stopTime();
                stopProgressDialog();
                try{
                    // Only a result of "1" counts as success. Null, empty or any other value goes
                    // to the else branch, which shows the server's msg.
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        // Page 1 replaces rows instead of appending: after three pages of 10 rows,
                        // a reload leaves only the new page's rows.
                        mMyZiXunBean.clear();
                        mMyZiXunBean.addAll(response.getData());
                        mMyZiXunAdapter.notifyDataSetChanged();
                        if(response.getData().size()>0){
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                            // With itemcount 10, a 10-row page shows the footer and enables
                            // fetch-more, while a 7-row page is treated as the last one.
                            if (response.getData().size() >= itemcount) {
                                mPullDownView
                                        .enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(
                                        false, 1);
                                mPullDownView.setHideFooter();
                            }
                        }else{
                            // A successful but empty page shows a message in the retry panel
                            // instead of an empty list.
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // Any exception while handling the response, such as a null data list reaching
                    // size() or addAll, ends here. The UI is reset as for a server failure, with a
                    // generic message.
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                stopTime();
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                // MyVolleyError turns the Volley error into the text shown in resultTv.
                MyVolleyError myVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText(myVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mMyZiXunBaseBeanRequest);
    }
    @Override
    public void onRefresh() {
        againView.setVisibility(View.GONE);
        page = 1;
        NetWorkStub mNetWorkStub = new NetWorkBuilder();
        mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(mNetWorkStub
                .getMyZiXunBuilder(Utils.getUid(mContext), Integer.toString(page)),
                MyZiXunBaseBean.class,null,new Response.Listener<MyZiXunBaseBean>() {
            @Override
            public void onResponse(MyZiXunBaseBean response) {
                try{
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        mMyZiXunBean.clear();
                        mMyZiXunBean.addAll(response.getData());
                        mMyZiXunAdapter.notifyDataSetChanged();
                        if(response.getData().size()>0){
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                            if (response.getData().size() >= itemcount) {
                                mPullDownView
                                        .enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(
                                        false, 1);
                                mPullDownView.setHideFooter();
                            }
                        }else{
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError myVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText(myVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mMyZiXunBaseBeanRequest);
    }
    @Override
    public void onMore() {
        // Incremented before the request is built, so the first call after a page-1 load asks for
        // page 2.
        page++;
        NetWorkStub mNetWorkStub = new NetWorkBuilder();
        mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(mNetWorkStub
                .getMyZiXunBuilder(Utils.getUid(mContext), Integer.toString(page)),
                MyZiXunBaseBean.class,null,new Response.Listener<MyZiXunBaseBean>() {
            @Override
            public void onResponse(MyZiXunBaseBean response) {
                try{
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {
                        // Also called in the failure, exception and network-error branches, so
                        // every onMore outcome ends with notifyDidMore.
                        mPullDownView.notifyDidMore();
                        if(response.getData().size()>0){
                            // Appends to the rows already shown rather than clearing them.
                            mMyZiXunBean.addAll(response.getData());
                            mMyZiXunAdapter.notifyDataSetChanged();
                            if (response.getData().size()>= itemcount) {
                                mPullDownView
                                        .enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(
                                        false, 1);
                                mPullDownView.setHideFooter();
                            }
                        }else{
                            // An empty page only stops fetching and shows a toast. Rows from
                            // earlier pages stay visible, unlike the empty case of a page-1 load.
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            Utils.toast(mContext, "没有更多");
                        }
                    } else {
                        // Failures while loading more keep the list and report through a toast
                        // instead of switching to the retry panel.
                        mPullDownView.notifyDidMore();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        Utils.toast(mContext, response.getMsg());
                    }
                }catch (Exception e){
                    mPullDownView.notifyDidMore();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    Utils.showToast(mContext, "加载更多失败");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error on a later page leaves page already incremented and only
                // disables fetch-more, so the list keeps its current rows.
                mPullDownView.notifyDidMore();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError myVolleyError = new MyVolleyError();
                Utils.toast(mContext, myVolleyError.getError(error));
            }
        });
        mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mMyZiXunBaseBeanRequest);
    }
    @Override
    public void onDestroy() {
        // Cancels any tagged request still in flight before the fragment is torn down, so no
        // listener runs against its views afterwards.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
        }
        super.onDestroy();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens DoZiXunActivity for the clicked row with its product id and type "1". A click at
        // position 3 reads mMyZiXunBean.get(2). The extra key is spelled "prouct_id" and must
        // match whatever key the receiving activity reads.
        Intent i = new Intent();
        // position 0 is the list header
        i.putExtra("prouct_id",mMyZiXunBean.get(position - 1).getProduct_id());
        i.putExtra("type","1");
        i.setClass(mContext,DoZiXunActivity.class);
        startActivity(i);
    }

}
