/*
 * Shared base for Robolectric screen tests. Once per JVM, a static block picks a free local port,
 * unless the syralor.api.url property is already set, and stores it in that property. Before each
 * test an API replacement starts on the port read back from that URL, and after each test it
 * stops. The static helpers start HomeActivity, tap drawer rows and read the title, the content
 * fragment and the latest alert. idleUntil drives the main looper until asynchronous work such as
 * network replies and image loads has landed.
 */
package com.syralor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.syralor.api.ApiServer;
import com.syralor.ui.HomeActivity;
import com.syralor.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test runs against a fresh API replacement (stubs/api) on this JVM's port, which the
 * syralor.api.url setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    static {
        if (System.getProperty("syralor.api.url") == null) {
            // Port 0 asks the system for any free port. The socket closes at the end of the try,
            // so the API server can bind that port later.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("syralor.api.url", "http://localhost:" + socket.getLocalPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start(Integer.parseInt(System.getProperty("syralor.api.url").replaceAll("\\D", "")));
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper, where Volley and Glide deliver, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms looper time plus a 10 ms real sleep, about 5 s
        // in the worst case. The sleep gives background threads real time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that never held fails the test
        // with this message.
        assertTrue("condition never held", condition.getAsBoolean());
    }

    /** The colour of the picture loaded on a page (by its place beside the one shown), 0 while none is. */
    protected static int colour(ViewPager pager, int page) {
        // A page is found by its position: its child's left edge, minus the scroll offset, lies
        // (page - current item) widths away. For example, with current item 1 and width 480, page
        // 0 is the child at -480.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ImageView image = child.findViewById(R.id.image);
            if (child.getLeft() - pager.getScrollX() == (page - pager.getCurrentItem()) * pager.getWidth()
                    && image.getDrawable() instanceof GlideBitmapDrawable) {
                // Pixel (1, 1) is sampled and the alpha byte masked off, so only RGB is compared.
                return ((GlideBitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) & 0xffffff;
            }
        }
        // Returns 0 when no child sits at that place, or when its drawable is not yet a Glide
        // bitmap.
        return 0;
    }

    protected static HomeActivity startHome(Intent intent) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // 300 ms of looper time lets startup transactions and quick callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    /** Taps a drawer row and makes the content change it asks for, delivering no replies yet. */
    protected static void tapDrawer(HomeActivity home, String row) {
        ListView drawer = home.findViewById(R.id.drawerList);
        int position = AppUtils.getDrawerItems().indexOf(row);
        // Finds the row's position from its label in the drawer items, then clicks with the row's
        // own view so the list's item click listener fires as it would for a real tap.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        // Runs the fragment swap now instead of waiting for the looper.
        home.getFragmentManager().executePendingTransactions();
    }

    protected static void clickDrawer(HomeActivity home, String row) {
        tapDrawer(home, row);
        // After the swap, the looper gets 300 ms so that replies and other posted work can arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static String title(AppCompatActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    protected static Fragment content(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static AlertDialog latestDialog() {
        // Robolectric keeps the most recently shown AlertDialog, and this returns null when none
        // has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
