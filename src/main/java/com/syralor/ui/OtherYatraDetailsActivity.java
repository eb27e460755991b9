/*
 * Shows seven yes/no yatra flags for one user as check boxes and, when the viewer may edit that
 * user, lets them save the flags back. The target user id arrives through the intent built by
 * getActivity. When editing is allowed, onCreate fills the boxes from the cached logged-in
 * details; otherwise it fetches that user's details and fills the boxes from the response. Flags
 * travel as "1"/"0" strings: getValue(String) turns them into check states, and getValue(int)
 * turns boxes back into strings for the save. The fetch and the save share createRequest and one
 * response listener, which branches on whether the viewer may edit.
 */
package com.syralor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.UserDetailsResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.util.Logger;

import java.util.HashMap;

public class OtherYatraDetailsActivity<T> extends BaseActivity {

    /**
     * Id of the user whose flags are shown; every branch that picks between edit and read-only
     * mode passes it to isUserAllowedToEdit.
     */
    private String mUserId;

    /**
     * The id travels under the "SELECTED_USER" extra key, which onCreate reads back, so the two
     * keys must stay identical.
     */
    public static Intent getActivity(Context context, String userId) {

        Intent intent = new Intent(context, OtherYatraDetailsActivity.class);
        intent.putExtra("SELECTED_USER", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_yatra_details);

        mUserId = getIntent().getStringExtra("SELECTED_USER");

        setCustomTitle("Other Yatra Details");

        // An editor sees the cached details without a network call; anyone else, including a
        // viewer who is not logged in, gets the server copy.
        if (SyralorApplication.isUserLogedIn()
                && SyralorApplication.isUserAllowedToEdit(mUserId)) {
            populateUI(SyralorApplication.getUserDetails());
        } else {
            // Cannot edit make REST call
            createRequest(Request.Method.POST,
                    URLFactory.USER_DETAILS_URL + mUserId,
                    UserDetailsResponse[].class, null,
                    createResponseListener());
        }

    }

    /**
     * Each box is checked only when its flag equals "1" in any letter case; null or any other
     * value leaves it unchecked.
     */
    private void populateUI(UserDetailsResponse otherYatraDetails) {

        CheckBox mOtherYatra1View = (CheckBox) findViewById(R.id.other_yatra_1);
        mOtherYatra1View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_1()));

        CheckBox mOtherYatra2View = (CheckBox) findViewById(R.id.other_yatra_2);
        mOtherYatra2View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_2()));

        CheckBox mOtherYatra3View = (CheckBox) findViewById(R.id.other_yatra_3);
        mOtherYatra3View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_3()));

        CheckBox mOtherYatra4View = (CheckBox) findViewById(R.id.other_yatra_4);
        mOtherYatra4View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_4()));

        CheckBox mOtherYatra5View = (CheckBox) findViewById(R.id.other_yatra_5);
        mOtherYatra5View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_5()));

        CheckBox mOtherYatra6View = (CheckBox) findViewById(R.id.other_yatra_6);
        mOtherYatra6View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_6()));

        CheckBox mOtherYatra7View = (CheckBox) findViewById(R.id.other_yatra_7);
        mOtherYatra7View.setChecked(getValue(otherYatraDetails
                .getOther_yatra_7()));

        // Read-only viewers still see the state but cannot toggle it, which matches the save item
        // only being offered to editors.
        if (!SyralorApplication.isUserLogedIn()
                || !SyralorApplication.isUserAllowedToEdit(mUserId)) {
            mOtherYatra1View.setEnabled(false);
            mOtherYatra2View.setEnabled(false);
            mOtherYatra3View.setEnabled(false);
            mOtherYatra4View.setEnabled(false);
            mOtherYatra5View.setEnabled(false);
            mOtherYatra6View.setEnabled(false);
            mOtherYatra7View.setEnabled(false);
        }
    }

    /**
     * equalsIgnoreCase returns false for null, so "1" gives true while "0" or a missing flag gives
     * false.
     */
    private boolean getValue(String other_yatra) {

        return "1".equalsIgnoreCase(other_yatra);
    }

    /**
     * Inverse of getValue(String): a checked box becomes "1" and an unchecked one "0", the same
     * strings populateUI reads.
     */
    private String getValue(int id) {

        CheckBox view = ((CheckBox) findViewById(id));
        return view.isChecked() ? "1" : "0";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The save item is inflated only for an editor, so onOptionsItemSelected can only see
        // menu_save when editing is allowed.
        if (SyralorApplication.isUserLogedIn()
                && SyralorApplication.isUserAllowedToEdit(mUserId)) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {
            mProgressDialog.show();
            // The posted userId is the logged-in user's id rather than mUserId, followed by one
            // "1"/"0" entry per box.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", SyralorApplication.getLoggedInUserId());
            hashMap.put("other_yatra_1", getValue(R.id.other_yatra_1));
            hashMap.put("other_yatra_2", getValue(R.id.other_yatra_2));
            hashMap.put("other_yatra_3", getValue(R.id.other_yatra_3));
            hashMap.put("other_yatra_4", getValue(R.id.other_yatra_4));
            hashMap.put("other_yatra_5", getValue(R.id.other_yatra_5));
            hashMap.put("other_yatra_6", getValue(R.id.other_yatra_6));
            hashMap.put("other_yatra_7", getValue(R.id.other_yatra_7));

            createRequest(Request.Method.POST, URLFactory.OTHER_YATRA_URL,
                    UserDetailsResponse[].class, hashMap);
            // the screen closes once the save is answered
            return true;
        }
        // Every other item, such as the home button, closes the screen without saving.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void createRequest(int method, String url,
            final Class responseClass, final HashMap<String, String> postData) {

        GsonRequest<T> request = new GsonRequest<>(method, url, postData,
                responseClass, createResponseListener(), createErrorListener());

        // The shared timeout with zero retries means a slow POST is not sent a second time;
        // turning caching off makes each fetch reflect the server.
        request.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue mRequestQueue = VolleyHelper.getRequestQueue();
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    private Response.Listener<T> createResponseListener() {

        return new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {

                // Only the save path shows the dialog, so it is dismissed only if it exists and is
                // showing; the fetch from onCreate never opens it.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    // The server answers with an array of user details, and only its first element
                    // is used.
                    UserDetailsResponse[] userDetailsResponseArr = (UserDetailsResponse[]) response;
                    UserDetailsResponse userDetailsResponse = userDetailsResponseArr[0];
                    // For an editor the reply replaces the app-wide cached details that onCreate
                    // reads next time, and the screen is then finished.
                    if (SyralorApplication.isUserAllowedToEdit(mUserId)) {
                        Logger.d("SHABS", "RESPONSE : " + userDetailsResponse);
                        SyralorApplication
                                .setUserDetails(userDetailsResponse);
                        // only the save is answered while the member may edit
                        finish();
                    }
                    // finish() does not stop this method, so this still runs after it; for
                    // read-only viewers it is what fills the boxes.
                    populateUI(userDetailsResponse);
                }

            }
        };
    }
}
