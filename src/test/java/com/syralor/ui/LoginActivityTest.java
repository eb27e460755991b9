/*
 * Drives LoginActivity through Robolectric and checks what each login attempt leaves in
 * SyralorApplication's static session state: the logged-in user id and the account-waiting flag.
 * Each test fills both fields through submit and reads the outcome from reply, which turns the
 * answer dialog into "title: message". Because that state is static, each assertion on
 * getLoggedInUserId reflects what earlier steps of the same test stored.
 */
package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void loginFromMenuStoresUserAndMenuThenOpensOwnProfile() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Menu item 1 leads to LoginActivity while nobody is logged in; after the login the same
        // item leads to UserDetailsActivity, which is what the second click checks.
        shadowOf(home).clickMenuItem(1);
        LoginActivity login = next(home, LoginActivity.class);
        // The values are padded with spaces, yet the reply is still a success, so surrounding
        // spaces do not stop a login.
        submit(login, " 1001 ", " secret1 ");
        assertEquals("Success: Login successful", reply());
        // The test relies on the positive button of the success dialog to close LoginActivity
        // before it reads the session.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(login::isFinishing);
        assertFalse(SyralorApplication.isAccountWaiting());
        // Replaying pause and resume on home lets the next menu click be handled with the stored
        // login in place.
        controller.pause().resume();
        shadowOf(home).clickMenuItem(1);
        UserDetailsActivity details = next(home, UserDetailsActivity.class);
        TextView name = details.findViewById(R.id.user_name);
        // The name is filled after the screen is set up, so reading it before it is non-empty
        // would race.
        idleUntil(() -> name.length() > 0);
        assertEquals("Arun Test Sample", name.getText().toString());
    }

    @Test
    public void wrongPasswordStoresNobodyAndUnapprovedMemberIsWaiting() throws Exception {
        LoginActivity login = open();
        submit(login, "1001", "secret2");
        assertEquals("Failure: Invalid UserId or Password", reply());
        assertNull(SyralorApplication.getLoggedInUserId());
        // A fresh screen is used, and a waiting account still stores its id alongside the waiting
        // flag.
        submit(open(), "1003", "secret3");
        assertEquals("Success: Your account is waiting for approval", reply());
        assertEquals("1003", SyralorApplication.getLoggedInUserId());
        assertTrue(SyralorApplication.isAccountWaiting());
    }

    @Test
    public void blankFieldsAreRefusedAndForgotPasswordShowsServerMessage() throws Exception {
        LoginActivity login = open();
        // A password of only spaces counts as blank: a toast appears and no dialog is opened.
        submit(login, "1001", "   ");
        assertEquals("Username/Passord cannot be blank", ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());
        // Forgot password uses the user id still in the field and logs nobody in.
        login.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals("Success: Your password has been sent to your registered phone number", reply());
        assertNull(SyralorApplication.getLoggedInUserId());
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getActivity(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * getNextStartedActivity pops the last started intent; building from it keeps its extras
     * intact.
     */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.txt_username)).setText(user);
        ((TextView) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits for the answer dialog and returns its title and message. */
    private static String reply() throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so this excludes the progress dialog shown
        // while the request runs and waits for the answer dialog.
        idleUntil(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
        AlertDialog dialog = latestDialog();
        // For example "Success: Login successful".
        return shadowOf(dialog).getTitle() + ": " + message(dialog);
    }
}
