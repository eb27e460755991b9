/*
 * Lists events fetched from the server in a vertical list. onCreateView makes the RecyclerView.
 * onViewCreated then shows a blocking progress dialog and queues a POST with no parameters, whose
 * answer is parsed into an EventsResponse array. The success callback dismisses the dialog and
 * sets an adapter over the array, and the failure callback logs the error, dismisses the dialog
 * and shows an alert. Both callbacks use the list and dialog fields, so the request is sent only
 * after the view exists.
 */
package com.syralor.ui.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralor.R;
import com.syralor.model.EventsResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.adapter.EventsAdapter;

/*
 * View implementor for the events list
 */
public class EventsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast shows that the layout's root is the RecyclerView itself, so no child lookup is
        // needed.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_events, container, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The AppCompat light dialog theme is wrapped around the activity so that the framework
        // ProgressDialog takes that style.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),
                R.style.Base_Theme_AppCompat_Light_Dialog));
        mProgressDialog.setMessage("Fetching events,\nplease wait...");
        // The dialog is not cancelable, so the user waits until one of the two callbacks dismisses
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        GsonRequest<EventsResponse[]> request = new GsonRequest<>(Request.Method.POST,
                URLFactory.EVENTS_URL, null, EventsResponse[].class,
                new Response.Listener<EventsResponse[]>() {
                    @Override
                    public void onResponse(EventsResponse[] events) {
                        mProgressDialog.dismiss();
                        // A null array, which Gson returns for an empty answer, leaves the list
                        // without an adapter and so shows nothing.
                        if (events != null) {
                            mRecyclerView.setAdapter(new EventsAdapter(events));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Events", "Response.Error : " + error);
                        mProgressDialog.dismiss();
                        // The alert only informs the user; its OK button just closes it and sends
                        // no new request.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Network Error").setMessage("Please try again")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
        // With 0 retries the request makes exactly one attempt within the helper's timeout, and a
        // slow server leads straight to the error alert.
        request.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each visit fetches the events anew.
        request.setShouldCache(false);
        VolleyHelper.getRequestQueue().add(request);
    }
}
