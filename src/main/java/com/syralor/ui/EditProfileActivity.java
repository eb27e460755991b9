/*
 * Shows the signed-in user's stored profile in an editable form, checks the edits and posts them
 * to the profile-edit endpoint. onCreate reads the user details held by SyralorApplication, binds
 * the views in initViews and fills them in populateUI. The submit button runs submitForm, which
 * copies each field into the activity's String fields and lists what is missing or malformed. Only
 * when nothing is listed does it call submitData, which builds the POST parameters from those same
 * fields. The request is sent once through the shared Volley queue, and the response listener
 * closes the progress dialog and shows the server's message, finishing the screen on success.
 */
package com.syralor.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.UserDetailsResponse;
import com.syralor.net.GenericResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.util.AppUtils;
import com.syralor.util.Logger;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The type parameter is only the response type of the Volley request; the response listener casts
 * each response to GenericResponse.
 */
public class EditProfileActivity<T> extends BaseActivity implements View.OnClickListener {

        // UI references.
        private EditText mFname;
        private EditText mMname;
        private EditText mLname;
        private TextView mDob;
        private RadioButton mMale;
        private RadioButton mFemale;
        private EditText mNativePlace;
        private EditText mSamaaj;
        private Spinner mBloodgroup;
        private EditText mYatraCompleted;
        private EditText mAddress;
        private EditText mCity;
        private EditText mState;
        private EditText mPincode;
        private EditText mPhone;
        private EditText mWhatsapp;
        private EditText mEmergencyContactName;
        private EditText mEmergencyContactPhone;
        private EditText mRelativeRef1;
        private Spinner spinner;

        /**
         * Snapshots of the form taken by submitForm; submitData reads them, so it must run after
         * submitForm has filled them.
         */
        String fname;
        String mname;
        String lname;
        String dob;
        String nativePlace;
        String samaaj;
        String bloodGroup;
        String yatraCompletedCnt;
        String address;
        String city;
        String state;
        String pinCode;
        String phone;
        String whatsapp;
        String familyName;
        String familyPhone;
        String relativeRef1;
        /**
         * Id of the checked gender radio button, or -1 when none is checked, as RadioGroup reports
         * it.
         */
        int genderViewId;


        /**
         * Date chosen in the picker, with the month already 1-based; these stay 0 until a date is
         * picked on this screen.
         */
        int mYear;
        int mMonth;
        int mDay;

        private UserDetailsResponse mUserDetails;

        private ImageView mPhoto;
        private static final int PICKFILE_RESULT_CODE = 1;
        /**
         * Bitmap decoded from the picked image; it stays null unless an image was picked, and
         * while null no image is sent.
         */
        private Bitmap mProfileImage;

        private boolean mShowSubmitMessage = false;

        /**
         * Collects the validation errors, one per line; submitForm resets it at the start of each
         * attempt.
         */
        String message = "";

        /**
         * Builds the Intent that opens this screen; it carries no extras because the data comes
         * from SyralorApplication.
         */
        public static Intent getActivity(Context context) {
            return new Intent(context, EditProfileActivity.class);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit_profile);

            setCustomTitle("Account Details");

            // Must be set before initViews and populateUI, which read it for the spinner selection
            // and the field values.
            mUserDetails = SyralorApplication.getUserDetails();

            initViews();
            populateUI();
        }

        private void initViews() {

            mPhoto = (ImageView) findViewById(R.id.photo);
            mFname = (EditText) findViewById(R.id.txt_fname);
            mMname = (EditText) findViewById(R.id.txt_mname);
            mLname = (EditText) findViewById(R.id.txt_lname);
            mDob = (TextView) findViewById(R.id.txt_dob);
            mMale = (RadioButton) findViewById(R.id.male);
            mFemale = (RadioButton) findViewById(R.id.female);
            mNativePlace = (EditText) findViewById(R.id.txt_native_place);
            mSamaaj = (EditText) findViewById(R.id.txt_samaaj);
            mBloodgroup = (Spinner) findViewById(R.id.blood_group_spinner);
            mYatraCompleted = (EditText) findViewById(R.id.txt_yatra_completed);
            mAddress = (EditText) findViewById(R.id.txt_address);
            mCity = (EditText) findViewById(R.id.txt_city);
            mState = (EditText) findViewById(R.id.txt_state);
            mPincode = (EditText) findViewById(R.id.txt_pincode);
            mPhone = (EditText) findViewById(R.id.txt_phone);
            mWhatsapp = (EditText) findViewById(R.id.txt_whatsapp);
            mEmergencyContactName = (EditText) findViewById(R.id.txt_family_name);
            mEmergencyContactPhone = (EditText) findViewById(R.id.txt_family_phone);
            mRelativeRef1 = (EditText) findViewById(R.id.txt_ref_1);

            mPhoto.setOnClickListener(this);
            // TYPE_NULL keeps the soft keyboard from opening on the date field; the date is set
            // only through the picker opened by view_dob.
            mDob.setInputType(InputType.TYPE_NULL);
            findViewById(R.id.view_dob).setOnClickListener(this);
            findViewById(R.id.btn_submit).setOnClickListener(this);

            // Each watched field has its text turned to upper case as it is typed; the pin code,
            // phone, WhatsApp, emergency contact and reference fields are not watched.
            setTextWatcher(mFname);
            setTextWatcher(mMname);
            setTextWatcher(mLname);
            setTextWatcher((EditText) findViewById(R.id.txt_dob));
            setTextWatcher(mNativePlace);
            setTextWatcher(mSamaaj);
            setTextWatcher(mYatraCompleted);
            setTextWatcher(mAddress);
            setTextWatcher(mCity);
            setTextWatcher(mState);
            setTextWatcher(mFname);

            initSpinner();
        }

        private void populateUI() {
            Glide.with(SyralorApplication.getAppContext())
                    .load(URLFactory.getImageURL(mUserDetails.getImage()))
                    .into(mPhoto);
            mFname.setText(mUserDetails.getFirstname());
            mMname.setText(mUserDetails.getMiddlename());
            mLname.setText(mUserDetails.getLastname());

            // The stored date is split on dashes and reversed, so 1990-05-17 shows as 17-05-1990;
            // the value needs at least three dash-separated parts for dateSplit[2] to exist.
            String[] dateSplit = mUserDetails.getDob().split("-");
            mDob.setText(dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0]);

            mNativePlace.setText(mUserDetails.getNative_place());
            mSamaaj.setText(mUserDetails.getSamaaj());
            mYatraCompleted.setText(mUserDetails.getYatra_completed());
            mAddress.setText(mUserDetails.getAddress());
            mCity.setText(mUserDetails.getCity());
            mState.setText(mUserDetails.getState());
            mPincode.setText(mUserDetails.getPincode());
            mPhone.setText(mUserDetails.getPhone_home());
            mWhatsapp.setText(mUserDetails.getPhone_whatsapp());
            mEmergencyContactName.setText(mUserDetails.getEmergency_contact_name());
            mEmergencyContactPhone.setText(mUserDetails.getEmergency_contact_phone());
            // Any gender other than male, ignoring case, checks the female button; this includes a
            // null gender, since equalsIgnoreCase returns false for null.
            if("male".equalsIgnoreCase(mUserDetails.getGender())) mMale.setChecked(true);
            else mFemale.setChecked(true);
            mRelativeRef1.setText(mUserDetails.getRelative_reference_id());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Any menu item closes the screen.
            finish();
            return super.onOptionsItemSelected(item);
        }

        private Response.Listener<T> createResponseListener() {
            return new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    // Dismisses the blocking progress dialog shown by submitData before the result
                    // dialog appears.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    if(response != null) {
                        GenericResponse genericResponse = (GenericResponse) response;
                        Logger.d("SHABS","RESPONSE : " + genericResponse);
                        // The title reads Success only when the success field is "1"; otherwise it
                        // is blank and the server message is shown alone.
                        new AlertDialog.Builder(EditProfileActivity.this)
                                .setTitle("1".equalsIgnoreCase(genericResponse.getSuccess()) ? "Success" : "")
                                .setMessage(genericResponse.getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // a failed update keeps the form and its edits
                                        if ("1".equalsIgnoreCase(genericResponse.getSuccess())) finish();
                                    }
                                }).show();
                    }
                }
            };
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.photo) {
                String[] mimeTypes = {"image/jpeg", "image/png"};
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose an image"), PICKFILE_RESULT_CODE);
            } else if (v.getId() == R.id.view_dob) {
                // The picker opens on today's date, not on the date currently shown in the field.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int monthOfYear = c.get(Calendar.MONTH);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(EditProfileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                mYear = year;
                                // DatePicker months are zero-based, so May arrives as 4 and is
                                // stored as 5; the text has no zero padding, e.g. 7-5-1990.
                                mMonth = monthOfYear+1;
                                mDay = dayOfMonth;
                                mDob.setText(mDay + "-" + mMonth + "-" + mYear);

                            }
                        }, year, monthOfYear, dayOfMonth);
                dpd.show();
            } else if(v.getId() == R.id.btn_submit && SyralorApplication.isNetworkAvailable()) {
                // Reached only when a network is available; otherwise the submit tap does nothing
                // and shows no message.
                submitForm();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Only resultCode is checked; a cancelled picker leaves the current photo and
            // mProfileImage unchanged.
            if (resultCode == RESULT_OK) {
                Uri imgSrc = intent.getData();
                mProfileImage = AppUtils.decodeImage(getContentResolver(), imgSrc);
                mPhoto.setImageBitmap(mProfileImage);
            }
        }

        private void submitForm() {
            // Clearing first keeps errors from an earlier attempt out of this one.
            message = "";
            fname = mFname.getText().toString();
            mname = mMname.getText().toString();
            lname = mLname.getText().toString();
            dob = AppUtils.getFormatedDateForSubmit(mDob.getText().toString());
            nativePlace = mNativePlace.getText().toString();
            samaaj = mSamaaj.getText().toString();
            // Reads the selection through spinner, which initSpinner binds to the same view as
            // mBloodgroup.
            bloodGroup = (String) spinner.getSelectedItem();
            yatraCompletedCnt = mYatraCompleted.getText().toString();
            address = mAddress.getText().toString();
            city = mCity.getText().toString();
            state = mState.getText().toString();
            pinCode = mPincode.getText().toString();
            phone = mPhone.getText().toString();
            whatsapp = mWhatsapp.getText().toString();
            familyName = mEmergencyContactName.getText().toString();
            familyPhone = mEmergencyContactPhone.getText().toString();
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.layout_gender_radio);
            genderViewId = radioGroup.getCheckedRadioButtonId();
            // Only this field is trimmed; the others are checked and sent exactly as typed.
            relativeRef1 = mRelativeRef1.getText().toString().trim();

            // Every check appends its own line instead of stopping at the first, so one dialog
            // lists all problems; e.g. an empty city and a 5-digit pin give "\nCity\nPin Code
            // incorrect".
            if (AppUtils.isEmpty(fname)) {
                message += "\nFirst Name";
            }
            if (AppUtils.isEmpty(mname)) {
                message += "\nMiddle Name";
            }
            if (AppUtils.isEmpty(lname)) {
                message += "\nLast Name";
            }
            // The birth-year check uses mYear, which only the picker sets. If no date was picked
            // here it is 0 and passes; a picked year equal to or after the current year is
            // rejected.
            if (AppUtils.isEmpty(dob)) {
                message += "\nDate of Birth";
            } else if(mYear >= (Calendar.getInstance().get(Calendar.YEAR))) {
                message += "\nBirth year incorrect";
            }
            if (genderViewId == -1) {
                message += "\nGender";
            }
            if (AppUtils.isEmpty(nativePlace)) {
                message += "\nNative Place";
            }
            if (AppUtils.isEmpty(samaaj)) {
                message += "\nSamaaj";
            }
            // The spinner entry whose text is "Blood Group" counts as no choice, compared without
            // case.
            if ("Blood Group".equalsIgnoreCase(bloodGroup)) {
                message += "\nBlood Group";
            }
            if (AppUtils.isEmpty(yatraCompletedCnt)) {
                message += "\nYatra Completed";
            }
            if (AppUtils.isEmpty(address)) {
                message += "\nAddress";
            }
            if (AppUtils.isEmpty(city)) {
                message += "\nCity";
            }
            if (AppUtils.isEmpty(state)) {
                message += "\nState";
            }
            // Lengths are minimums only: a pin code under 6 characters or a phone number under 10
            // fails, and longer values pass.
            if (AppUtils.isEmpty(pinCode)) {
                message += "\nPin Code";
            } else if(pinCode.length() < 6) {
                message += "\nPin Code incorrect";
            }
            if (AppUtils.isEmpty(phone)) {
                message += "\nPhone";
            } else if(phone.length() < 10) {
                message += "\nPhone incorrect";
            }
            if (AppUtils.isEmpty(whatsapp)) {
                message += "\nWhatsapp";
            } else if(whatsapp.length() < 10) {
                message += "\nWhatsapp incorrect";
            }
            if (AppUtils.isEmpty(familyName)) {
                message += "\nFamily Name";
            }
            if (AppUtils.isEmpty(familyPhone)) {
                message += "\nFamily Phone";
            } else if(familyPhone.length() < 10) {
                message += "\nFamily phone incorrect";
            }

            // Any listed error blocks the request; submitData runs only when message is empty.
            if (message.length() > 0) {
                new AlertDialog.Builder(EditProfileActivity.this)
                        .setTitle("Cannot be blank :")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mShowSubmitMessage = false;
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                submitData();
            }
        }

        private void submitData() {
            HashMap<String, String> params = new HashMap<>();

            // The user id comes from the stored details, not from the form, so the form cannot
            // change which user is updated.
            params.put("userId", mUserDetails.getUser_id());
            params.put("firstname", fname);
            params.put("middlename", mname);
            params.put("lastname", lname);
            params.put("dob", dob);
            // Sends the checked button's label text; submitForm has already rejected genderViewId
            // -1, so a button is found here.
            params.put("gender", ((RadioButton)findViewById(genderViewId)).getText().toString());
            params.put("native", nativePlace);
            params.put("samaaj", samaaj);
            params.put("blood_group", bloodGroup);
            params.put("yatra_completed", yatraCompletedCnt);
            params.put("address", address);
            params.put("city", city);
            params.put("state", state);
            params.put("pincode", pinCode);
            params.put("phone_home", phone);
            params.put("emergency_contact_name", familyName);
            params.put("emergency_contact_phone", familyPhone);
            params.put("phone_whatsapp", whatsapp);
            // The image key is present only when a new photo was picked on this screen, encoded as
            // Base64 by AppUtils.
            if(mProfileImage != null)
                params.put("image", AppUtils.getImageBase64(mProfileImage));
            params.put("relative_reference_id_1", relativeRef1);

            mProgressDialog.setMessage("Saving data,\nplease wait...");
            // Non-cancelable, so the dialog stays up until the response listener dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            createRequest(Request.Method.POST, URLFactory.EDIT_PROFILE_URL, GenericResponse.class, params);
        }

        private void setTextWatcher(final EditText text) {
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start,
                                              final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before,
                                          final int count) {
                }

                // force the input to upper case and keep the cursor at the end
                @Override
                public void afterTextChanged(final Editable edt) {
                    String base = edt.toString();
                    String expected = edt.toString().toUpperCase();

                    // setText fires this watcher again, but the new text already equals its
                    // upper-case form, so the second pass only moves the cursor; e.g. typing "ab"
                    // sets "AB" once.
                    if (!base.equals(expected)) {
                        text.setText(expected);
                    }
                    text.setSelection(text.getText().length());
                }
            });
        }

        /**
         * clazz tells GsonRequest which type to parse the body into; the response listener later
         * casts to GenericResponse, so the two must match.
         */
        private void createRequest(int method, String url, Class clazz, HashMap<String, String> params) {
            GsonRequest<T> mRequest = new GsonRequest<T>(method, url,
                    params, clazz,
                    createResponseListener(), createErrorListener());

            // Zero retries means a timed-out POST is not sent again, so one tap sends the update
            // at most once; the timeout value comes from VolleyHelper.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleyHelper.getRequestQueue();
            // Caching is off so every submit goes to the server.
            mRequest.setShouldCache(false);
            queue.add(mRequest);
        }

        private void initSpinner() {
            spinner = (Spinner) findViewById(R.id.blood_group_spinner);
            BloodGroupAdapter adapter = new BloodGroupAdapter(EditProfileActivity.this);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Starts on the index that AppUtils maps the stored blood group to.
            spinner.setSelection(AppUtils.getIndexForBloodGroup(mUserDetails.getBlood_group()));
        }

        /**
         * Adapter over the blood group list from AppUtils; it inflates its own rows, which is why
         * the resource id passed to super is 0.
         */
        private class BloodGroupAdapter extends ArrayAdapter<String> {
            final LayoutInflater inflater;
            public BloodGroupAdapter(final Context context) {
                super(context, 0, AppUtils.getBloodGroups());
                inflater = LayoutInflater.from(getContext());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View view = inflater.inflate(R.layout.spinner_row, parent, false);
                final TextView tv = (TextView) view.findViewById(R.id.txt_blood_group);
                tv.setText(getItem(position));
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = inflater.inflate(R.layout.spinner_dropdown_view, parent, false);
                final TextView tv = (TextView) view.findViewById(R.id.txt_blood_group);
                tv.setText(getItem(position));
                return view;
            }
        }

}
