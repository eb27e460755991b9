/*
 * Exercises UserDetailsActivity: what a profile shows, and which buttons and menu items appear
 * depending on who is logged in and whether that account is waiting. details builds the screen
 * from its own getActivity factory and returns once the name text is filled; it is package-visible
 * so other tests here reuse it. SyralorApplication's static user id, waiting flag and user details
 * are the state each test sets before opening the screen and inspects afterwards.
 */
package com.syralor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserDetailsActivityTest extends ScreenTestBase {

    /**
     * Index for index, this order matches the expected intents in the first test.
     */
    private static final int[] BUTTONS = {R.id.yatra_details, R.id.edit_profile, R.id.gallery, R.id.yatra_timeline};

    static Activity details(String id) throws InterruptedException {
        Activity a = Robolectric.buildActivity(UserDetailsActivity.class,
                UserDetailsActivity.getActivity(SyralorApplication.getAppContext(), id)).setup().get();
        // A non-empty name is the sign that the member's data has been applied to the screen.
        idleUntil(() -> text(a, R.id.user_name).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void ownProfileShowsDetailsWithRoomAndButtonsOpenTheMemberScreens() throws Exception {
        SyralorApplication.setUserId("1001");
        Activity a = details("1001");
        assertEquals("Arun Test Sample", text(a, R.id.user_name));
        assertEquals("Sampleville", text(a, R.id.txt_native));
        assertEquals("Example Samaaj", text(a, R.id.txt_samaaj));
        assertEquals("6", text(a, R.id.txt_yatra));
        assertEquals("Room: A-12", text(a, R.id.lbl_room));
        assertEquals("Approved", text(a, R.id.txt_status));
        // Each expected intent comes from the target screen's own factory; they are compared
        // through toUri(0) because Intent does not define value equality.
        Intent[] expected = {OtherYatraDetailsActivity.getActivity(a, "1001"), EditProfileActivity.getActivity(a),
                UserGalleryActivity.getActivity(a, "1001"), YatraTimeLineActivity.getActivity(a, "1001")};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, shown(a, BUTTONS[i]));
            a.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity pops the intent, so each pass sees only the activity started
            // by its own click.
            assertEquals(expected[i].toUri(0), shadowOf(a).getNextStartedActivity().toUri(0));
        }
    }

    @Test
    public void anotherMemberShowsNoRoomNorEditAndLoggedOutNoLogout() throws Exception {
        SyralorApplication.setUserId("1001");
        // Opening one's own details stores them; opening member 1003 afterwards must not replace
        // them, as the next assertion shows.
        details("1001");
        Activity a = details("1003");
        assertEquals("1001", SyralorApplication.getUserDetails().getUser_id());
        assertEquals("Waiting", text(a, R.id.txt_status));
        // For another member the room label is left empty rather than hidden.
        assertEquals("", text(a, R.id.lbl_room));
        assertEquals(View.GONE, shown(a, R.id.edit_profile));
        assertEquals(View.VISIBLE, shown(a, R.id.gallery));
        // With no logged-in id, even member 1001's profile hides room and edit and offers no
        // logout item.
        SyralorApplication.setUserId(null);
        Activity b = details("1001");
        assertEquals("", text(b, R.id.lbl_room));
        assertEquals(View.GONE, shown(b, R.id.edit_profile));
        assertNull(shadowOf(b).getOptionsMenu().findItem(R.id.menu_logout));
    }

    @Test
    public void ownWaitingAccountHidesAllButtons() throws Exception {
        SyralorApplication.setUserId("1003");
        // Own id plus the waiting flag hides all four buttons.
        SyralorApplication.setIsAccountWaiting(true);
        Activity a = details("1003");
        for (int id : BUTTONS) assertEquals(View.GONE, shown(a, id));
    }

    @Test
    public void logoutClearsTheUserAndCloses() throws Exception {
        SyralorApplication.setUserId("1001");
        Activity a = details("1001");
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_logout));
        shadowOf(a).clickMenuItem(R.id.menu_logout);
        // Logout clears both the login and the stored details and finishes the screen.
        assertFalse(SyralorApplication.isUserLogedIn());
        assertNull(SyralorApplication.getUserDetails());
        assertTrue(a.isFinishing());
    }
}
