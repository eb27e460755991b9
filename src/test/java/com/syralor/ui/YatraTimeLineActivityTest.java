/*
 * Tests YatraTimeLineActivity, a member's list of dated yatra counts, and the
 * AddEditYatraTimeLineActivity it opens to add, view, edit or delete an entry. The timeline
 * controller is kept in a field so next can stop it while the entry screen runs and back can bring
 * it back to the foreground; a refreshed list is recognised by the RecyclerView holding a new
 * adapter instance. Rows are read as "date count" strings. open always logs in as 1001, so only
 * 1001's own timeline is editable.
 */
package com.syralor.ui;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class YatraTimeLineActivityTest extends ScreenTestBase {

    /**
     * Set by open and driven by next and back within one test.
     */
    private ActivityController<YatraTimeLineActivity> timeline;

    /** Logged in as 1001, opens the timeline of member id. */
    private RecyclerView open(String id, int rows) throws Exception {
        SyralorApplication.setUserId("1001");
        timeline = Robolectric.buildActivity(YatraTimeLineActivity.class,
                YatraTimeLineActivity.getActivity(RuntimeEnvironment.getApplication(), id)).setup();
        // With null as the old adapter, any adapter that appears counts as new, so the first load
        // qualifies.
        return rows(rows, null);
    }

    /** Waits for a newly fetched list (a new adapter) with that many rows. */
    private RecyclerView rows(int rows, Object old) throws Exception {
        RecyclerView list = timeline.get().findViewById(R.id.recycler_yatra_timeline);
        // The identity check matters when the row count does not change: after editing a count,
        // the list still has 2 rows, and the old list would otherwise pass.
        idleUntil(() -> list.getAdapter() != old && list.getChildCount() == rows);
        return list;
    }

    private static String row(RecyclerView list, int i) {
        View v = list.getChildAt(i);
        // For example "10-03-2023 2".
        return text(v, R.id.yatra_date) + " " + text(v, R.id.yatra_count);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Builds the screen the timeline started; the timeline is paused behind it. */
    private AddEditYatraTimeLineActivity next() {
        Intent intent = shadowOf(timeline.get()).getNextStartedActivity();
        // The timeline is paused and stopped before the entry screen is built so its lifecycle
        // matches being behind it; back then restarts it.
        timeline.pause().stop();
        return Robolectric.buildActivity(AddEditYatraTimeLineActivity.class, intent).setup().get();
    }

    /** Waits for the screen to close, then the timeline comes back and fetches again. */
    private RecyclerView back(Activity edit, int rows) throws Exception {
        idleUntil(edit::isFinishing);
        // The adapter in place before the restart is captured so rows can tell the refreshed list
        // from it.
        Object old = ((RecyclerView) timeline.get().findViewById(R.id.recycler_yatra_timeline)).getAdapter();
        timeline.restart().start().resume();
        return rows(rows, old);
    }

    private static void submit(Activity edit) throws Exception {
        edit.findViewById(R.id.btn_submit).performClick();
        // Waits past any other dialog until one titled Success is showing, then confirms it.
        idleUntil(() -> latestDialog() != null && "Success".equals(shadowOf(latestDialog()).getTitle()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownTimelineAddsAnEntryAfterRefusingAnEmptyForm() throws Exception {
        RecyclerView list = open("1001", 2);
        assertEquals("10-03-2023 2", row(list, 0));
        assertEquals("04-09-2023 1", row(list, 1));
        assertNotNull(shadowOf(timeline.get()).getOptionsMenu().findItem(R.id.menu_add));
        shadowOf(timeline.get()).clickMenuItem(R.id.menu_add);
        AddEditYatraTimeLineActivity add = next();
        add.findViewById(R.id.btn_submit).performClick();
        AlertDialog blank = latestDialog();
        assertEquals("Cannot be blank :", shadowOf(blank).getTitle().toString());
        // An empty form lists both missing fields, one per line.
        assertEquals("Date\nNo. of times 99 yatra completed", message(blank));
        blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        add.findViewById(R.id.view_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: (2024, 1, 7) is 7 February 2024, shown as "7-2-2024"
        // in the form and "07-02-2024" in the list.
        picker.updateDate(2024, 1, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the picked date reach the text field before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("7-2-2024", text(add.getWindow().getDecorView(), R.id.txt_date));
        ((TextView) add.findViewById(R.id.txt_count)).setText("3");
        submit(add);
        // The new entry is the third row, after the two existing ones.
        assertEquals("07-02-2024 3", row(back(add, 3), 2));
    }

    @Test
    public void ownEntryOpensPrefilledAndIsEditedThenDeleted() throws Exception {
        // Tapping the first row opens its entry with date and count filled in.
        open("1001", 2).getChildAt(0).performClick();
        AddEditYatraTimeLineActivity edit = next();
        assertEquals("10-03-2023", text(edit.getWindow().getDecorView(), R.id.txt_date));
        TextView count = edit.findViewById(R.id.txt_count);
        assertEquals("2", count.getText().toString());
        count.setText("5");
        submit(edit);
        RecyclerView list = back(edit, 2);
        // The count changes from 2 to 5 while the list keeps two rows.
        assertEquals("10-03-2023 5", row(list, 0));

        list.getChildAt(0).performClick();
        edit = next();
        assertNotNull(shadowOf(edit).getOptionsMenu().findItem(R.id.menu_delete));
        // Deleting needs no submit; the timeline comes back with one row.
        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        list = back(edit, 1);
        assertEquals("04-09-2023 1", row(list, 0));
    }

    @Test
    public void othersTimelineIsReadOnly() throws Exception {
        // Still logged in as 1001, but showing member 1002's timeline.
        RecyclerView list = open("1002", 1);
        assertEquals("21-01-2024 1", row(list, 0));
        assertNull(shadowOf(timeline.get()).getOptionsMenu().findItem(R.id.menu_add));
        list.getChildAt(0).performClick();
        AddEditYatraTimeLineActivity view = next();
        assertEquals("21-01-2024", text(view.getWindow().getDecorView(), R.id.txt_date));
        // Read-only: submit hidden, both fields disabled, no delete item.
        assertEquals(View.GONE, view.findViewById(R.id.btn_submit).getVisibility());
        assertFalse(view.findViewById(R.id.txt_count).isEnabled());
        assertFalse(view.findViewById(R.id.txt_date).isEnabled());
        assertNull(shadowOf(view).getOptionsMenu().findItem(R.id.menu_delete));
    }
}
