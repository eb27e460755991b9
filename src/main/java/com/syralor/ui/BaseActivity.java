/*
 * Base for the app's screens: onCreate creates the progress dialog, setCustomTitle installs a
 * custom action-bar title, and createRequest sends Gson-parsed requests through the shared Volley
 * queue. Network failures dismiss the progress dialog and show a retry alert. VolleyHelper.init
 * must already have run, or createRequest throws IllegalStateException.
 */
package com.syralor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralor.R;
import com.syralor.net.GsonRequest;
import com.syralor.net.VolleyHelper;

import java.util.HashMap;

public abstract class BaseActivity<T> extends AppCompatActivity{
	
	private TextView txtTitle;
	/**
	 * Package-private so subclass listeners can dismiss it; it is null until onCreate runs.
	 */
	ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.Base_Theme_AppCompat_Light_Dialog));
	}
	
	/**
	 * Inflates the custom title layout and looks up txtTitle on each call; updateTitle depends on
	 * that lookup having run.
	 */
	public void setCustomTitle(String string) {
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);

		ab.setCustomView(R.layout.actionbar_title);

		txtTitle = (TextView) ab.getCustomView().findViewById(R.id.title);
		
		updateTitle(string);
	}	

	private void updateTitle(String title) {	
		txtTitle.setText(title);
	}
		
	/**
	 * clazz is the type Gson parses the reply into, and listener receives it unchecked as T.
	 */
	public void createRequest(int method, String url, Class clazz, HashMap<String, String> paramsHashMap, Response.Listener<T> listener) {

		GsonRequest<T> request = new GsonRequest<T>(method, url, paramsHashMap, clazz, listener, createErrorListener());

		// Uses VolleyHelper's 25000 ms timeout with zero retries, so each request is tried once.
		request.setRetryPolicy( new DefaultRetryPolicy(VolleyHelper.getTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		RequestQueue queue	=	VolleyHelper.getRequestQueue();
		// Responses skip the disk cache, so each call reaches the server.
		request.setShouldCache(false);
		queue.add(request);
	}

	public Response.ErrorListener createErrorListener() {

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("BaseActivity", "Response.Error : " + error);
				// Dismisses the dialog even if it was never shown.
				mProgressDialog.dismiss();
				new AlertDialog.Builder(BaseActivity.this).setTitle( "Network Error").setMessage("Please try again").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		};
	}


}
