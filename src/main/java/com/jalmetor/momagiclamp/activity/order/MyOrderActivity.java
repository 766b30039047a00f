/*
 * Shows the signed-in user's orders in a pull-to-refresh list, filtered by one of three tabs, and
 * pages through them from the server with Volley. Four request paths (inintData, notifyData,
 * onRefresh, onMore) each build the same GET request from the uid, the tab's type and the page
 * number, and tag it so that any pending request can be cancelled together. Full reloads reset
 * page to 1 and replace the shared mMyOrderBean list. Load-more appends to that list, and the
 * inner adapter reads the same list to draw its rows. Tab taps change type and reload, and the
 * again view shows empty, error or timeout text with a retry button. On first start, onCreate
 * (inintData) and onResume (notifyData) each send a page-1 request.
 */
package com.jalmetor.momagiclamp.activity.order;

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
import com.jalmetor.momagiclamp.activity.goods.DoPingJiaActivity;
import com.jalmetor.momagiclamp.bean.MyOrderBaseBean;
import com.jalmetor.momagiclamp.bean.MyOrderBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {
    private Context mContext;
    private RequestQueue mVolleyQueue;
    private HeadBar mHeadBar;
    /**
     * Each tab has a tappable layout, a label and an underline. notifyView colours the selected
     * label and shows only its underline.
     */
    private View alllView, waitshouView, waitpingjiaView;
    private TextView allTv, waitshouTv, waitpingjiaTv;
    private View allline, waitshouline, waitpingjialine;
    private ListView mListView;
    private PullDownView mPullDownView;
    /**
     * The adapter holds the same ArrayList object as mMyOrderBean. Each clear or addAll on the
     * field must be followed by notifyDataSetChanged before the list redraws.
     */
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Holds the most recently built request of any of the four paths. Cancelling goes through the
     * tag, not through this field.
     */
    private GsonGetRequest<MyOrderBaseBean> mMyOrderBaseBeanRequest;
    private ArrayList<MyOrderBean> mMyOrderBean;
    /**
     * Page-size threshold: a reply with at least this many orders is taken to mean more pages may
     * exist, so load-more and the footer are turned on.
     */
    private int itemcount = 10;
    /**
     * Server-side filter sent with every request: 0 for the all tab, 3 and 4 for the other two
     * tabs (set in onClick).
     */
    private int type = 0;
    private TextView resultTv;
    private View againView;
    private Button againBtn;
    /**
     * 1-based page number sent to the server. Every full reload resets it to 1, and onMore
     * increments it before requesting.
     */
    private int page = 1;

    /**
     * Shared tag on every order request, so that cancelAll stops whichever of the four paths is in
     * flight.
     */
    private final String TAG_MYORDERREQUEST = "MYORDERREQUEST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        mContext = this;
        // The order below matters. The timer listener must be registered before inintData starts
        // the timer, and both view setups must run first because inintData and its callbacks touch
        // againView, resultTv and mPullDownView.
        mVolleyQueue = MyVolley.getRequestQueue();
        setTimeFinshListener(this);
        inintView();
        inintAgainView();
        inintData();
    }

    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_myorder_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

            @Override
            public void onLeftButtonClicked(Button left) {
                MyOrderActivity.this.finish();
            }
        });
        alllView = findViewById(R.id.all_lay);
        alllView.setOnClickListener(this);
        allTv = (TextView) findViewById(R.id.all_tv);
        allline = findViewById(R.id.all_line);
        waitshouView = findViewById(R.id.waitshoukuan_lay);
        waitshouView.setOnClickListener(this);
        waitshouTv = (TextView) findViewById(R.id.waitshoukuan_tv);
        waitshouline = findViewById(R.id.waitshoukuan_line);
        waitpingjiaView = findViewById(R.id.waitpingjia_lay);
        waitpingjiaView.setOnClickListener(this);
        waitpingjiaTv = (TextView) findViewById(R.id.waitpingjia_tv);
        waitpingjialine = findViewById(R.id.waitpingjia_line);
        mPullDownView = (PullDownView) findViewById(R.id.myorder_list);
        mPullDownView.setOnPullDownListener(this);
        // Row clicks are taken from the inner ListView, while pull and load-more events come from
        // mPullDownView through onRefresh and onMore.
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        mPullDownView.setVisibility(View.VISIBLE);
        mPullDownView.addhead();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // The list is created before the adapter, so both share one instance for the activity's
        // life.
        mMyOrderBean = new ArrayList<MyOrderBean>();
        mMyOrderAdapter = new MyOrderAdapter(mContext, mMyOrderBean);
        mListView.setAdapter(mMyOrderAdapter);
        mPullDownView.setShowHeader();
        // get more
        mPullDownView.setHideFooter();
        // Load-more starts disabled. It is only turned on once a reply brings a full page of
        // itemcount orders.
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
                // Retry repeats the full initial load, with progress dialog and timeout timer, for
                // the current tab and page 1.
                inintData();
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads page 1 each time the activity comes to the foreground, for example after
        // returning from the order detail or review screen, so status changes made there are
        // shown.
        notifyData();
        super.onResume();
    }

    /**
     * Silent reload with no dialog and no timer. Unlike inintData and onRefresh, a non-success
     * result, an exception or a network error only ends the refresh and hides the footer, and does
     * not replace the list with the again view.
     */
    private void notifyData() {
        page = 1;
        NetWorkStub stub = new NetWorkBuilder();
        mMyOrderBaseBeanRequest = new GsonGetRequest<MyOrderBaseBean>(stub.getMyOrderListBuilder(
                Utils.getUid(mContext), Integer.toString(type), Integer.toString(page)),
                MyOrderBaseBean.class, null, new Response.Listener<MyOrderBaseBean>() {

                    @Override
                    public void onResponse(MyOrderBaseBean response) {
                        try {
                            // The null check guards the equals calls, and only a result of "1"
                            // counts as success. A null data list makes addAll throw, and the
                            // catch below handles that.
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                mPullDownView.notifyDidMore();
                                mPullDownView.RefreshComplete();
                                // A page-1 reply replaces the whole list rather than appending, so
                                // earlier pages loaded by onMore are dropped.
                                mMyOrderBean.clear();
                                mMyOrderBean.addAll(response.getData());
                                mMyOrderAdapter.notifyDataSetChanged();
                                if (response.getData().size() > 0) {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    againView.setVisibility(View.GONE);
                                    // get more
                                    if (response.getData().size() >= itemcount) {
                                        mPullDownView.enableAutoFetchMore(true, 1);
                                        mPullDownView.setShowFooter();
                                    } else {
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                    }
                                } else {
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
                            }
                        } catch (Exception e) {
                            mPullDownView.RefreshComplete();
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                    }
                });
        mMyOrderBaseBeanRequest.setTag(TAG_MYORDERREQUEST);
        mVolleyQueue.add(mMyOrderBaseBeanRequest);
    }

    /**
     * Initial load and retry path: hides the again view, shows a progress dialog and starts the
     * timeout timer, whose expiry calls onTimeFinsh. The success and failure handling otherwise
     * matches onRefresh.
     */
    private void inintData() {
        againView.setVisibility(View.GONE);
        page = 1;
        startProgressDialog("加载数据中");
        startTime();
        NetWorkStub stub = new NetWorkBuilder();
        mMyOrderBaseBeanRequest = new GsonGetRequest<MyOrderBaseBean>(stub.getMyOrderListBuilder(
                Utils.getUid(mContext), Integer.toString(type), Integer.toString(page)),
                MyOrderBaseBean.class, null, new Response.Listener<MyOrderBaseBean>() {

                    @Override
                    public void onResponse(MyOrderBaseBean response) {
                        // The timer is stopped first, so that onTimeFinsh cannot fire after this
                        // reply and cover the list with a timeout message.
                        stopTime();
                        stopProgressDialog();
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                mPullDownView.notifyDidMore();
                                mPullDownView.RefreshComplete();
                                mMyOrderBean.clear();
                                mMyOrderBean.addAll(response.getData());
                                mMyOrderAdapter.notifyDataSetChanged();
                                if (response.getData().size() > 0) {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    againView.setVisibility(View.GONE);
                                    // get more
                                    if (response.getData().size() >= itemcount) {
                                        mPullDownView.enableAutoFetchMore(true, 1);
                                        mPullDownView.setShowFooter();
                                    } else {
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                    }
                                } else {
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
                        // A network failure also stops the dialog and timer. MyVolleyError turns
                        // the VolleyError into the text shown above the retry button.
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
        mMyOrderBaseBeanRequest.setTag(TAG_MYORDERREQUEST);
        mVolleyQueue.add(mMyOrderBaseBeanRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position is shifted down by one before indexing mMyOrderBean, so the row at position
        // 1 opens the first order. Both the order id and the whole bean are passed to the detail
        // screen.
        intent.putExtra("orderid", mMyOrderBean.get(position - 1).getOrder_id());
        intent.putExtra("ORDER", mMyOrderBean.get(position - 1));
        intent.setClass(mContext, OrderDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        againView.setVisibility(View.GONE);
        page = 1;
        NetWorkStub stub = new NetWorkBuilder();
        mMyOrderBaseBeanRequest = new GsonGetRequest<MyOrderBaseBean>(stub.getMyOrderListBuilder(
                Utils.getUid(mContext), Integer.toString(type), Integer.toString(page)),
                MyOrderBaseBean.class, null, new Response.Listener<MyOrderBaseBean>() {

                    @Override
                    public void onResponse(MyOrderBaseBean response) {
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                mPullDownView.notifyDidMore();
                                // RefreshComplete ends the pull-header state, and it is called on
                                // every outcome below, so the header never stays stuck in
                                // refreshing.
                                mPullDownView.RefreshComplete();
                                mMyOrderBean.clear();
                                mMyOrderBean.addAll(response.getData());
                                mMyOrderAdapter.notifyDataSetChanged();
                                if (response.getData().size() > 0) {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    againView.setVisibility(View.GONE);
                                    // get more
                                    if (response.getData().size() >= itemcount) {
                                        mPullDownView.enableAutoFetchMore(true, 1);
                                        mPullDownView.setShowFooter();
                                    } else {
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                    }
                                } else {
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
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(aMyVolleyError.getError(error));
                        againView.setVisibility(View.VISIBLE);
                    }
                });
        mMyOrderBaseBeanRequest.setTag(TAG_MYORDERREQUEST);
        mVolleyQueue.add(mMyOrderBaseBeanRequest);
    }

    @Override
    public void onMore() {
        // The page is advanced before the request is built, so the request carries the new number.
        page++;
        NetWorkStub stub = new NetWorkBuilder();
        mMyOrderBaseBeanRequest = new GsonGetRequest<MyOrderBaseBean>(stub.getMyOrderListBuilder(
                Utils.getUid(mContext), Integer.toString(type), Integer.toString(page)),
                MyOrderBaseBean.class, null, new Response.Listener<MyOrderBaseBean>() {

                    @Override
                    public void onResponse(MyOrderBaseBean response) {
                        try {
                            if (response.getResult() != null
                                    && !response.getResult().equals("")
                                    && response.getResult().equals("1")) {
                                // notifyDidMore ends the footer's loading state. Each outcome
                                // below calls it, either here or in its own branch.
                                mPullDownView.notifyDidMore();
                                // Unlike the full reloads, this path touches the list only when
                                // orders arrive. An empty page keeps the rows already shown and
                                // only reports that there are no more.
                                if (response.getData().size() > 0) {
                                    mMyOrderBean.addAll(response.getData());
                                    mMyOrderAdapter.notifyDataSetChanged();
                                    // get more
                                    if (response.getData().size() >= itemcount) {
                                        mPullDownView.enableAutoFetchMore(true, 1);
                                        mPullDownView.setShowFooter();
                                    } else {
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                        mPullDownView.setHideFooter();
                                    }
                                } else {
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                    mPullDownView.setHideFooter();
                                    Utils.toast(mContext, "没有更多");
                                }
                            } else {
                                mPullDownView.notifyDidMore();
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                            mPullDownView.notifyDidMore();
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            Utils.showToast(mContext, "加载更多失败");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPullDownView.notifyDidMore();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        Utils.toast(mContext, aMyVolleyError.getError(error));
                    }
                });
        mMyOrderBaseBeanRequest.setTag(TAG_MYORDERREQUEST);
        mVolleyQueue.add(mMyOrderBaseBeanRequest);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout to the server filter value it stands for. notifyView then restyles
        // the tabs and reloads, even when the tapped tab is already selected.
        switch (v.getId()) {
            case R.id.all_lay:
                type = 0;
                notifyView();
                break;
            case R.id.waitshoukuan_lay:
                type = 3;
                notifyView();
                break;
            case R.id.waitpingjia_lay:
                type = 4;
                notifyView();
                break;

            default:
                break;
        }
    }

    /**
     * Updates tab styling for the current type and then restarts loading for that filter. The type
     * must already be set before this is called.
     */
    private void notifyView() {
        switch (type) {
            case 0:
                allTv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                waitshouTv.setTextColor(getResources().getColor(R.color.add_address));
                waitpingjiaTv.setTextColor(getResources().getColor(R.color.add_address));
                allline.setVisibility(View.VISIBLE);
                waitshouline.setVisibility(View.GONE);
                waitpingjialine.setVisibility(View.GONE);
                break;
            case 3:
                allTv.setTextColor(getResources().getColor(R.color.add_address));
                waitshouTv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                waitpingjiaTv.setTextColor(getResources().getColor(R.color.add_address));
                allline.setVisibility(View.GONE);
                waitshouline.setVisibility(View.VISIBLE);
                waitpingjialine.setVisibility(View.GONE);
                break;
            case 4:
                allTv.setTextColor(getResources().getColor(R.color.add_address));
                waitshouTv.setTextColor(getResources().getColor(R.color.add_address));
                waitpingjiaTv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                allline.setVisibility(View.GONE);
                waitshouline.setVisibility(View.GONE);
                waitpingjialine.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // Pending requests for the previous tab are cancelled first, so a late reply cannot fill
        // the list with the wrong filter. The list is then emptied so old rows vanish while
        // inintData loads page 1.
        mVolleyQueue.cancelAll(TAG_MYORDERREQUEST);
        mMyOrderBean.clear();
        mMyOrderAdapter.notifyDataSetChanged();
        inintData();
    }

    @Override
    public void onDestroy() {
        // Volley does not deliver the listeners of cancelled requests, so no callback touches this
        // activity's views after it is destroyed.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_MYORDERREQUEST);
        }
        super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
        mPullDownView.setVisibility(View.GONE);
        resultTv.setText("网络连接超时，请再试一次！");
        againView.setVisibility(View.VISIBLE);
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_MYORDERREQUEST);
        }
    }

    /**
     * Draws one row per entry of the activity's shared order list, reading entries by index.
     * onItemClick and the review button index that list directly rather than going through
     * getItem.
     */
    public class MyOrderAdapter extends BaseAdapter {
        private Context sContext;
        private LayoutInflater listContainer;
        private ArrayList<MyOrderBean> sMyMessage;
        /**
         * Holder of the row most recently bound. getView reassigns it before each use.
         */
        ListItemView listItemView;

        public MyOrderAdapter(Context context, ArrayList<MyOrderBean> sMyOrderBean) {
            this.sContext = context;
            listContainer = LayoutInflater.from(sContext);
            this.sMyMessage = sMyOrderBean;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: a new row is inflated and its child views are looked up once
            // and stored in the view's tag. Recycled rows reuse those lookups.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.myorder_list_item, null);
                listItemView = new ListItemView();
                listItemView.titleTv = (TextView) convertView.findViewById(R.id.shopitem_title);
                listItemView.shoujiaTv = (TextView) convertView.findViewById(R.id.shopitem_money);
                listItemView.numTv = (TextView) convertView.findViewById(R.id.shopitem_num);
                listItemView.typeTv = (TextView) convertView.findViewById(R.id.type);
                listItemView.stateTv = (TextView) convertView.findViewById(R.id.state);
                listItemView.sjmoneyTv = (TextView) convertView.findViewById(R.id.shifukuan_money);
                listItemView.timeTv = (TextView) convertView.findViewById(R.id.date);
                listItemView.Img = (ImageView) convertView.findViewById(R.id.shopitem_img);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // The thumbnail is loaded at 80dp by 80dp, converted to pixels for this device by
            // dip2px.
            HackyImageViewAware aImageAware = new HackyImageViewAware(listItemView.Img, Utils.dip2px(sContext, 80),
                    Utils.dip2px(sContext, 80));
            asyncLoadImageSmallList(aImageAware, sMyMessage.get(position).getImage());
            listItemView.titleTv.setText(sMyMessage.get(position).getName());
            // Price and total get a yuan sign prefix and quantity an "x" prefix. For example, a
            // quantity of 2 shows as "x2".
            listItemView.shoujiaTv.setText("￥" + sMyMessage.get(position).getPrice());
            listItemView.numTv.setText("x" + sMyMessage.get(position).getQuantity());
            listItemView.typeTv.setText(sMyMessage.get(position).getCategory_name());
            listItemView.sjmoneyTv.setText("￥" + sMyMessage.get(position).getTotal());
            listItemView.timeTv.setText(sMyMessage.get(position).getDate());
            // The status string picks the state label: "3" shows a disabled awaiting-delivery
            // label, "5" a disabled completed label, "4" an active review button, and anything
            // else, including null, a blank label. Each branch sets text, colour, enabled state
            // and background, because recycled rows would otherwise keep the previous row's look.
            if (sMyMessage.get(position).getStatus() != null
                    && sMyMessage.get(position).getStatus().equals("3")) {
                listItemView.stateTv.setText("待收货");
                listItemView.stateTv.setTextColor(getResources().getColor(R.color.shop_item_title));
                listItemView.stateTv.setBackgroundResource(R.color.transplant);
                listItemView.stateTv.setEnabled(false);
            } else if (sMyMessage.get(position).getStatus() != null
                    && sMyMessage.get(position).getStatus().equals("5")) {
                listItemView.stateTv.setText("已完成");
                listItemView.stateTv.setTextColor(getResources().getColor(R.color.shop_item_title));
                listItemView.stateTv.setEnabled(false);
                listItemView.stateTv.setBackgroundResource(R.color.transplant);
            } else if (sMyMessage.get(position).getStatus() != null
                    && sMyMessage.get(position).getStatus().equals("4")) {
                listItemView.stateTv.setText("评价");
                listItemView.stateTv.setEnabled(true);
                // Padding of 5dp on each side gives the review label room inside its button
                // background.
                listItemView.stateTv.setPadding(Utils.dip2px(mContext, 5), 0,
                        Utils.dip2px(mContext, 5), 0);
                listItemView.stateTv.setTextColor(getResources()
                        .getColor(R.color.shop_item_money));
                listItemView.stateTv.setBackgroundResource(R.drawable.pingjia_btn_bg);
                // The listener captures the final position of this row. The review screen receives
                // the order id, image url, name, price and category name of that order.
                listItemView.stateTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", sMyMessage.get(position).getOrder_id());
                        intent.putExtra("url", sMyMessage.get(position).getImage());
                        intent.putExtra("name", sMyMessage.get(position).getName());
                        intent.putExtra("price", sMyMessage.get(position).getPrice());
                        intent.putExtra("type", sMyMessage.get(position).getCategory_name());
                        intent.setClass(mContext, DoPingJiaActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                listItemView.stateTv.setText("");
                listItemView.stateTv.setTextColor(getResources().getColor(R.color.shop_item_title));
                listItemView.stateTv.setEnabled(false);
                listItemView.stateTv.setBackgroundResource(R.color.transplant);
            }
            return convertView;
        }

        /**
         * Caches the child views of one row so that getView does not call findViewById again on
         * recycled rows.
         */
        class ListItemView {
            public TextView titleTv;
            public TextView shoujiaTv;
            public TextView numTv;
            public TextView typeTv;
            public TextView stateTv;
            public TextView sjmoneyTv;
            public TextView timeTv;
            public ImageView Img;
        }
    }
}
