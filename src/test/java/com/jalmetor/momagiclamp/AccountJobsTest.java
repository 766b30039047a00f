package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.goods.LimitedShopActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.goods.ShopListActivity;
import com.jalmetor.momagiclamp.activity.mine.MyInfoActivity;
import com.jalmetor.momagiclamp.activity.more.AboutActivity;
import com.jalmetor.momagiclamp.activity.more.FeedBackActivity;
import com.jalmetor.momagiclamp.activity.more.MessageActivity;
import com.jalmetor.momagiclamp.activity.more.SetActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.registe.ForgetActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.activity.registe.RegistrationActivity;
import com.jalmetor.momagiclamp.common.MD5;
import com.jalmetor.momagiclamp.common.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** Jobs 3-10: home page, log in, register, forgotten password, settings, messages, mine page, my info. */
public class AccountJobsTest extends JobTest {

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The text of the dialog shown last. */
    private static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The next screen started: its class must be the one given. */
    private static Intent opened(Activity from, Class<?> screen) {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The SMS code the server sent to the phone (the user reads it off the phone). */
    private String smsCode(String phone) {
        return server.backend.db.getAsJsonObject("codes").get(phone).getAsString();
    }

    /** The home page shows banners, limited offers, boutique and gifts; its taps open their screens; pull to refresh. */
    @Test
    public void homePage() {
        Utils.saveIsLogin(RuntimeEnvironment.getApplication(), true);
        Utils.saveUid(RuntimeEnvironment.getApplication(), "2");
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("月供"));
        JsonObject limited = server.backend.find("products", "limited", "1");
        assertTrue(texts(root).contains(limited.get("name").getAsString()));
        // 轮播图：第一张是网页
        ViewPager banners = root.findViewById(R.id.home_view_pager);
        assertEquals(3, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertEquals("新手帮助", opened(main, WebViewActivity.class).getStringExtra("title"));
        banners.getChildAt(1).performClick();
        assertEquals("1", opened(main, ShopListActivity.class).getStringExtra("type"));
        tap(root, R.id.home_xsyh_tv1);
        assertEquals(limited.get("id").getAsString(), opened(main, ShopDetailAcitivityNew.class).getStringExtra("shopid"));
        tap(root, R.id.xianshiyouhui_rl);
        opened(main, LimitedShopActivity.class);
        // 精品：每个分类一行；礼物：两件
        ListView list = listOf(main, R.id.home_list);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("手机数码"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_goods_img2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_goods_img3).getVisibility());
        tap(root, R.id.iv_goods_img1);
        assertEquals("101", opened(main, ShopDetailAcitivityNew.class).getStringExtra("shopid"));
        tap(root, R.id.home_helptv);
        assertEquals("帮助", opened(main, WebViewActivity.class).getStringExtra("title"));
        // 信用申请：未认证的用户去认证第一步
        tap(root, R.id.shenqing_img);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        opened(main, RegistVerifyStep1Activity.class);
        // 下拉刷新：服务器上改了的名字显示出来
        limited.addProperty("name", "限时新品");
        pull(root.findViewById(R.id.home_list), 100);
        waitFor(() -> texts(root).contains("限时新品"));
        // 慢慢下拉（每次移动1像素）也刷新
        limited.addProperty("name", "慢拉新品");
        pull(root.findViewById(R.id.home_list), 1);
        waitFor(() -> texts(root).contains("慢拉新品"));
    }

    /** Seven banners: the home page still shows them all and the limited offers. */
    @Test
    public void homePageWithSevenBanners() {
        for (int i = 0; i < 4; i++) {
            server.backend.table("banners").add(server.backend.table("banners").get(2).deepCopy());
        }
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("月供"));
        assertEquals(7, ((ViewPager) root.findViewById(R.id.home_view_pager)).getAdapter().getCount());
    }

    /** A finger drags down the view from its top, the given pixels a move, and lets go. */
    private static void pull(View view, int step) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** Errors for a bad phone, an empty and a wrong password, then the seeded user logs in. */
    @Test
    public void logIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_ed, "1380000");
        tap(login.getWindow().getDecorView(), R.id.login_btn);
        assertEquals("请填写正确的手机号", toast());
        type(login, R.id.phone_ed, "13800000000");
        tap(login.getWindow().getDecorView(), R.id.login_btn);
        assertEquals("请填写正确的密码", toast());
        type(login, R.id.pass_ed, "654321");
        tap(login.getWindow().getDecorView(), R.id.login_btn);
        waitForToast("密码错误");
        type(login, R.id.pass_ed, "123456");
        tap(login.getWindow().getDecorView(), R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals("1", Utils.getUid(RuntimeEnvironment.getApplication()));
        assertTrue(Utils.getIsLogin(RuntimeEnvironment.getApplication()));
        assertEquals(3, Utils.getRenzheng(RuntimeEnvironment.getApplication()));
    }

    /** From the login screen, read the agreements, get an SMS code and register a new phone. */
    @Test
    public void register() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.getWindow().getDecorView(), R.id.zhuce_tv);
        RegistrationActivity reg = start(RegistrationActivity.class, opened(login, RegistrationActivity.class));
        View root = reg.getWindow().getDecorView();
        tap(root, R.id.xieyi_ly);
        popup(R.id.xieyi2);
        Intent page = opened(reg, WebViewActivity.class);
        assertEquals("用户注册协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/registered_info"));
        type(reg, R.id.et_userName, "13711112222");
        tap(root, R.id.btn_phoneCode);
        waitForToast("获取验证码成功，请查看手机短信！");
        type(reg, R.id.et_code, "123");
        type(reg, R.id.et_pass, "abc123");
        tap(root, R.id.regit_btn);
        assertEquals("请填写正确的手机验证码", toast());
        type(reg, R.id.et_code, smsCode("13711112222"));
        tap(root, R.id.regit_btn);
        waitForToast("注册成功！");
        JsonObject user = server.backend.find("users", "phone", "13711112222");
        assertEquals(MD5.get32MD5("abc123"), user.get("password").getAsString());
        assertEquals(user.get("uid").getAsString(), Utils.getUid(reg));
        assertTrue(dialog().contains("是否申请成为信用账户?"));
        // 否：回到登录前的界面，登录界面也关闭
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        waitFor(() -> reg.isFinishing() && login.isFinishing());
    }

    /** From the login screen, reset the password with an SMS code. */
    @Test
    public void forgottenPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.getWindow().getDecorView(), R.id.wjmf_tv);
        ForgetActivity forget = start(ForgetActivity.class, opened(login, ForgetActivity.class));
        View root = forget.getWindow().getDecorView();
        type(forget, R.id.et_userName, "13800000000");
        tap(root, R.id.btn_phoneCode);
        waitForToast("获取验证码成功，请查看手机短信！");
        type(forget, R.id.et_code, smsCode("13800000000"));
        type(forget, R.id.et_pass, "new2024");
        type(forget, R.id.et_passagain, "new2025");
        tap(root, R.id.regit_btn);
        assertEquals("两次密码不相符", toast());
        type(forget, R.id.et_passagain, "new2024");
        tap(root, R.id.regit_btn);
        waitFor(forget::isFinishing);
        assertEquals("找回密码成功！", toast());
        assertEquals(MD5.get32MD5("new2024"), server.backend.find("users", "uid", "1").get("password").getAsString());
    }

    /** Settings: feedback, about, help, clear cache, log out. */
    @Test
    public void settings() {
        loginSeededUser();
        server.backend.find("users", "uid", "1").addProperty("token", "device-token");
        SetActivity set = start(SetActivity.class, new Intent());
        View root = set.getWindow().getDecorView();
        tap(root, R.id.set_bg1);
        FeedBackActivity feedback = start(FeedBackActivity.class, opened(set, FeedBackActivity.class));
        type(feedback, R.id.edit, "分期能不能再长一点");
        assertTrue(texts(feedback.getWindow().getDecorView()).contains("9/200"));
        // 提交: the head bar's right button
        feedback.findViewById(R.id.feedback_headbar).findViewById(HEAD_RIGHT).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功！", toast());
        assertEquals("分期能不能再长一点", server.backend.find("feedback", "uid", "1").get("content").getAsString());
        tap(root, R.id.set_bg2);
        AboutActivity about = start(AboutActivity.class, opened(set, AboutActivity.class));
        assertTrue(texts(about.getWindow().getDecorView()).contains("示 例 软 件 公 司"));
        tap(root, R.id.set_bg3);
        assertTrue(opened(set, WebViewActivity.class).getStringExtra("url").endsWith("/help"));
        tap(root, R.id.set_bg4);
        waitForToast("清除成功！");
        tap(root, R.id.btn_quit);
        assertTrue(dialog().contains("是否退出"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(set::isFinishing);
        assertEquals("退出成功", toast());
        assertFalse(Utils.getIsLogin(set));
        assertEquals("", server.backend.find("users", "uid", "1").get("token").getAsString());
        assertEquals("logout_receive", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /** The messages of the user and those for all; one with a page opens it. */
    @Test
    public void messages() {
        loginSeededUser();
        MessageActivity messages = start(MessageActivity.class, new Intent());
        View root = messages.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("开学季优惠"));
        assertTrue(texts(root).contains("还款提醒|您本期账单将于15日到期，请按时还款。|2025-03-10"));
        ListView list = listOf(messages, R.id.message_list);
        list.performItemClick(null, 1, 0);
        assertNull(next(messages));
        list.performItemClick(null, 3, 0);
        Intent page = opened(messages, WebViewActivity.class);
        assertEquals("开学季优惠", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/help"));
    }

    /** The mine tab asks for a login, then shows the user; a picture from the gallery becomes the avatar. */
    @Test
    public void minePage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        tap(root, R.id.btn_container_mine);
        opened(main, LoginActivity.class);
        loginSeededUser();
        tap(root, R.id.btn_container_mine);
        waitFor(() -> texts(root).contains("张三"));
        assertTrue(texts(root).contains("MX0001"));
        tap(root, R.id.head_img);
        popup(R.id.item_popupwindows_Photo);
        Intent chooser = opened(main, MultiImageChooserActivity.class);
        assertEquals(1, chooser.getIntExtra("MaxSize", 0));
        File picture = File.createTempFile("avatar", ".png");
        picture.deleteOnExit();
        Files.copy(Paths.get("stubs/data/pics/head.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> files = new ArrayList<>();
        files.add(picture.getPath());
        shadowOf(main).receiveResult(chooser, 100, new Intent().putStringArrayListExtra("Files", files));
        waitForToast("上传头像成功！");
        String head = server.backend.find("users", "uid", "1").get("head_image").getAsString();
        assertTrue(head.startsWith(server.url() + "/files/"));
        assertEquals(head, Utils.getHeadUrl(main));
    }

    /** My info shows the user's data; an address chosen on the address screen replaces the one shown. */
    @Test
    public void myInfo() {
        loginSeededUser();
        MyInfoActivity info = start(MyInfoActivity.class, new Intent());
        View root = info.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.sc).getVisibility() == View.VISIBLE);
        assertTrue(texts(root).contains("张三|330102199801011234|13800000000|zhangsan@example.com|收货人：张三|13800000000|浙江省杭州市西湖区文三路100号"));
        tap(root, R.id.layout_address);
        Intent address = opened(info, AddressActivity.class);
        shadowOf(info).receiveResult(address, 98, new Intent().putExtra("name", "李四")
                .putExtra("phone", "13900000000").putExtra("address", "浙江省温州市鹿城区人民路8号"));
        assertTrue(texts(root).contains("收货人：李四|13900000000|浙江省温州市鹿城区人民路8号"));
    }
}
