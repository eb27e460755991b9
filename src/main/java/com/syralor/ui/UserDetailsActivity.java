/*
 * Shows a user's profile summary with buttons leading to that user's yatra flags, gallery and
 * timeline, plus profile editing for an editor. onCreate wires the four buttons and hides some of
 * them based on login and account state. onResume fetches the user's details each time the screen
 * comes back, and the response listener caches them for an editor and fills the views through
 * populateUserDetails. A logged-in user also gets a menu whose logout item clears the app-wide
 * user id and details.
 */
package com.syralor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.UserDetailsResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.util.Logger;

public class UserDetailsActivity<T> extends BaseActivity implements
        View.OnClickListener {

    /**
     * Extra key shared by getActivity and onCreate for the viewed user's id.
     */
    private static final String KEY_USERID = "KEY_USERID";
    private String mUserId;
    /**
     * Last fetched details; populateUserDetails reads every field from here, so it must be set
     * before that call.
     */
    private UserDetailsResponse mUserDetails;

    public static Intent getActivity(Context context, String userId) {

        Intent intent = new Intent(context, UserDetailsActivity.class);
        intent.putExtra(KEY_USERID, userId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_details);

        setTitle("User Details");

        findViewById(R.id.yatra_details).setOnClickListener(this);

        findViewById(R.id.edit_profile).setOnClickListener(this);

        findViewById(R.id.gallery).setOnClickListener(this);

        findViewById(R.id.yatra_timeline).setOnClickListener(this);

        Log.d("SHABS", "onCreate");
        mUserId = getIntent().getStringExtra(KEY_USERID);
        // Edit profile is hidden unless the viewer is logged in and may edit this user. In the
        // else branch the viewer is therefore a logged-in editor, and a waiting account loses all
        // four buttons.
        if (!(SyralorApplication.isUserLogedIn() && SyralorApplication
                .isUserAllowedToEdit(mUserId))) {
            findViewById(R.id.edit_profile).setVisibility(View.GONE);
        } else {
            if (SyralorApplication.isUserLogedIn()) {
                if (SyralorApplication.isAccountWaiting()) {
                    findViewById(R.id.edit_profile).setVisibility(View.GONE);
                    findViewById(R.id.yatra_details).setVisibility(View.GONE);
                    findViewById(R.id.gallery).setVisibility(View.GONE);
                    findViewById(R.id.yatra_timeline).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d("SHABS", "onResume");
        Log.d("SHABS", "UID : " + mUserId);
        // Refetching on every resume makes changes made in the child screens, such as profile
        // edits, appear on return; the response listener closes the dialog opened here.
        mProgressDialog.show();
        createRequest(Request.Method.POST,
                URLFactory.USER_DETAILS_URL + mUserId,
                UserDetailsResponse[].class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (SyralorApplication.isUserLogedIn()) {
            getMenuInflater().inflate(R.menu.menu_user_details, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout clears the app-wide id and details; any selected item, logout or not, then closes
        // the screen.
        if (item.getItemId() == R.id.menu_logout) {
            SyralorApplication.setUserId(null);
            SyralorApplication.setUserDetails(null);
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void createRequest(int method, String url, final Class responseClass) {

        GsonRequest<T> request = new GsonRequest<>(method, url, null,
                responseClass, createResponseListener(), createErrorListener());

        // The shared timeout with no retries and no caching, as in the other screens' requests.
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

                if (response != null) {
                    UserDetailsResponse[] userDetailsResponseArr = (UserDetailsResponse[]) response;
                    // Only the first element of the returned array is used.
                    mUserDetails = userDetailsResponseArr[0];
                    Logger.d("SHABS", "RESPONSE : " + mUserDetails);
                    mProgressDialog.dismiss();
                    // An editor's copy also replaces the app-wide cached details that
                    // OtherYatraDetailsActivity and UserGalleryActivity read.
                    if (SyralorApplication.isUserAllowedToEdit(mUserId)) {
                        SyralorApplication
                                .setUserDetails(mUserDetails);
                    }
                    populateUserDetails();
                }
            }
        };
    }

    /**
     * Glide loads the photo from the URL built out of the stored image path; the text fields are
     * then copied over, and the status maps "0" to Waiting and any other value to Approved.
     */
    private void populateUserDetails() {

        Glide.with(SyralorApplication.getAppContext())
                .load(URLFactory.getImageURL(mUserDetails.getImage()))
                .into(((ImageView) findViewById(R.id.user_image)));

        ((TextView) findViewById(R.id.user_name)).setText(mUserDetails
                .getFullName());

        ((TextView) findViewById(R.id.txt_native)).setText(mUserDetails
                .getNative_place());

        ((TextView) findViewById(R.id.txt_samaaj)).setText(mUserDetails
                .getSamaaj());

        ((TextView) findViewById(R.id.txt_yatra)).setText(mUserDetails
                .getYatra_total());

        // The room line is filled only when the profile belongs to the logged-in user; otherwise
        // it keeps the layout's text.
        if (SyralorApplication.getLoggedInUserId() != null
                && SyralorApplication.getLoggedInUserId().equals(
                        mUserDetails.getUser_id())) {
            ((TextView) findViewById(R.id.lbl_room)).setText(getString(
                    R.string.lbl_room, mUserDetails.getRoom()));
        }

        ((TextView) findViewById(R.id.txt_status)).setText(mUserDetails
                .getIs_active().equals("0") ? "Waiting" : "Approved");
    }

    @Override
    public void onClick(View v) {

        // Every target except profile editing receives mUserId, so those screens work on the
        // viewed user; profile editing takes no id.
        switch (v.getId()) {
        case R.id.yatra_details:
            startActivity(OtherYatraDetailsActivity.getActivity(this, mUserId));
            break;

        case R.id.edit_profile:
            startActivity(EditProfileActivity.getActivity(this));
            break;

        case R.id.gallery:
            startActivity(UserGalleryActivity.getActivity(this, mUserId));
            break;

        case R.id.yatra_timeline:
            startActivity(YatraTimeLineActivity.getActivity(this, mUserId));
            break;
        }
    }
}
