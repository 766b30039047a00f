package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.address.ChoiceAreaTimeActivity;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.activity.more.SetActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.activity.other.ViewPagerActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.parttime.AddAdviceActivity;
import com.jalmetor.momagiclamp.activity.parttime.GoodLikeJobActivity;
import com.jalmetor.momagiclamp.activity.parttime.PartTTJManagerActivity;
import com.jalmetor.momagiclamp.activity.parttime.PartTTListActivity;
import com.jalmetor.momagiclamp.activity.parttime.PartTimeDetailActivity;
import com.jalmetor.momagiclamp.activity.resume.WriteResumeActivity;
import com.jalmetor.momagiclamp.activity.torist.TourismActivity;
import com.jalmetor.momagiclamp.activity.torist.TouristDetailActivity;
import com.jalmetor.momagiclamp.stub.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** Jobs 33-40: part-time jobs, tours, resume, pictures, web page. */
public class PartTimeJobsTest extends JobTest {

    /** The device's media store: pictures the test puts there, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, "date_modified"});
            rows.stream().sorted((x, y) -> Long.compare(y.getAsLong("date_modified"), x.getAsLong("date_modified")))
                    .forEach(row -> cursor.addRow(new Object[] {row.get(MediaStore.Images.Media.DATA), row.get("date_modified")}));
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    /** Puts pictures (small PNG files) in the media store, the first one newest; gives their paths. */
    static List<String> galleryPictures(String... names) throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
            Files.copy(new File("stubs/data/pics/head.png").toPath(), file.toPath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put("date_modified", 100 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** A list's row as its adapter makes it (headers count), with its listeners. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether the server holds a row of the table with these key/value pairs. */
    boolean holds(String table, String... pairs) {
        for (JsonElement e : server.backend.table(table)) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                all &= e.getAsJsonObject().has(pairs[i]) && e.getAsJsonObject().get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    // Part-time tab, a kind's jobs filtered by area and day, favourite, sign-up taken back, detail with questions
    @Test
    public void findsAndSignsUpForPartTimeJobs() {
        loginSeededUser();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_container_parttimejob).performClick();
        waitFor(() -> main.findViewById(R.id.part_ttj_list) != null);
        ListView kinds = listOf(main, R.id.part_ttj_list);
        waitFor(() -> items(kinds) == 4);
        assertEquals("促销", text(row(kinds, 1), R.id.tv_tag1));
        assertEquals("14", text(row(kinds, 2), R.id.tv_recruit_num));
        assertEquals("13", text(row(kinds, 2), R.id.tv_remainder_num));
        kinds.performItemClick(row(kinds, 2), 2, 2);

        PartTTListActivity list = start(PartTTListActivity.class, next(main));
        ListView jobs = listOf(list, R.id.chuandan_list);
        waitFor(() -> items(jobs) == 2);
        assertEquals("商场手机促销", text(row(jobs, 2), R.id.tv_title));
        list.findViewById(R.id.iv_type).performClick();
        Intent filter = next(list);
        ChoiceAreaTimeActivity choice = start(ChoiceAreaTimeActivity.class, filter);
        waitFor(() -> text(choice, R.id.tv_tag1).equals("西湖区"));
        ((CheckBox) choice.findViewById(R.id.tv_tag1)).setChecked(true);
        ((CheckBox) choice.findViewById(R.id.cb_day2_2)).setChecked(true);
        choice.findViewById(R.id.iv_close).performClick();
        ShadowActivity chosen = shadowOf(choice);
        shadowOf(list).receiveResult(filter, chosen.getResultCode(), chosen.getResultIntent());
        waitFor(() -> items(jobs) == 1);
        assertEquals("超市周末促销员", text(row(jobs, 1), R.id.tv_title));

        row(jobs, 1).findViewById(R.id.layout_collect).performClick();
        waitForToast("收藏成功");
        assertTrue(holds("favourites", "uid", "1", "type", "3", "target", "301"));
        row(jobs, 1).findViewById(R.id.layout_apply).performClick();
        waitForToast("取消成功");
        assertFalse(holds("signups", "uid", "1", "part_id", "301"));

        jobs.performItemClick(row(jobs, 1), 1, 1);
        PartTimeDetailActivity detail = start(PartTimeDetailActivity.class, next(list));
        ListView questions = listOf(detail, R.id.partt_detail_list);
        waitFor(() -> items(questions) == 1);
        assertEquals("超市周末促销员", text(row(questions, 0), R.id.tv_job_name));
        assertEquals("余位10人", text(row(questions, 0), R.id.tv_yuwei));
        assertEquals("周末两天都要去吗？", text(row(questions, 2), R.id.tv_question));
        detail.findViewById(R.id.layout_visit).performClick();
        waitForToast("报名成功");
        assertTrue(holds("signups", "uid", "1", "part_id", "301", "status", "100"));
        detail.findViewById(R.id.layout_visit).performClick();
        assertEquals("亲~您已经报过名了", toast());
    }

    // My part-time jobs by tab
    @Test
    public void listsMyPartTimeJobs() {
        loginSeededUser();
        PartTTJManagerActivity mine = start(PartTTJManagerActivity.class, new Intent());
        ListView jobs = listOf(mine, R.id.partttj_list);
        waitFor(() -> items(jobs) == 1);
        assertEquals("超市周末促销员", text(row(jobs, 1), R.id.tv_job_name));
        mine.findViewById(R.id.partttj_pay_lay).performClick();
        waitFor(() -> text(row(jobs, 1), R.id.tv_job_name).equals("初中数学家教"));
        assertEquals("学而思", text(row(jobs, 1), R.id.tv_company));
        jobs.performItemClick(row(jobs, 1), 1, 1);
        assertEquals("303", next(mine).getStringExtra("id"));
    }

    // The kinds of job wished for, from the part-time tab (then 我的定制 lists them), and advice on the tags
    @Test
    public void savesJobWishesAndAdvice() {
        loginSeededUser();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_container_parttimejob).performClick();
        waitFor(() -> main.findViewById(R.id.part_ttj_list) != null);
        ListView kinds = listOf(main, R.id.part_ttj_list);
        waitFor(() -> items(kinds) == 4);
        row(kinds, 1).findViewById(R.id.layout_tags).performClick();
        GoodLikeJobActivity wishes = start(GoodLikeJobActivity.class, next(main));
        waitFor(() -> text(wishes, R.id.tv_job_name3).equals("服务员"));
        wishes.findViewById(R.id.layout_img1).performClick();
        wishes.findViewById(R.id.layout_img3).performClick();
        wishes.findViewById(R.id.btn_next).performClick();
        waitFor(wishes::isFinishing);
        assertEquals("1,3", server.backend.find("parttime_wishes", "uid", "1").get("types").getAsString());
        waitFor(() -> text(row(kinds, 1), R.id.tv_tag2).equals("服务员"));
        main.findViewById(R.id.btn_container_mine).performClick();
        waitFor(() -> main.findViewById(R.id.layout_made_parttj) != null);
        main.findViewById(R.id.layout_made_parttj).performClick();
        PartTTListActivity custom = start(PartTTListActivity.class, next(main));
        ListView jobs = listOf(custom, R.id.chuandan_list);
        waitFor(() -> items(jobs) == 3);
        assertEquals("咖啡厅服务员", text(row(jobs, 3), R.id.tv_title));

        main.findViewById(R.id.btn_container_parttimejob).performClick();
        row(kinds, 5).findViewById(R.id.layout_part_ttj_bottom).performClick();
        AddAdviceActivity advice = start(AddAdviceActivity.class, next(main));
        CheckBox translating = advice.findViewById(R.id.tv_tag2);
        waitFor(translating::isChecked);
        translating.setChecked(false);
        ((CheckBox) advice.findViewById(R.id.tv_tag3)).setChecked(true);
        advice.findViewById(R.id.iv_close).performClick();
        waitFor(advice::isFinishing);
        assertEquals("3", server.backend.find("parttime_wishes", "uid", "1").get("tags").getAsString());
    }

    // Tours from the home page: favourite from the list, detail, favourite taken back, bought at full price
    @Test
    public void favouritesAndBuysATour() {
        loginSeededUser();
        MainActivity main = start(MainActivity.class, new Intent());
        ListView home = listOf(main, R.id.home_list);
        waitFor(() -> items(home) == 3);
        row(home, home.getHeaderViewsCount() + 2).findViewById(R.id.v_type_more).performClick();
        TourismActivity tours = start(TourismActivity.class, next(main));
        assertTrue(texts(tours.findViewById(R.id.rlayout_touristm_headbar)).contains("旅游度假"));
        ListView list = listOf(tours, R.id.consult_touristm_list);
        waitFor(() -> items(list) == 3);
        assertEquals("黄山2日游", text(row(list, 2), R.id.tv_touristm_title));
        row(list, 2).findViewById(R.id.layout_tourism_fav).performClick();
        waitForToast("收藏成功");
        assertTrue(holds("favourites", "uid", "1", "type", "2", "target", "202"));

        list.performItemClick(row(list, 1), 1, 1);
        TouristDetailActivity detail = start(TouristDetailActivity.class, next(tours));
        ListView trips = listOf(detail, R.id.consult_tourist_detail_list);
        waitFor(() -> items(trips) == 2);
        assertEquals("厦门鼓浪屿4日游", text(row(trips, 1), R.id.tv_title));
        assertEquals("第二天 鼓浪屿", text(row(trips, 3), R.id.tv_title));
        detail.findViewById(R.id.layout_collect).performClick();
        waitForToast("取消收藏");
        assertFalse(holds("favourites", "uid", "1", "type", "2", "target", "201"));

        detail.findViewById(R.id.yijian_btn).performClick();
        PayActivity pay = start(PayActivity.class, next(detail));
        waitFor(() -> text(pay, R.id.name).equals("张三"));
        pay.findViewById(R.id.pay_dingdan).performClick();
        waitFor(() -> pay.findViewById(R.id.state) != null);
        assertTrue(text(pay, R.id.state).contains("实付款：￥1299.00"));
        assertTrue(holds("orders", "uid", "1", "kind", "2", "product_id", "201", "pay_type", "1"));
    }

    // Resume: a work experience added with a picture from the gallery, saved; an old one deleted
    @Test
    public void writesWorkExperiencesWithPictures() throws Exception {
        List<String> pictures = galleryPictures("work.png");
        loginSeededUser();
        WriteResumeActivity resume = start(WriteResumeActivity.class, new Intent());
        ListView works = listOf(resume, R.id.write_resume_list);
        waitFor(() -> items(works) == 1);
        assertEquals("2024年暑假在华润万家做促销员两个月。", text(row(works, 1), R.id.tv_work_info));

        resume.findViewById(R.id.tv_add).performClick();
        View draft = row(works, 1);
        ((EditText) draft.findViewById(R.id.et_work_info)).setText("2025年寒假在学而思做助教。");
        draft.findViewById(R.id.iv_add_pic).performClick();
        popup(R.id.item_popupwindows_Photo);
        Intent album = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals(1, album.getIntExtra("MaxSize", 0));
        shadowOf(resume).receiveResult(album, 100, new Intent().putStringArrayListExtra("Files", new ArrayList<>(pictures)));
        waitFor(() -> row(works, 1).findViewById(R.id.iv_img1).getVisibility() == View.VISIBLE);
        EditText typed = row(works, 1).findViewById(R.id.et_work_info);
        assertTrue(typed.getVisibility() == View.VISIBLE && typed.getText().toString().equals("2025年寒假在学而思做助教。"));
        resume.findViewById(R.id.btn_save).performClick();
        waitFor(() -> items(works) == 2 && text(row(works, 2), R.id.tv_work_info).equals("2025年寒假在学而思做助教。"));
        JsonElement saved = server.backend.table("work_experiences").get(1);
        assertEquals("2025年寒假在学而思做助教。", saved.getAsJsonObject().get("content").getAsString());
        assertTrue(saved.getAsJsonObject().get("images").getAsString().startsWith(server.url() + "/files/"));

        row(works, 1).findViewById(R.id.iv_close).performClick();
        waitFor(() -> items(works) == 1);
        assertFalse(holds("work_experiences", "id", "451"));
    }

    // Pick pictures from the gallery, up to the caller's limit
    @Test
    public void picksPicturesFromTheGallery() throws Exception {
        List<String> paths = galleryPictures("new.png", "mid.png", "old.png");
        MultiImageChooserActivity chooser = start(MultiImageChooserActivity.class, new Intent().putExtra("MaxSize", 2));
        GridView grid = chooser.findViewById(R.id.gridview);
        Button ok = chooser.findViewById(R.id.btn_ok);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("确认(0/2)", ok.getText().toString());
        ok.performClick();
        assertEquals("您还没有选择图片！", toast());

        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择2张图", toast());
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("确认(2/2)", ok.getText().toString());
        ok.performClick();
        assertEquals(100, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList(paths.get(0), paths.get(1)), shadowOf(chooser).getResultIntent().getStringArrayListExtra("Files"));
        assertTrue(chooser.isFinishing());
    }

    // Pictures full screen, swipe and zoom
    @Test
    public void viewsPicturesFullScreen() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.backend.pic("banner1.png"), server.backend.pic("banner2.png"),
                server.backend.pic("banner3.png")));
        ViewPagerActivity viewer = start(ViewPagerActivity.class, new Intent().putStringArrayListExtra("image_urls", urls).putExtra("Name", "").putExtra("position", 1));
        ViewPager pager = viewer.findViewById(R.id.hViewPager);
        assertTrue(texts(viewer.findViewById(R.id.headbar)).contains("2/3"));
        pager.setCurrentItem(2);
        assertTrue(texts(viewer.findViewById(R.id.headbar)).contains("3/3"));

        ImageView photo = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        // The picture replaces the loading one first, which would reset the zoom.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_adviserment);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        float before = values[Matrix.MSCALE_X];
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 110, 150));
        photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 150, 210, 250));
        for (int i = 1; i <= 5; i++) {
            photo.dispatchTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, 110 - i * 20, 150 - i * 20, 210 + i * 20, 250 + i * 20));
        }
        photo.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50, 310, 350));
        photo.dispatchTouchEvent(touch(t + 140, MotionEvent.ACTION_UP, 10, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        photo.getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_X] > before * 1.5f);
    }

    /** A touch of one or more fingers, each given by its x and y */
    private static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // A web page, here help from the settings
    @Test
    public void opensAWebPage() {
        loginSeededUser();
        SetActivity settings = start(SetActivity.class, new Intent());
        settings.findViewById(R.id.set_bg3).performClick();
        Intent page = next(settings);
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("帮助", text(web, R.id.about_title_text));
        WebView view = web.findViewById(R.id.about_web_view);
        assertEquals(server.url() + "/api/index.php/help", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.about_back_text).performClick();
        assertTrue(web.isFinishing());
    }

    // The filter closes with the chosen day although the areas could not be loaded
    @Test
    public void filterClosesWhenAreasDidNotLoad() {
        server.backend.on("get_work_area", r -> Backend.fail("忙"));
        ChoiceAreaTimeActivity choice = start(ChoiceAreaTimeActivity.class, new Intent());
        waitFor(JobTest::requestsAnswered);
        ((CheckBox) choice.findViewById(R.id.tv_tag1)).setChecked(true);
        ((CheckBox) choice.findViewById(R.id.cb_day2_2)).setChecked(true);
        choice.findViewById(R.id.iv_close).performClick();
        assertEquals(97, shadowOf(choice).getResultCode());
        assertEquals("6", shadowOf(choice).getResultIntent().getStringExtra("time"));
    }

    // A job that is gone: the loading dialog closes with a message
    @Test
    public void goneJobEndsTheLoading() {
        loginSeededUser();
        PartTimeDetailActivity detail = start(PartTimeDetailActivity.class, new Intent().putExtra("id", "999"));
        waitForToast("数据异常，请再试一次！");
        assertFalse(detail.IsShow());
    }

    // Advice whose tags did not load is closed without wiping the saved tags
    @Test
    public void adviceThatDidNotLoadKeepsTheSavedTags() {
        loginSeededUser();
        server.backend.on("my_parttime_edit", r -> Backend.fail("忙"));
        AddAdviceActivity advice = start(AddAdviceActivity.class, new Intent());
        waitFor(JobTest::requestsAnswered);
        advice.findViewById(R.id.iv_close).performClick();
        waitFor(JobTest::requestsAnswered);
        assertTrue(advice.isFinishing());
        assertEquals("2", server.backend.find("parttime_wishes", "uid", "1").get("tags").getAsString());
    }

    // A slow favourite request leaves the loaded tours in place
    @Test
    public void slowFavouriteKeepsTheTours() {
        loginSeededUser();
        server.backend.on("product_collection", r -> {
            LockSupport.parkNanos(2_000_000_000L);
            return Backend.fail("忙");
        });
        TourismActivity tours = start(TourismActivity.class, new Intent());
        ListView list = listOf(tours, R.id.consult_touristm_list);
        waitFor(() -> items(list) == 3);
        row(list, 2).findViewById(R.id.layout_tourism_fav).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, tours.findViewById(R.id.consult_touristm_list).getVisibility());
        waitFor(JobTest::requestsAnswered);
    }

    // A tour in instalments: reopening a picker and cancelling keeps the down payment and term
    @Test
    public void instalmentPickersKeepTheChoiceOnCancel() {
        loginSeededUser();
        TouristDetailActivity detail = start(TouristDetailActivity.class, new Intent().putExtra("id", "201"));
        waitFor(() -> items(listOf(detail, R.id.consult_tourist_detail_list)) == 2);
        detail.findViewById(R.id.fenqi_btn).performClick();
        waitFor(() -> latestPopup() != null);
        View pop = latestPopup().getContentView();
        confirmInstalmentsThenCancelPickers(pop);
        assertEquals("￥390|", texts(pop.findViewById(R.id.shoufu_money)));
        pop.findViewById(R.id.fenqi_btn).performClick();
        Intent pay = next(detail);
        assertEquals("390", pay.getStringExtra("shuofumoney"));
        assertEquals("6", pay.getStringExtra("fenqishu"));
    }
}
