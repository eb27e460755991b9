/*
 * Exercises the profile editor opened from the signed-in user's own details screen. editOwnProfile
 * marks user 1001 as signed in, opens that user's details, taps edit and builds the editor from
 * the intent the tap started. The first test checks the prefilled fields, changes native place,
 * birth date and photo, submits, and reopens the editor to see the saved values. The second test
 * blanks or corrupts fields and expects a list of problems, with nothing sent.
 */
package com.syralor.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.syralor.ui.UserDetailsActivityTest.details;
import static com.syralor.ui.UserDetailsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;


public class EditProfileActivityTest extends ScreenTestBase {

    private static Activity editOwnProfile() throws InterruptedException {
        // The user id is set before the details open, so the details screen shown belongs to the
        // signed-in user.
        SyralorApplication.setUserId("1001");
        Activity details = details("1001");
        details.findViewById(R.id.edit_profile).performClick();
        // The editor is built from the intent the edit tap started, so it receives the same
        // extras.
        return Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void pickDob(Activity a, int year) {
        a.findViewById(R.id.view_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January and the day is 7, so picking 1990 shows 7-1-1990 without zero
        // padding.
        picker.updateDate(year, 0, 7);
        ok(picker);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler, and anything it posts, run before the
        // test goes on.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void prefilledFormSavesChangesAndNewPhoto() throws Exception {
        Activity a = editOwnProfile();
        assertEquals("ARUN", text(a, R.id.txt_fname));
        assertEquals("SAMPLE", text(a, R.id.txt_lname));
        assertEquals("20-05-1980", text(a, R.id.txt_dob));
        assertTrue(((RadioButton) a.findViewById(R.id.male)).isChecked());
        assertEquals("B+", ((Spinner) a.findViewById(R.id.blood_group_spinner)).getSelectedItem());
        assertEquals("100001", text(a, R.id.txt_pincode));
        assertEquals("9000000001", text(a, R.id.txt_phone));
        assertEquals("1002", text(a, R.id.txt_ref_1));
        set(a, R.id.txt_native_place, "Newplace");
        pickDob(a, 1990);
        assertEquals("7-1-1990", text(a, R.id.txt_dob));
        a.findViewById(R.id.photo).performClick();
        // a photo the size a phone camera takes is shown and sent at a quarter of it
        ByteArrayOutputStream camera = new ByteArrayOutputStream();
        // A 3000 by 2000 JPEG at quality 80 is what the content resolver will serve for the picked
        // photo.
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, camera);
        Uri uri = Uri.parse("content://photos/1");
        // The bytes are registered under a content URI, so the editor can read them when it opens
        // the returned data.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(camera.toByteArray()));
        // Answers the picker that the photo tap started with RESULT_OK and the URI, as the system
        // would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        // 750 is 3000 divided by 4, and only the width of the shown bitmap is checked.
        assertEquals(750, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
        a.findViewById(R.id.btn_submit).performClick();
        // Waits until the server's reply produces the Success alert, passing over any other dialog
        // shown in the meantime.
        idleUntil(() -> latestDialog() != null && "Success".equals(shadowOf(latestDialog()).getTitle()));
        assertEquals("Profile updated successfully", message(latestDialog()));
        ok(latestDialog());
        // Confirming the success alert closes the editor.
        assertTrue(a.isFinishing());

        Activity again = editOwnProfile();
        // The native place comes back upper-cased, and the birth date comes back zero-padded as
        // 07-01-1990.
        assertEquals("NEWPLACE", text(again, R.id.txt_native_place));
        assertEquals("07-01-1990", text(again, R.id.txt_dob));
        // The stored image path now begins with images/users/1001_p, which shows a new photo path
        // was saved.
        assertTrue(SyralorApplication.getUserDetails().getImage().startsWith("images/users/1001_p"));
    }

    @Test
    public void invalidFieldsAreListedAndNothingIsSent() throws Exception {
        Activity a = editOwnProfile();
        set(a, R.id.txt_fname, "");
        set(a, R.id.txt_pincode, "12345");
        set(a, R.id.txt_phone, "900000000");
        // Picking the current year as the birth year triggers the birth-year message.
        pickDob(a, Calendar.getInstance().get(Calendar.YEAR));
        a.findViewById(R.id.btn_submit).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Cannot be blank :", shadowOf(dialog).getTitle());
        // Problems are listed in field order, each after a newline. The five-digit pin code 12345
        // and the nine-digit phone 900000000 are both rejected.
        assertEquals("\nFirst Name\nBirth year incorrect\nPin Code incorrect\nPhone incorrect", message(dialog));
        ok(dialog);
        // The editor stays open after the error alert is dismissed.
        assertFalse(a.isFinishing());
        // The details screen still shows the old name, so the blanked first name was not saved.
        assertEquals("Arun Test Sample", text(details("1001"), R.id.user_name));
    }
}
