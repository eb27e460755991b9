/*
 * Runs the app once under Robolectric against a local API replacement and prints what the home
 * screen shows. The API URL property is pointed at the chosen port before the server starts and
 * before HomeActivity is built. After draining the main looper, the method prints the action bar
 * title, each drawer row, the pager's page count and the first home image's colour. The finally
 * block stops the server even when a step fails.
 */
package com.syralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.syralor.api.ApiServer;
import com.syralor.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): the API replacement up, the application created from the
 * manifest by Robolectric, the launcher activity started and what its screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Reads the port system property as a number, and a missing or non-numeric value gives
        // 8089.
        int port = Integer.getInteger("port", 8089);
        // The URL is set before the activity is built, so requests made during startup go to this
        // server.
        System.setProperty("syralor.api.url", "http://localhost:" + port + "/");
        ApiServer api = ApiServer.start(port);
        try {
            AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Runs the work that startup posted to the main looper, such as fragment transactions.
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.title);
            System.out.println("Title: " + title.getText());
            ListView drawer = home.findViewById(R.id.drawerList);
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                System.out.println("Drawer row: " + drawer.getAdapter().getItem(i));
            }
            ViewPager pager = home.findViewById(R.id.pager);
            System.out.println("Home images: " + pager.getAdapter().getCount());
            // Waits for the image loader to place a bitmap on page 0, because colour returns 0
            // until one is loaded.
            ScreenTestBase.idleUntil(() -> ScreenTestBase.colour(pager, 0) != 0);
            // The colour is printed as six hex digits, so a red of 0xc62828 prints as #c62828.
            System.out.printf("First home image shown: #%06x%n", ScreenTestBase.colour(pager, 0));
        } finally {
            api.stop();
        }
    }
}
