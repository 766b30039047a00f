/*
 * Withdrawal form that moves money from one of two balances, wallet (tag 1) or salary (tag 2), to
 * a bank card. onCreate starts a bank-info request whose reply fills the read-only name, the card
 * number and both balances, and sets the amount hint for the selected source. The source buttons
 * switch tag and recheck the typed amount. The next button checks that the fields are filled and
 * that the amount lies in (0, balance], then posts a transfer request whose reply opens the
 * confirmation screen. The shared fields tag, cash_money and salary_money are written by the load
 * reply and read by validation and submit. A "finish_receive" broadcast closes the screen, and
 * onDestroy cancels both requests and unregisters the receiver.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BankBean;
import com.jalmetor.momagiclamp.bean.BankInfoBaseBean;
import com.jalmetor.momagiclamp.bean.BankInfoBean;
import com.jalmetor.momagiclamp.bean.BankTransferBaseBean;
import com.jalmetor.momagiclamp.bean.BankTransferBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;

/**
 * 类描述：提现
 */
public class WithdrawDashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity, so anonymous listeners and the inner receiver can reach it as a
     * Context.
     */
    private Context sContext;
    private int tag = 1;//1从百变魔灯钱包提现  2从公司工资提现

    private FinishReceive sFinishReceive;// 广播

    private EditText et_name, et_bank_num, et_salary;//姓名,银行卡号,提现金额
    private Button from_cash, from_salary;
    private Button btn_next;

    //接口
    private RequestQueue mVolleyQueue;
    /**
     * Volley tag for the bank-info request, so onDestroy can cancel it alone.
     */
    private final String TAG_BANK = "TAG_BANK";
    private GsonPostRequest<BankInfoBaseBean> mBankInfoBaseBeanRequest;
    private final String TAG_BANK_TRANSFER = "TAG_BANK_TRANSFER";
    private GsonPostRequest<BankTransferBaseBean> mBankTransferBaseBeanRequest;

    /**
     * Filled only by a successful bank-info reply; while still empty, salaryIsRight fails to parse
     * them and rejects every amount.
     */
    private String cash_money = "", salary_money = "";//钱包余额 工资余额

    private HeadBar rlayout_withdraw_headbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        sContext = this;
        // A shared Volley queue; both requests go here and are cancelled by tag in onDestroy.
        mVolleyQueue = MyVolley.getRequestQueue();
        init();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregister throws or the receiver outlives the activity.
        sFinishReceive = new FinishReceive();
        sFinishReceive.register();
    }

    private void init() {
        rlayout_withdraw_headbar = (HeadBar) findViewById(R.id.rlayout_withdraw_headbar);
        rlayout_withdraw_headbar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button button) {
                finish();
                Utils.hideInput(sContext);
            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        // The name comes only from the server reply and cannot be edited.
        et_name.setEnabled(false);
        et_bank_num = (EditText) findViewById(R.id.et_bank_num);
        et_salary = (EditText) findViewById(R.id.et_salary);

        from_cash = (Button) findViewById(R.id.from_cash);
        from_cash.setOnClickListener(this);
        from_salary = (Button) findViewById(R.id.from_salary);
        from_salary.setOnClickListener(this);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Called before the card watcher is attached, but the reply arrives later on the main
        // thread, so its setText on the card field still passes through the watcher.
        inintData();

        // 银行卡号每四位插入一个空格
        et_bank_num.addTextChangedListener(new TextWatcher() {
            // Shared between the three callbacks: beforeTextChanged records the old length and
            // space count, onTextChanged decides whether to reformat, and afterTextChanged
            // rebuilds the text.
            int beforeTextLength = 0;//改变之前字符串的长度
            int onTextLength = 0;//改变后字符串的长度
            private char[] tempChar;
            boolean isChanged = false;//记录输入框内容是否发生改变
            int location = 0;

            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;            //用来记录字符串的空格数


            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Skips formatting when the length is unchanged (same-length replace), when the
                // text has 3 or fewer characters, or when this call comes from our own setText
                // (isChanged still true), and that last case resets the flag.
                onTextLength = s.length();

                buffer.append(s.toString());
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The buffer is emptied here so that onTextChanged leaves only the new text in it.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                // The spaces already in the old text are counted, so the cursor shift can later be
                // worked out from the change in space count.
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is captured before setText moves it to the start.
                    location = et_bank_num.getSelectionEnd();
                    int index = 0;
                    // All spaces are stripped first, so old grouping never adds to the new one.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // A space goes at every index where index % 5 == 4, giving groups of four.
                    // Example: "123456789" becomes "1234 56789", then the space at index 9 gives
                    // "1234 5678 9". The index also moves past each inserted space.
                    while (index < buffer.length()) {
                        if (index % 5 == 4) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: the old "1234" has 0 spaces and the cursor sits at 5 after typing
                    // "5"; the new "1234 5" has 1 space, so the cursor moves to 6. No shift is
                    // made when spaces were removed.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // The position is clamped to [0, length], because Selection.setSelection fails
                    // on an out-of-range index.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This setText fires the watcher again; with isChanged still true, that inner
                    // onTextChanged resets the flag and returns, so the inner afterTextChanged
                    // does nothing and the loop ends.
                    et_bank_num.setText(str);
                    Editable etable = et_bank_num.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });

    }

    /**
     * 获取银行卡等默认信息
     */
    private void inintData() {
        // The dialog is stopped in both the reply and error paths.
        startProgressDialog("数据加载中");
        Class<BankInfoBaseBean> clazz = BankInfoBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        mBankInfoBaseBeanRequest = new GsonPostRequest<BankInfoBaseBean>("http://api.example/api_v2/index.php/my_info_bank", clazz, stub.getBankInfo(Utils.getUid(sContext)), new Response.Listener<BankInfoBaseBean>() {

            @Override
            public void onResponse(BankInfoBaseBean response) {
                stopProgressDialog();
                try {
                    // Only the result "1" counts as success; null, empty or any other value shows
                    // the server message and closes the screen.
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        BankInfoBean sBankInfoBean = response.getData();
                        et_name.setText(sBankInfoBean.getName());
                        et_bank_num.setText(sBankInfoBean.getCar_number());
                        cash_money = sBankInfoBean.getCash_balance();
                        salary_money = sBankInfoBean.getWage_balance();
                        // The hint shows the balance of whichever source is currently selected.
                        if (tag == 1) {
                            et_salary.setHint(getResources().getString(R.string.now_salary_limt) + cash_money + getResources().getString(R.string.yuan));
                        } else if (tag == 2) {
                            et_salary.setHint(getResources().getString(R.string.now_salary_limt) + salary_money + getResources().getString(R.string.yuan));
                        }
                    } else {
                        Utils.showToast(sContext, response.getMsg());
                        finish();
                    }
                } catch (Exception e) {
                    Utils.showToast(sContext, "数据异常，请再试一次！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                Utils.showToast(sContext, "数据异常，请再试一次！");
            }
        });
        // The tag lets onDestroy cancel this request if the screen closes before the reply.
        mBankInfoBaseBeanRequest.setTag(TAG_BANK);
        mVolleyQueue.add(mBankInfoBaseBeanRequest);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because the source buttons also revalidate the current amount
        // against the newly selected balance.
        String salary = et_salary.getEditableText().toString();
        switch (v.getId()) {
            case R.id.btn_next:
                String name = et_name.getEditableText().toString();
                // Spaces added by the card formatter are removed before checking and sending.
                String num = et_bank_num.getEditableText().toString().replaceAll(" ", "").toString();
                if (num.equals("") || name.equals("") || salary.equals("")) {
                    // Which message appears depends on the card first: a missing card, or one
                    // under 4 digits, always gets the card prompt. Example: card "12" with an
                    // empty amount gives the card prompt, not the amount prompt.
                    if (!num.equals("") && num.length() >= 4) {
                        if (salary.equals("")) {
                            Utils.toast(sContext, "亲~请输入您要提现的金额！");
                        } else if (name.equals("")) {
                            Utils.toast(sContext, "亲~未检测到您的姓名！");
                        }
                    } else {
                        Utils.toast(sContext, "亲~请输入银行卡号！");
                    }

                } else {
                    // All fields are filled, so the amount is checked against the balance of the
                    // current source.
                    boolean flag = salaryIsRight(salary);
                    if (flag) {
                        submit(num, salary, name);
                    } else {
                        Utils.toast(sContext, "亲~您输入的金额有误！");
                    }
                }
                break;
            case R.id.from_cash://从百变钱包提现
                //添加Selector背景的方法
                from_cash.setBackgroundResource(R.drawable.biaoqian_select);
                from_cash.setTextColor(getResources().getColor(R.color.light_red));
                from_salary.setBackgroundResource(R.drawable.biaoqian_normal);
                from_salary.setTextColor(getResources().getColor(R.color.search_hint));
                // tag must change before salaryIsRight runs, so the check uses the wallet balance.
                tag = 1;
                et_salary.setHint(getResources().getString(R.string.now_salary_limt) + cash_money + getResources().getString(R.string.yuan));
                boolean cash_flag = salaryIsRight(salary);
                if (!cash_flag) {
                    // An amount that is empty or invalid for the new balance is cleared, so the
                    // user retypes it.
                    et_salary.setText("");
                }

                break;
            case R.id.from_salary://从公司工资提现
                //添加Selector背景的方法
                from_cash.setBackgroundResource(R.drawable.biaoqian_normal);
                from_cash.setTextColor(getResources().getColor(R.color.search_hint));
                from_salary.setBackgroundResource(R.drawable.biaoqian_select);
                from_salary.setTextColor(getResources().getColor(R.color.light_red));
                // Same switch for the salary source, checked against salary_money.
                tag = 2;
                et_salary.setHint(getResources().getString(R.string.now_salary_limt) + salary_money + getResources().getString(R.string.yuan));
                boolean salary_flag = salaryIsRight(salary);
                if (!salary_flag) {
                    et_salary.setText("");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 提交提现
     */
    private void submit(String bank_num, String sarlay, String name) {
        startProgressDialog("数据加载中");
        Class<BankTransferBaseBean> clazz = BankTransferBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // Copied into a final local so the response listener can put the card number in the
        // intent.
        final String num = bank_num;
        // The source is sent as the string form of tag ("1" or "2").
        mBankTransferBaseBeanRequest = new GsonPostRequest<BankTransferBaseBean>("http://api.example/api_v2/index.php/bank_transfer_next", clazz, stub.getBankTranfer(Utils.getUid(sContext), num, tag + "", sarlay, name), new Response.Listener<BankTransferBaseBean>() {

            @Override
            public void onResponse(BankTransferBaseBean response) {
                stopProgressDialog();
                try {
                    if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                        BankBean sBankBean = response.getData();

                        // getInterest is copied into an ArrayList because
                        // putParcelableArrayListExtra takes only that type.
                        ArrayList<BankTransferBean> slist = new ArrayList<BankTransferBean>();
                        slist.addAll(sBankBean.getInterest());
                        // "max" carries the balance of the selected source, read when the reply
                        // arrives. This activity stays open and is closed by the finish broadcast.
                        startActivity(new Intent().setClass(sContext, WithdrawDashConfirmActivity.class)
                                .putExtra("id", sBankBean.getId())
                                .putExtra("name", sBankBean.getName())
                                .putExtra("num", num)
                                .putExtra("bank_info", sBankBean.getBank_info())
                                .putExtra("salary", sBankBean.getMoney())
                                .putExtra("tag", tag)
                                .putExtra("surplus", sBankBean.getSurplus())
                                .putExtra("max", tag == 1 ? cash_money : salary_money)
                                .putExtra("time", sBankBean.getPayment_date())
                                .putParcelableArrayListExtra("interest", slist));

                    } else {
                        Utils.showToast(sContext, response.getMsg());
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    stopProgressDialog();
                    Utils.showToast(sContext, "数据异常，请再试一次！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                Utils.showToast(sContext, "数据异常，请再试一次！");
            }
        });
        mBankTransferBaseBeanRequest.setTag(TAG_BANK_TRANSFER);
        mVolleyQueue.add(mBankTransferBaseBeanRequest);
    }

    /**
     * Returns true only for a number in (0, balance] of the current source. Example: with balance
     * "100.5", "100.5" passes while "100.51", "0" and "abc" fail. An empty amount, an unparsable
     * balance or a tag other than 1 or 2 also give false.
     */
    private boolean salaryIsRight(String salary) {
        boolean result = false;
        if (tag == 1) {//从钱包提现
            try {
                if (!salary.equals("")) {
                    double money1 = Double.parseDouble(salary);
                    // Parsing the balance here means an empty or non-numeric cash_money raises an
                    // exception, which the catch turns into false.
                    double money2 = Double.parseDouble(cash_money);
                    if (money1 <= 0 || money1 > money2) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            } catch (Exception e) {
                result = false;
            }
        } else if (tag == 2) {//从工资提现
            try {
                if (salary.equals("")) {
                } else {
                    double money1 = Double.parseDouble(salary);
                    double money2 = Double.parseDouble(salary_money);
                    if (money1 <= 0 || money1 > money2) {
                        result = false;
                    } else {
                        result = true;
                    }
                }

            } catch (Exception e) {
                result = false;
            }

        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops Volley from delivering replies to this finished activity.
        mVolleyQueue.cancelAll(TAG_BANK);
        mVolleyQueue.cancelAll(TAG_BANK_TRANSFER);
        // Unregistered before super.onDestroy, while sContext is still this activity.
        sFinishReceive.unregister();
        super.onDestroy();
    }


    /**
     * Lets another screen close this one by sending a "finish_receive" broadcast.
     */
    private class FinishReceive extends BroadcastReceiver {
        public void register() {
            IntentFilter sIntentFilter = new IntentFilter("finish_receive");
            sContext.registerReceiver(FinishReceive.this, sIntentFilter);
        }

        public void unregister() {
            sContext.unregisterReceiver(FinishReceive.this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits this receiver to "finish_receive", so the check only
            // repeats it.
            if (action.equals("finish_receive")) {
                finish();
            }
        }
    }

}
