package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.consult.ConsultActivity;
import com.jalmetor.momagiclamp.activity.goods.LimitedShopActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.goods.ShopListActivity;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.activity.order.MyOrderActivity;
import com.jalmetor.momagiclamp.activity.other.ViewPagerActivity;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16 to 19: product list, limited-time sale, product detail, order and pay. */
public class ShopJobsTest extends JobTest {

    @Test
    public void productListByCategorySortsByPriceAndLoadsTheNextPageAndSearchesByKeyword() {
        // 首页分类"更多"：type 为分类 id
        ShopListActivity list = start(ShopListActivity.class, new Intent().putExtra("type", "1").putExtra("cerntertv", "手机"));
        ListView rows = listOf(list, R.id.shop_list);
        waitFor(() -> items(rows) == 10);
        list.findViewById(R.id.shop_list_btn3).performClick();
        waitFor(() -> items(rows) == 10 && row(rows, 1).startsWith("乐视乐2|￥1099|"));
        footer(rows).performClick();
        waitFor(() -> items(rows) == 12);
        assertTrue(row(rows, 12).startsWith("三星Galaxy S7|￥4888|"));
        rows.performItemClick(null, 1, 0);
        assertEquals("108", next(list).getStringExtra("shopid"));

        // 首页搜索：关键字
        ShopListActivity search = start(ShopListActivity.class,
                new Intent().putExtra("cerntertv", "笔记本").putExtra("keyword", "笔记本").putExtra("type", ""));
        ListView found = listOf(search, R.id.shop_list);
        waitFor(() -> items(found) == 2);
        assertTrue(row(found, 1).contains("笔记本") && row(found, 2).contains("笔记本"));
    }

    @Test
    public void limitedSaleCountsDownToTheRoundsEndAndItsSecondTabListsTheNextRound() {
        LimitedShopActivity sale = start(LimitedShopActivity.class, new Intent());
        ListView rows = listOf(sale, R.id.limitedshop_list);
        waitFor(() -> items(rows) == 2);
        assertTrue(row(rows, 1).startsWith("小米手机5|￥1999|"));
        assertTrue(row(rows, 2).startsWith("OPPO R9|￥2799|"));
        long left = java.time.Duration.between(java.time.LocalDateTime.now(),
                java.time.LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        long shown = number(sale, R.id.time_tian) * 86400 + number(sale, R.id.time_shi) * 3600
                + number(sale, R.id.time_fen) * 60 + number(sale, R.id.time_miao);
        assertTrue(shown + " of " + left, Math.abs(left - shown) <= 5);

        sale.findViewById(R.id.btn2).performClick();
        waitFor(() -> items(rows) == 2 && row(rows, 1).startsWith("苹果iPhone 6s|"));
        assertEquals(View.GONE, sale.findViewById(R.id.time_shi).getVisibility());
        rows.performItemClick(null, 2, 0);
        assertEquals("116", next(sale).getStringExtra("shopid"));
    }

    @Test
    public void productDetailShowsPicturesBuyersFavouriteSpecsAndInstalmentsAndGoesToPay() {
        loginSeededUser();
        ShopDetailAcitivityNew detail = start(ShopDetailAcitivityNew.class, new Intent().putExtra("shopid", "102"));
        waitFor(() -> text(detail, R.id.shop_name).equals("华为荣耀8"));
        assertEquals("2299", text(detail, R.id.money));
        ViewPager pictures = detail.findViewById(R.id.home_view_pager);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Intent zoom = next(detail);
        assertEquals(ViewPagerActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getStringArrayListExtra("image_urls").size());

        // 已收藏：点一下取消，再点一下收藏
        detail.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> server.backend.find("favourites", "target", "102") == null);
        detail.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> server.backend.find("favourites", "target", "102") != null);

        detail.findViewById(R.id.shop_detail_btn3).performClick();
        ListView buyers = listOf(detail, R.id.scview_list);
        waitFor(() -> items(buyers) == 1);
        assertTrue(row(buyers, 1).contains("张**") && row(buyers, 1).contains("黑色 32G"));

        detail.findViewById(R.id.more_btn).performClick();
        Intent consult = next(detail);
        assertEquals(ConsultActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("102", consult.getStringExtra("prouct_id"));

        // 白色 64G 没货：选了白色，64G 不能选；黑色 64G 是 2599
        View specs = detail.findViewById(R.id.biaoqian);
        withText(specs, "白色").performClick();
        assertFalse(withText(specs, "64G").isEnabled());
        withText(specs, "黑色").performClick();
        withText(specs, "64G").performClick();
        assertEquals("2599", text(detail, R.id.money));

        // 分期：首付 30%，6 期（费率 0.03）
        detail.findViewById(R.id.fenqi_btn).performClick();
        waitFor(() -> latestPopup() != null);
        View pop = latestPopup().getContentView();
        pop.findViewById(R.id.sfrl).performClick();
        View money = latestPopup().getContentView();
        ((WheelView) money.findViewById(R.id.wv_money)).setCurrentItem(4);
        money.findViewById(R.id.btn_myinfo_sure).performClick();
        pop.findViewById(R.id.fqrl).performClick();
        View months = latestPopup().getContentView();
        ((WheelView) months.findViewById(R.id.wv_yuefen)).setCurrentItem(1);
        months.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("￥780|", texts(pop.findViewById(R.id.shoufu_money)));
        assertEquals("6个月|", texts(pop.findViewById(R.id.fenqi_ed)));
        assertEquals("￥314|(本金￥304+服务费￥10)|", texts(pop.findViewById(R.id.fenqi_money)) + texts(pop.findViewById(R.id.fenqi_fuwu)));

        pop.findViewById(R.id.fenqi_btn).performClick();
        Intent pay = next(detail);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1,4", pay.getStringExtra("product_model"));
        assertEquals("2599", pay.getStringExtra("money"));
        assertEquals("780", pay.getStringExtra("shuofumoney"));
        assertEquals("6", pay.getStringExtra("fenqishu"));
    }

    @Test
    public void payChoosesAnAddressAndACouponAndPlacesAnInstalmentOrderThatShowsInTheOrders() {
        loginSeededUser();
        // 商品详情"立即分期"带来的：黑色 64G，首付 30%，6 期
        PayActivity pay = start(PayActivity.class, new Intent().putExtra("shopid", "102").putExtra("money", "2599")
                .putExtra("shopname", "华为荣耀8").putExtra("shopcontent", "华为荣耀8").putExtra("baifenbi", "30%")
                .putExtra("shuofumoney", "780").putExtra("fenqishu", "6").putExtra("shopimg", "")
                .putExtra("lilv", 0.03).putExtra("product_model", "1,4").putExtra("pay_type", "2").putExtra("buy_style", "1"));
        waitFor(() -> text(pay, R.id.name).equals("张三"));
        assertEquals("浙江省杭州市西湖区文三路100号 浙江大学紫金港校区", text(pay, R.id.dizhi));
        assertEquals("￥780(30%)", text(pay, R.id.shoufu_money));
        assertEquals("6期×￥314(本金￥304+服务费￥10)|", texts(pay.findViewById(R.id.fenqi_ly)));

        pay.findViewById(R.id.layout_address).performClick();
        Intent choose = next(pay);
        AddressActivity addresses = start(AddressActivity.class, choose);
        ListView rows = listOf(addresses, R.id.address_list);
        waitFor(() -> items(rows) == 2);
        rows.performItemClick(null, 2, 0);
        waitForToast("选择默认地址成功！");
        addresses.findViewById(R.id.rlayout_address_headbar).findViewById(0x00002711).performClick();
        shadowOf(pay).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("浙江省温州市鹿城区人民路8号", text(pay, R.id.dizhi));

        pay.findViewById(R.id.layout_youhuiquan).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("730.00", text(pay, R.id.shifukuan_money));

        pay.findViewById(R.id.pay_dingdan).performClick();
        waitFor(() -> pay.findViewById(R.id.state) != null);
        JsonObject order = server.backend.find("orders", "category_name", "黑色 64G");
        assertEquals("下单成功\n订单号：" + order.get("order_number").getAsString() + "\n实付款：￥730.00", text(pay, R.id.state));
        assertEquals("2599|730.00|6|浙江省温州市鹿城区人民路8号", order.get("price").getAsString() + "|" + order.get("total").getAsString()
                + "|" + order.get("fenqishu").getAsString() + "|" + order.get("address").getAsString());
        assertEquals("201", server.backend.find("coupons", "coupon_id", "2").get("status").getAsString());

        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        ListView list = listOf(orders, R.id.myorder_list);
        waitFor(() -> items(list) == 4);
        assertTrue(row(list, 1).contains("华为荣耀8") && row(list, 1).contains("￥730.00") && row(list, 1).contains("待收货"));
    }

    @Test
    public void limitedOfferHasNoOneClickBuyNorDownPaymentChoiceAndNoServiceFee() {
        loginSeededUser();
        ShopDetailAcitivityNew detail = start(ShopDetailAcitivityNew.class, new Intent().putExtra("shopid", "101"));
        waitFor(() -> text(detail, R.id.shop_name).equals("小米手机5"));
        assertEquals(View.GONE, detail.findViewById(R.id.yijian_btn).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.daojishi).getVisibility());
        detail.findViewById(R.id.fenqi_btn).performClick();
        waitFor(() -> latestPopup() != null);
        View pop = latestPopup().getContentView();
        // 0 首付 3 期：本金 = 1999 / 3 向上取整
        assertEquals("￥667|(本金￥667+服务费￥0)|", texts(pop.findViewById(R.id.fenqi_money)) + texts(pop.findViewById(R.id.fenqi_fuwu)));
        pop.findViewById(R.id.sfrl).performClick();
        assertEquals(pop, latestPopup().getContentView());
    }

    @Test
    public void fullPriceIsThePriceLessTheCouponButNeverBelowZero() {
        loginSeededUser();
        server.backend.table("coupons").add(JsonParser.parseString("{\"coupon_id\":\"9\",\"uid\":\"1\",\"name\":\"大额券\","
                + "\"discount\":\"500\",\"date\":\"2099-12-31\",\"type\":\"2\",\"status\":\"200\"}"));
        // 商品详情"一键购买"带来的：标准版 399
        PayActivity pay = start(PayActivity.class, new Intent().putExtra("shopid", "116").putExtra("money", "399")
                .putExtra("shopname", "飞利浦电动牙刷").putExtra("shopcontent", "飞利浦电动牙刷").putExtra("pay_type", "1")
                .putExtra("product_model", "1").putExtra("shuofumoney", "399").putExtra("buy_style", "1")
                .putExtra("fenqishu", "0").putExtra("shopimg", ""));
        assertEquals(View.GONE, pay.findViewById(R.id.layout_pay).getVisibility());
        assertEquals("399.00", text(pay, R.id.shifukuan_money));
        waitFor(() -> text(pay, R.id.name).equals("张三"));
        pay.findViewById(R.id.layout_youhuiquan).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("0.00", text(pay, R.id.shifukuan_money));
        pay.findViewById(R.id.pay_dingdan).performClick();
        waitFor(() -> pay.findViewById(R.id.state) != null);
        assertEquals("0.00", server.backend.find("orders", "product_id", "116").get("total").getAsString());
    }

    @Test
    public void cancelledPickersKeepTheConfirmedDownPaymentAndTerm() {
        loginSeededUser();
        ShopDetailAcitivityNew detail = start(ShopDetailAcitivityNew.class, new Intent().putExtra("shopid", "102"));
        waitFor(() -> text(detail, R.id.shop_name).equals("华为荣耀8"));
        detail.findViewById(R.id.fenqi_btn).performClick();
        waitFor(() -> latestPopup() != null);
        View pop = latestPopup().getContentView();
        confirmInstalmentsThenCancelPickers(pop);
        pop.findViewById(R.id.fenqi_btn).performClick();
        Intent pay = next(detail);
        assertEquals("690|6", pay.getStringExtra("shuofumoney") + "|" + pay.getStringExtra("fenqishu"));
    }

    @Test
    public void productWithSevenPicturesShowsThemAll() {
        for (int i = 0; i < 5; i++) {
            server.backend.find("products", "id", "102").getAsJsonArray("images").add("goods_red.png");
        }
        ShopDetailAcitivityNew detail = start(ShopDetailAcitivityNew.class, new Intent().putExtra("shopid", "102"));
        waitFor(() -> text(detail, R.id.shop_name).equals("华为荣耀8"));
        assertEquals(7, ((ViewPager) detail.findViewById(R.id.home_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.again_view).getVisibility());
    }

    private static long number(android.app.Activity screen, int id) {
        return Long.parseLong(text(screen, id));
    }

    /** The view under root that shows the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The "点击加载更多" footer of a PullDownView's list. */
    private static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }
}
