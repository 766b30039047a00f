package com.jalmetor.momagiclamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalmetor.momagiclamp.activity.more.SplashScreenActivity;
import com.jalmetor.momagiclamp.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the stand-in server comes up, the launcher activity runs and hands on (the guide
 * on a first run, then the main screen); the main screen's texts are printed and a screenshot is saved.
 * Not a test: run it with -Dtest=ProgramMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramMain {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("stand-in server: " + server.url());
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        while (true) {
            System.out.println("screen: " + screen.getClass().getSimpleName() + ": " + JobTest.texts(screen.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null && screen.getClass().getSimpleName().equals("StartActivity")) {
                // the guide: swipe on past its last page
                swipeGuide(screen);
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        JobTest.waitFor(() -> true);
        Thread.sleep(1000);
        JobTest.waitFor(() -> true);
        View root = screen.getWindow().getDecorView().getRootView();
        System.out.println("main screen shows: " + JobTest.texts(root));
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        server.stop();
    }

    private static void swipeGuide(Activity guide) {
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.start_view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            System.out.println("guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
            pager.setCurrentItem(page, false);
        }
        pager.beginFakeDrag();
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
