package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTestBase {

    private ActivityController<HomeActivity> home;

    /** Opens Login as a person would: Home's options menu item, titled LOGIN with nobody stored. */
    private LoginActivity openLogin() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(home.get()).clickMenuItem(12345);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        home.pause();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.txt_username)).setText(user);
        ((TextView) login.findViewById(R.id.txt_password)).setText(password);
    }

    /** Waits for the answer dialog (the progress dialog is an AlertDialog too) and checks it. */
    private static AlertDialog answer(String title, String msg) throws Exception {
        idleUntil(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        AlertDialog dialog = latestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(msg, message(dialog));
        return dialog;
    }

    private LoginActivity logIn(String user, String password, String msg) throws Exception {
        LoginActivity login = openLogin();
        type(login, " " + user + " ", password);
        login.findViewById(R.id.btn_login).performClick();
        answer("Success", msg).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(user, SyralorApplication.getUserId_2());
        return login;
    }

    @Test
    public void loginStoresTheUserAndHomeMenuThenOpensMyProfile() throws Exception {
        logIn("1001", "secret1", "Login successful");
        assertFalse(SyralorApplication.isAccountWaiting());
        home.resume();
        shadowOf(home.get()).clickMenuItem(12345);
        Intent profile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("KEY_USERID"));
    }

    @Test
    public void unapprovedMemberLoginMarksTheAccountWaiting() throws Exception {
        logIn("1003", "secret3", "Your account is waiting for approval");
        assertTrue(SyralorApplication.isAccountWaiting());
    }

    @Test
    public void wrongPasswordShowsFailureAndStoresNobody() throws Exception {
        LoginActivity login = openLogin();
        type(login, "1001", "secret2");
        login.findViewById(R.id.btn_login).performClick();
        answer("Failure", "Invalid UserId or Password");
        assertNull(SyralorApplication.getUserId_2());
        assertFalse(SyralorApplication.isAccountWaiting());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        type(login, "1002", "");
        login.findViewById(R.id.btn_forgot_password).performClick();
        answer("Success", "Your password has been sent to your registered phone number");
    }

    @Test
    public void blankFieldsShowAToastAndSendNothing() throws Exception {
        LoginActivity login = openLogin();
        type(login, "1001", "   ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Username/Passord cannot be blank", ShadowToast.getTextOfLatestToast());
        type(login, "", "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(latestDialog());
        assertNull(SyralorApplication.getUserId_2());
    }
}
