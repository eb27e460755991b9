/*
 * Lets a user log in, or ask for a password reset by user id. Both buttons trim their inputs, show
 * the inherited progress dialog and queue an uncached, single-attempt Volley POST whose body is
 * parsed as LoginResponse. One response listener serves both requests: a success of 1 stores the
 * returned user id in SyralorApplication and may flag a waiting account, and 0 reports failure. In
 * both of those cases the activity finishes once the dialog's OK is pressed. HomeActivity reads
 * the stored id on resume to retitle its menu.
 */
package com.syralor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.LoginResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.util.Logger;

import java.util.HashMap;

public class LoginActivity<T> extends BaseActivity {

    private TextView txtUsername;
    private TextView txtPassword;

    public static Intent getActivity(final Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtUsername = findViewById(R.id.txt_username);
        txtPassword = findViewById(R.id.txt_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = txtUsername.getText().toString().trim();
                String password = txtPassword.getText().toString().trim();
                // Trimming first means input of only spaces counts as blank and never reaches the
                // server.
                if (username.length() > 0 && password.length() > 0) {
                    mProgressDialog.setMessage("Logging in ...");
                    mProgressDialog.show();
                    // The dialog shown here is dismissed only by the response listener, and only
                    // once a LoginResponse arrives.
                    doLogin(username, password);
                } else {
                    Toast.makeText(LoginActivity.this, "Username/Passord cannot be blank", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = txtUsername.getText().toString().trim();
                if (username.length() > 0) {
                    mProgressDialog.show();
                    // Only the user id is sent; the password field is not read in this path.
                    forgotPassword(username);
                } else {
                    // Pressing OK closes only the dialog, so the user id can be entered.
                    new AlertDialog.Builder(LoginActivity.this).setTitle("").setMessage("Please enter your UserId")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    private void forgotPassword(String userId) {
        // Uri.encode escapes reserved characters before the id is appended to the URL, e.g. a b
        // becomes a%20b.
        createRequest(Request.Method.POST, URLFactory.FORGOT_PASSWORD_URL + Uri.encode(userId),
                LoginResponse.class, null);

    }

    private void doLogin(String username, String password) {
        HashMap map = new HashMap();
        map.put("userId", username);
        map.put("password", password);
        // Clears Volley's cache before the login request; the request itself is also marked
        // uncached in createRequest.
        VolleyHelper.getRequestQueue().getCache().clear();
        createRequest(Request.Method.POST, URLFactory.LOGIN_URL, LoginResponse.class, map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item press closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Single attempt with VolleyHelper's timeout and no caching; the raw responseClass decides the
     * runtime type the listener checks for.
     */
    private void createRequest(int method, String url, Class responseClass, HashMap params) {
        GsonRequest<T> request = new GsonRequest<T>(method,
                url,
                params,
                responseClass,
                createResponseListener(),
                createErrorListener());
        request.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleyHelper.getRequestQueue();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private Response.Listener<T> createResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(final T response) {
                // The instanceof check guards the cast; a body of any other type is ignored and
                // leaves the progress dialog showing.
                if (response != null && response instanceof LoginResponse) {
                    LoginResponse loginResponse = (LoginResponse) response;
                    Logger.d("SHABS", "RESPONSE : " + loginResponse);
                    mProgressDialog.dismiss();

                    // Comparing on the literal avoids a NullPointerException when success is null;
                    // a value other than 1 or 0 dismisses the progress dialog and shows nothing.
                    if ("1".equals(loginResponse.getSuccess())) {
                        SyralorApplication.setUserId(loginResponse.getUser_id());
                        // Case-insensitive substring match: a message such as Account Waiting for
                        // approval sets the flag, and nothing in this class clears it.
                        if (loginResponse.getMsg().toLowerCase().contains("waiting")) {
                            SyralorApplication.setIsAccountWaiting(true);
                        }
                        new AlertDialog.Builder(LoginActivity.this).setTitle("Success").setMessage(loginResponse.getMsg())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Finishing returns to the caller, such as HomeActivity,
                                        // whose onResume then re-reads the stored user id.
                                        finish();
                                    }
                                }).show();
                    } else if ("0".equals(loginResponse.getSuccess())) {
                        new AlertDialog.Builder(LoginActivity.this).setTitle("Failure").setMessage(loginResponse.getMsg())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The failure dialog also finishes the activity, so
                                        // another attempt means opening this screen again.
                                        finish();
                                    }
                                }).show();
                    }
                }
            }
        };
    }
}
