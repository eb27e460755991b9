/*
 * Tests RegisterFragment inside HomeActivity, reached through the drawer's REGISTER entry.
 * Submitting first validates the form and lists each missing or incorrect field in a "Cannot be
 * blank :" dialog; a complete form brings up a further dialog whose buttons lead to the
 * registration request, with a refusal keeping the fragment and a success switching to
 * ImageGalleryFragment. click runs the main looper after each button so posted work takes effect
 * before the next assertion. The last step opens the new member's details to confirm what was
 * stored.
 */
package com.syralor.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.ui.HomeActivity;
import com.syralor.ui.UserDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.Calendar;

public class RegisterFragmentTest extends ScreenTestBase {

    /**
     * Index for index, this order matches the values array in the second test.
     */
    private static final int[] FIELDS = {R.id.txt_fname, R.id.txt_mname, R.id.txt_lname, R.id.txt_native_place,
            R.id.txt_samaaj, R.id.txt_yatra_completed, R.id.txt_address, R.id.txt_city, R.id.txt_state,
            R.id.txt_pincode, R.id.txt_phone, R.id.txt_whatsapp, R.id.txt_family_name, R.id.txt_family_phone};

    private static HomeActivity register() throws Exception {
        HomeActivity home = startHome(new Intent());
        clickDrawer(home, "REGISTER");
        assertTrue(content(home) instanceof RegisterFragment);
        assertEquals("Register", title(home));
        // The first options item is hidden while the form shows and visible again after a
        // successful registration.
        assertFalse(shadowOf(home).getOptionsMenu().getItem(0).isVisible());
        return home;
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void pickDate(Activity a, int year) {
        a.findViewById(R.id.view_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 means March; the day is 5.
        picker.updateDate(year, 2, 5);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static AlertDialog submit(Activity a) {
        a.findViewById(R.id.btn_submit).performClick();
        return latestDialog();
    }

    @Test
    public void incompleteFormListsWhatIsMissingAndSendsNothing() throws Exception {
        HomeActivity home = register();
        AlertDialog blank = submit(home);
        assertEquals("Cannot be blank :", shadowOf(blank).getTitle());
        // Every field is missing, listed in form order.
        assertEquals("Photo\nFirst Name\nMiddle Name\nLast Name\nDate of Birth\nGender\nNative Place\nSamaaj"
                + "\nBlood Group\nYatra Completed\nAddress\nCity\nState\nPin Code\nPhone\nWhatsapp\nFamily Name"
                + "\nFamily Phone", message(blank));
        click(blank, DialogInterface.BUTTON_POSITIVE);
        // A birth date in the current year is later reported as "Birth year incorrect" rather than
        // missing.
        pickDate(home, Calendar.getInstance().get(Calendar.YEAR));
        set(home, R.id.txt_pincode, "40001");
        set(home, R.id.txt_phone, "912345678");
        // The current-year date, five-digit pin code 40001 and nine-digit phone 912345678 set
        // above are reported as incorrect, while untouched fields such as Last Name and Whatsapp
        // are still listed as blank.
        String wrong = message(submit(home));
        assertTrue(wrong, wrong.contains("\nLast Name\nBirth year incorrect\nGender\n"));
        assertTrue(wrong, wrong.contains("\nPin Code incorrect\nPhone incorrect\nWhatsapp\n"));
        // After half a second the fragment is still shown and no progress dialog was opened, so
        // nothing was sent.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(content(home) instanceof RegisterFragment);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void fullFormIsConfirmedAndRegisteredButAKnownPhoneIsRefused() throws Exception {
        HomeActivity home = register();
        // The photo comes through a chooser; the registered stream supplies its bytes.
        home.findViewById(R.id.photo).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = Uri.parse("content://test/photo.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new FileInputStream("stubs/api/data/images/users/1002.png"));
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        String[] values = {"Dev", "Q", "Newman", "Town", "Samaj", "2", "4 Road", "City", "State", "400001",
                "9000000001", "9123456780", "Kin", "9123456781"};
        for (int i = 0; i < FIELDS.length; i++) set(home, FIELDS[i], values[i]);
        // 1990 passes the year check; the gender and blood group set next fill the last two
        // required choices.
        pickDate(home, 1990);
        ((RadioButton) home.findViewById(R.id.female)).setChecked(true);
        ((Spinner) home.findViewById(R.id.blood_group_spinner)).setSelection(4);

        // With phone 9000000001 the reply says the number is already registered and the form stays
        // in place.
        click(submit(home), DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> "This phone number is already registered".equals(shadowOf(latestDialog()).getMessage()));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(content(home) instanceof RegisterFragment);

        set(home, R.id.txt_phone, "9123456789");
        // Resubmits with the phone changed to 9123456789.
        AlertDialog confirm = submit(home);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        // Skips the confirm dialog and any progress dialog to reach the reply.
        idleUntil(() -> latestDialog() != confirm && !(latestDialog() instanceof ProgressDialog));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("User registered successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(content(home) instanceof ImageGalleryFragment);
        assertEquals("Syralor", title(home));
        assertTrue(shadowOf(home).getOptionsMenu().getItem(0).isVisible());

        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
                UserDetailsActivity.getActivity(home, "1004")).setup().get();
        TextView status = details.findViewById(R.id.txt_status);
        idleUntil(() -> status.getText().length() > 0);
        assertEquals("Waiting", status.getText().toString());
        assertEquals("DEV Q NEWMAN", ((TextView) details.findViewById(R.id.user_name)).getText().toString());
    }
}
