/*
 * Runs the first identity step: it fetches the saved name, sex and ID number from a POST endpoint
 * to fill the form, then on the next button checks the input, posts it again and opens
 * RegistVerifyStep2Activity on success. The shared type field picks the mode. "1" is the silent
 * first load. "2" applies once the user submits and turns on the progress dialog and error toasts.
 * Sex is picked from a wheel in a full-screen popup, not typed. A tagged Volley request, the
 * BaseActivity timer and a broadcast receiver start here and are released in onDestroy.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.RegistVerify1BaseBean;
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

import java.util.ArrayList;

/**
 * 实名认证
 */
public class RegistVerifyStep1Activity extends BaseActivity implements View.OnClickListener,
        BaseActivity.TimeFinshListener {

    // 网络请求相关
    private Context mContext;
    /**
     * Shared queue from MyVolley; requests added here carry TAG_VERIFY_STEP1, so onDestroy and
     * onTimeFinsh can cancel only this screen's calls.
     */
    private RequestQueue mVolleyQueue;
    private GsonPostRequest<RegistVerify1BaseBean> mBaseBeanRequest;

    // 控件相关变量
    private HeadBar mHeadBar;
    private EditText mNameEd;
    private TextView mSexTv;
    private EditText mIdEd;
    private Button nextBtn;
    private View parenView;

    /**
     * Current form values; they start empty, are filled by a successful type "1" response and are
     * sent as they are in every request, so the first load posts empty strings.
     */
    private String name = "";
    private String sex = "";
    private String id = "";

    /**
     * Text sizes used by setTextviewSize: the selected wheel entry gets maxTextSize, every other
     * entry minTextSize.
     */
    private int maxTextSize = 24;
    private int minTextSize = 14;

    private WheelView wvselectSex;
    private CalendarTextAdapter mselectSexAdapter;
    private PopupWindow sexPop = null;

    /**
     * seletSex holds the confirmed choice and seletSexex the entry the wheel points at; only the
     * confirm button copies the latter into seletSex and sex.
     */
    private String seletSex;
    private String seletSexex;

    private TextView SexpopokTv;
    private TextView SexpopcanelTv;

    /**
     * Wheel entries in display order; index 0 is the default for both the wheel position and the
     * pending choice.
     */
    private ArrayList<String> selectSex = new ArrayList<String>() {
        {
            add("男");
            add("女");
        }
    };
    private final String TAG_VERIFY_STEP1 = "VERIFY_STEP1";

    /**
     * Request mode read by getInfo and every callback: "1" fetches and fills quietly, "2" submits
     * and reports failures; onClick sets it to "2" and nothing sets it back.
     */
    String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parenView = getLayoutInflater().inflate(R.layout.activity_verify_step1, null);
        setContentView(parenView);
        mContext = this;
        addActivity();
        // Set before getInfo below calls startTime, so a timeout reaches onTimeFinsh on this
        // activity.
        setTimeFinshListener(this);
        mVolleyQueue = MyVolley.getRequestQueue();

        // Views are looked up before getInfo, because its response writes into mNameEd, mSexTv and
        // mIdEd.
        inintView();
        getInfo();// 获取基本信息
        // The receiver stays registered until onDestroy calls unregister; a broadcast with action
        // TAG_VERIFY1 closes this screen.
        registerBoradcastReceiver();
    }

    /**
     * 初始化相关控件
     */
    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification1_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button b) {
                Utils.hideInput(mContext);
                finish();
            }
        });

        mNameEd = (EditText) findViewById(R.id.name);
        mSexTv = (TextView) findViewById(R.id.sex);
        mSexTv.setOnClickListener(this);
        mIdEd = (EditText) findViewById(R.id.shenfenid);
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
    }

    /**
     * 性别选择器
     */
    public void initselectSexView() {
        // Each call builds a new popup and resets the pending choice and wheel to the first entry,
        // so confirming without scrolling picks selectSex.get(0) even after an earlier other
        // choice.
        seletSex = selectSex.get(0);
        seletSexex = selectSex.get(0);
        sexPop = new PopupWindow(mContext);
        View popview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.sex_popo, null);
        sexPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sexPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sexPop.setBackgroundDrawable(new BitmapDrawable());
        sexPop.setFocusable(true);
        sexPop.setOutsideTouchable(true);
        sexPop.setContentView(popview);
        wvselectSex = (WheelView) popview.findViewById(R.id.wv_sex);
        mselectSexAdapter = new CalendarTextAdapter(mContext, selectSex, 0, maxTextSize,
                minTextSize);
        wvselectSex.setVisibleItems(5);
        wvselectSex.setViewAdapter(mselectSexAdapter);
        wvselectSex.setCurrentItem(0);

        // The change listener and the scroll-finished listener both read the wheel's current item,
        // store it as pending and enlarge its text, so the highlight follows the wheel during and
        // after a fling.
        wvselectSex.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mselectSexAdapter.getItemText(wheel.getCurrentItem());
                seletSexex = currentText;
                setTextviewSize(currentText, mselectSexAdapter);
            }
        });

        wvselectSex.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mselectSexAdapter.getItemText(wheel.getCurrentItem());
                seletSexex = currentText;
                setTextviewSize(currentText, mselectSexAdapter);
            }
        });
        SexpopokTv = (TextView) popview.findViewById(R.id.btn_sex_sure);
        SexpopokTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm commits the pending entry to sex, which onClick checks and getInfo
                // sends; cancel below leaves sex and the label unchanged.
                sex = seletSexex;
                seletSex = seletSexex;
                mSexTv.setText(seletSex);
                sexPop.dismiss();
            }
        });
        SexpopcanelTv = (TextView) popview.findViewById(R.id.btn_sex_cancel);
        SexpopcanelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexPop.dismiss();
            }
        });

        // Gravity.FILL with MATCH_PARENT size covers the whole activity, anchored to the root view
        // inflated in onCreate.
        sexPop.showAtLocation(parenView, Gravity.FILL, 0, 0);
    }

    /**
     * 获取基本信息
     */
    private void getInfo() {
        // Captures the mode at send time so the success branch follows this request's mode; the
        // toast checks below read the live field instead.
        final String requestType = type;
        if (type != null && type.equals("2")) {
            startProgressDialog("加载中");
        }
        // Both callbacks call stopTime; if neither comes in time, onTimeFinsh cancels this request
        // by tag.
        startTime();
        Class<RegistVerify1BaseBean> c = RegistVerify1BaseBean.class;

        NetWorkStub stub = new NetWorkBuilder();

        // Posts uid, name, sex, ID number and type; Gson parses the reply into
        // RegistVerify1BaseBean.
        mBaseBeanRequest = new GsonPostRequest<RegistVerify1BaseBean>("http://app.example/api_v2/index.php/customer_certification_n1",
                c, stub.getRegistVerify1(Utils.getUid(mContext), name, sex, id, type),
                new Response.Listener<RegistVerify1BaseBean>() {
                    @Override
                    public void onResponse(RegistVerify1BaseBean arg0) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            // Only a result of exactly "1" counts as success; null, empty or any
                            // other value goes to the message branch.
                            if (arg0.getResult() != null && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                // A successful submit opens step 2 with request code 200;
                                // onActivityResult passes its result back up.
                                if (requestType != null && requestType.equals("2")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, RegistVerifyStep2Activity.class);
                                    startActivityForResult(intent, 200);
                                } else {
                                    // Each non-null field is copied into both its variable and its
                                    // view, so a null field keeps the current text.
                                    if (arg0.getData() != null) {
                                        if (arg0.getData().getName() != null) {
                                            name = arg0.getData().getName();
                                            mNameEd.setText(name);
                                        }
                                        if (arg0.getData().getSex() != null) {
                                            sex = arg0.getData().getSex();
                                            mSexTv.setText(sex);
                                        }
                                        if (arg0.getData().getIdNumber() != null) {
                                            id = arg0.getData().getIdNumber();
                                            mIdEd.setText(id);
                                        }
                                    }
                                }
                            } else {
                                if (type != null && type.equals("2")) {
                                    Utils.showToast(mContext, arg0.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            if (type != null && type.equals("2")) {
                                Utils.showToast(mContext, "数据异常，请再试一次！");
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        stopTime();
                        stopProgressDialog();
                        MyVolleyError aMyVolleyError = new MyVolleyError();
                        if (type != null && type.equals("2")) {
                            Utils.toast(mContext, aMyVolleyError.getError(arg0));
                        }
                    }
                });

        mBaseBeanRequest.setTag(TAG_VERIFY_STEP1);
        mVolleyQueue.add(mBaseBeanRequest);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the popup opens or the form is checked.
        Utils.hideInput(mContext);
        switch (v.getId()) {
            case R.id.sex:
                initselectSexView();
                break;
            case R.id.next_btn:
                // The mode switches before the checks, so from the first tap on, timeouts and
                // errors of later requests are shown as toasts.
                this.type = "2";
                name = mNameEd.getText().toString();
                id = mIdEd.getText().toString();
                // Checks run on name, sex, then ID, and stop at the first empty value with its
                // prompt; for example, a filled name with no sex chosen shows the sex prompt and
                // sends nothing.
                if (name != null && !name.equals("")) {
                    if (sex != null && !sex.equals("")) {
                        if (id != null && !id.equals("")) {
                            getInfo();
                        } else {
                            Utils.showToast(mContext, "请输入身份证号码!");
                        }
                    } else {
                        Utils.showToast(mContext, "请选择性别!");
                    }
                } else {
                    Utils.showToast(mContext, "请输入姓名!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置选中项字体大小
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Walks the text views the adapter has built and sizes each by text match; with the wheel
        // on index 1, the second entry gets 24 and the first gets 14.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog and popup and cancels tagged requests so no callback writes to this
        // destroyed screen, then unregisters the receiver that onCreate registered.
        stopProgressDialog();
        if (sexPop != null && sexPop.isShowing()) {
            sexPop.dismiss();
        }
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP1);
        }
        unregister();
        super.onDestroy();
    }

    /**
     * Wheel adapter over a string list, using wheelview_item rows whose tempValue view shows the
     * text.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
                int maxsize, int minsize) {
            super(context, R.layout.wheelview_item, 0, currentItem, maxsize, minsize);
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
            // Indexes past the end are clamped to the last entry: with two entries, index 3
            // returns the second.
            int i = index;
            if (list != null && i >= list.size()) {
                i = list.size() - 1;
            }
            return list.get(i) + "";
        }
    }

    /**
     * On timer expiry, warns only in submit mode, then cancels this screen's pending request so a
     * late reply is not delivered.
     */
    @Override
    public void onTimeFinsh() {
        if (type != null && type.equals("2")) {
            Utils.toast(mContext, "网络连接超时，请再试一次！");
        }
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: any child that finishes with 200 makes this
        // screen return 200 and close, unwinding the chain.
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
     * Any intent that matches the filter registered below closes this activity.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_VERIFY1");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 取消注册广播

    public void unregister() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

}
