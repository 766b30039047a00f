package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.certification.CreditCertification1Activity;
import com.jalmetor.momagiclamp.activity.certification.CreditCertification2Activity;
import com.jalmetor.momagiclamp.activity.certification.CreditCertification3Activity;
import com.jalmetor.momagiclamp.activity.certification.CreditCertification4Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep2Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep3Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep4Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep5Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep6Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep7Activity;
import com.jalmetor.momagiclamp.activity.wallet.CouponActivity;
import com.jalmetor.momagiclamp.activity.wallet.HuanKuanActivity;
import com.jalmetor.momagiclamp.activity.wallet.IncomStatementActivity;
import com.jalmetor.momagiclamp.activity.wallet.WithdrawDashActivity;
import com.jalmetor.momagiclamp.activity.wallet.WithdrawDashConfirmActivity;
import com.jalmetor.momagiclamp.activity.wallet.ZhangDanActivit;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.stub.StubServer;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 26-32: credit verification and certification, the credit tab, coupons, bills, income statement, withdraw. */
public class CreditJobsTest extends JobTest {

    /** A new user (uid 2) is sent from the credit tab through the seven verification steps; each is saved and read back. */
    @Test
    public void verificationSevenSteps() throws Exception {
        login("2", 0);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_container_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_present_month).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您还未认证，是否现在去认证？"));
        ask.findViewById(R.id.tv_ok).performClick();
        Activity s1 = start(RegistVerifyStep1Activity.class, next(main));
        waitFor(JobTest::requestsAnswered);
        type(s1, R.id.name, "李四");
        type(s1, R.id.shenfenid, "330102200001011234");
        s1.findViewById(R.id.sex).performClick();
        popup(R.id.btn_sex_sure);
        Activity s2 = submit(s1, RegistVerifyStep2Activity.class);
        readBack(RegistVerifyStep1Activity.class, "李四", "男", "330102200001011234");

        s2.findViewById(R.id.addr).performClick();
        ((WheelView) latestPopup().getContentView().findViewById(R.id.wv_province)).setCurrentItem(11);
        popup(R.id.btn_sex_sure);
        s2.findViewById(R.id.school).performClick();
        waitFor(() -> popupShown(R.id.btn_school_sure));
        popup(R.id.btn_school_sure);
        s2.findViewById(R.id.time).performClick();
        pickDate(2016);
        s2.findViewById(R.id.gotime).performClick();
        pickDate(2020);
        type(s2, R.id.zhuanye, "软件工程");
        type(s2, R.id.dormaddr, "东区5舍201");
        Activity s3 = submit(s2, RegistVerifyStep3Activity.class);
        readBack(RegistVerifyStep2Activity.class, "浙江/杭州市", "浙江大学", "软件工程", "2016-03", "2020-03", "东区5舍201");

        type(s3, R.id.weixin, "lisi_wx");
        type(s3, R.id.qq, "20002");
        type(s3, R.id.email, "lisi@example.com");
        Activity s4 = submit(s3, RegistVerifyStep4Activity.class);
        readBack(RegistVerifyStep3Activity.class, "lisi_wx", "20002", "lisi@example.com");

        firstFamilyContact(s4);
        Activity s5 = submit(s4, RegistVerifyStep5Activity.class);
        readBack(RegistVerifyStep4Activity.class, "李大山", "父亲", "13700000009", "北京/北京市/东城区", "长安街1号");

        type(s5, R.id.name1, "周同学");
        type(s5, R.id.phone1, "13600000009");
        type(s5, R.id.addr1, "东区5舍202");
        Activity s6 = submit(s5, RegistVerifyStep6Activity.class);
        readBack(RegistVerifyStep5Activity.class, "周同学", "13600000009", "东区5舍202");

        for (int image : new int[] {R.id.shenfenzhengimg1, R.id.shenfenzhengimg2, R.id.shenfenzhengimg3}) {
            photo(s6, image);
        }
        Activity s7 = submit(s6, RegistVerifyStep7Activity.class);
        JsonObject user = server.backend.find("users", "uid", "2");
        assertTrue(user.get("student_card_photo").getAsString().startsWith(server.url() + "/files/"));

        for (int image : new int[] {R.id.shenfenzhengimg1, R.id.shenfenzhengimg2, R.id.shenfenzhengimg3}) {
            photo(s7, image);
        }
        Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
        s7.findViewById(R.id.next_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(s7::isFinishing);
        assertEquals("认证成功！", toast());
        assertTrue(user.get("idcard_photo").getAsString().startsWith(server.url()));
        assertEquals("[{\"name\":\"王五\",\"phone\":\"13500000000\"}]", user.get("contacts").toString());
        assertEquals("1", user.get("credit_status").getAsString());
    }

    /** Certification in four steps, dates from the date picker, pictures uploaded, handed in for review. */
    @Test
    public void certificationFourSteps() throws Exception {
        login("2", 0);
        Activity c1 = start(CreditCertification1Activity.class, new Intent());
        type(c1, R.id.name, "李四");
        type(c1, R.id.shenfenid, "330102200001011234");
        c1.findViewById(R.id.sex).performClick();
        popup(R.id.btn_sex_sure);
        c1.findViewById(R.id.school).performClick();
        waitFor(() -> popupShown(R.id.btn_school_sure));
        popup(R.id.btn_school_sure);
        c1.findViewById(R.id.time).performClick();
        pickDate(2017);
        c1.findViewById(R.id.gotime).performClick();
        pickDate(2021);
        type(c1, R.id.zhuanye, "软件工程");
        type(c1, R.id.email, "lisi@example.com");
        type(c1, R.id.personaladress, "东区5舍201");
        type(c1, R.id.homeadress, "北京长安街1号");
        c1.findViewById(R.id.next_btn).performClick();
        Intent toC2 = next(c1);
        assertEquals("2017-03", toC2.getStringExtra("time"));
        assertEquals("2021-03", toC2.getStringExtra("graduation_date"));

        Activity c2 = start(CreditCertification2Activity.class, toC2);
        type(c2, R.id.schoolcontacts_name1, "周同学");
        type(c2, R.id.schoolcontacts_phone1, "13600000009");
        type(c2, R.id.schoolcontacts_address1, "东区5舍202");
        type(c2, R.id.homecontacts_name1, "李大山");
        type(c2, R.id.homecontacts_phone1, "13700000009");
        type(c2, R.id.homecontacts_address1, "北京长安街1号");
        c2.findViewById(R.id.next_btn).performClick();

        Activity c3 = start(CreditCertification3Activity.class, next(c2));
        photo(c3, R.id.xueshengzhengimg1);
        photo(c3, R.id.xueshengzhengimg2);
        c3.findViewById(R.id.next_btn).performClick();

        Activity c4 = start(CreditCertification4Activity.class, next(c3));
        for (int image : new int[] {R.id.shenfenzhengimg1, R.id.shenfenzhengimg2, R.id.shenfenzhengimg3}) {
            photo(c4, image);
        }
        TextView submit = c4.findViewById(R.id.rlayout_creditcertification4_headbar).findViewById(HEAD_RIGHT);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        waitFor(c4::isFinishing);
        assertEquals("提交审核成功,请等待结果！", toast());
        JsonObject user = server.backend.find("users", "uid", "2");
        assertEquals("1", user.get("credit_status").getAsString());
        assertEquals("2017-03", user.get("in_date").getAsString());
        assertEquals("周同学", user.getAsJsonArray("school_contact").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(user.get("idcard_photo").getAsString().startsWith(server.url()));
        assertTrue(user.get("student_card").getAsString().startsWith(server.url()));
    }

    /** The credit tab shows the limit and the cash turntable; the turntable opens the income statement. */
    @Test
    public void creditTabTurntables() {
        MainActivity main = creditTab();
        View tab = main.findViewById(R.id.view_pager);
        String shown = texts(tab);
        assertTrue(shown, shown.contains("5000|可用额度：4225.16|信用额度|"));
        assertTrue(shown, shown.contains("2000|提现剩余额度：1800.00|工资：860.00|提现额度|"));
        assertEquals(IncomStatementActivity.class.getName(), open(main, R.id.layout_right).getComponent().getClassName());
    }

    /** The coupon list, a wrong redeem code, then a right one. */
    @Test
    public void couponsAndRedeemCode() {
        CouponActivity coupons = start(CouponActivity.class, open(creditTab(), R.id.layout_coupon));
        ListView list = listOf(coupons, R.id.coupon_lv);
        waitFor(() -> items(list) == 3);
        type(coupons, R.id.duihuan_edt, "NOSUCHCODE");
        coupons.findViewById(R.id.duihuan_tv).performClick();
        waitForToast("兑换码不存在");
        type(coupons, R.id.duihuan_edt, "SHENDENG888");
        coupons.findViewById(R.id.duihuan_tv).performClick();
        waitFor(() -> items(list) == 4);
        assertTrue(row(list, 3).startsWith("30|兑换还款券|"));
        assertEquals("1", server.backend.find("redeem_codes", "code", "SHENDENG888").get("used_by").getAsString());
    }

    /** This month's bills, both chosen, repaid with a coupon. */
    @Test
    public void billsRepaidWithCoupon() {
        ZhangDanActivit bills = start(ZhangDanActivit.class, open(creditTab(), R.id.layout_present_month));
        ListView list = listOf(bills, R.id.zhagndan_list);
        waitFor(() -> items(list) == 2);
        assertEquals("404.19", text(bills, R.id.num));
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        bills.findViewById(R.id.huankuan_btn).performClick();
        Intent toRepay = next(bills);
        assertEquals("2,3", toRepay.getStringExtra("ids"));

        HuanKuanActivity repay = start(HuanKuanActivity.class, toRepay);
        assertEquals("￥404.19", text(repay, R.id.shifukuan_money));
        waitFor(() -> !repay.IsShow());
        repay.findViewById(R.id.layout_youhuiquan).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("￥384.19", text(repay, R.id.shifukuan_money));
        repay.findViewById(R.id.huankuan_btn).performClick();
        waitFor(() -> repay.findViewById(R.id.state) != null);
        assertTrue(text(repay, R.id.state).endsWith("实付款：￥384.19"));
        assertEquals("1", server.backend.find("bills", "id", "3").get("status").getAsString());
        assertEquals("201", server.backend.find("coupons", "coupon_id", "1").get("status").getAsString());
    }

    /** This month's income and spending, then an earlier month picked in the date dialog. */
    @Test
    public void incomeStatementByMonth() {
        IncomStatementActivity income = start(IncomStatementActivity.class, open(creditTab(), R.id.layout_right));
        waitFor(() -> texts(income.getWindow().getDecorView()).contains("兼职工资：家教"));
        String shown = texts(income.getWindow().getDecorView());
        assertTrue(shown, shown.contains("860.00") && shown.contains("128.50") && !shown.contains("提现到银行卡"));
        LocalDate earlier = LocalDate.now().minusDays(40);
        income.findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(earlier.getYear(), earlier.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(income.getWindow().getDecorView()).contains("提现到银行卡"));
        assertTrue(texts(income.getWindow().getDecorView()).contains(earlier.getMonthValue() + "月"));
    }

    /** Withdraw 300 from the credit wallet to the bank card, in three instalments. */
    @Test
    public void withdrawToBankCard() {
        WithdrawDashActivity withdraw = start(WithdrawDashActivity.class, open(creditTab(), R.id.layout_withdraw_deposit));
        waitFor(() -> ((EditText) withdraw.findViewById(R.id.et_salary)).getHint().toString().contains("1800.00"));
        assertEquals("张三", text(withdraw, R.id.et_name));
        type(withdraw, R.id.et_salary, "300");
        withdraw.findViewById(R.id.btn_next).performClick();
        WithdrawDashConfirmActivity confirm = start(WithdrawDashConfirmActivity.class, started(withdraw));
        String shown = texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("中国工商银行|(90123)") && shown.contains("1500.00") && shown.contains("3期×102元"));
        confirm.findViewById(R.id.layout_num_2).performClick();
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals("3", server.backend.table("transfers").get(0).getAsJsonObject().get("qishu").getAsString());
        assertEquals(3, server.backend.table("bills").size() - 5);
    }

    /** Bills: a tap adds a bill with its interest to the total, a second tap takes it off; nothing chosen, nothing to repay. */
    @Test
    public void billSelectionRules() {
        login("1", 3);
        ZhangDanActivit bills = start(ZhangDanActivit.class, new Intent().putExtra("type", 1));
        ListView list = listOf(bills, R.id.zhagndan_list);
        waitFor(() -> items(list) == 2);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("404.19", text(bills, R.id.tv_price));
        list.performItemClick(null, 1, 1);
        assertEquals("102.40", text(bills, R.id.tv_price));
        list.performItemClick(null, 2, 2);
        assertEquals("0.00", text(bills, R.id.tv_price));
        bills.findViewById(R.id.huankuan_btn).performClick();
        assertNull(next(bills));
        assertEquals("亲~你还没有选择还款单！", toast());

        HuanKuanActivity repay = start(HuanKuanActivity.class, new Intent().putExtra("money", "15.5").putExtra("num", "1").putExtra("ids", "3"));
        waitFor(() -> !repay.IsShow());
        repay.findViewById(R.id.layout_youhuiquan).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("￥0.00", text(repay, R.id.shifukuan_money));
    }

    /** Withdraw: no more than the chosen balance, the card number in groups of four, the first plan when none is tapped. */
    @Test
    public void withdrawAmountRules() {
        login("1", 3);
        WithdrawDashActivity withdraw = start(WithdrawDashActivity.class, new Intent());
        waitFor(() -> ((EditText) withdraw.findViewById(R.id.et_salary)).getHint().toString().contains("1800.00"));
        assertEquals("6222 0212 3456 7890 123", text(withdraw, R.id.et_bank_num));
        type(withdraw, R.id.et_salary, "0");
        withdraw.findViewById(R.id.btn_next).performClick();
        assertEquals("亲~您输入的金额有误！", toast());
        type(withdraw, R.id.et_salary, "1800.01");
        withdraw.findViewById(R.id.btn_next).performClick();
        assertEquals("亲~您输入的金额有误！", toast());
        type(withdraw, R.id.et_salary, "1000");
        withdraw.findViewById(R.id.from_salary).performClick();
        assertEquals("", text(withdraw, R.id.et_salary));
        type(withdraw, R.id.et_salary, "860");
        withdraw.findViewById(R.id.btn_next).performClick();
        started(withdraw);
        assertEquals("2", server.backend.table("transfers").get(0).getAsJsonObject().get("type").getAsString());

        withdraw.findViewById(R.id.from_cash).performClick();
        type(withdraw, R.id.et_salary, "100");
        withdraw.findViewById(R.id.btn_next).performClick();
        WithdrawDashConfirmActivity confirm = start(WithdrawDashConfirmActivity.class, started(withdraw));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("1", server.backend.table("transfers").get(1).getAsJsonObject().get("qishu").getAsString());
    }

    /** The phone book the contacts step reads. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"王五", "135-0000 0000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logged in as LoginActivity leaves it: the uid and the credit state. */
    private static void login(String uid, int renzheng) {
        Utils.saveIsLogin(RuntimeEnvironment.getApplication(), true);
        Utils.saveUid(RuntimeEnvironment.getApplication(), uid);
        Utils.saveRenzheng(RuntimeEnvironment.getApplication(), renzheng);
    }

    /** The main screen on the credit tab, its limits loaded. */
    private MainActivity creditTab() {
        login("1", 3);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_container_message).performClick();
        waitFor(() -> texts(main.findViewById(R.id.view_pager)).contains("5000"));
        return main;
    }

    /** Taps an entry of the credit tab and gives the screen it starts. */
    private static Intent open(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** The texts of row i of a pull-down list. */
    private static String row(ListView list, int i) {
        return texts(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
    }

    /** Picks March of the year in the date dialog. */
    private static void pickDate(int year) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_birth_year)).setCurrentItem(year - 1950);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    /**
     * Taps the step's next button and gives the next step, started as the app starts it, once it has loaded what
     * was saved (that answer fills its fields and closes any progress dialog, so it must come before the test acts).
     */
    private <T extends Activity> T submit(Activity step, Class<T> nextStep) {
        step.findViewById(R.id.next_btn).performClick();
        T next = start(nextStep, started(step));
        waitFor(JobTest::requestsAnswered);
        return next;
    }

    /** Step 4's first family contact, with the first address of the picker. */
    private static void firstFamilyContact(Activity s4) {
        type(s4, R.id.name1, "李大山");
        type(s4, R.id.relation_edt1, "父亲");
        type(s4, R.id.phone1, "13700000009");
        s4.findViewById(R.id.addr_tv1).performClick();
        popup(R.id.btn_sex_sure);
        type(s4, R.id.addrdetail1, "长安街1号");
    }

    /** The screen the given one starts once the server answered. */
    private static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Opens the step again: it reads back what was saved. */
    private static void readBack(Class<? extends Activity> step, String... expected) {
        Activity again = start(step, new Intent());
        waitFor(() -> Arrays.stream(expected).allMatch(texts(again.getWindow().getDecorView())::contains));
    }

    /**
     * Picks a picture for an image of the screen from the gallery: the chooser hands back (result 100) the file
     * the test wrote. The screen uploads it.
     */
    private static void photo(Activity screen, int image) throws Exception {
        ImageView shown = screen.findViewById(image);
        Drawable before = shown.getDrawable();
        shown.performClick();
        if (!popupShown(R.id.item_popupwindows_Photo)) {
            popup(R.id.ok_btn);
        }
        popup(R.id.item_popupwindows_Photo);
        Intent gallery = next(screen);
        File file = File.createTempFile("pic", ".png");
        Files.copy(Paths.get("stubs/data/pics/head.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> files = new ArrayList<String>();
        files.add(file.getPath());
        shadowOf(screen).receiveResult(gallery, 100, new Intent().putStringArrayListExtra("Files", files));
        // the upload's answer reaches the screen after its dialog closed; the screen then shows the picture
        waitFor(() -> shown.getDrawable() != before);
    }

    /** Bills: back on the screen the bills are loaded again unchosen, and the total and count start again from nothing. */
    @Test
    public void billsLoadedAgainOnReturnStartUnchosen() {
        login("1", 3);
        var screen = Robolectric.buildActivity(ZhangDanActivit.class, new Intent(RuntimeEnvironment.getApplication(), ZhangDanActivit.class)).setup();
        ZhangDanActivit bills = screen.get();
        ListView list = listOf(bills, R.id.zhagndan_list);
        waitFor(() -> items(list) == 2);
        list.performItemClick(null, 1, 1);
        screen.pause().resume();
        waitFor(JobTest::requestsAnswered);
        list.performItemClick(null, 2, 2);
        assertEquals("102.40", text(bills, R.id.tv_price));
        bills.findViewById(R.id.huankuan_btn).performClick();
        Intent toRepay = next(bills);
        assertEquals("3", toRepay.getStringExtra("ids"));
        assertEquals("1", toRepay.getStringExtra("num"));
    }

    /** Income statement: a month that could not be loaded leaves the list and its month picker there to try again. */
    @Test
    public void incomeStatementStaysAfterAFailedLoad() {
        IncomStatementActivity income = start(IncomStatementActivity.class, open(creditTab(), R.id.layout_right));
        waitFor(() -> texts(income.getWindow().getDecorView()).contains("兼职工资：家教"));
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1");
        income.findViewById(R.id.layout_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(JobTest::requestsAnswered);
        System.setProperty(StubServer.SETTING, server.url());
        assertEquals(View.VISIBLE, income.findViewById(R.id.consult_income_list).getVisibility());
        assertTrue(texts(income.getWindow().getDecorView()).contains(LocalDate.now().getMonthValue() + "月"));
    }

    /** Next tapped on step 5 before its saved contacts loaded: step 6 opens once, when the submit answers. */
    @Test
    public void verificationStep5NextBeforeLoad() {
        login("2", 0);
        // the queue is held, so the load answers only after next was tapped
        MyVolley.getRequestQueue().stop();
        Activity s5 = start(RegistVerifyStep5Activity.class, new Intent());
        type(s5, R.id.name1, "周同学");
        type(s5, R.id.phone1, "13600000009");
        type(s5, R.id.addr1, "东区5舍202");
        s5.findViewById(R.id.next_btn).performClick();
        MyVolley.getRequestQueue().start();
        waitFor(JobTest::requestsAnswered);
        assertEquals(RegistVerifyStep6Activity.class.getName(), next(s5).getComponent().getClassName());
        assertNull(next(s5));
    }

    /** A second family contact given an address and removed again is saved without that address. */
    @Test
    public void verificationStep4RemovedContact() {
        login("2", 0);
        Activity s4 = start(RegistVerifyStep4Activity.class, new Intent());
        waitFor(JobTest::requestsAnswered);
        firstFamilyContact(s4);
        s4.findViewById(R.id.plusimg1).performClick();
        s4.findViewById(R.id.addr_tv2).performClick();
        popup(R.id.btn_sex_sure);
        s4.findViewById(R.id.minusimg2).performClick();
        s4.findViewById(R.id.next_btn).performClick();
        started(s4);
        JsonObject user = server.backend.find("users", "uid", "2");
        assertEquals("//", user.getAsJsonArray("family_contact").get(1).getAsJsonObject().get("address").getAsString());
    }
}
