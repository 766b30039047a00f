/*
 * Collects a new delivery address (recipient name, phone, address, postal code) from four text
 * fields and submits it to the server in one POST request. The header bar's right button reads the
 * fields, checks them in a fixed order, and only calls gotoadd when all pass. gotoadd shows a
 * progress dialog and starts the timeout timer, and each response path stops both again. The
 * activity closes only when the server returns result "1"; a timeout or onDestroy cancels the
 * pending request by its tag.
 */
package com.jalmetor.momagiclamp.activity.address;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 功能描述：添加地址
 */

public class AddAddressActivity extends BaseActivity implements BaseActivity.TimeFinshListener{
    /* 请求标识 */
    private final String TAG_ADDADDRESSREQUEST = "ADDADDRESSREQUEST";
    /**
     * Kept so the anonymous listeners and Volley callbacks can show toasts and hide the keyboard
     * against this activity.
     */
    private Context mContext;
    private HeadBar mHeadBar;
    private RequestQueue mVolleyQueue;
    /**
     * Only the latest save request is kept here; it carries TAG_ADDADDRESSREQUEST so cancelAll can
     * drop it.
     */
    private GsonPostRequest<BaseBean> mAddRequest;
    /* 收货人姓名 */
    private EditText mNameEd;
    /* 联系电话 */
    private EditText mPhoneEd;
    /* 收获地址 */
    private EditText mAddressEd;
    /* 邮编 */
    private EditText mYoubianEd;

    /**
     * Snapshot of the field values taken when the right button is pressed; gotoadd reads these,
     * not the EditTexts, when building the request body.
     */
    private String name;
    private String phone;
    private String address;
    private String zip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        mContext = this;
        // Registers this activity as the TimeFinshListener, so onTimeFinsh runs when the timer
        // started in gotoadd expires.
        setTimeFinshListener(this);
        mVolleyQueue = MyVolley.getRequestQueue();
        inintView();
    }


    private void inintView(){
        mHeadBar = (HeadBar)findViewById(R.id.rlayout_addaddress_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button left) {
                Utils.hideInput(mContext);
                finish();
            }
        });
        mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(Button right) {
                Utils.hideInput(mContext);
                // The fields are re-read on every click, so edits made after a failed check are
                // picked up on the next attempt.
                name = mNameEd.getText().toString();
                phone = mPhoneEd.getText().toString();
                address = mAddressEd.getText().toString();
                zip = mYoubianEd.getText().toString();
                // Checks run in the order name, phone, phone format, address, zip, and only the
                // first failing one is reported. For example, an empty name with an empty zip
                // shows only the name prompt.
                if(name!=null&&!name.equals("")){
                    if(phone!=null&&!phone.equals("")){
                        // A non-empty phone must still pass Utils.isMobileNum before the address
                        // and zip are checked.
                        if(!Utils.isMobileNum(phone)){
                            Utils.showToast(mContext,"请填写正确的手机号");
                        }else {
                            if(address!=null&&!address.equals("")){
                                if(zip!=null&&!zip.equals("")){
                                    // Reached only when all four values are non-empty and the
                                    // phone is valid.
                                    gotoadd();
                                }else {
                                    Utils.showToast(mContext,"请填写邮编");
                                }
                            }else {
                                Utils.showToast(mContext,"请填写收获地址");
                            }
                        }
                    }else {
                        Utils.showToast(mContext,"请填写联系电话");
                    }
                }else {
                    Utils.showToast(mContext,"请填写收货人姓名");
                }


            }
        });
        // The EditTexts are bound after the listeners are set. This works because they are only
        // read inside the click handler, after inintView has returned.
        mNameEd = (EditText) findViewById(R.id.name);
        mPhoneEd = (EditText) findViewById(R.id.phone);
        mAddressEd = (EditText) findViewById(R.id.address);
        mYoubianEd = (EditText) findViewById(R.id.youbian);
    }

    @Override
    public void onDestroy() {
        stopProgressDialog();
        if (mVolleyQueue != null) {
            // Cancelling by tag stops Volley from delivering a late response to this finished
            // activity.
            mVolleyQueue.cancelAll(TAG_ADDADDRESSREQUEST);
        }
        super.onDestroy();
    }

    /**
     * 添加
     */
    private void gotoadd(){
        // The dialog and timer start before the request is queued, and every callback path below
        // stops both.
        startProgressDialog("提交中");
        startTime();
        Class c = null;
        c = BaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mAddRequest = new GsonPostRequest<BaseBean>("http://www.shop-api.example/api_v2/index.php/my_address_save",
                c, stub.getAddAddressBuilder(Utils.getUid(mContext),name, phone, address, zip),
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        stopTime();
                        stopProgressDialog();
                        try {
                            // Success means result equals "1". Any other value shows the server's
                            // msg and keeps the form open for correction.
                            if ((response.getResult() != null)
                                    && !response.getResult().equals("")
                                    && ((response.getResult()).equals("1"))) {
                                Utils.toast(mContext, "添加地址成功！");
                                // Closing returns to AddressActivity, whose onResume reloads the
                                // list and so shows the new entry.
                                finish();
                            }else {
                                Utils.toast(mContext, response.getMsg());
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, including a null response,
                            // ends here with a generic retry message.
                            Utils.toast(mContext, "数据异常，请再试一次!");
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
        mAddRequest.setTag(TAG_ADDADDRESSREQUEST);
        mVolleyQueue.add(mAddRequest);
    }

    @Override
    public void onTimeFinsh() {
        // On timeout the pending save is cancelled, so a late success can no longer close the
        // page.
        Utils.toast(mContext,"网络连接超时，请再试一次！");
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_ADDADDRESSREQUEST);
        }
    }
}
