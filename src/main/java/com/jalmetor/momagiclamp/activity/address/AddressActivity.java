/*
 * Lists the user's saved delivery addresses and lets the user set the default one, delete one, or
 * open AddAddressActivity to add one. The list reloads from the server in every onResume and
 * whenever the retry button is pressed. Three requests, list (GET), select and delete (POST),
 * share one tag, so a timeout or onDestroy cancels whichever is pending. Select and delete update
 * the local mAddressBean list only after the server returns result "1", which keeps it matching
 * the server without a reload. The back button returns the entry marked is_select "1" to the
 * caller with result code 98. againView holds the message and retry button and is reused for the
 * empty, error and timeout states.
 */
package com.jalmetor.momagiclamp.activity.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.adapter.AddressAdapter;
import com.jalmetor.momagiclamp.bean.AddressBaseBean;
import com.jalmetor.momagiclamp.bean.AddressBean;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenu;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuCreator;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuItem;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuView;

import java.util.ArrayList;

/**
 * 功能描述：选择收货地址页面
 */

public class AddressActivity extends BaseActivity implements BaseActivity.TimeFinshListener {
    /* 请求标识 */
    private final String TAG_ADDRESSREQUEST = "ADDRESSREQUEST";
    /**
     * Held so the listeners and Volley callbacks can use this activity for toasts, dialogs and
     * intents.
     */
    private Context mContext;
    private HeadBar mHeadBar;

    /* 自定义 listview*/
    private SwipeMenuView mSwipeMenuView;
    /**
     * Taken from mSwipeMenuView; item clicks and the swipe delete menu are attached to this inner
     * list.
     */
    private SwipeMenuListView mSwipeMenuListView;
    private AddressAdapter mAddressAdapter;
    /**
     * Backing list shared with mAddressAdapter. It is changed in place with clear, addAll, remove
     * and setIs_select, then notifyDataSetChanged, so the adapter always sees the same instance.
     */
    private ArrayList<AddressBean> mAddressBean;

    /**
     * Shared queue. All requests below carry TAG_ADDRESSREQUEST, so one cancelAll drops the list,
     * select and delete requests together.
     */
    private RequestQueue mVolleyQueue;

    /* 地址列表 */
    private GsonGetRequest<AddressBaseBean> mAddressBaseBeanRequest;
    private GsonPostRequest<BaseBean> mSelectRequest;
    private GsonPostRequest<BaseBean> mDeleteRequest;

    /**
     * Builds the delete confirmation dialog; its okTextView and noTextView are given click
     * handlers after each createMakeSureDialog call.
     */
    private DialogFactory mDialogFactory;


    /* 提示语 */
    private TextView resultTv;
    /* 重试按钮 */
    private Button againBtn;
    /**
     * Container for resultTv and againBtn, shown in place of the list when it is empty or loading
     * fails.
     */
    private View againView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mContext = this;
        mVolleyQueue = MyVolley.getRequestQueue();
        setTimeFinshListener(this);
        // The dialog factory and both view setups are done in onCreate. onResume, which loads
        // data, runs after onCreate, so every view it touches already exists.
        mDialogFactory = new DialogFactory(mContext);
        inintView();
        inintAgainView();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list after returning from AddAddressActivity.
        inintData();
        super.onResume();
    }

    private void inintAgainView() {
        againView = findViewById(R.id.again_view);
        againView.setVisibility(View.GONE);
        resultTv = (TextView) findViewById(R.id.result_msg);
        againBtn = (Button) findViewById(R.id.again);
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply repeats the full list load; inintData hides againView itself.
                inintData();
            }
        });
    }

    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_address_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                // Falls back to an empty AddressBean when no entry is marked "1", so the extras
                // below come from that empty bean.
                AddressBean aAddressBean = new AddressBean();
                for (int i = 0; i < mAddressBean.size(); i++) {
                    if (mAddressBean.get(i).getIs_select().equals("1")) {
                        aAddressBean = mAddressBean.get(i);
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("id", aAddressBean.getId());
                intent.putExtra("name", aAddressBean.getName());
                intent.putExtra("phone", aAddressBean.getPhone());
                intent.putExtra("address", aAddressBean.getAddress());
                // Result code 98 carries the chosen address's id, name, phone and address back to
                // the caller.
                setResult(98, intent);
                finish();
            }
        });
        mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(Button right) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddAddressActivity.class);
                // Started with startActivity, not for result; the new address appears through the
                // reload in onResume.
                startActivity(intent);
            }
        });

        mSwipeMenuView = (SwipeMenuView) findViewById(R.id.address_list);
        mSwipeMenuListView = mSwipeMenuView.getListView();
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the clicked position before indexing mAddressBean; a
                // click reported at position 3 selects mAddressBean index 2.
                gotoselect(position - 1);
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one swipe item, so the delete handler below sees it as index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(new ColorDrawable(Color
                        .rgb(0xF9, 0x3F, 0x25)));
                // The width is given as 90 dip and converted to pixels for the current screen
                // density.
                deleteItem.setWidth(Utils.dip2px(mContext, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mSwipeMenuListView.setMenuCreator(creator);
        mSwipeMenuListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final int position,
                                                   SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // Deletion waits for confirmation; only the confirm handler calls
                                // dodelete, with the position captured from this swipe.
                                mDialogFactory.createMakeSureDialog("提示", "是否删除该地址", "删除", "取消");
                                mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialogFactory.closeDialog();
                                        dodelete(position);

                                    }
                                });
                                mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialogFactory.closeDialog();
                                    }
                                });
                                break;
                        }
                        return false;
                    }
                });
        mSwipeMenuView.setVisibility(View.VISIBLE);
        // The header is added before setAdapter and is then hidden with setHideHeader below.
        mSwipeMenuView.addhead();
        mSwipeMenuListView.setDividerHeight(0);
        mSwipeMenuListView.setVerticalScrollBarEnabled(false);
        // The empty list and adapter are created here, before onResume's first load fills the
        // list.
        mAddressBean = new ArrayList<>();
        mAddressAdapter = new AddressAdapter(mContext, mAddressBean);
        mSwipeMenuListView.setAdapter(mAddressAdapter);
        /* 去掉头部 */
        mSwipeMenuView.setHideHeader();
        /* 去掉尾部 */
        mSwipeMenuView.setHideFooter();
        /* 取消自动获取更多 */
        mSwipeMenuView.enableAutoFetchMore(false, 1);
    }

    /**
     * 设置默认收货地址
     */
    private void gotoselect(final int position) {
        startProgressDialog("提交中");
        startTime();
        Class c = null;
        c = BaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The selected address's id is read from mAddressBean when the request is built, so
        // position must still be valid at that moment.
        mSelectRequest = new GsonPostRequest<BaseBean>("http://www.shop-api.example/api_v2/index.php/my_address_select",
                c, stub.getSelectAddressBuilder(Utils.getUid(mContext), mAddressBean.get(position).getId()),
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            if ((response.getResult() != null)
                                    && !response.getResult().equals("")
                                    && ((response.getResult()).equals("1"))) {
                                // On success every entry is cleared to "0" and only the chosen one
                                // set to "1", so at most one entry is the default locally. For
                                // example, choosing index 2 in a list of 4 leaves exactly index 2
                                // marked "1".
                                for (int i = 0; i < mAddressBean.size(); i++) {
                                    mAddressBean.get(i).setIs_select("0");
                                }
                                mAddressBean.get(position).setIs_select("1");
                                mAddressAdapter.notifyDataSetChanged();
                                Utils.toast(mContext, "选择默认地址成功！");
                            }else {
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response, including a null
                            // response, leaves the local selection unchanged.
                            Utils.toast(mContext, "选择默认地址失败,请重试!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopTime();
                stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mSelectRequest.setTag(TAG_ADDRESSREQUEST);
        mVolleyQueue.add(mSelectRequest);
    }


    /**
     * 删除
     */
    private void dodelete(final int position) {
        startProgressDialog("提交中");
        startTime();
        Class c = null;
        c = BaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The id to delete is read from mAddressBean at the swiped position when the request is
        // built.
        mDeleteRequest = new GsonPostRequest<BaseBean>("http://www.shop-api.example/api_v2/index.php/my_address_delete",
                c, stub.getDeleteAddressBuilder(Utils.getUid(mContext), mAddressBean.get(position).getId()),
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            if ((response.getResult() != null)
                                    && !response.getResult().equals("")
                                    && ((response.getResult()).equals("1"))) {
                                // Deleting the last entry switches to the empty-state message
                                // instead of showing an empty list.
                                if (mAddressBean.size() == 1) {
                                    mAddressBean.clear();
                                    mAddressAdapter.notifyDataSetChanged();
                                    mSwipeMenuView.setVisibility(View.GONE);
                                    resultTv.setText("亲，请添加个人收货地址");
                                    againView.setVisibility(View.VISIBLE);
                                } else {
                                    // Otherwise only the entry at the captured position is removed
                                    // locally; no reload is made.
                                    mAddressBean.remove(position);
                                    mAddressAdapter.notifyDataSetChanged();
                                }
                                Utils.toast(mContext, "删除成功！");
                            }else {
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                            Utils.toast(mContext, "删除失败,请重试!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopTime();
                stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mDeleteRequest.setTag(TAG_ADDRESSREQUEST);
        mVolleyQueue.add(mDeleteRequest);
    }



    /**
     * 加载地址列表
     */
    private void inintData() {
        // Any earlier message view is hidden before loading, so only the outcome of this request
        // decides what is shown.
        againView.setVisibility(View.GONE);
        startProgressDialog("加载数据中");
        startTime();
        NetWorkStub stub = new NetWorkBuilder();
        mAddressBaseBeanRequest = new GsonGetRequest<AddressBaseBean>(
                stub.getAddressListBuilder(Utils.getUid(mContext)),
                AddressBaseBean.class, null, new Response.Listener<AddressBaseBean>() {
            @Override
            public void onResponse(AddressBaseBean response) {
                stopTime();
                stopProgressDialog();
                try {
                    if (response.getResult() != null
                            && !response.getResult().equals("")
                            && response.getResult().equals("1")) {
                        // The list is replaced, not appended, so repeated loads from onResume do
                        // not duplicate entries.
                        mAddressBean.clear();
                        mAddressBean.addAll(response.getData());
                        mAddressAdapter.notifyDataSetChanged();
                        // A successful but empty result shows the add-an-address prompt with the
                        // retry view.
                        if (mAddressBean.size() > 0) {
                            mSwipeMenuView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                        } else {
                            mSwipeMenuView.setVisibility(View.GONE);
                            resultTv.setText("亲，请添加个人收货地址");
                            againView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-"1" result hides the list and shows the server's msg in resultTv.
                        mSwipeMenuView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mSwipeMenuView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                stopTime();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                mSwipeMenuView.setVisibility(View.GONE);
                // MyVolleyError turns the Volley error into the text shown above the retry button.
                resultTv.setText(aMyVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mAddressBaseBeanRequest.setTag(TAG_ADDRESSREQUEST);
        mVolleyQueue.add(mAddressBaseBeanRequest);
    }

    @Override
    public void onDestroy() {
        if (mVolleyQueue != null) {
            // Cancels any pending list, select or delete request so no callback reaches this
            // finished activity.
            mVolleyQueue.cancelAll(TAG_ADDRESSREQUEST);
        }
        super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
        // A timeout hides the list and shows the retry view. Any request still pending under the
        // shared tag is then cancelled.
        mSwipeMenuView.setVisibility(View.GONE);
        resultTv.setText("网络连接超时，请再试一次！");
        againView.setVisibility(View.VISIBLE);
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_ADDRESSREQUEST);
        }
    }
}
