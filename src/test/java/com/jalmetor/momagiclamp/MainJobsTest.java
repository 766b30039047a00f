package com.jalmetor.momagiclamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.more.SplashScreenActivity;
import com.jalmetor.momagiclamp.activity.other.StartActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.common.UpdateService;
import com.jalmetor.momagiclamp.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 1 and 2: the start, and the main screen's tabs, push token, logout broadcast and update check. */
public class MainJobsTest extends JobTest {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreenAndALaterRunGoesStraightThere() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = next(splash);
        assertEquals(StartActivity.class.getName(), guide.getComponent().getClassName());

        StartActivity start = start(StartActivity.class, guide);
        ViewPager pager = start.findViewById(R.id.start_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());

        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void tabsNeedLoginAndSwitchFragmentsAndLogoutReturnsHome() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.onTabClicked(main.findViewById(R.id.btn_container_mine));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        main.onTabClicked(main.findViewById(R.id.btn_sort_home));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, R.id.message_list));

        loginSeededUser();
        main.onTabClicked(main.findViewById(R.id.btn_container_mine));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, R.id.head_img));
        assertTrue(main.findViewById(R.id.btn_container_mine).isSelected());

        main.sendBroadcast(new Intent("logout_receive"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, R.id.home_list));
        assertTrue(main.findViewById(R.id.btn_container_home).isSelected());

        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pushTokenReachesTheServerAndANewVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = {1, 2, 3, 4};
        String file = server.backend.keep(apk);
        JsonObject release = new JsonObject();
        release.addProperty("andriod", "1.1");
        release.addProperty("download", file.substring(file.lastIndexOf('/') + 1));
        release.addProperty("is_forced", "0");
        server.backend.table("releases").add(release);
        loginSeededUser();

        MainActivity main = start(MainActivity.class, new Intent());
        String token = com.tencent.android.tpush.XGPushConfig.getToken(main);
        waitFor(() -> token.equals(server.backend.find("users", "uid", "1").get("token").getAsString()));
        waitFor(() -> Utils.getIsCheck(main) && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent update = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        UpdateService service = Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = screen.get().findViewById(R.id.fragment_container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            shown += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** Whether the tab shown (the one visible fragment of the container) holds the view. */
    private static boolean shows(MainActivity main, int viewId) {
        ViewGroup container = main.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View tab = container.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                return tab.findViewById(viewId) != null;
            }
        }
        return false;
    }
}
