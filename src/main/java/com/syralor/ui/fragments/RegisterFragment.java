/*
 * Collects a registration form, checks it, and posts it with a profile photo to the registration
 * URL through Volley. Tapping the photo opens an image chooser, and its result is decoded into
 * mProfileImage. Tapping the date row opens a picker that stores the year, month and day in fields
 * and shows them in the date field. Submit copies every input into fields in submitForm and builds
 * a list of problems. If there are problems it shows them; otherwise a YES/NO question follows,
 * and the answer only decides which success message appears. submitData then builds the parameter
 * map, shows a blocking progress dialog and queues the request, and the listeners dismiss the
 * dialog and report the outcome or send the host HomeActivity back to its home screen.
 */
package com.syralor.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.net.GenericResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.HomeActivity;
import com.syralor.util.AppUtils;
import com.syralor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;

/**
 * T is only the type handed to the Volley response listener, which casts it to GenericResponse, so
 * the request must parse into that class.
 */
public class RegisterFragment<T>
        extends Fragment
        implements View.OnClickListener {

    private static final int PICKFILE_RESULT_CODE = 1;

    private ImageView mPhoto;
    /**
     * Decoded photo chosen by the user; it stays null until an image is picked, and submitForm
     * rejects the form while it is null.
     */
    private Bitmap mProfileImage;

    /**
     * submitForm copies the form values from the views into these fields and submitData reads them
     * later, so they hold the last submitted values rather than the live text.
     */
    String fname;
    String mname;
    String lname;
    String dob;
    String bloodGroup;
    String nativePlace;
    String yatraCompletedCnt;
    String address;
    String city;
    String state;
    String pinCode;
    String phone;
    String familyName;
    String familyPhone;
    /**
     * Id of the checked button in the gender group, or -1 when none is checked; submitData looks
     * the button up by this id to read its label.
     */
    int genderViewId;
    String samaaj;
    String whatsapp;

    /**
     * Date parts set by the date picker, with mMonth already 1-based; they stay 0 until a date is
     * picked, and the dob parameter is built from them rather than from the text field.
     */
    int mYear;
    int mMonth;
    int mDay;
    private TextView mDob;
    private Spinner spinner;
    private ProgressDialog mProgressDialog;
    private View mView;
    /**
     * Collected validation problems, one per line; an empty string means the form passed.
     */
    String message;
    /**
     * True when the user answered YES to the confirmation dialog; on success it adds the
     * submit_msg_2 dialog before returning home.
     */
    private boolean mShowSubmitMessage = false;

    public static RegisterFragment newInstance() {

        RegisterFragment fragment = new RegisterFragment();

        return fragment;
    }

    public RegisterFragment() {
        message = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_register, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mPhoto = (ImageView) mView.findViewById(R.id.photo);
        mPhoto.setOnClickListener(this);

        mDob = (TextView) mView.findViewById(R.id.txt_dob);
        // TYPE_NULL keeps the soft keyboard away, so the date is entered through the picker opened
        // from view_dob.
        mDob.setInputType(InputType.TYPE_NULL);
        mView.findViewById(R.id.view_dob).setOnClickListener(this);

        mView.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Only these fields are forced to upper case; the pin code and the phone fields are read
        // as typed.
        setTextWatcher((EditText) mView.findViewById(R.id.txt_fname));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_mname));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_lname));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_dob));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_native_place));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_samaaj));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_yatra_completed));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_address));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_city));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_state));
        setTextWatcher((EditText) mView.findViewById(R.id.txt_family_name));

        initSpinner();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.photo) {

            String[] mimeTypes = {"image/jpeg", "image/png"};

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(intent, "Choose an image"), PICKFILE_RESULT_CODE);

        } else if (view.getId() == R.id.view_dob) {

            // The picker opens on today's date each time, not on a date picked earlier.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog picker = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view,
                                              int year, int month, int day) {

                            mYear = year;
                            // DatePicker months are 0-based, so 1 is added to store the calendar
                            // month: picking 5 March 1990 gives month 2, which is stored as 3 and
                            // shown as 5-3-1990.
                            mMonth = month + 1;
                            mDay = day;

                            mDob.setText(mDay + "-" + mMonth + "-" + mYear);
                        }
                    }, year, month, day);

            picker.show();
        } else if (view.getId() == R.id.btn_submit) {

            // With no network the tap does nothing: no check runs and no message is shown.
            if (SyralorApplication.isNetworkAvailable()) {
                submitForm();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any successful result is decoded as the photo whatever its requestCode; a cancelled
        // chooser leaves the previous photo in place.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedFile = data.getData();

            mProfileImage = AppUtils.decodeImage(getActivity().getContentResolver(), selectedFile);

            mPhoto.setImageBitmap(mProfileImage);
        }
    }

    /**
     * Validate and send the form to server
     */
    private void submitForm() {

        // Cleared first so problems from an earlier attempt don't carry into this one.
        message = "";

        // Get inputs
        fname = getTextValue(R.id.txt_fname);
        mname = getTextValue(R.id.txt_mname);
        lname = getTextValue(R.id.txt_lname);
        dob = getTextValue(R.id.txt_dob);
        nativePlace = getTextValue(R.id.txt_native_place);
        samaaj = getTextValue(R.id.txt_samaaj);
        // The selected item can be cast to String because the spinner's adapter is an
        // ArrayAdapter<String>.
        bloodGroup = (String) spinner.getSelectedItem();
        yatraCompletedCnt = getTextValue(R.id.txt_yatra_completed);
        address = getTextValue(R.id.txt_address);
        city = getTextValue(R.id.txt_city);
        state = getTextValue(R.id.txt_state);
        pinCode = getTextValue(R.id.txt_pincode);
        phone = getTextValue(R.id.txt_phone);
        whatsapp = getTextValue(R.id.txt_whatsapp);
        familyName = getTextValue(R.id.txt_family_name);
        familyPhone = getTextValue(R.id.txt_family_phone);

        RadioGroup genderRadio = (RadioGroup) mView.findViewById(R.id.layout_gender_radio);
        genderViewId = genderRadio.getCheckedRadioButtonId();

        // Validate inputs
        if (mProfileImage == null) {
            message = "Photo";
        }

        if (AppUtils.isEmpty(fname)) {
            message = message + "\nFirst Name";
        }

        if (AppUtils.isEmpty(mname)) {
            message = message + "\nMiddle Name";
        }

        if (AppUtils.isEmpty(lname)) {
            message = message + "\nLast Name";
        }

        if (AppUtils.isEmpty(dob)) {
            message = message + "\nDate of Birth";
        } else {
            // Checks the picked year, not the text: a year equal to or after the current one is
            // rejected, so any date picked in the current year also fails.
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            if (mYear >= currentYear) {
                message = message + "\nBirth year incorrect";
            }
        }

        if (genderViewId == -1) {
            message = message + "\nGender";
        }

        if (AppUtils.isEmpty(nativePlace)) {
            message = message + "\nNative Place";
        }

        if (AppUtils.isEmpty(samaaj)) {
            message = message + "\nSamaaj";
        }

        // The spinner item that reads Blood Group, in any letter case, counts as no selection.
        if ("Blood Group".equalsIgnoreCase(bloodGroup)) {
            message = message + "\nBlood Group";
        }

        if (AppUtils.isEmpty(yatraCompletedCnt)) {
            message = message + "\nYatra Completed";
        }

        if (AppUtils.isEmpty(address)) {
            message = message + "\nAddress";
        }

        if (AppUtils.isEmpty(city)) {
            message = message + "\nCity";
        }

        if (AppUtils.isEmpty(state)) {
            message = message + "\nState";
        }

        // Only a minimum length is checked: five characters fail and six or more pass.
        if (AppUtils.isEmpty(pinCode)) {
            message = message + "\nPin Code";
        } else if (pinCode.length() < 6) {
            message = message + "\nPin Code incorrect";
        }

        // Only the length of the trimmed text is checked: nine characters fail and ten or more
        // pass; whatsapp and family phone follow the same rule.
        if (AppUtils.isEmpty(phone)) {
            message = message + "\nPhone";
        } else if (phone.length() < 10) {
            message = message + "\nPhone incorrect";
        }

        if (AppUtils.isEmpty(whatsapp)) {
            message = message + "\nWhatsapp";
        } else if (whatsapp.length() < 10) {
            message = message + "\nWhatsapp incorrect";
        }

        if (AppUtils.isEmpty(familyName)) {
            message = message + "\nFamily Name";
        }

        if (AppUtils.isEmpty(familyPhone)) {
            message = message + "\nFamily Phone";
        } else if (familyPhone.length() < 10) {
            message = message + "\nFamily phone incorrect";
        }

        // Take action
        if (message.length() > 0) {
            // OK only closes the list, so the form keeps its contents for correction.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Cannot be blank :").setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mShowSubmitMessage = false;
                            dialog.dismiss();
                        }
                    }).show();
        } else {

            // Both answers submit the data; they differ only in mShowSubmitMessage, which later
            // decides whether submit_msg_2 is shown after a successful response.
            new AlertDialog.Builder(getActivity())
                    .setView(R.layout.submit_msg_1)
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mShowSubmitMessage = false;
                            dialog.dismiss();
                            submitData();
                        }
                    })
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mShowSubmitMessage = true;
                            dialog.dismiss();
                            submitData();
                        }
                    })
                    .show();
        }
    }

    /**
     * Preprocess and submit data to server
     */
    private void submitData() {

        // Prepare input parameters
        HashMap<String, String> params = new HashMap<>();

        params.put("firstname", fname);
        params.put("middlename", mname);
        params.put("lastname", lname);
        // Built from the picker fields, not the shown text, and with no zero padding: 5 March 1990
        // is sent as 1990-3-5.
        params.put("dob", mYear + "-" + mMonth + "-" + mDay);

        // genderViewId is not -1 here, because this method runs only after submitForm's gender
        // check has passed.
        RadioButton rb = (RadioButton) mView.findViewById(genderViewId);
        String gender = rb.getText().toString();
        params.put("gender", gender);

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

        // mProfileImage is non-null here for the same reason, and the photo travels inside the
        // form as a text parameter.
        String imageString = getImageBase64(mProfileImage);
        params.put("image", imageString);

        // The dialog cannot be cancelled, so the screen stays blocked until one of the listeners
        // dismisses it.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),
                R.style.Base_Theme_AppCompat_Light_Dialog));
        mProgressDialog.setMessage("Registering,\nplease wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Make HTTP Request
        createRequest(com.android.volley.Request.Method.POST, URLFactory.REGISTRATION_URL,
                GenericResponse.class, params);
    }

    /**
     * Generic method to retrieve the inputed value from a given EditText
     *
     * @param editTextId resource id of an EditText
     * @return String inputed value
     */
    private String getTextValue(final int editTextId) {

        // Trimmed so that input made only of spaces counts as empty in the checks, and leading or
        // trailing spaces are not sent; the id must name an EditText inside mView.
        return ((EditText) mView.findViewById(editTextId)).getText().toString().trim();
    }

    /**
     * Get inputed image as a base64 string
     *
     * @param bitmap image set by user
     * @return image as a base64 encoded String
     */
    public String getImageBase64(Bitmap bitmap) {

        // Re-encodes the bitmap as JPEG at quality 80 whatever format the picked file had, then
        // Base64-encodes the bytes; Base64.DEFAULT puts line breaks into the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Convert EditText value to be entered as Upper
     *
     * @param editText where to convert into Upper Case
     */
    private void setTextWatcher(final EditText editText) {

        // Calling setText inside afterTextChanged fires the watcher again, but on that pass the
        // text is already upper case, so the equality check stops the recursion.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String string = s.toString();

                if (!string.equals(string.toUpperCase())) {
                    String upperString = string.toUpperCase();
                    editText.setText(upperString);
                }

                // setText moves the cursor to the start, so it is put back at the end; this runs
                // on every change, so an edit in the middle of the text also sends the cursor to
                // the end.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**********************************************************************************/
    /************************************ VOLLEY RELATED *******************************/
    /**********************************************************************************/

    // Creates and adds a GsonRequest object to request queue
    private void createRequest(int method, String url, Class clazz, HashMap<String, String> params) {

        // The params go into the body of the request, and clazz tells GsonRequest which type to
        // parse the reply into.
        GsonRequest request = new GsonRequest<T>(
                method,
                url,
                params,
                clazz,
                createResponseListener(),
                createErrorListener());

        // A retry count of 0 means one attempt with the helper's timeout, and with no retries the
        // backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
                VolleyHelper.getTimeout(),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleyHelper.getRequestQueue();

        // Caching is off, so every registration reaches the server.
        request.setShouldCache(false);

        requestQueue.add(request);
    }

    // Creates and returns a GsonRequest response listener
    private Response.Listener<T> createResponseListener() {

        Response.Listener<T> listener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {

                if (response != null) {

                    GenericResponse resp = (GenericResponse) response;

                    Logger.d("SHABS", "RESPONSE : " + resp.toString());

                    // Only the string 0 counts as failure and shows the server's message; any
                    // other value, null included, is treated as success.
                    if ("0".equals(resp.getSuccess())) {

                        mProgressDialog.dismiss();

                        new AlertDialog.Builder(getActivity())
                                .setTitle("").setMessage(resp.getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {

                        mProgressDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Set from the YES/NO answer: YES adds the submit_msg_2 dialog and holds
                        // back the toast and navigation until OK is tapped.
                        if (mShowSubmitMessage) {

                            builder.setView(R.layout.submit_msg_2)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(), "User registered successfully!",
                                                    Toast.LENGTH_SHORT).show();
                                            ((HomeActivity) getActivity()).showHomeScreen();
                                        }
                                    }).show();
                        } else {
                            // After a NO answer, success is confirmed and the screen is left at
                            // once; the cast needs the host activity to be a HomeActivity.
                            Toast.makeText(getActivity(), "User registered successfully!",
                                    Toast.LENGTH_SHORT).show();
                            ((HomeActivity) getActivity()).showHomeScreen();
                        }
                    }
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

                // Any Volley failure, such as a timeout or a failed connection, ends here; the
                // user gets a general retry message and the form keeps its contents.
                Log.e("Register", "Response.Error : " + error);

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

    /**********************************************************************************/
    /****************************** SPINNER RELATED **********************************/
    /**********************************************************************************/

    // Creates and sets spinner details
    private void initSpinner() {

        spinner = (Spinner) mView.findViewById(R.id.blood_group_spinner);

        BloodGroupAdapter adapter = new BloodGroupAdapter(getActivity());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Starts on position 0, the first entry of AppUtils.getBloodGroups().
        spinner.setSelection(0);
    }

    /**
     * Both view methods inflate their own layouts, so no layout resource is given to the
     * superclass.
     */
    private class BloodGroupAdapter
            extends ArrayAdapter<String> {

        final LayoutInflater inflater;

        public BloodGroupAdapter(final Context context) {

            super(context, 0, AppUtils.getBloodGroups());
            // Built from getContext(), the context passed to super.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // A new row is inflated on each call instead of reusing convertView, and the entry's
            // text goes into that row's txt_blood_group.
            final View row = inflater.inflate(R.layout.spinner_row, parent, false);
            ((TextView) row.findViewById(R.id.txt_blood_group)).setText(getItem(position));
            return row;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

            // Same as getView but with the dropdown layout, which is used for the open list.
            final View row = inflater.inflate(R.layout.spinner_dropdown_view, parent, false);
            ((TextView) row.findViewById(R.id.txt_blood_group)).setText(getItem(position));
            return row;
        }
    }
}
