/*
 * Sets up app-wide services when the process starts and offers static helpers that the rest of the
 * app calls without a Context. onCreate opens the private preference file, starts push
 * notifications with a tap handler, initialises VolleyHelper and installs a default font. Every
 * static helper reads state set there, so none may run before onCreate. Login state lives in
 * preferences under the USERID and ACCOUNT_STATUS keys, while user details are held only in
 * memory.
 */
package com.syralor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.syralor.model.UserDetailsResponse;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.HomeActivity;
import com.syralor.util.Logger;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class SyralorApplication extends Application {
    /**
     * Stays null until onCreate runs; isNetworkAvailable and getAppContext both depend on it being
     * set.
     */
    private static Context applicationContext = null;
    private static SharedPreferences mSharedPrefs;
    /**
     * Kept only in a static field and never written to preferences, so it is empty again after the
     * process restarts.
     */
    private static UserDetailsResponse mUserDetails;

    //Login Related Constants
    private static String USERID = "USERID";
    private static String ACCOUNT_STATUS = "ACCOUNT_STATUS";

    /**
     * A user counts as logged in exactly when some USERID value is stored; the value itself is not
     * checked.
     */
    public static boolean isUserLogedIn(){
        return (mSharedPrefs.getString(USERID, null) != null);
    }

    /**
     * Returns true only when a stored id exists and equals the given one, so a null id always
     * gives false.
     */
    public static boolean isUserAllowedToEdit(String id) {
        if(mSharedPrefs.getString(USERID, null) != null
                && mSharedPrefs.getString(USERID, null).equals(id))
            return true;
        else
            return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSharedPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();

        VolleyHelper.init(this);
        applicationContext = this.getApplicationContext();
        // Calligraphy, installed as a ViewPump interceptor, gives inflated text views the bold
        // font under fonts/ by default; a view's fontPath attribute can name another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/" + "MaisonNeue-Bold.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    /**
     * Besides returning the result, this shows a long toast when offline, so callers need not show
     * their own message; Toast requires a thread with a Looper.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else {
            Toast.makeText(applicationContext, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static String getLoggedInUserId(){
        return mSharedPrefs.getString(USERID, null);
    }

    public static void setUserId(String userId){
        mSharedPrefs.edit().putString(USERID, userId).apply();
    }

    public static UserDetailsResponse getUserDetails() {
        return mUserDetails;
    }

    public static void setUserDetails(UserDetailsResponse mUserDetails) {
        SyralorApplication.mUserDetails = mUserDetails;
    }

    public static boolean isAccountWaiting() {
        return mSharedPrefs.getBoolean(ACCOUNT_STATUS, false);
    }

    public static void setIsAccountWaiting(boolean status) {
        mSharedPrefs.edit().putBoolean(ACCOUNT_STATUS, status).apply();
    }

    public static SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

    public static void setSharedPreference(String key, String value) {
        mSharedPrefs.edit().putString(key, value).apply();
    }

    /**
     * Missing keys yield an empty string, unlike getLoggedInUserId, which yields null.
     */
    public static String getSharedPreference(String key) {
        return mSharedPrefs.getString(key, "");
    }

    /**
     * This also removes USERID and ACCOUNT_STATUS, so isUserLogedIn becomes false, but the
     * in-memory user details stay set.
     */
    public static void clearSharedPreferences() {
        mSharedPrefs.edit().clear().apply();
    }

    //This fires when a notification is opened by tapping on it.
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * As an inner class, it uses the enclosing Application to build and start the intent.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Logger.d("SHABS","PUSH NOTIFICATION RECEIVED...");

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // CLEAR_TASK drops any existing back stack, so HomeActivity opens alone, carrying GOTO
            // set to EVENTS.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("GOTO", "EVENTS");
            startActivity(intent);
        }
    }
}
