package com.jalmetor.momagiclamp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.stub.StubServer;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A job's test: the stand-in server runs, the app's setting points at it, screens start as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** HeadBar's right button (its own id). */
    protected static final int HEAD_RIGHT = 0x00002712;

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (responses arrive from the server's thread). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether every request the app sent has been answered (none is left in its Volley queue). */
    public static boolean requestsAnswered() {
        int[] open = {0};
        MyVolley.getRequestQueue().cancelAll(request -> {
            open[0]++;
            return false; // counts, cancels none
        });
        return open[0] == 0;
    }

    /** Logs the seeded user in, as LoginActivity leaves it. */
    protected void loginSeededUser() {
        Utils.saveIsLogin(RuntimeEnvironment.getApplication(), true);
        Utils.saveUid(RuntimeEnvironment.getApplication(), "1");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen the given one started. */
    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The list of a pull-down view. */
    protected static ListView listOf(Activity screen, int pullDownView) {
        return ((PullDownView) screen.findViewById(pullDownView)).getListView();
    }

    /** The rows of a list, headers and footers left out. */
    protected static int items(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the list's data rows, as each is shown. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the popup shown last is showing and holds the view. */
    protected static boolean popupShown(int id) {
        return latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().findViewById(id) != null;
    }

    /** Taps a view of the popup shown last. */
    protected static void popup(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
    }

    /**
     * In an instalment popup: confirms the fifth down payment and the second term, then opens both
     * pickers again and cancels them.
     */
    protected static void confirmInstalmentsThenCancelPickers(View instalments) {
        instalments.findViewById(R.id.sfrl).performClick();
        ((WheelView) latestPopup().getContentView().findViewById(R.id.wv_money)).setCurrentItem(4);
        popup(R.id.btn_myinfo_sure);
        instalments.findViewById(R.id.fqrl).performClick();
        ((WheelView) latestPopup().getContentView().findViewById(R.id.wv_yuefen)).setCurrentItem(1);
        popup(R.id.btn_myinfo_sure);
        instalments.findViewById(R.id.sfrl).performClick();
        popup(R.id.btn_myinfo_cancel);
        instalments.findViewById(R.id.fqrl).performClick();
        popup(R.id.btn_myinfo_cancel);
    }

    /** All texts shown under a view, joined by "|". */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
