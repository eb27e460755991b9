package com.syralor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;

/** A tall screen, so that all three seeded members are laid out at once. */
@Config(qualifiers = "h1500dp")
public class UsersFragmentTest extends ScreenTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertRow(View row, String name, String nativePlace, String samaaj, String yatra, String status) {
        assertEquals(name, text(row, R.id.user_name));
        assertEquals(nativePlace, text(row, R.id.txt_native));
        assertEquals(samaaj, text(row, R.id.txt_samaaj));
        assertEquals(yatra, text(row, R.id.txt_yatra));
        assertEquals(status, text(row, R.id.txt_status));
    }

    private static RecyclerView usersList(HomeActivity home) throws Exception {
        clickDrawer(home, "USERS");
        RecyclerView list = home.findViewById(R.id.users_list);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    @Test
    public void listsEveryMemberWithPlaceSamaajYatraSumAndStatus() throws Exception {
        RecyclerView list = usersList(startHome(new Intent()));
        assertRow(list.getChildAt(0), "Arun Test Sample", "Sampleville", "Example Samaaj", "3", "Approved");
        assertRow(list.getChildAt(1), "Bina Demo Example", "Mockpur", "Example Samaaj", "1", "Approved");
        assertRow(list.getChildAt(2), "Chetan Mock Placeholder", "Dummygam", "Sample Samaaj", "0", "Waiting");
    }

    @Test
    public void searchFiltersByNameAndTappedRowOpensThatMember() throws Exception {
        HomeActivity home = startHome(new Intent());
        RecyclerView list = usersList(home);
        SearchView search = home.findViewById(R.id.search_view);
        search.setQuery("DEMO", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertRow(list.getChildAt(0), "Bina Demo Example", "Mockpur", "Example Samaaj", "1", "Approved");
        search.setQuery("nobody", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        search.setQuery("", false);
        idleUntil(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("KEY_USERID"));
    }
}
