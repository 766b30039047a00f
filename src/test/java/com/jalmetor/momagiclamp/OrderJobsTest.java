package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.activity.address.AddAddressActivity;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.consult.ConsultActivity;
import com.jalmetor.momagiclamp.activity.consult.ConsultFragment;
import com.jalmetor.momagiclamp.activity.consult.DoZiXunActivity;
import com.jalmetor.momagiclamp.activity.consult.MyZiXunActivity;
import com.jalmetor.momagiclamp.activity.goods.DoPingJiaActivity;
import com.jalmetor.momagiclamp.activity.mine.MyFavoritesActivity;
import com.jalmetor.momagiclamp.activity.mine.MyFavotiteActivity;
import com.jalmetor.momagiclamp.activity.mine.MyPingJiaActivity;
import com.jalmetor.momagiclamp.activity.more.ShanDanActivity;
import com.jalmetor.momagiclamp.activity.order.MyOrderActivity;
import com.jalmetor.momagiclamp.activity.order.OrderDetailActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs 20-25: orders, reviewing an order, addresses, consultations, favourites, reviews. */
public class OrderJobsTest extends JobTest {
    @Before
    public void logIn() {
        loginSeededUser();
    }

    /** All orders, the ones to review, and one order's detail. */
    @Test
    public void myOrdersAndDetail() {
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        ListView list = listOf(orders, R.id.myorder_list);
        waitFor(() -> rows(list).size() == 3);
        assertEquals("2025-09-05 10:30|华为荣耀8|黑色 32G|￥2299|x1|￥2299|待收货|", rows(list).get(0));
        orders.findViewById(R.id.waitpingjia_lay).performClick();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("2025-08-20 15:00|联想小新笔记本|标准版|￥4499|x1|￥1000|评价|", rows(list).get(0));
        list.performItemClick(row(list, 0), 1, 0);
        Intent intent = next(orders);
        assertEquals("602", intent.getStringExtra("orderid"));
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.order_scroll).getVisibility() == View.VISIBLE);
        String shown = texts(detail.findViewById(R.id.order_scroll));
        assertTrue(shown, shown.contains("MS20250820150000602") && shown.contains("3312345678902")
                && shown.contains("优惠券 -50元") && shown.contains("浙江省杭州市西湖区文三路100号"));
        detail.findViewById(R.id.state).performClick();
        assertEquals(DoPingJiaActivity.class.getName(), next(detail).getComponent().getClassName());

        // The order alone, without its id, finds the same order.
        intent.removeExtra("orderid");
        OrderDetailActivity fromOrder = start(OrderDetailActivity.class, intent);
        waitFor(() -> fromOrder.findViewById(R.id.order_scroll).getVisibility() == View.VISIBLE);
        assertTrue(texts(fromOrder.findViewById(R.id.order_scroll)).contains("MS20250820150000602"));
    }

    /** From the order list, a review with a photo; words are required; the order is then done. */
    @Test
    public void reviewOrderWithPhoto() {
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        ListView list = listOf(orders, R.id.myorder_list);
        waitFor(() -> rows(list).size() == 3);
        row(list, 1).findViewById(R.id.state).performClick();
        DoPingJiaActivity review = start(DoPingJiaActivity.class, next(orders));
        assertTrue(texts(review.findViewById(android.R.id.content)).contains("联想小新笔记本|￥4499|标准版"));
        View send = review.findViewById(R.id.rlayout_dopnigjia_headbar).findViewById(HEAD_RIGHT);
        send.performClick();
        assertEquals("亲，写点什么给其他人些建议...", toast());

        review.findViewById(R.id.add_pic_btn).performClick();
        popup(R.id.item_popupwindows_Photo);
        ShadowActivity.IntentForResult album = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(MultiImageChooserActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> files = new ArrayList<>();
        files.add(new File("stubs/data/pics/head.png").getAbsolutePath());
        shadowOf(review).receiveResult(album.intent, 100, new Intent().putStringArrayListExtra("Files", files));
        waitFor(() -> review.findViewById(R.id.tupian_imly1).getVisibility() == View.VISIBLE);
        review.findViewById(R.id.tupian_im1).performClick();
        assertEquals(0, next(review).getIntExtra("position", -1));

        type(review, R.id.pingjia_edt, "电脑很流畅，分期很方便");
        send.performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功！", toast());
        JsonObject comment = server.backend.find("comments", "order_id", "602");
        assertEquals("电脑很流畅，分期很方便", comment.get("content").getAsString());
        assertTrue(comment.getAsJsonArray("images").get(0).getAsString().startsWith(server.url() + "/files/"));
        assertEquals("5", server.backend.find("orders", "id", "602").get("status").getAsString());
    }

    /** The addresses; another one made default; one deleted by swipe. */
    @Test
    public void addresses() {
        AddressActivity screen = start(AddressActivity.class, new Intent());
        ListView list = listOf(screen, R.id.address_list);
        waitFor(() -> rows(list).size() == 2);
        list.performItemClick(row(list, 1), 2, 0);
        waitForToast("选择默认地址成功！");
        assertEquals("1", server.backend.find("addresses", "id", "502").get("is_select").getAsString());
        assertEquals("0", server.backend.find("addresses", "id", "501").get("is_select").getAsString());

        swipeDelete(list, 0);
        waitForToast("删除成功！");
        assertNull(server.backend.find("addresses", "id", "501"));
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("收货地址:浙江省温州市鹿城区人民路8号"));
    }

    /** Adding an address asks for each field in turn, then the list shows it. */
    @Test
    public void addAddressChecksEachField() {
        ActivityController<AddressActivity> addresses = Robolectric.buildActivity(AddressActivity.class).setup();
        ListView list = listOf(addresses.get(), R.id.address_list);
        waitFor(() -> rows(list).size() == 2);
        addresses.get().findViewById(R.id.rlayout_address_headbar).findViewById(HEAD_RIGHT).performClick();
        AddAddressActivity form = start(AddAddressActivity.class, next(addresses.get()));
        String[][] steps = {{"", "请填写收货人姓名"}, {"李四", "请填写联系电话"}, {"1380000", "请填写正确的手机号"},
                {"13911112222", "请填写收获地址"}, {"浙江省杭州市西湖区文一路1号", "请填写邮编"}};
        int[] fields = {R.id.name, R.id.name, R.id.phone, R.id.phone, R.id.address};
        View save = form.findViewById(R.id.rlayout_addaddress_headbar).findViewById(HEAD_RIGHT);
        for (int i = 0; i < steps.length; i++) {
            type(form, fields[i], steps[i][0]);
            save.performClick();
            assertEquals(steps[i][1], toast());
        }
        type(form, R.id.youbian, "310012");
        save.performClick();
        waitFor(form::isFinishing);
        assertEquals("添加地址成功！", toast());
        JsonObject added = server.backend.find("addresses", "name", "李四");
        assertEquals("13911112222|310012|0", added.get("phone").getAsString() + "|" + added.get("zip").getAsString()
                + "|" + added.get("is_select").getAsString());
        addresses.pause().resume();
        waitFor(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(2).startsWith("李四|13911112222|收货地址:浙江省杭州市西湖区文一路1号"));
    }

    /** My consultations' part-time and goods tabs, then a product's chat with a new question. */
    @Test
    public void consultTabsAndChat() {
        ConsultFragment tabs = start(ConsultFragment.class, new Intent());
        ListView jobs = listOf(tabs, R.id.consult_pj_list);
        waitFor(() -> rows(jobs).size() == 1);
        assertEquals("超市周末促销员|2025-09-02 18:20|周末两天都要去吗？|", rows(jobs).get(0));
        tabs.findViewById(R.id.tv_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView goods = listOf(tabs, R.id.consult_shop_list);
        waitFor(() -> rows(goods).size() == 1);
        assertEquals("小米手机5|2025-09-01 12:00|请问支持全网通吗？|", rows(goods).get(0));
        tabs.findViewById(R.id.tv_shop).performClick();
        assertTrue(tabs.findViewById(R.id.tv_shop).isSelected());
        assertFalse(tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        goods.performItemClick(row(goods, 0), 1, 0);
        Intent intent = next(tabs);
        assertEquals("101|1", intent.getStringExtra("prouct_id") + "|" + intent.getStringExtra("type"));

        DoZiXunActivity chat = start(DoZiXunActivity.class, intent);
        ListView history = listOf(chat, R.id.emoji_lv);
        waitFor(() -> rows(history).size() == 2);
        assertTrue(rows(history).get(1).contains("亲，支持移动联通电信全网通哦。"));
        type(chat, R.id.et_message, "有现货吗？");
        chat.findViewById(R.id.sendtv).performClick();
        waitFor(() -> rows(history).size() == 3);
        assertTrue(rows(history).get(2).contains("有现货吗？"));
        JsonObject asked = server.backend.find("consultations", "content", "有现货吗？");
        assertEquals("1|101|1", asked.get("uid").getAsString() + "|" + asked.get("product_id").getAsString()
                + "|" + asked.get("type").getAsString());
    }

    /** My consultations, the screen turned: one list under the tabs. */
    @Test
    public void consultTabsTurned() {
        ActivityController<ConsultFragment> tabs = Robolectric.buildActivity(ConsultFragment.class).setup();
        tabs.recreate();
        waitFor(JobTest::requestsAnswered);
        assertEquals(1, ((ViewGroup) tabs.get().findViewById(R.id.order_container)).getChildCount());
    }

    /** Asking about a product (not with nothing written); it then heads my questions. */
    @Test
    public void askQuestionThenMyQuestions() {
        ConsultActivity ask = start(ConsultActivity.class, new Intent().putExtra("prouct_id", "102").putExtra("type", "1"));
        ask.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入咨询内容！", toast());
        type(ask, R.id.et_consult, "支持分期吗？");
        ask.findViewById(R.id.btn_submit).performClick();
        waitFor(ask::isFinishing);
        assertEquals("102", server.backend.find("consultations", "content", "支持分期吗？").get("product_id").getAsString());

        MyZiXunActivity mine = start(MyZiXunActivity.class, new Intent());
        ListView list = listOf(mine, R.id.myzixun_list);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("华为荣耀8|") && rows(list).get(0).endsWith("|支持分期吗？|"));
    }

    /** Favourite jobs, tours and goods on their tabs; the goods one deleted by swipe. */
    @Test
    public void favouritesTabs() {
        MyFavotiteActivity favs = start(MyFavotiteActivity.class, new Intent());
        ListView list = listOf(favs, R.id.myfavorite_list);
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("商场手机促销"));
        favs.findViewById(R.id.lvyou_lay).performClick();
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("厦门鼓浪屿4日游"));
        favs.findViewById(R.id.shangpin_lay).performClick();
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("华为荣耀8"));
        swipeDelete(list, 0);
        waitForToast("删除成功！");
        assertNull(server.backend.find("favourites", "id", "801"));
        assertEquals("亲，还没有数据哦~", text(favs, R.id.result_msg));
    }

    /** A goods favourite deleted, then the tours tab opened before the answer: the tour stays. */
    @Test
    public void favouriteDeletedThenOtherTab() {
        MyFavotiteActivity favs = start(MyFavotiteActivity.class, new Intent());
        ListView list = listOf(favs, R.id.myfavorite_list);
        favs.findViewById(R.id.shangpin_lay).performClick();
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("华为荣耀8"));
        swipeDelete(list, 0);
        favs.findViewById(R.id.lvyou_lay).performClick();
        waitForToast("删除成功！");
        waitFor(JobTest::requestsAnswered);
        assertNull(server.backend.find("favourites", "id", "801"));
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("厦门鼓浪屿4日游"));
    }

    /** The goods favourites screen; one deleted by swipe. */
    @Test
    public void goodsFavourites() {
        MyFavoritesActivity favs = start(MyFavoritesActivity.class, new Intent());
        ListView list = listOf(favs, R.id.myfavorites_list);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).startsWith("华为荣耀8|"));
        swipeDelete(list, 0);
        waitForToast("删除成功！");
        assertNull(server.backend.find("favourites", "id", "801"));
        assertEquals(0, rows(list).size());
    }

    /** My reviews, and the reviews shared on a product. */
    @Test
    public void myAndSharedReviews() {
        MyPingJiaActivity mine = start(MyPingJiaActivity.class, new Intent());
        ListView list = listOf(mine, R.id.mypingjia_list);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("小米手机5") && rows(list).get(0).contains("手机很好用，物流很快，分期很方便！"));
        ShanDanActivity shared = start(ShanDanActivity.class, new Intent().putExtra("id", "101"));
        ListView sharedList = listOf(shared, R.id.shandan_list);
        waitFor(() -> rows(sharedList).size() == 1);
        assertTrue(rows(sharedList).get(0), rows(sharedList).get(0).startsWith("张三|手机很好用，物流很快，分期很方便！|"));
    }

    /** The row showing the given data item (the list's header left out). */
    private static View row(ListView list, int item) {
        return list.getChildAt(list.getHeaderViewsCount() + item - list.getFirstVisiblePosition());
    }

    /**
     * Swipes a row to the left, taps the delete button it shows and confirms. First every load the screen sent
     * must have come back (MyFavoritesActivity loads in onCreate and again in onResume): a later answer lays the
     * rows out anew, which closes an open row.
     */
    private static void swipeDelete(ListView list, int item) {
        waitFor(JobTest::requestsAnswered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = row(list, item);
        float x = row.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 400, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View menu = ((ViewGroup) row).getChildAt(1);
        assertEquals(-menu.getWidth(), (int) menu.getTranslationX());
        ((ViewGroup) menu).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }
}
