/*
 * Tests the members list in HomeActivity, reached through the drawer's USERS entry: each row shows
 * name, native place, samaaj, yatra count and status, a search box filters the rows by name, and
 * tapping a row opens that member's UserDetailsActivity. row and names read the laid-out
 * RecyclerView children directly, so the checks count only rows actually on screen. opened pops
 * the intent the tap started and builds the details screen from it to confirm which member was
 * targeted.
 */
package com.syralor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.ui.HomeActivity;
import com.syralor.ui.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that every member's row is laid out. */
@Config(qualifiers = "h1000dp")
public class UsersFragmentTest extends ScreenTestBase {

    @Test
    public void listsServedMembersAndTapOpensThatMember() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "USERS");
        RecyclerView list = home.findViewById(R.id.users_list);
        // Three members are served; the test waits until all three rows are laid out.
        idleUntil(() -> list.getChildCount() == 3);
        // Rows read as "name|native|samaaj|yatra|status".
        assertEquals("Arun Test Sample|Sampleville|Example Samaaj|3|Approved", row(list.getChildAt(0)));
        assertEquals("Chetan Mock Placeholder|Dummygam|Sample Samaaj|0|Waiting", row(list.getChildAt(2)));
        list.getChildAt(1).performClick();
        assertEquals("Bina Demo Example", opened(home));
    }

    @Test
    public void searchMatchesAnyPartOfTheNameIgnoringCase() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "USERS");
        RecyclerView list = home.findViewById(R.id.users_list);
        SearchView search = home.findViewById(R.id.search_view);
        idleUntil(() -> list.getChildCount() == 3);
        // "MPLE" matches "Sample" and "Example" regardless of case, leaving two names.
        search.setQuery("MPLE", false);
        idleUntil(() -> names(list).equals("Arun Test Sample,Bina Demo Example,"));
        search.setQuery("demo", false);
        idleUntil(() -> names(list).equals("Bina Demo Example,"));
        // Position 0 is now the only match, so the tap opens that member rather than the first of
        // the full list.
        list.getChildAt(0).performClick();
        assertEquals("Bina Demo Example", opened(home));
        // An empty query restores all three rows.
        search.setQuery("", false);
        idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void leavingTheListBeforeItArrivesClosesItsDialog() throws Exception {
        HomeActivity home = startHome(new Intent());
        // The dialog shown while the list loads must close when HOME is chosen before the list
        // arrives.
        tapDrawer(home, "USERS");
        Dialog fetching = ShadowDialog.getLatestDialog();
        assertTrue(fetching.isShowing());
        tapDrawer(home, "HOME");
        assertFalse(fetching.isShowing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String row(View row) {
        return String.join("|", text(row, R.id.user_name), text(row, R.id.txt_native),
                text(row, R.id.txt_samaaj), text(row, R.id.txt_yatra), text(row, R.id.txt_status));
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by a comma, so the expected strings end with "," and no rows give
        // "".
        for (int i = 0; i < list.getChildCount(); i++) names.append(text(list.getChildAt(i), R.id.user_name)).append(',');
        return names.toString();
    }

    /** Opens the details screen the list started and returns the name it shows. */
    private static String opened(HomeActivity home) throws Exception {
        // Pops the intent the tap started, so a later call would not see it again.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), intent.getComponent().getClassName());
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        TextView name = details.findViewById(R.id.user_name);
        idleUntil(() -> name.length() > 0);
        return name.getText().toString();
    }
}
