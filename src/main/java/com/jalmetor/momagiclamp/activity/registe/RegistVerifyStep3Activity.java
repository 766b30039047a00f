/*
 * Runs the contact step: it loads saved WeChat, QQ and email values to fill the form, then on the
 * next button posts the edited values and opens RegistVerifyStep4Activity on success. The type
 * field switches from the silent load mode "1" to the submit mode "2" on the first tap, which
 * turns on the progress dialog and failure toasts. A tagged Volley request, the BaseActivity timer
 * and a broadcast receiver start here and are released in onDestroy. A result of 200 from the next
 * step is passed back up.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.RegistVerify3BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 联系方式认证
 */
public class RegistVerifyStep3Activity extends BaseActivity implements View.OnClickListener,
        BaseActivity.TimeFinshListener {

    // 网络请求相关
    private Context mContext;
    /**
     * Requests go on the shared MyVolley queue tagged TAG_VERIFY_STEP3, so onDestroy and
     * onTimeFinsh can cancel just this screen's calls.
     */
    private RequestQueue mVolleyQueue;
    private GsonPostRequest<RegistVerify3BaseBean> mBaseBeanRequest;

    // 控件相关变量
    private HeadBar mHeadBar;
    private EditText mWeixinEd;
    private EditText mQQEd;
    private EditText mEmailEd;
    private Button nextBtn;

    private View parenView;

    /**
     * Form values; empty on the first load request, filled from a successful load, and replaced
     * from the inputs on each submit.
     */
    private String weixin = "";
    private String qq = "";
    private String email = "";

    private int maxTextSize = 24;
    private int minTextSize = 14;

    private final String TAG_VERIFY_STEP3 = "VERIFY_STEP3";

    /**
     * Request mode: "1" fills the form quietly, "2" submits; onClick sets it to "2" and nothing
     * resets it.
     */
    String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parenView = getLayoutInflater().inflate(R.layout.activity_verify_step3, null);
        setContentView(parenView);
        mContext = this;
        addActivity();
        // Set before getInfo calls startTime, so a timeout reaches onTimeFinsh.
        setTimeFinshListener(this);
        mVolleyQueue = MyVolley.getRequestQueue();

        inintView();
        getInfo();
        // Registered for action TAG_VERIFY3 until onDestroy calls unregister.
        registerBoradcastReceiver();// 注册广播接受者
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
        mWeixinEd = (EditText) findViewById(R.id.weixin);
        mQQEd = (EditText) findViewById(R.id.qq);
        mEmailEd = (EditText) findViewById(R.id.email);
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
    }

    /**
     * 获取基本信息
     */
    private void getInfo() {
        // The mode is captured at send time for the success branch; the failure toasts below read
        // the live field.
        final String requestType = type;
        if (type != null && type.equals("2")) {
            startProgressDialog("加载中");
        }
        startTime();
        Class<RegistVerify3BaseBean> c = RegistVerify3BaseBean.class;

        NetWorkStub stub = new NetWorkBuilder();

        // Parameters go in the order uid, type, then WeChat, QQ and email, unlike step 1, which
        // passes type last.
        mBaseBeanRequest = new GsonPostRequest<RegistVerify3BaseBean>("http://app.example/api_v2/index.php/customer_certification_n3",
                c, stub.getRegistVerify3(Utils.getUid(mContext), type, weixin, qq, email),
                new Response.Listener<RegistVerify3BaseBean>() {
                    @Override
                    public void onResponse(RegistVerify3BaseBean arg0) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            // Success needs a result of exactly "1"; otherwise the server message
                            // is shown as a toast, in submit mode only.
                            if (arg0.getResult() != null && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                // A successful submit opens step 4 with request code 200.
                                if (requestType != null && requestType.equals("2")) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, RegistVerifyStep4Activity.class);
                                    startActivityForResult(intent, 200);
                                } else {
                                    // Each non-null field overwrites both its variable and its
                                    // input; a null field leaves the input as it is.
                                    if (arg0.getData() != null) {
                                        if (arg0.getData().getWechat() != null) {
                                            weixin = arg0.getData().getWechat();
                                            mWeixinEd.setText(weixin);
                                        }
                                        if (arg0.getData().getQQ() != null) {
                                            qq = arg0.getData().getQQ();
                                            mQQEd.setText(qq);
                                        }
                                        if (arg0.getData().getEmail() != null) {
                                            email = arg0.getData().getEmail();
                                            mEmailEd.setText(email);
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

        mBaseBeanRequest.setTag(TAG_VERIFY_STEP3);
        mVolleyQueue.add(mBaseBeanRequest);
    }

    @Override
    public void onClick(View v) {
        Utils.hideInput(mContext);
        switch (v.getId()) {
            case R.id.next_btn:
                // The mode switches before the checks, so toasts are shown for later failures even
                // when this tap fails the checks.
                this.type = "2";
                weixin = mWeixinEd.getText().toString();
                qq = mQQEd.getText().toString();
                email = mEmailEd.getText().toString();
                // WeChat, then QQ, must be non-empty; email is not checked, so an empty email is
                // sent as it is. With WeChat filled and QQ empty, only the QQ prompt appears.
                if (weixin != null && !weixin.equals("")) {
                    if (qq != null && !qq.equals("")) {
                        getInfo();
                    } else {
                        Utils.showToast(mContext, "请输入QQ号码!");
                    }
                } else {
                    Utils.showToast(mContext, "请输入微信号!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels tagged requests so late replies do not reach this destroyed screen, then
        // unregisters the receiver that onCreate registered.
        stopProgressDialog();
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP3);
        }
        unregister();
        super.onDestroy();
    }

    /**
     * On timer expiry, warns only in submit mode and cancels the pending request by tag.
     */
    @Override
    public void onTimeFinsh() {
        if (type != null && type.equals("2")) {
            Utils.toast(mContext, "网络连接超时，请再试一次！");
        }
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP3);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode: a 200 from any child returns 200 to this screen's caller and
        // closes it.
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
     * Any broadcast that matches TAG_VERIFY3 finishes this activity.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_VERIFY3");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 取消注册广播

    public void unregister() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

}
