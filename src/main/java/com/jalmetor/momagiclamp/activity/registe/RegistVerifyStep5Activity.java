/*
 * A registration step screen that collects up to two contacts (name, phone, address) and sends
 * them to a server with one POST request. On creation it sends the request with type "1" and an
 * empty contact string to load saved contacts and prefill the fields. Pressing next checks the
 * first contact, builds a JSON array of both contacts, sets type to "2" and sends the request
 * again; a successful submission opens the next step for a result. The shared type field decides
 * whether dialogs, toasts and navigation happen. A timer callback and onDestroy cancel the tagged
 * request, and a broadcast with action "TAG_VERIFY5" closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.RegistVerify5BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

import org.json.JSONObject;

public class RegistVerifyStep5Activity extends BaseActivity implements View.OnClickListener,
        BaseActivity.TimeFinshListener {
    private Context mContext;
    private HeadBar mHeadBar;
    /**
     * Inputs for the first contact (suffix 1) and the optional second contact (suffix 2), which is
     * shown or hidden as a group.
     */
    private EditText mNameEd1, mPhoneEd1, mAddrEd1, mNameEd2, mPhoneEd2, mAddrEd2;
    private LinearLayout mContactsLly2;
    private ImageView mPlusImg1, mMinusImg2;
    private RelativeLayout mTopRLay2;
    private Button nextBtn;
    /**
     * Hold the last values loaded from the server or read from the inputs; onClick overwrites all
     * six before each submission.
     */
    private String name1 = "", phone1 = "", addr1 = "";
    private String name2 = "", phone2 = "", addr2 = "";
    /**
     * JSON array text sent as a request parameter; stays empty for the initial load and is rebuilt
     * on each press of next.
     */
    private String schoolContact = "";
    /* 网络 */
    private RequestQueue mVolleyQueue;
    private GsonPostRequest<RegistVerify5BaseBean> mBaseBeanRequest;
    /**
     * Shared tag that lets onDestroy and onTimeFinsh cancel every pending request from this screen
     * with one call.
     */
    private final String TAG_VERIFY_STEP5 = "VERIFY_STEP5";
    // "2" submits the entered contacts, otherwise the saved contacts are loaded
    String type = "1";

    /**
     * Closes the screen when a broadcast with action "TAG_VERIFY5" arrives; registered at the end
     * of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private View parenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parenView = getLayoutInflater().inflate(R.layout.activity_verify_step5, null);
        setContentView(parenView);
        mContext = this;
        addActivity();
        // Registers this screen so that onTimeFinsh runs when the timer started in getInfo
        // expires.
        setTimeFinshListener(this);

        mVolleyQueue = MyVolley.getRequestQueue();

        // Views are bound before the first request is sent, because the response handler writes
        // loaded values into the edit texts.
        inintView();
        getInfo();
        registerBoradcastReceiver();
    }

    private void inintView() {
        mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification2_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                Utils.hideInput(mContext);
                finish();
            }
        });
        mPlusImg1 = (ImageView) findViewById(R.id.plusimg1);
        mPlusImg1.setOnClickListener(this);
        mNameEd1 = (EditText) findViewById(R.id.name1);
        mPhoneEd1 = (EditText) findViewById(R.id.phone1);
        mAddrEd1 = (EditText) findViewById(R.id.addr1);

        mTopRLay2 = (RelativeLayout) findViewById(R.id.top2);
        mContactsLly2 = (LinearLayout) findViewById(R.id.contacts_ly2);
        mMinusImg2 = (ImageView) findViewById(R.id.minusimg2);
        mMinusImg2.setOnClickListener(this);
        mNameEd2 = (EditText) findViewById(R.id.name2);
        mPhoneEd2 = (EditText) findViewById(R.id.phone2);
        mAddrEd2 = (EditText) findViewById(R.id.addr2);

        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
    }

    /**
     * Builds and queues the request; the same method serves both the silent load (type "1") and
     * the submission (type "2").
     */
    private void getInfo() {
        // Snapshot of type when sent; the success branch chooses between navigating and prefilling
        // by this value, not by the field.
        final String requestType = this.type;
        // Only a submission shows a progress dialog; the initial load runs without one.
        if (this.type != null && this.type.equals("2")) {
            this.startProgressDialog("加载中");
        }
        // Starts the timeout; both listeners stop it first, so a finished request does not also
        // trigger onTimeFinsh.
        this.startTime();
        Class cls = RegistVerify5BaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // Parameters come from the user id, the current type and the current contact string, all
        // read at the moment the request is built.
        this.mBaseBeanRequest = new GsonPostRequest<RegistVerify5BaseBean>(
                "https://www.app-host.example/api_v2/index.php/customer_certification_n5",
                cls,
                stub.getRegistVerify5(Utils.getUid(mContext), this.type, this.schoolContact),
                new Response.Listener<RegistVerify5BaseBean>() {
                    @Override
                    public void onResponse(RegistVerify5BaseBean arg0) {
                        // Timer and dialog are stopped before the result is checked, so they end
                        // whether the response is a success, a failure or throws.
                        RegistVerifyStep5Activity.this.stopTime();
                        RegistVerifyStep5Activity.this.stopProgressDialog();
                        try {
                            // A result of "1" counts as success; the null check guards the equals
                            // calls on a missing result.
                            if (arg0.getResult() != null && !arg0.getResult().equals("")
                                    && arg0.getResult().equals("1")) {
                                // A successful submission opens step 6 with request code 200;
                                // onActivityResult forwards its result.
                                if (requestType != null && requestType.equals("2")) {
                                    Intent intent = new Intent();
                                    intent.setClass(RegistVerifyStep5Activity.this.mContext,
                                            RegistVerifyStep6Activity.class);
                                    RegistVerifyStep5Activity.this.startActivityForResult(intent, 200);
                                } else {
                                    // On a load, list index 0 fills the first contact and index 1
                                    // the second; the size checks mean a one-item list fills only
                                    // the first group and an empty list fills nothing.
                                    if (arg0.getData() != null
                                            && arg0.getData().getSchoolContact() != null) {
                                        if (arg0.getData().getSchoolContact().size() > 0) {
                                            RegistVerifyStep5Activity.this.name1 = arg0.getData()
                                                    .getSchoolContact().get(0).getName();
                                            RegistVerifyStep5Activity.this.phone1 = arg0.getData()
                                                    .getSchoolContact().get(0).getPhone();
                                            RegistVerifyStep5Activity.this.addr1 = arg0.getData()
                                                    .getSchoolContact().get(0).getAddress();
                                            // A value overwrites an input only when non-empty, so
                                            // a blank server value leaves whatever the input
                                            // already holds.
                                            if (RegistVerifyStep5Activity.this.name1 != null
                                                    && RegistVerifyStep5Activity.this.name1.length() > 0) {
                                                RegistVerifyStep5Activity.this.mNameEd1
                                                        .setText(RegistVerifyStep5Activity.this.name1);
                                            }
                                            if (RegistVerifyStep5Activity.this.phone1 != null
                                                    && RegistVerifyStep5Activity.this.phone1.length() > 0) {
                                                RegistVerifyStep5Activity.this.mPhoneEd1
                                                        .setText(RegistVerifyStep5Activity.this.phone1);
                                            }
                                            if (RegistVerifyStep5Activity.this.addr1 != null
                                                    && RegistVerifyStep5Activity.this.addr1.length() > 0) {
                                                RegistVerifyStep5Activity.this.mAddrEd1
                                                        .setText(RegistVerifyStep5Activity.this.addr1);
                                            }
                                        }
                                        if (arg0.getData().getSchoolContact().size() > 1) {
                                            RegistVerifyStep5Activity.this.name2 = arg0.getData()
                                                    .getSchoolContact().get(1).getName();
                                            RegistVerifyStep5Activity.this.phone2 = arg0.getData()
                                                    .getSchoolContact().get(1).getPhone();
                                            RegistVerifyStep5Activity.this.addr2 = arg0.getData()
                                                    .getSchoolContact().get(1).getAddress();
                                            if (RegistVerifyStep5Activity.this.name2 != null
                                                    && RegistVerifyStep5Activity.this.name2.length() > 0) {
                                                RegistVerifyStep5Activity.this.mNameEd2
                                                        .setText(RegistVerifyStep5Activity.this.name2);
                                            }
                                            if (RegistVerifyStep5Activity.this.phone2 != null
                                                    && RegistVerifyStep5Activity.this.phone2.length() > 0) {
                                                RegistVerifyStep5Activity.this.mPhoneEd2
                                                        .setText(RegistVerifyStep5Activity.this.phone2);
                                            }
                                            if (RegistVerifyStep5Activity.this.addr2 != null
                                                    && RegistVerifyStep5Activity.this.addr2.length() > 0) {
                                                RegistVerifyStep5Activity.this.mAddrEd2
                                                        .setText(RegistVerifyStep5Activity.this.addr2);
                                            }
                                            // If any second-contact value is non-empty, the second
                                            // group is revealed as if plus had been pressed; for
                                            // example an empty name with a non-empty phone still
                                            // shows the group.
                                            if ((RegistVerifyStep5Activity.this.name2 != null && RegistVerifyStep5Activity.this.name2
                                                    .length() > 0)
                                                    || (RegistVerifyStep5Activity.this.phone2 != null && RegistVerifyStep5Activity.this.phone2
                                                    .length() > 0)
                                                    || (RegistVerifyStep5Activity.this.addr2 != null && RegistVerifyStep5Activity.this.addr2
                                                    .length() > 0)) {
                                                RegistVerifyStep5Activity.this.mPlusImg1
                                                        .setVisibility(View.GONE);
                                                RegistVerifyStep5Activity.this.mTopRLay2
                                                        .setVisibility(View.VISIBLE);
                                                RegistVerifyStep5Activity.this.mContactsLly2
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Server failures are reported only for a submission; a failed
                                // initial load leaves the inputs empty without a message.
                                if (RegistVerifyStep5Activity.this.type != null
                                        && RegistVerifyStep5Activity.this.type.equals("2")) {
                                    Utils.showToast(
                                            RegistVerifyStep5Activity.this.mContext,
                                            arg0.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, such as missing data, is
                            // turned into a generic toast for submissions and ignored for loads.
                            if (RegistVerifyStep5Activity.this.type != null
                                    && RegistVerifyStep5Activity.this.type.equals("2")) {
                                Utils.showToast(RegistVerifyStep5Activity.this.mContext,
                                        "数据异常，请再试一次！");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                RegistVerifyStep5Activity.this.stopTime();
                RegistVerifyStep5Activity.this.stopProgressDialog();
                // Turns the Volley error into message text for the toast.
                MyVolleyError aMyVolleyError = new MyVolleyError();
                if (RegistVerifyStep5Activity.this.type != null
                        && RegistVerifyStep5Activity.this.type.equals("2")) {
                    Utils.toast(RegistVerifyStep5Activity.this.mContext,
                            aMyVolleyError.getError(arg0));
                }
            }
        });
        this.mBaseBeanRequest.setTag(this.TAG_VERIFY_STEP5);
        this.mVolleyQueue.add(this.mBaseBeanRequest);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any click is handled.
        Utils.hideInput(this.mContext);// 隐藏软键盘
        switch (v.getId()) {
            case R.id.next_btn:
                // Type becomes "2" before validation and is never reset, so after this press
                // timeouts and errors are reported even if validation below rejects the input.
                this.type = "2";
                // Cleared first so a rejected input cannot leave an older contact string to be
                // sent.
                this.schoolContact = "";
                this.name1 = this.mNameEd1.getText().toString();
                this.phone1 = this.mPhoneEd1.getText().toString();
                this.addr1 = this.mAddrEd1.getText().toString();

                this.name2 = this.mNameEd2.getText().toString();
                this.phone2 = this.mPhoneEd2.getText().toString();
                this.addr2 = this.mAddrEd2.getText().toString();
                // Only the first contact is required, checked as name, then phone, then address;
                // the first empty one yields its toast and stops the submission.
                if (this.name1 != null && !this.name1.equals("")) {
                    if (this.phone1 != null && !this.phone1.equals("")) {
                        if (this.addr1 != null && !this.addr1.equals("")) {
                            // JSONObject.quote wraps each value in double quotes and escapes it,
                            // so input quotes cannot break the array. With name1 "Li", addr1 "A1",
                            // phone1 "123" and an empty second contact it produces
                            // [{"name":"Li","address":"A1","phone":"123"},{"name":"","address":"","phone":""}];
                            // the array always has two objects.
                            this.schoolContact = "[{\"name\":" + JSONObject.quote(this.name1)
                                    + ",\"address\":" + JSONObject.quote(this.addr1)
                                    + ",\"phone\":" + JSONObject.quote(this.phone1)
                                    + "},{\"name\":" + JSONObject.quote(this.name2)
                                    + ",\"address\":" + JSONObject.quote(this.addr2)
                                    + ",\"phone\":" + JSONObject.quote(this.phone2) + "}]";
                            // Sends the request again, now with type "2" and the built contact
                            // string.
                            RegistVerifyStep5Activity.this.getInfo();
                        } else {
                            Utils.showToast(this.mContext, "请输入寝室地址!");
                        }
                    } else {
                        Utils.showToast(this.mContext, "请输入联系电话!");
                    }
                } else {
                    Utils.showToast(this.mContext, "请输入姓名!");
                }
                break;
            // The second group can be opened only once the first contact is complete, checked in
            // the same order as a submission.
            case R.id.plusimg1:
                if (!(this.mNameEd1.getEditableText().toString() != null && this.mNameEd1
                        .getEditableText().toString().length() != 0)) {
                    Utils.showToast(this.mContext, "请输入姓名");
                    break;
                }

                if (!(this.mPhoneEd1.getEditableText().toString() != null && this.mPhoneEd1
                        .getEditableText().toString().length() != 0)) {
                    Utils.showToast(this.mContext, "请输入联系电话");
                    break;
                }

                if (!(this.mAddrEd1.getEditableText().toString() != null && this.mAddrEd1
                        .getEditableText().toString().length() != 0)) {
                    Utils.showToast(this.mContext, "请输入寝室地址");
                    break;
                }
                this.mPlusImg1.setVisibility(View.GONE);
                this.mTopRLay2.setVisibility(View.VISIBLE);
                this.mContactsLly2.setVisibility(View.VISIBLE);
                break;
            // Hides the second group and clears its inputs, so a later submission sends empty
            // strings for the second contact.
            case R.id.minusimg2:
                this.mPlusImg1.setVisibility(View.VISIBLE);
                this.mTopRLay2.setVisibility(View.GONE);
                this.mContactsLly2.setVisibility(View.GONE);
                this.mNameEd2.setText("");
                this.mPhoneEd2.setText("");
                this.mAddrEd2.setText("");
                break;

        }
    }

    @Override
    public void onDestroy() {
        stopProgressDialog();
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP5);
        }
        unregister();
        super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
        if (type != null && type.equals("2")) {
            Utils.toast(mContext, "网络连接超时，请再试一次！");
        }

        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_VERIFY_STEP5);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 200:
                Intent intent = new Intent();
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     * Called once from onCreate; each call registers the same receiver instance for the
     * "TAG_VERIFY5" action.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TAG_VERIFY5");
        // 注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Called from onDestroy to undo the registration done in onCreate.
     */
    public void unregister() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
}
