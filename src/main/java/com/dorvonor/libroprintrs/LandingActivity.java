/*
 * Signs a user in from a phone-or-email and password pair, and offers routes to the password-reset
 * and registration screens. The login button checks both fields, then loginUser posts them with
 * Volley and reads the first entry of the reply's LibroUserData array. On status "ok" the profile
 * fields are copied into the shared preferences file named by MyPREFERENCES with isLogin set true,
 * and the activity starts MainActivity and finishes. A network error instead clears those keys and
 * sets isLogin false. Leaving with back takes two presses within two seconds, and the request
 * queue is stopped when the activity is destroyed.
 */
package com.dorvonor.libroprintrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends AppCompatActivity {
    Button newUser;
    Button loginButton;
    Button forgotPassword;
    EditText username, passwrd;

    SharedPreferences sharedpreferences;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; while it is
     * true, the next back press exits.
     */
    boolean doubleBackToExitPressedOnce=false;

    private String response_msge = null;
    /**
     * Profile values parsed from a successful login reply; they are held only long enough to be
     * written to the shared preferences in the same callback.
     */
    private String mobile, email, name, college, UserYear, UserSection, UserDept, IDCardNumber, facultyOrStudent,statusMsger;

    String LINKURL = "https://www.printshop.example/api_key/api/loginUser.php";
    /**
     * Created lazily on the first login attempt and reused by later ones, so repeated taps share
     * one queue.
     */
    RequestQueue requestQueue;
    /**
     * RegisterationActivity uses the same file name, so both screens write the same stored profile
     * and isLogin flag.
     */
    public static final String MyPREFERENCES = "DorvoNorPref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_landing);



        newUser = findViewById(R.id.Landing_NewUser);
        loginButton = findViewById(R.id.Landing_LoginBtn);
        username = findViewById(R.id.EditTextlanding_phone);
        passwrd = findViewById(R.id.EditTextlanding_passwrd);
        forgotPassword=findViewById(R.id.Landing_ForgotPassword);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LandingActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });


        newUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LandingActivity.this, RegisterationActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is checked on its own so that every empty one gets its own error; if
                // both are empty, the password field requests focus last and keeps it.
                String user_mob_or_email = username.getText().toString();
                if (user_mob_or_email.equals("")) {
                    username.setError("Please enter your Mobile Number or Email to login");
                    username.requestFocus();
                }
                String usrpwd = passwrd.getText().toString();
                if (usrpwd.equals("")) {
                    passwrd.setError("Please enter your Password");
                    passwrd.requestFocus();
                }

                // The request is sent only when both values are non-empty; nothing is trimmed
                // here, so a field holding only spaces still passes.
                if (!user_mob_or_email.equals("") && !usrpwd.equals("")) {
                    loginUser(user_mob_or_email, usrpwd);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Second press within the window: fall through to the default back handling, which
        // finishes this activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets. For example, presses at 0 s and 1.5 s exit, while presses
        // at 0 s and 2.5 s only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shows a progress dialog, then queues an asynchronous POST; the response and error callbacks
     * each dismiss the dialog on every outcome they handle.
     */
    public void loginUser(final String usrname, final String userpwd) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while we check your Login");
        progressDialog.show();
        try {
            //Uploading code
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, LINKURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                   try {
                        // Expects an object whose LibroUserData array holds at least one entry
                        // with message and status; a missing key or an empty array lands in the
                        // JSONException handler.
                        JSONObject object = new JSONObject(response);
                       JSONArray jsonArray = object.getJSONArray("LibroUserData");
                       JSONObject jsonObject = jsonArray.getJSONObject(0);

                       response_msge=jsonObject.getString("message");
                       statusMsger=jsonObject.getString("status");
                       if (statusMsger.equals("ok")){
                           // All nine profile keys must be present when status is ok; getString
                           // throws on any missing one, so a partial reply shows the generic error
                           // and nothing is stored.
                           name=jsonObject.getString("user_name");
                           email=jsonObject.getString("user_email");
                           mobile=jsonObject.getString("user_mobile");
                           college=jsonObject.getString("user_college");
                           IDCardNumber=jsonObject.getString("user_idcard");
                           UserYear=jsonObject.getString("user_year");
                           UserSection=jsonObject.getString("user_section");
                           UserDept=jsonObject.getString("user_dept");
                           facultyOrStudent=jsonObject.getString("user_facorstu");
                           Toast.makeText(getApplicationContext(), "Welcome Back", Toast.LENGTH_SHORT).show();

                           sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                           SharedPreferences.Editor editor = sharedpreferences.edit();
                           editor.putString("USER_NAME", name);
                           editor.putString("USER_EMAIL", email);
                           editor.putString("USER_MOBILE", mobile);
                           editor.putString("USER_COLLEGE", college);
                           editor.putString("USER_YEAR",UserYear);
                           editor.putString("USER_SECTION",UserSection);
                           editor.putString("USER_DEPT",UserDept);
                           editor.putString("USER_IDCARD", IDCardNumber);
                           editor.putString("USER_ForS", facultyOrStudent);
                           editor.putBoolean("isLogin", true);
                           // commit writes synchronously, so the profile and isLogin flag are on
                           // disk before MainActivity is started.
                           editor.commit();

                           Intent intent = new Intent(LandingActivity.this, MainActivity.class);
                           progressDialog.dismiss();
                           startActivity(intent);
                           // Finishing removes the login form from the back stack, so back from
                           // MainActivity does not return here.
                           finish();
                       }else{
                           progressDialog.dismiss();
                           username.requestFocus();
                           Toast.makeText(getApplicationContext(), "Incorrect Login Credentials. Try Again.", Toast.LENGTH_SHORT).show();
                       }

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Some Error Occurred.", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //displaying the error in toast if occurrs
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Some Error Occurred please try again later", Toast.LENGTH_SHORT).show();
                    // A transport or HTTP error clears any stored profile and marks the user
                    // logged out. A wrong-credentials reply, by contrast, leaves the stored values
                    // untouched.
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.remove("USER_NAME");
                    editor.remove("USER_EMAIL");
                    editor.remove("USER_MOBILE");
                    editor.remove("USER_COLLEGE");
                    editor.remove("USER_YEAR");
                    editor.remove("USER_SECTION");
                    editor.remove("USER_DEPT");
                    editor.remove("USER_IDCARD");
                    editor.remove("USER_ForS");
                    editor.putBoolean("isLogin", false);
                    editor.commit();
                }
            }) {
                // Volley calls this when encoding the POST body, so the two values go as form
                // fields named username and password.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();
                    //Adding parameters
                    params.put("username", usrname);
                    params.put("password", userpwd);
                    return params;
                }
            };
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(MyStringRequest);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity closed before any login attempt created the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
