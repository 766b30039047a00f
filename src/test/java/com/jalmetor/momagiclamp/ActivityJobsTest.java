package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.goods.ActivityGoodActivity;
import com.jalmetor.momagiclamp.activity.goods.ActivityGoodDetailActivity;
import com.jalmetor.momagiclamp.activity.goods.ActivityGoodDetailCommentActivity;
import com.jalmetor.momagiclamp.activity.goods.ActivityGoodsCommentPublishActivity;
import com.jalmetor.momagiclamp.activity.goods.GoodSearchActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.view.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs 11 to 15: the activities tab, an activity's goods, search, the activity goods detail and its comments. */
public class ActivityJobsTest extends JobTest {
    /** The activities tab lists the activities with their likes; a like is counted on the server. */
    @Test
    public void activitiesTab() {
        loginSeededUser();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_sort_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = shown(main.findViewById(R.id.fragment_container));
        ListView list = ((PullDownView) tab.findViewById(R.id.message_list)).getListView();
        waitFor(() -> rows(list).size() == 3);
        assertEquals("2025.09.01-2025.09.30|1|", rows(list).get(0));

        row(list, 1).findViewById(R.id.praise_llay).performClick();
        waitFor(() -> rows(list).get(1).equals("2025.10.01-2025.10.07|1|"));
        assertNotNull(server.backend.find("activity_praises", "id", "2"));
        row(list, 0).findViewById(R.id.praise_llay).performClick();
        waitFor(() -> rows(list).get(0).equals("2025.09.01-2025.09.30|0|"));
        assertNull(server.backend.find("activity_praises", "id", "1"));

        list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 0);
        Intent goods = next(main);
        assertEquals(ActivityGoodActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));
        tab.findViewById(R.id.rlayout_message_headbar).findViewById(HEAD_RIGHT).performClick();
        assertEquals(GoodSearchActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** An activity's goods; a like makes the product a favourite; its detail opens the product page. */
    @Test
    public void activityGoods() {
        loginSeededUser();
        ActivityGoodActivity screen = start(ActivityGoodActivity.class, new Intent().putExtra("id", "1"));
        ListView list = listOf(screen, R.id.message_list);
        waitFor(() -> rows(list).size() == 4);
        assertEquals("小米手机5|小米手机5 全网通 学生分期0首付|1999|2199|查看详情|", rows(list).get(0));
        assertEquals(R.drawable.praise_br, praiseIcon(row(list, 1)));

        row(list, 0).findViewById(R.id.praise_img).performClick();
        waitFor(() -> praiseIcon(row(list, 0)) == R.drawable.praise_br);
        assertNotNull(server.backend.find("favourites", "target", "101"));

        row(list, 3).findViewById(R.id.detail).performClick();
        Intent detail = next(screen);
        assertEquals(ShopDetailAcitivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("113", detail.getStringExtra("shopid"));

        // Loading more asks for the next page, so no goods are listed twice.
        for (String id : new String[] {"103", "105", "106", "107", "108", "109", "110", "111"}) {
            server.backend.find("activities", "id", "1").getAsJsonArray("goods").add(id);
        }
        screen.onRefresh();
        waitFor(() -> rows(list).size() == 10);
        screen.onMore();
        waitFor(() -> rows(list).size() > 10);
        assertEquals(12, rows(list).size());
    }

    /** A keyword finds the products whose name or subtitle hold it; an empty one lists all, a page at a time. */
    @Test
    public void productSearch() {
        GoodSearchActivity screen = start(GoodSearchActivity.class, new Intent());
        ListView list = listOf(screen, R.id.message_list);
        search(screen, "笔记本");
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("联想小新笔记本|i5处理器 8G内存 256G固态|4499|"));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("戴尔灵越笔记本|14英寸 轻薄便携|3999|"));

        search(screen, "");
        waitFor(() -> rows(list).size() == 5);
        assertTrue(rows(list).get(0).startsWith("小米手机5|"));
        search(screen, "平板");
        waitFor(() -> screen.findViewById(R.id.again_view).getVisibility() == View.VISIBLE);
        assertEquals("亲，还没有数据哦~", text(screen, R.id.result_msg));
    }

    /**
     * Started as the manifest declares it: the activity goods detail with its likes, shares and first
     * comments; a like and a share reach the server; the comments open; buying in full or by instalments opens
     * the payment.
     */
    @Test
    public void activityGoodsDetail() {
        loginSeededUser();
        ActivityGoodDetailActivity screen = start(ActivityGoodDetailActivity.class, new Intent().putExtra("id", "101"));
        View root = screen.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("手机很好用"));
        assertTrue(texts(root), texts(root).startsWith("小米手机5|0|张三|2025-07-05 20:12|手机很好用，物流很快，分期很方便！|"));
        assertTrue(texts(root), texts(root).contains("|0|0|1|"));

        screen.findViewById(R.id.praise_rlay).performClick();
        waitFor(() -> texts(root).contains("|1|0|1|"));
        assertNotNull(server.backend.find("favourites", "target", "101"));
        screen.findViewById(R.id.praise_rlay).performClick();
        waitFor(() -> texts(root).contains("|0|0|1|"));
        screen.findViewById(R.id.share_rlay).performClick();
        assertEquals("分享成功", toast());
        waitFor(() -> server.backend.find("products", "id", "101").get("shares").getAsString().equals("1"));

        screen.findViewById(R.id.commentall_tv).performClick();
        Intent comments = next(screen);
        assertEquals(ActivityGoodDetailCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("id"));

        screen.findViewById(R.id.buy_tv).performClick();
        popup(R.id.item_popupwindows_camera);
        Intent pay = next(screen);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("101|1999|1", pay.getStringExtra("shopid") + "|" + pay.getStringExtra("money") + "|" + pay.getStringExtra("pay_type"));

        View instalments = instalments(screen, R.id.fqrl);
        assertTrue(texts(instalments).contains("分期|3个月|月供|￥667|(本金￥667+服务费￥0)|"));
        instalments.findViewById(R.id.fenqi_btn).performClick();
        pay = next(screen);
        assertEquals("101|2|3", pay.getStringExtra("shopid") + "|" + pay.getStringExtra("pay_type") + "|" + pay.getStringExtra("fenqishu"));

        // 不限时的商品可先选首付
        ActivityGoodDetailActivity other = start(ActivityGoodDetailActivity.class, new Intent().putExtra("id", "102"));
        waitFor(JobTest::requestsAnswered);
        View downPayment = instalments(other, R.id.sfrl);
        assertTrue(texts(downPayment), texts(downPayment).contains("首付|0%|￥0|分期|3个月|月供|￥783|(本金￥767+服务费￥16)|"));
    }

    /**
     * The comments of an activity product; a comment needs words or pictures; one with words, a face
     * (a second one taken back with the delete key) and a picture is published and then listed.
     */
    @Test
    public void commentsAndPublishing() throws Exception {
        loginSeededUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityGoodDetailCommentActivity comments = start(ActivityGoodDetailCommentActivity.class, new Intent().putExtra("id", "101"));
        ListView list = listOf(comments, R.id.message_list);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("张三|2025-07-05 20:12|手机很好用，物流很快，分期很方便！|", rows(list).get(0));
        comments.findViewById(R.id.publish_img).performClick();
        ActivityGoodsCommentPublishActivity publish = start(ActivityGoodsCommentPublishActivity.class, next(comments));
        View send = publish.findViewById(R.id.rlayout_message_headbar).findViewById(HEAD_RIGHT);
        send.performClick();
        assertEquals("请添加发布内容", toast());

        EditText words = publish.findViewById(R.id.comment_edt);
        words.setText("好看");
        words.setSelection(2);
        ViewGroup faces = faces(publish);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.add_tool).getVisibility());
        View smile = ((ViewGroup) faces.getChildAt(0)).getChildAt(0);
        smile.performClick();
        smile.performClick();
        ViewGroup last = (ViewGroup) faces.getChildAt(faces.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();

        publish.findViewById(R.id.photo_img).performClick();
        popup(R.id.item_popupwindows_Photo);
        Intent album = next(publish);
        assertEquals(5, album.getIntExtra("MaxSize", 0));
        ArrayList<String> files = new ArrayList<>();
        files.add(new File("stubs/data/pics/head.png").getAbsolutePath());
        shadowOf(publish).receiveResult(album, 100, new Intent().putStringArrayListExtra("Files", files));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.lay1_1).getVisibility());

        send.performClick();
        waitFor(publish::isFinishing);
        assertEquals("评价成功！", toast());
        JsonObject comment = server.backend.table("comments").get(1).getAsJsonObject();
        assertEquals("1|101|好看[1f601]", comment.get("uid").getAsString() + "|" + comment.get("product_id").getAsString()
                + "|" + comment.get("content").getAsString());
        assertTrue(comment.get("images").getAsJsonArray().get(0).getAsString().startsWith(server.url() + "/files/"));
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).matches("张三\\|[-0-9 :]+\\|好看\uD83D\uDE01\\|"));
    }

    /** A down payment and a term once confirmed stay when their pickers are opened again and cancelled. */
    @Test
    public void cancelledPickersKeepTheConfirmedInstalments() {
        loginSeededUser();
        ActivityGoodDetailActivity screen = start(ActivityGoodDetailActivity.class, new Intent().putExtra("id", "102"));
        waitFor(JobTest::requestsAnswered);
        View instalments = instalments(screen, R.id.sfrl);
        confirmInstalmentsThenCancelPickers(instalments);
        instalments.findViewById(R.id.fenqi_btn).performClick();
        Intent pay = next(screen);
        assertEquals("690|6", pay.getStringExtra("shuofumoney") + "|" + pay.getStringExtra("fenqishu"));
    }

    /** The delete key after a "]" with no "[" before it takes back that one character. */
    @Test
    public void deleteKeyAfterALoneBracket() {
        ActivityGoodsCommentPublishActivity publish = start(ActivityGoodsCommentPublishActivity.class, new Intent().putExtra("id", "101"));
        EditText words = publish.findViewById(R.id.comment_edt);
        words.setText("a]");
        words.setSelection(2);
        ViewGroup faces = faces(publish);
        ViewGroup last = (ViewGroup) faces.getChildAt(faces.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        assertEquals("a", words.getText().toString());
    }

    /** Leaving while the pictures upload publishes nothing. */
    @Test
    public void leavingDuringTheUploadPublishesNothing() {
        loginSeededUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int before = server.backend.table("comments").size();
        ActivityController<ActivityGoodsCommentPublishActivity> controller = Robolectric.buildActivity(
                ActivityGoodsCommentPublishActivity.class, new Intent().putExtra("id", "101")).setup();
        ActivityGoodsCommentPublishActivity publish = controller.get();
        type(publish, R.id.comment_edt, "好看");
        publish.findViewById(R.id.photo_img).performClick();
        popup(R.id.item_popupwindows_Photo);
        ArrayList<String> files = new ArrayList<>();
        files.add(new File("stubs/data/pics/head.png").getAbsolutePath());
        shadowOf(publish).receiveResult(next(publish), 100, new Intent().putStringArrayListExtra("Files", files));
        publish.findViewById(R.id.rlayout_message_headbar).findViewById(HEAD_RIGHT).performClick();
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end && requestsAnswered());
        assertEquals(before, server.backend.table("comments").size());
    }

    /** Buys by instalments and chooses in the given row (首付 or 分期); gives the instalment popup. */
    private static View instalments(ActivityGoodDetailActivity screen, int row) {
        screen.findViewById(R.id.buy_tv).performClick();
        popup(R.id.item_popupwindows_Photo);
        waitFor(() -> popupShown(row));
        View instalments = latestPopup().getContentView();
        instalments.findViewById(row).performClick();
        popup(R.id.btn_myinfo_sure);
        return instalments;
    }

    /** Types the keyword and presses enter. */
    private static void search(GoodSearchActivity screen, String keyword) {
        EditText edit = screen.findViewById(R.id.search_edt);
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Opens the face panel and gives its pages. */
    private static ViewGroup faces(ActivityGoodsCommentPublishActivity publish) {
        publish.findViewById(R.id.face_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ViewGroup) ((ViewGroup) publish.findViewById(R.id.add_tool)).getChildAt(0);
    }

    private static int praiseIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.praise_img)).getDrawable()).getCreatedFromResId();
    }

    /** The child of the group that is shown (the tab's fragment). */
    private static View shown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** A fresh view of row i, bound as the list binds it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }
}
