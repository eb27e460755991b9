/*
 * Checks OtherYatraDetailsActivity, opened from a member's details screen, whose seven check boxes
 * record which yatras that member completed. ticks turns the boxes into a string of 0s and 1s in
 * BOXES order while asserting each box's enabled state, so one comparison covers both the values
 * and editability. The id set on SyralorApplication decides whether the boxes are editable and a
 * save item is offered.
 */
package com.syralor.ui;

import static com.syralor.ui.UserDetailsActivityTest.details;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OtherYatraDetailsActivityTest extends ScreenTestBase {

    /**
     * The order fixes the digit positions in ticks: the first character is other_yatra_1.
     */
    private static final int[] BOXES = {R.id.other_yatra_1, R.id.other_yatra_2, R.id.other_yatra_3,
            R.id.other_yatra_4, R.id.other_yatra_5, R.id.other_yatra_6, R.id.other_yatra_7};

    private static Activity yatras(String id) throws InterruptedException {
        Activity details = details(id);
        details.findViewById(R.id.yatra_details).performClick();
        return Robolectric.buildActivity(OtherYatraDetailsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
    }

    private static String ticks(Activity a, boolean enabled) {
        String s = "";
        for (int id : BOXES) {
            CheckBox box = a.findViewById(id);
            assertEquals(enabled, box.isEnabled());
            // With boxes 1, 3 and 6 checked the result is "1010010".
            s += box.isChecked() ? "1" : "0";
        }
        return s;
    }

    @Test
    public void anotherMembersYatrasAreShownReadOnly() throws Exception {
        SyralorApplication.setUserId("1002");
        // Loading member 1002's own details first stores them; the last assertion shows that
        // viewing 1001's yatras leaves them in place.
        details("1002");
        Activity a = yatras("1001");
        // The boxes are filled after setup, so the test waits for the first one to be checked.
        idleUntil(() -> ((CheckBox) a.findViewById(R.id.other_yatra_1)).isChecked());
        assertEquals("1010010", ticks(a, false));
        assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_save));
        assertEquals("1002", SyralorApplication.getUserDetails().getUser_id());
    }

    @Test
    public void ownYatrasAreEditableAndSaved() throws Exception {
        SyralorApplication.setUserId("1001");
        Activity a = yatras("1001");
        assertEquals("1010010", ticks(a, true));
        // Clicking boxes 5 to 7 toggles them, turning "1010010" into "1010101".
        for (int i = 4; i < 7; i++) a.findViewById(BOXES[i]).performClick();
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_save));
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertFalse(a.isFinishing());
        // While saving, a dialog is showing and the screen stays open; it finishes only after that
        // dialog is gone.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(a::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A newly built screen reads the values again, so the new pattern proves the save was
        // kept.
        assertEquals("1010101", ticks(yatras("1001"), true));
    }
}
