/*
 * Screen that adds or edits one yatra timeline entry, a date plus a completion count. getActivity
 * builds the Intent carrying the mode and, for edit, the entry's fields. onCreate reads the mode
 * and in edit mode fills the fields and may lock them. Submit validates and then POSTs through
 * BaseActivity.createRequest, and the delete menu item POSTs with a delete flag. The shared
 * response listener closes the progress dialog and either shows the server message or finishes.
 */
package com.syralor.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.YatraTimeLineResponse;
import com.syralor.net.GenericResponse;
import com.syralor.net.URLFactory;
import com.syralor.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;

public class AddEditYatraTimeLineActivity<T> extends BaseActivity implements View.OnClickListener{

	/**
	 * These keys name both the Intent extras and the POST parameters sent on delete, so renaming
	 * one changes the request too.
	 */
	private static final String KEY_FASTTEXT = "fast_text";
	private static final String KEY_FASTDATE = "fast_date";
	private static final String KEY_FASTID = "fast_id";
	public static final String KEY_IS_EDITABLE = "IS_EDITABLE";
	TextView mDate;
	TextView mCount;
	boolean mIsEditable;
	/**
	 * The last date picked in the dialog, with the month stored 1-based.
	 */
	int mYear;
	int mMonth;
	int mDay;
	public static final String MODE_EDIT = "EDIT";
	public static final String MODE_ADD = "ADD";
	private static final String KEY_MODE = "MODE";
	private String mMode;

	/**
	 * Edit-mode factory; fastDate is in the server's format and populateUI converts it for
	 * display.
	 */
	public static Intent getActivity(Context context, String mode, String fastDate, String fastText, String fastID, boolean isEditable) {
		final Intent intent = new Intent(context, AddEditYatraTimeLineActivity.class);
		intent.putExtra(KEY_MODE, mode);
		intent.putExtra(KEY_FASTDATE, fastDate);
		intent.putExtra(KEY_FASTTEXT, fastText);
		intent.putExtra(KEY_FASTID, fastID);
		intent.putExtra(KEY_IS_EDITABLE, isEditable);
		return intent;
	}
	
	/**
	 * Add-mode factory; it carries only the mode, so the entry extras read later are absent.
	 */
	public static Intent getActivity(Context context, String mode) {
		final Intent intent = new Intent(context, AddEditYatraTimeLineActivity.class);
		intent.putExtra(KEY_MODE, mode);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_edit_yatra_timeline);
		
		mMode = getIntent().getStringExtra(KEY_MODE);

		mCount	= (TextView) findViewById(R.id.txt_count);

		mDate = (TextView) findViewById(R.id.txt_date);
		// TYPE_NULL stops the keyboard from editing the date; it changes only through the picker
		// opened by view_date.
		mDate.setInputType(InputType.TYPE_NULL);
		
		findViewById(R.id.view_date).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		// Any mode other than ADD, compared ignoring case, is treated as edit.
		if(MODE_ADD.equalsIgnoreCase(mMode)) {
			setCustomTitle("Add Yatra Timeline");			
		} else {
			
			setCustomTitle("Edit Yatra Timeline");

			// Defaults to false when the extra is missing, so an edit screen is read-only unless
			// told otherwise.
			mIsEditable = getIntent().getBooleanExtra(KEY_IS_EDITABLE, false);
			if(!mIsEditable) {
				findViewById(R.id.btn_submit).setVisibility(View.GONE);
				findViewById(R.id.view_date).setOnClickListener(null);
				mDate.setEnabled(false);
				mCount.setEnabled(false);
			}
			
			populateUI();
		}
		
	}

	private void populateUI() {
		mDate.setText(AppUtils.getFormatedDateForDisplay(getIntent().getStringExtra(KEY_FASTDATE)));
		mCount.setText(getIntent().getStringExtra(KEY_FASTTEXT));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete item appears only when the mode is exactly "EDIT" and the entry is editable.
		if (MODE_EDIT.equals(mMode) && mIsEditable) {
			getMenuInflater().inflate(R.menu.menu_delete, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_delete) {
			Intent intent = getIntent();		
			HashMap<String, String> paramsHashMap = new HashMap<String, String>();
			// Delete sends the entry's original values from the Intent, not the current field
			// contents.
			paramsHashMap.put("userId", SyralorApplication.getLoggedInUserId());
			paramsHashMap.put("delete", "1");

			paramsHashMap.put(KEY_FASTDATE, intent.getStringExtra(KEY_FASTDATE));
			paramsHashMap.put(KEY_FASTTEXT, intent.getStringExtra(KEY_FASTTEXT));
			paramsHashMap.put(KEY_FASTID, intent.getStringExtra(KEY_FASTID));

			// The reply is parsed as an array, so the listener takes its non-GenericResponse
			// branch and finishes without a dialog.
			createRequest(Request.Method.POST, URLFactory.YATRA_TIMELINE_URL, YatraTimeLineResponse[].class, paramsHashMap, createResponseListener());		
		}
		return super.onOptionsItemSelected(item);
	}
	
	private Response.Listener<T> createResponseListener() {

		return new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {

				// mProgressDialog comes from BaseActivity.
				if(mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// A null reply leaves the screen open.
				if(response == null) {
					return;
				}
				if(response instanceof GenericResponse) {
					GenericResponse resp = (GenericResponse) response;
					// The title reads "Success" only when success equals "1" ignoring case, and is
					// empty otherwise; tapping OK closes the screen.
					new AlertDialog.Builder(AddEditYatraTimeLineActivity.this).setTitle( "1".equalsIgnoreCase(resp.getSuccess()) ? "Success": "").setMessage(resp.getMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).show();
				} else {
					finish();
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.view_date) {
			final Calendar c = Calendar.getInstance();
			int currentYear = c.get(Calendar.YEAR);
			int currentMonth = c.get(Calendar.MONTH);
			int currentDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							mYear	= year;
							// The picker's month is zero-based: choosing day 5 at month index 2
							// shows "5-3-" followed by the year.
							mMonth	= monthOfYear + 1;
							mDay	= dayOfMonth;

							mDate.setText(mDay + "-" + mMonth + "-" + mYear);
						}

					}, currentYear, currentMonth, currentDay);

			// Caps the picker at the current moment.
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());		// No dates after today
			datePickerDialog.show();
		} else if(v.getId() == R.id.btn_submit) {
			if(validate()) {
				HashMap<String, String> paramsHashMap = new HashMap<String, String>();
				paramsHashMap.put("userId", SyralorApplication.getLoggedInUserId());
			
				// Converts the displayed day-month-year text to the submit format through
				// AppUtils.
				paramsHashMap.put("fast_date", AppUtils.getFormatedDateForSubmit(mDate.getText().toString()));
				paramsHashMap.put("fast_text", mCount.getText().toString());
			

				// Edit mode also sends the entry id from the Intent; add mode sends no fast_id.
				if(MODE_EDIT.equalsIgnoreCase(mMode)) {
					paramsHashMap.put("userId", SyralorApplication.getLoggedInUserId());

					paramsHashMap.put("fast_id", getIntent().getStringExtra(KEY_FASTID));

				}

				createRequest(Request.Method.POST, URLFactory.YATRA_TIMELINE_URL, GenericResponse.class, paramsHashMap, createResponseListener());
			}
		}
	}

	/**
	 * Builds one line per blank field, shows them together in a single dialog, and returns true
	 * only when both the date and the count are filled.
	 */
	private boolean validate() {
		String message = "";
		if(mDate.getText().toString().length() == 0) {
			message = "Date" + "\n";
		}
		if(mCount.getText().toString().length() == 0) {
			message += "No. of times 99 yatra completed";
		} 

		if(message.length() > 0) {
			new AlertDialog.Builder(AddEditYatraTimeLineActivity.this).setTitle("Cannot be blank :").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		return message.length() == 0;
	}

}
