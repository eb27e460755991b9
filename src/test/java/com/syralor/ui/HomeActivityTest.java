/*
 * Drives HomeActivity through its navigation drawer and checks the resulting title and content.
 * Each test starts home fresh and taps rows through the base-class helpers. It then inspects the
 * action bar title, the fragment in the content container, the drawer row backgrounds, or the
 * intents started for screens outside home. Events and images arrive asynchronously, so tests wait
 * for them with idleUntil. The last test starts home from the intent a tapped push notification
 * produces and expects it to open on events.
 */
package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.ui.fragments.ContactUsFragment;
import com.syralor.ui.fragments.EventsFragment;
import com.syralor.ui.fragments.RulesAndRegulationsFragment;
import com.syralor.ui.fragments.UsersFragment;
import com.syralor.ui.fragments.YatraFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends ScreenTestBase {

    @Test
    public void startsWithAppNameDrawerRowsAndSevenHomeImages() throws Exception {
        HomeActivity home = startHome(new Intent());
        assertEquals("Syralor", title(home));
        ListView drawer = home.findViewById(R.id.drawerList);
        // The drawer has ten rows, from HOME at position 0 to REGISTER at 9.
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("HOME", drawer.getAdapter().getItem(0));
        assertEquals("REGISTER", drawer.getAdapter().getItem(9));
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        // Page 0 must show the first home drawable, and near allows small rounding in its decoded
        // colour.
        idleUntil(() -> near(colour(pager, 0), 0xc62828));
    }

    /** Whether each channel of the colour is within 2 of the expected one: decoding may round it. */
    private static boolean near(int colour, int expected) {
        // Checks the blue, green and red bytes in turn, at shifts 0, 8 and 16, and ignores alpha.
        // For example, 0xc62a27 against 0xc62828 differs by 0, 2 and 1, so it passes.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((colour >> shift & 0xff) - (expected >> shift & 0xff)) > 2) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void drawerMarksTheSelectedRow() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "USERS");
        ListView drawer = home.findViewById(R.id.drawerList);
        int selected = home.getResources().getColor(R.color.drawerSelected);
        // Position 1 is USERS and carries the drawerSelected colour, while the unselected HOME row
        // has colour 0.
        assertEquals(selected, ((ColorDrawable) drawer.getAdapter().getView(1, null, drawer).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) drawer.getAdapter().getView(0, null, drawer).getBackground()).getColor());
        assertTrue(content(home) instanceof UsersFragment);
        assertEquals("Users", title(home));
    }

    @Test
    public void eventsFromTheDrawerListTheServedEvents() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "EVENTS");
        assertTrue(content(home) instanceof EventsFragment);
        assertEquals("Events", title(home));
        RecyclerView list = home.findViewById(R.id.events_list);
        // Waits until the adapter is set and both served events are laid out as rows.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        TextView name = list.getChildAt(0).findViewById(R.id.event_name);
        TextView date = list.getChildAt(1).findViewById(R.id.event_date);
        assertEquals("Spring Gathering", name.getText().toString());
        // The date row joins the start and end dates with the word to.
        assertEquals("2025-10-05 to 2025-10-15", date.getText().toString());
    }

    @Test
    public void informationPagesOpenWithTitleAndText() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "WHY 99 YATRA?");
        assertTrue(content(home) instanceof YatraFragment);
        assertPage(home, "Why 99 Yatra?", R.string.why_99_yatra_text);
        clickDrawer(home, "RULES AND REGULATIONS");
        assertTrue(content(home) instanceof RulesAndRegulationsFragment);
        assertPage(home, "Rules & Regulations", R.string.rules_and_regulations_text);
        clickDrawer(home, "CONTACT US");
        assertTrue(content(home) instanceof ContactUsFragment);
        assertPage(home, "Contact Us", R.string.contact_us_text);
    }

    private static void assertPage(HomeActivity home, String title, int text) {
        assertEquals(title, title(home));
        // The page text must equal the string resource exactly.
        assertEquals(home.getString(text), ((TextView) home.findViewById(R.id.txt_page)).getText().toString());
    }

    @Test
    public void videosAndGalleriesLeaveHome() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "VIDEOS");
        // VIDEOS starts a view intent for a YouTube channel instead of changing the content.
        Intent videos = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, videos.getAction());
        assertTrue(videos.getData().toString().startsWith("https://www.youtube.com/channel/"));
        clickDrawer(home, "GURUMAA");
        Intent gurumaa = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryImageActivity.class.getName(), gurumaa.getComponent().getClassName());
        assertEquals("GURUMAA", gurumaa.getStringExtra(GalleryImageActivity.GALLERY_TYPE));
        // Opening another activity leaves the home title unchanged.
        assertEquals("Syralor", title(home));
    }

    @Test
    public void tappedNotificationOpensHomeOnEvents() throws Exception {
        // A notification tap starts an activity from the application, and the test takes that
        // started intent to build home.
        OneSignal.notificationTapped();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = startHome(intent);
        // The intent from the tap makes home open on events instead of its image pager.
        assertTrue(content(home) instanceof EventsFragment);
        assertEquals("Events", title(home));
    }
}
