/*
 * Hosts a five-tab screen that swaps fragments inside one container by hiding the current one and
 * showing the target, adding it on first use, with currentTabIndex tracking the selected tab. Each
 * resume runs a two-step chain. It registers with the push service to get a token, then uploads
 * that token once the user is logged in. The flags istockenok and istijiaotockenok record which
 * step succeeded, so later resumes retry only what failed. A logout broadcast makes the next
 * resume return to the first tab, and resumes also run an update check unless a stored check flag
 * is already set.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.ActivityFragment;
import com.jalmetor.momagiclamp.activity.mine.MineFragment;
import com.jalmetor.momagiclamp.activity.parttime.ParTTJFragment;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.wallet.XinYongFragment;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.CheckUpdateBaseBean;
import com.jalmetor.momagiclamp.common.UpdateService;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends FragmentActivity {
    // 两次返回，退出
    private long sExitTime = 0;
    private Message m;
    private MsgReceiver updateListViewReceiver;
    // 底部tab　ｉｎｄｅｘ
    private int index;
    // 当前tab ｉｎｄｅｘ
    private int currentTabIndex;
    // 底部tab
    private View[] mTabs;
    // fragment
    private Fragment[] fragments;

    private Context mContext;
    private DialogFactory mDialogFactory;

    private ActivityFragment mSortFragment;
    private XinYongFragment mMessageFragment;
    private ParTTJFragment mParTTJFragment;
    private MineFragment mMineFragment;
    private HomeFragment mHomeFragment;

    /**
     * Registered in onCreate and unregistered in onDestroy; its onReceive sets the flags that
     * onResume reads.
     */
    private  LogoutBroadcast sLogoutBroadcast;


    private RequestQueue mVolleyQueue;
    private GsonGetRequest<CheckUpdateBaseBean> mCheckRequest;
    private GsonPostRequest<BaseBean> mTockenRequest;
    /**
     * Both network requests carry this tag so onDestroy can cancel any still pending with one
     * cancelAll call.
     */
    private final String TAG_MAINREQUEST = "MAINREQUEST";
    /**
     * Becomes true only in the push registration success callback; while false, every onResume
     * registers again instead of uploading.
     */
    private boolean istockenok = false;
    // 收到退出登录广播后，回到首页
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state keeps the support library from restoring old fragment
        // instances, because onCreate always adds fresh ones to the same container below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        mDialogFactory = new DialogFactory(mContext);

        mVolleyQueue = MyVolley.getRequestQueue();
        // 调试
        XGPushConfig.enableDebug(this, true);

        // 注册广播接收者
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);

        initView();

        mHomeFragment = new HomeFragment();
        mSortFragment = new ActivityFragment();
        mMessageFragment = new XinYongFragment();
        mParTTJFragment = new ParTTJFragment();
        mMineFragment = new MineFragment();
        // Array order fixes the tab index mapping (0 home, 1 sort, 2 XinYong, 3 ParTTJ, 4 Mine)
        // and must match the mTabs order set in initView.
        fragments = new Fragment[] {

                mHomeFragment,
                mSortFragment,
                mMessageFragment,
                mParTTJFragment,
                mMineFragment };
        // Only the first two fragments are added here; the others are added by the tab-switch
        // methods the first time they are shown. Home is shown, which agrees with currentTabIndex
        // starting at 0.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mHomeFragment)
                .add(R.id.fragment_container, mSortFragment).hide(mSortFragment)
                .show(mHomeFragment).commit();



        sLogoutBroadcast = new LogoutBroadcast();
        sLogoutBroadcast.register();
    }
    /**
     * True once the server accepted the token upload; the logout receiver resets it so the next
     * logged-in resume uploads again.
     */
    private boolean istijiaotockenok = false;
    @Override
    protected void onResume() {
        // Registration comes first; the upload runs from here only when registration already
        // succeeded, the last upload did not, and the user is logged in.
        if (!istockenok) {
            getXGtoken();
        } else if (!istijiaotockenok && Utils.getIsLogin(mContext)) {
            uptocken();
        }


        // After a logout broadcast, resuming acts as a tap on the home tab, and the flag is
        // cleared first so this happens once.
        if (isInit) {
            isInit = false;
            onTabClicked(mTabs[0]);
        }


        if (!Utils.getIsCheck(mContext)) {
            checkupate();
        }
        super.onResume();
    }

    /**
     * Posts the user id and the push token. The flag is set true only when the result equals "1".
     * A null or empty result, any other value, an exception while reading it, or a network error
     * all leave it false, so a later onResume retries.
     */
    private void uptocken() {
        NetWorkStub stub = new NetWorkBuilder();
        mTockenRequest = new GsonPostRequest<BaseBean>("http://www.app-server.example/api_v2/index.php/upload_token",
                BaseBean.class, stub.getUpTockenBuilder(Utils.getUid(mContext), XGPushConfig.getToken(mContext)),
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("")) {
                                if (response.getResult().equals("1")) {
                                    istijiaotockenok = true;
                                } else {

                                    istijiaotockenok = false;
                                }
                            } else {
                                istijiaotockenok = false;
                            }
                        } catch (Exception e) {

                            istijiaotockenok = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                istijiaotockenok = false;
            }
        });
        mTockenRequest.setTag(TAG_MAINREQUEST);
        mVolleyQueue.add(mTockenRequest);
    }

    @Override
    protected void onDestroy() {

        mVolleyQueue.cancelAll(TAG_MAINREQUEST);

        if (updateListViewReceiver != null) {
            unregisterReceiver(updateListViewReceiver);
        }

        if (sLogoutBroadcast != null) {
            sLogoutBroadcast.unregister();
        }

        super.onDestroy();
    }

    /**
     * On success it uploads at once if the user is logged in, rather than waiting for the next
     * resume; failure leaves the flag false for a retry on the next resume.
     */
    private void getXGtoken() {
        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        istockenok = true;
                        if (Utils.getIsLogin(mContext)) {
                            uptocken();
                        }

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        istockenok = false;
                    }
                });
    }

    /**
     * Slots 0 to 4 line up with the fragments array, so a view and its fragment share an index.
     */
    private void initView() {

        mTabs = new View[5];
        mTabs[0] = findViewById(R.id.btn_container_home);
        mTabs[1] = findViewById(R.id.btn_sort_home);
        mTabs[2] = findViewById(R.id.btn_container_message);
        mTabs[3] = findViewById(R.id.btn_container_parttimejob);
        mTabs[4] = findViewById(R.id.btn_container_mine);

        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);

        registerForContextMenu(mTabs[1]);
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // The XinYong, ParTTJ and Mine tabs need a login. Without one the method opens
        // LoginActivity and returns before index or the selection change. An unknown id leaves
        // index as it was, so nothing switches.
        switch (view.getId()) {
            case R.id.btn_container_home:
                index = 0;
                break;

            case R.id.btn_sort_home:
                index = 1;
                break;
            case R.id.btn_container_parttimejob:
                if (!Utils.getIsLogin(mContext)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                index = 3;
                break;
            case R.id.btn_container_mine:
                if (!Utils.getIsLogin(mContext)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                index = 4;

                break;
            case R.id.btn_container_message:
                if (!Utils.getIsLogin(mContext)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                index = 2;
                break;

            default:
                break;
        }
        // Hide the current fragment, add the target if not yet attached, then show it.
        // commitAllowingStateLoss lets this run even after the state was saved, for example via
        // the onResume path, at the cost of the transaction not being kept in saved state.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commitAllowingStateLoss();

            // A tap onto tab 2 calls inintdata and then zhuan, while gotoXinyong and notifyIndex
            // call only zhuan.
            if (index == 2) {
                ((XinYongFragment) fragments[index]).inintdata();
                ((XinYongFragment) fragments[index]).zhuan();
            }
        }

        // Selection is updated even when the tab did not change, so re-tapping the current tab
        // keeps it selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Switches to tab 2 without the login check that a tap applies. It uses commit, so it must run
     * before the activity state is saved.
     */
    public void gotoXinyong() {
        index = 2;

        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();

            if (index == 2) {

                ((XinYongFragment) fragments[index]).zhuan();
            }
        }

        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Switches to the tab at dex with no login check. dex must be 0 to 4, or the array access
     * throws.
     */
    public void notifyIndex(int dex) {
        index = dex;

        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();

            if (index == 2) {

                ((XinYongFragment) fragments[index]).zhuan();
            }
        }

        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    // 再按一次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press, or one more than 2000 ms after the last, only shows a toast and stores
        // the time. For example, presses at t and t+1500 ms exit, while t and t+2500 ms toast
        // twice. Because sExitTime starts at 0, the very first press always toasts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - sExitTime) > 2000) {
                Utils.toast(mContext, "再按一次退出程序");
                sExitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
        }
    }


    /**
     * Registered through mContext, which is this activity, so its lifetime follows onCreate and
     * onDestroy.
     */
    private class LogoutBroadcast extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter("logout_receive");
            mContext.registerReceiver(this, filter);
        }

        public void unregister() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("logout_receive")) {
                // Only sets flags; the tab reset itself waits for onResume.
                isInit = true;
                istijiaotockenok = false;
            }
        }

    }

    /**
     * Runs on resume until a response with result "1" stores the check flag, whether or not a
     * newer version exists. Errors, other results, and exceptions from missing data, such as a
     * null version string, are all swallowed, so the next resume tries again.
     */
    private void checkupate() {
        NetWorkStub stub = new NetWorkBuilder();
        mCheckRequest = new GsonGetRequest<CheckUpdateBaseBean>(stub.getCheckUpdateBuilder(),
                CheckUpdateBaseBean.class, null, new Response.Listener<CheckUpdateBaseBean>() {
            @Override
            public void onResponse(CheckUpdateBaseBean response) {
                try {
                    if (response.getResult() != null && !response.getResult().equals("")) {
                        if (response.getResult().equals("1")) {

                            Utils.saveIsCheck(mContext, true);
                            String version = Utils.getVersion(mContext);
                            String newVersion = response.getData().getAndriod();
                            // Installed version lower than the server's triggers a dialog; equal
                            // or higher does nothing.
                            if (compareVersion(version, newVersion) < 0) {
                                // When is_forced is "1", the single-button dialog is used and only
                                // its update button gets a listener; otherwise a yes/no dialog is
                                // shown.
                                if (response.getData().getIs_forced().equals("1")) {

                                    showUpdateDilog("更新", "确定", "有新版本请更新?", response
                                            .getData().getDownload());
                                } else {

                                    showDilogtwo("更新", "有新版本是否更新?", "否", "是", response
                                            .getData().getDownload());

                                }

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mCheckRequest.setTag(TAG_MAINREQUEST);
        mVolleyQueue.add(mCheckRequest);
    }

    /**
     * createMakeSureDialog receives ok before canle. Confirming closes the dialog, starts
     * UpdateService with the download URL, and finishes this activity, while declining only closes
     * it.
     */
    private void showDilogtwo(String title, String title2, String canle, String ok,
                              final String updateurl) {
        mDialogFactory.createMakeSureDialog(title, title2, ok, canle);
        mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFactory.closeDialog();


                Intent intent = new Intent();
                intent.putExtra("url", updateurl);
                intent.setClass(mContext, UpdateService.class);
                startService(intent);
                finish();

            }
        });
        mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFactory.closeDialog();

            }
        });
    }

    /**
     * Compares dot-separated numeric parts, padding the shorter version with zeros. For example,
     * "1.2" vs "1.10" gives 2 < 10 and returns -1, and "1.2" vs "1.2.0" returns 0. It returns -1
     * when version is lower, 1 when higher, and 0 when equal.
     */
    private static int compareVersion(String version, String newVersion) {
        String[] parts = version.split("\\.");
        String[] newParts = newVersion.split("\\.");
        try {
            for (int i = 0; i < Math.max(parts.length, newParts.length); i++) {
                int part = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
                int newPart = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
                if (part != newPart) {
                    return part < newPart ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            // If any part is not an integer, as in "1.2b", it falls back to plain string
            // comparison, whose sign alone is used by the caller.
            return version.compareTo(newVersion);
        }
    }

    /**
     * The only button closes the dialog, starts UpdateService with the URL and finishes the
     * activity, so this path always leaves the screen.
     */
    private void showUpdateDilog(String title, String buttontv, String message, final String url) {
        mDialogFactory.createDialogSingleButtn(title, message, buttontv);
        mDialogFactory.singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialogFactory.closeDialog();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(mContext, UpdateService.class);
                startService(intent);
                finish();

            }
        });
    }


}
