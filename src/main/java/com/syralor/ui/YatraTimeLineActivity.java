/*
 * Shows one user's timeline entries in a list and sends taps to an add/edit screen. The user id
 * comes in as an intent extra and is read in onCreate. Each onResume then posts a Volley request
 * whose URL ends with that id. The response listener casts the parsed body to a
 * YatraTimeLineResponse array, stores it and rebuilds the list through populateUI. The add menu
 * item, and the edit flag passed when an entry is tapped, both depend on the user being logged in
 * and allowed to edit this id.
 */
package com.syralor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.YatraTimeLineResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.adapter.YatraTimeLinesAdapter;

import java.util.HashMap;

public class YatraTimeLineActivity<T> extends BaseActivity implements YatraTimeLinesAdapter.YatraTimeLineListener {

    /**
     * Read from the "SELECTED_USER" extra; used for the request URL and both edit-permission
     * checks.
     */
    private String mUserId;
    private YatraTimeLineResponse[] yatraTimeLineResponses;

    /**
     * Builds the intent this activity expects; the extra key must match the one read in onCreate.
     */
    public static Intent getActivity(Context ctx, String userId) {
        Intent intent = new Intent(ctx, YatraTimeLineActivity.class);
        intent.putExtra("SELECTED_USER", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_yatra_timeline);
        setCustomTitle("99 Yatra Timeline");
        mUserId = getIntent().getStringExtra("SELECTED_USER");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the add/edit screen fetches the list again; no
        // body params are sent, and the user id travels only in the URL.
        createRequest(Request.Method.POST, URLFactory.YATRA_TIMELINE_URL + mUserId,
                YatraTimeLineResponse[].class, null);
    }

    private void populateUI() {
        RecyclerView recyclerView = findViewById(R.id.recycler_yatra_timeline);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.divider));
        // each resume refetches and comes back here, so the divider is added only once
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(new YatraTimeLinesAdapter(yatraTimeLineResponses, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(SyralorApplication.isUserLogedIn() && SyralorApplication.isUserAllowedToEdit(mUserId))
            getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_add) {
            startActivity(AddEditYatraTimeLineActivity.getActivity(this, "ADD"));
        }
        return super.onOptionsItemSelected(item);
    }

    private void createRequest(int method, String url, Class clazz, HashMap<String, String> params) {
        GsonRequest<?> gsObjRequest = new GsonRequest<>(method, url, params, clazz,
                createResponseListener(), createErrorListener());
        // Zero retries: a request that runs past the timeout fails once instead of being resent,
        // so the backoff multiplier is never applied.
        gsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleyHelper.getRequestQueue();
        // With caching off, each resume reads fresh data from the server.
        gsObjRequest.setShouldCache(false);
        queue.add(gsObjRequest);
    }

    private Response.Listener<T> createResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if(response != null) {
                    // The cast holds because onResume requests YatraTimeLineResponse[].class, so
                    // the parser yields that array type; a null response leaves the current list
                    // as it was.
                    yatraTimeLineResponses = (YatraTimeLineResponse[]) response;
                    populateUI();
                }
            }
        };
    }

    @Override
    public void onItemSelected(String date, String count, String fast_id) {
        // The last argument tells the edit screen whether editing is allowed, using the same check
        // that decides whether the add menu is shown.
        startActivity(AddEditYatraTimeLineActivity.getActivity(this, "EDIT", date, count, fast_id,
                SyralorApplication.isUserLogedIn() && SyralorApplication.isUserAllowedToEdit(mUserId)));
    }
}
