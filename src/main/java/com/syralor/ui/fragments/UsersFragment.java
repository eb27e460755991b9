/*
 * Shows registered users fetched from USERS_URL in a vertical RecyclerView with dividers, filtered
 * as the user types in a SearchView. onViewCreated sets up the list and the search view, shows a
 * blocking progress dialog and queues a Volley POST whose reply is parsed as a UserResponse array.
 * The response listener builds a UsersAdapter from that array, and the search callbacks then
 * filter that adapter; before it exists they do nothing. mRequest keeps the queued request so that
 * onDestroyView can cancel it and close the dialog when the view goes away.
 */
package com.syralor.ui.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralor.R;
import com.syralor.model.UserResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.HomeActivity;
import com.syralor.ui.adapter.UsersAdapter;
import com.syralor.util.Logger;

/*
 * View implementor for registered users list
 */
public class UsersFragment<T>
        extends Fragment
        implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SearchView mSearchView;
    private UsersAdapter mAdapter;

    private View mView;
    private ProgressDialog mProgressDialog;
    /**
     * The queued request, kept so onDestroyView can cancel it; it is set before the request joins
     * the queue.
     */
    private GsonRequest mRequest;

    public static UsersFragment newInstance() {

        UsersFragment fragment = new UsersFragment();

        return fragment;
    }

    public UsersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_users, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.users_list);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // Set vertical divider
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(getActivity().getDrawable(R.drawable.divider));
        mRecyclerView.addItemDecoration(divider);

        mSearchView = (SearchView) mView.findViewById(R.id.search_view);
        // Both callbacks pass the query to the adapter's filter, so the list updates on every
        // keystroke as well as on submit; returning false lets the SearchView also run its default
        // handling.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (null != mAdapter) {
                    mAdapter.getFilter().filter(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (null != mAdapter) {
                    mAdapter.getFilter().filter(newText);
                }

                return false;
            }
        });

        // The list is fetched in onViewCreated, so every recreation of the view makes a new
        // request. The dialog cannot be cancelled and stays up until a response or error arrives,
        // or until onDestroyView cancels the request.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),
                R.style.Base_Theme_AppCompat_Light_Dialog));
        mProgressDialog.setMessage("Fetching users,\nplease wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Make HTTP Request
        createRequest(com.android.volley.Request.Method.POST, URLFactory.USERS_URL, UserResponse[].class);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Volley delivers no response to a cancelled request, so the listeners won't touch this
        // view or the dialog once it is gone.
        mRequest.cancel();
        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {

    }

    /**********************************************************************************/
    /************************************ VOLLEY RELATED *******************************/
    /**********************************************************************************/

    // Creates and adds a GsonRequest object to request queue
    private void createRequest(int method, String url, Class clazz) {

        // This POST sends no parameters, and UserResponse[].class makes GsonRequest parse the body
        // as a JSON array of users.
        GsonRequest request = new GsonRequest<T>(
                method,
                url,
                null,
                clazz,
                createResponseListener(),
                createErrorListener());
        mRequest = request;

        // One attempt with the helper's timeout and no retries; caching is off, so each new view
        // fetches a fresh list.
        request.setRetryPolicy(new DefaultRetryPolicy(
                VolleyHelper.getTimeout(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleyHelper.getRequestQueue();

        request.setShouldCache(false);

        requestQueue.add(request);
    }

    // Creates and returns a GsonRequest response listener
    private Response.Listener<T> createResponseListener() {

        Response.Listener<T> listener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {

                // Dismissed before the null check, so a null reply also releases the screen.
                mProgressDialog.dismiss();
                if (response != null) {

                    UserResponse[] responses = (UserResponse[]) response;

                    Logger.d("SHABS", "RESPONSE : " + responses.length);

                    // A new adapter replaces any earlier one, and the search filter works on this
                    // one from now on; the cast needs the host activity to be a HomeActivity.
                    mAdapter = new UsersAdapter(responses, (HomeActivity) getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        };

        return listener;
    }

    // Creates and returns a GsonRequest error listener
    private Response.ErrorListener createErrorListener() {

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Register", "Response.Error : " + error);

                // The list stays empty and the user is told to try again; nothing retries here, so
                // the next fetch happens only when the view is created again.
                mProgressDialog.dismiss();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Network Error").setMessage("Please try again")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        };

        return errorListener;
    }
}
